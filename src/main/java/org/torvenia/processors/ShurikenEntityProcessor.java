/*
 * Moves a shuriken on a circle of radius 0.2 times range whose centre drifts outward from the
 * tower along initialDirection, at most range away; mSign sets the turning direction.
 */
package org.torvenia.processors;

import org.torvenia.BulletDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.TowerDefinition;

public class ShurikenEntityProcessor extends BulletEntityProcessor {

    private final int mSign;

    public ShurikenEntityProcessor(int sign) {
        mSign = sign;
    }

    @Override
    public void processMethodSmallSteps(EntityInstance entity, float dt) {
        BulletEntityData bulletData = entity.getData();
        BulletDefinition bulletDefinition = (BulletDefinition) entity.getDefinition();


        EntityInstance creator = bulletData.getCreator();
        TowerDefinition creatorDefinition = (TowerDefinition) creator.getDefinition();


        bulletData.time += dt;

        float R = 0.2f * creatorDefinition.range;
        float omega = bulletDefinition.velocity / (2 * R * (float) Math.PI);
        float offset = omega * bulletData.time;
        // The centre moves out at a tenth of the bullet velocity; at time 0 K equals R and alpha
        // points back, so the shuriken starts on the tower.
        float s = bulletDefinition.velocity / 10 * bulletData.time;
        float K = Math.min(creatorDefinition.range, R + s);
        float alpha = mSign * offset + bulletData.initialDirection + (float) Math.PI;

        // x = K cos(a) + R cos(alpha) + x0
        // y = K sin(a) + R sin(alpha) + y0
        final float x0 = (float) Math.cos(alpha) * R + (float) Math.cos(bulletData.initialDirection) * K + creator.getPositionX();
        final float y0 = (float) Math.sin(alpha) * R + (float) Math.sin(bulletData.initialDirection) * K + creator.getPositionY();

        entity.setPosition(x0, y0);
        entity.setDirection(bulletData.time * 2 * (float) Math.PI);


        // Both conditions are needed, so a shuriken that finishes its turn early keeps flying
        // until its centre reaches range.
        if (offset >= 2 * Math.PI && K >= creatorDefinition.range) {
            entity.remove();
        } else {
            applyDamage(entity);
        }
    }
}
