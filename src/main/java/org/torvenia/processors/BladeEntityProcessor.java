/*
 * Moves a blade bullet round a circle that starts and ends at its tower, applying the inherited
 * damage on each small step and removing the bullet after one full turn.
 */
package org.torvenia.processors;

import org.torvenia.BulletDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.TowerDefinition;

public class BladeEntityProcessor extends BulletEntityProcessor {

    @Override
    public void processMethodSmallSteps(EntityInstance entity, float dt) {
        BulletEntityData bulletData = entity.getData();
        BulletDefinition bulletDefinition = (BulletDefinition) entity.getDefinition();


        EntityInstance creator = bulletData.getCreator();
        TowerDefinition creatorDefinition = (TowerDefinition) creator.getDefinition();


        bulletData.time += dt;

        float R = 0.5f * creatorDefinition.range;
        float omega = bulletDefinition.velocity / (2 * R * (float) Math.PI);
        float offset = omega * bulletData.time;
        // Adding pi puts the starting point opposite the circle's centre, which lies R along
        // initialDirection, so at time 0 the blade sits on the tower and never gets farther than
        // 2R, the full range.
        float alpha = bulletData.initialDirection + offset + (float) Math.PI;

        // x = R cos(alpha) + R cos(a) + x0
        // y = R sin(alpha) + R sin(a) + y0
        float x0 = (float) Math.cos(alpha) * R + (float) Math.cos(bulletData.initialDirection) * R + creator.getPositionX();
        float y0 = (float) Math.sin(alpha) * R + (float) Math.sin(bulletData.initialDirection) * R + creator.getPositionY();

        entity.setPosition(x0, y0);
        entity.setDirection(bulletData.time * 2 * (float) Math.PI);


        // Example: velocity 628.3 and R 100 give omega 1, so the blade is removed after about 6.28
        // s.
        if (offset >= 2 * Math.PI) {
            entity.remove();
        } else {
            applyDamage(entity);
        }
    }
}
