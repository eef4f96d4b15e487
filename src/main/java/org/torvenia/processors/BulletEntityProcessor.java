/*
 * Moves straight bullets and damages monsters they touch; blade and shuriken processors override
 * only the per-step move. process splits each frame into small steps, each of which moves the
 * bullet and either removes it beyond the tower's range or calls applyDamage. applyDamage hits
 * nearby monsters not yet hit and removes the bullet once the tower's streak is spent.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.Array;

import org.torvenia.BulletDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.IEntityData;
import org.torvenia.IEntityProcessor;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;

public class BulletEntityProcessor implements IEntityProcessor {

    /**
     * Reused result buffer, cleared before each query, so its contents are only meaningful during
     * one applyDamage call.
     */
    private final Array<EntityInstance> mTmpTarget = new Array<>();

    @Override
    public IEntityData create(EntityInstance entity) {
        return new BulletEntityData();
    }


    protected void applyDamage(EntityInstance entity) {
        BulletEntityData bulletData = entity.getData();
        BulletDefinition bulletDefinition = (BulletDefinition) entity.getDefinition();

        Map map = entity.getMap();


        EntityInstance creator = bulletData.getCreator();
        TowerDefinition creatorDefinition = (TowerDefinition) creator.getDefinition();

        // damage enemy if it is within range
        // ignore keeps every monster this bullet (or its ring) has hit, so none is hit twice.
        boolean explosionCreated = false;

        // Monsters up to 30 units beyond the bullet's own radius count as touched.
        float toleranceRadius = bulletDefinition.radius + 30;

        mTmpTarget.clear();
        // Asks for at most the hits the bullet has left, skipping monsters in ignore; with tower
        // streak 3 and 1 hit made, up to 2 are returned.
        map.getNearestMonstersInRadius(entity.getPositionX(), entity.getPositionY(),
                (int) toleranceRadius,
                creatorDefinition.streak - bulletData.streak,
                bulletData.ignore,
                mTmpTarget);

        for (EntityInstance monster : mTmpTarget) {
            bulletData.ignore.add(monster);
            // Only the first monster found in this call is checked for an explosion; the flag is
            // set even when the map needs none, so at most one explosion is created per call.
            if (!explosionCreated) {
                if (map.isExplosionNeeded(monster.getPositionX(), monster.getPositionY())) {
                    EntityInstance explosion = map.createEntity(GdxOneWorldContext.ID_EXPLOSION);
                    explosion.setPosition(monster);
                    explosion.step(0);
                }
                explosionCreated = true;
            }

            MonsterEntityData monsterData = monster.getData();
            monsterData.hit(creatorDefinition, (IHitCounter) creator.getData());
            bulletData.streak += 1;

            if (bulletData.streak >= creatorDefinition.streak) {
                entity.remove();
                break;
            }
        }
    }

    protected void processMethodSmallSteps(EntityInstance entity, float dt) {
        BulletEntityData bulletData = entity.getData();
        BulletDefinition bulletDefinition = (BulletDefinition) entity.getDefinition();

        EntityInstance creator = bulletData.getCreator();
        TowerDefinition creatorDefinition = (TowerDefinition) creator.getDefinition();

        // Measured before the move below, so the range check uses the bullet's position at the
        // start of this step.
        float distance = creator.distanceTo(entity);


        // move bullet if needed
        entity.walk(bulletDefinition.velocity * dt);
        bulletData.time += dt;

        //check if bullet outside of range
        if (distance > creatorDefinition.range) {
            entity.remove();
        } else {
            applyDamage(entity);
        }
    }

    @Override
    public final void process(EntityInstance entity, float dt) {
        final BulletDefinition definition = (BulletDefinition) entity.getDefinition();

        // split the movement into small steps so fast bullets do not skip monsters
        int steps = (int) (1 + Math.abs(definition.velocity * dt) / 20);
        float deltaTime = dt / (float) steps;

        for (int i = 0; i < steps; i++) {
            processMethodSmallSteps(entity, deltaTime);
            if (entity.isRemoved()) {
                break;
            }
        }
    }
}
