/*
 * Fires ring towers without turning them: when the countdown runs out and a target exists, effect
 * bullet ids spawn an effect at the tower and damage nearby monsters directly, while other ids
 * launch eight bullets outward in all directions. Sharing one ignore set, those bullets skip
 * monsters another bullet of the same volley already hit.
 */
package org.torvenia.processors;

import java.util.HashSet;

import org.torvenia.EntityDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.Map;
import org.torvenia.MonsterDefinition;
import org.torvenia.TowerDefinition;

public class RingTowerEntityProcessor extends GunTowerEntityProcessor {
    private void applyDamage(EntityInstance entity) {
        Map m = entity.getMap();
        TowerDefinition definition = (TowerDefinition) entity.getDefinition();
        float posX = entity.getPositionX();
        float posY = entity.getPositionY();
        // Comparing squared distances avoids a square root; range 100 gives 10000.
        float rangeSq = definition.range * definition.range;
        int maxStreak = definition.streak;

        // A streak of zero means this tower deals no direct damage.
        if (maxStreak == 0) {

            return;
        }

        int counter = 0;
        // check if monster is within range
        for (EntityInstance possibleEnemy : m.getEntities()) {
            EntityDefinition def = possibleEnemy.getDefinition();
            if (def instanceof MonsterDefinition) {
                float dx = possibleEnemy.getPositionX() - posX;
                float dy = possibleEnemy.getPositionY() - posY;
                float sq = dx * dx + dy * dy;
                if (sq < rangeSq) {
                    MonsterEntityData monsterData = possibleEnemy.getData();
                    monsterData.hit(definition, (IHitCounter) entity.getData());
                    counter++;

                    if (counter > maxStreak) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void process(EntityInstance gunTowerEntity, float dt) {

        Map map = gunTowerEntity.getMap();
        EntityInstance target = map.getTargetEnemy(gunTowerEntity);

        GunTowerEntityData gunTowerData = gunTowerEntity.getData();
        TowerDefinition definition = (TowerDefinition) gunTowerEntity.getDefinition();

        // The countdown also runs while no target is present, as in the gun tower.
        gunTowerData.timeTillNextShot -= dt;
        if (target != null) {

            if (gunTowerData.timeTillNextShot < 0) {
                gunTowerData.timeTillNextShot = definition.rateOfFire;

                for (int j = 0; j < definition.bulletId.length; j++) {
                    short bulletId = definition.bulletId[j];
                    if (map.getContext().isEffect(bulletId)) {
                        // special kind of shots - direct damage and particle effects around the tower
                        EntityInstance shot = map.createEntity(bulletId);
                        shot.setPosition(gunTowerEntity);
                        shot.step(0);
                        // Damage is dealt immediately from the tower, once per effect bullet id,
                        // rather than by a travelling bullet.
                        applyDamage(gunTowerEntity);
                    } else {
                        // usual shots (w/o effects)
                        final HashSet<EntityInstance> ignore = new HashSet<>();
                        // shoot 8 bullets with different directions
                        for (int i = 0; i < 8; i++) {
                            // 8 directions, each separated by 45 degrees
                            float direction = i * 0.7853982f;

                            EntityInstance shot = map.createEntity(bulletId);
                            shot.setPosition(gunTowerEntity);
                            shot.setDirection(direction);

                            BulletEntityData bulletData = shot.getData();
                            // Each bullet keeps its own streak count; only the ignore set is
                            // shared.
                            bulletData.setCreator(gunTowerEntity, shot.getDirection());
                            // all 8 bullets share one ignore set
                            bulletData.ignore = ignore;
                        }
                    }
                }
            }
        }
    }
}
