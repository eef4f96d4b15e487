/*
 * Aims a gun tower at the map's chosen target and, whenever its countdown runs out, fires one shot
 * per configured bullet id from the tower's position. Ring and ship towers extend it and inherit
 * its GunTowerEntityData.
 */
package org.torvenia.processors;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;
import org.torvenia.IEntityProcessor;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;

public class GunTowerEntityProcessor implements IEntityProcessor {

    @Override
    public final IEntityData create(EntityInstance entity) {

        return new GunTowerEntityData();
    }

    @Override
    public void process(EntityInstance entity, float dt) {

        Map map = entity.getMap();
        EntityInstance target = map.getTargetEnemy(entity);

        GunTowerEntityData gunTowerData = entity.getData();
        TowerDefinition definition = (TowerDefinition) entity.getDefinition();

        // Counts down even without a target, so a tower that has been idle fires at once when a
        // target appears.
        gunTowerData.timeTillNextShot -= dt;
        // Direct tower to look at the target
        if (target != null) {
            entity.lookAt(target);

            if (gunTowerData.timeTillNextShot < 0) {
                gunTowerData.timeTillNextShot = definition.rateOfFire;

                for (int i = 0; i < definition.bulletId.length; i++) {
                    EntityInstance shot = map.createEntity(definition.bulletId[i]);
                    shot.setPosition(entity);
                    shot.lookAt(target);

                    IEntityData data = shot.getData();
                    // Bullets record the tower and launch angle; other shot types are just moved
                    // half the tower radius forward.
                    if (data instanceof BulletEntityData) {
                        BulletEntityData bulletData = shot.getData();
                        bulletData.setCreator(entity, shot.getDirection());
                    } else {
                        shot.walk(0.5f * definition.radius);
                    }
                }
            }
        }
    }

}
