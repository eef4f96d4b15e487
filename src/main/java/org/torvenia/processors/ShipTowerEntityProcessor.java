/*
 * Fires ship towers broadside: the tower turns side-on to its target, and each volley sends, per
 * bullet id, a row of mBulletsAtOnce shots toward the target and a matching row in the opposite
 * direction. A volley therefore creates bulletId.length times 2 times mBulletsAtOnce shots.
 */
package org.torvenia.processors;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;

public class ShipTowerEntityProcessor extends GunTowerEntityProcessor {

    /**
     * Shots per row; 1 gives a single shot with no sideways offset.
     */
    private final int mBulletsAtOnce;

    public ShipTowerEntityProcessor(int bulletsAtOnce) {
        mBulletsAtOnce = bulletsAtOnce;
    }

    @Override
    public void process(EntityInstance shipTower, float dt) {

        Map map = shipTower.getMap();
        EntityInstance target = map.getTargetEnemy(shipTower);

        GunTowerEntityData gunTowerData = shipTower.getData();
        TowerDefinition definition = (TowerDefinition) shipTower.getDefinition();

        gunTowerData.timeTillNextShot -= dt;
        // Direct tower to look at the target
        if (target != null) {
            shipTower.lookAt(target);
            // Adds a quarter turn after lookAt so the ship's side, not its front, faces the
            // target.
            shipTower.setDirection(shipTower.getDirection() + (float) Math.PI / 2);

            if (gunTowerData.timeTillNextShot < 0) {
                gunTowerData.timeTillNextShot = definition.rateOfFire;


                for (int i = 0; i < definition.bulletId.length; i++) {

                    for (int sign = 0; sign <= 1; sign++) {
                        for (int j = 0; j < mBulletsAtOnce; j++) {
                            EntityInstance shot = map.createEntity(definition.bulletId[i]);
                            shot.setPosition(shipTower);
                            shot.lookAt(target);

                            if (mBulletsAtOnce > 1) {
                                // Spreads the row sideways around the centre; with 3 shots and
                                // radius 30 the offsets are -9.9, 0 and 9.9.
                                shot.walkSidewards((j - (mBulletsAtOnce - 1) / 2f) * definition.radius * 0.33f);
                            }
                            if (sign == 1) {
                                // Flipped after the sideways shift, so the reversed row sits at
                                // the same positions as the forward one.
                                shot.setDirection(shot.getDirection() + (float) Math.PI);
                            }


                            IEntityData data = shot.getData();
                            if (data instanceof BulletEntityData) {
                                BulletEntityData bulletData = shot.getData();
                                bulletData.setCreator(shipTower, shot.getDirection());
                            } else {
                                shot.walk(0.5f * definition.radius);
                            }
                        }
                    }
                }
            }
        }
    }
}
