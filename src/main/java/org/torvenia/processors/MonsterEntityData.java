/*
 * Hit points and path state of one monster. hit lowers its level, credits the tower's counter, and
 * on death spawns any included monsters along the path; the processor calls consumeLastLevel each
 * frame to learn how much was lost.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.JsonValue;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;
import org.torvenia.Map;
import org.torvenia.MonsterDefinition;
import org.torvenia.TowerDefinition;

/**
 * Monster data
 */
public class MonsterEntityData implements IEntityData {
    int round;
    float freezeTime = 0;
    float offset = 0;
    private int level = 1;
    private int lastLevel = 1;
    private final EntityInstance mEntity;

    public MonsterEntityData(EntityInstance e) {
        mEntity = e;
    }

    /**
     * Takes the tower's damage in hitpoints from the monster entity
     */
    public void hit(TowerDefinition tower, IHitCounter counter) {
        // A fresh hit freezes only a monster that is not already frozen, so freezes never stack or
        // extend.
        if (freezeTime <= 0) {
            freezeTime = tower.freezeTime;
        }
        final int damage = tower.damage;

        // Overkill is not counted: level 3 against damage 5 credits 3, then level becomes -2.
        counter.increaseHitCounter(Math.min(level, damage));
        level -= damage;
        if (level <= 0) {
            Map m = mEntity.getMap();
            mEntity.remove();
            MonsterDefinition def = (MonsterDefinition) mEntity.getDefinition();
            short[] included = def.includedMonsters;

            // If the mother monster was killed and we should create inner monsters
            if (included.length > 0) {
                // Children are spread evenly over the path from offset minus radius; radius 20,
                // offset 300 and four children give step 10 and offsets 280, 290, 300, 310.
                final float beginOffset = offset - def.radius;
                final float offsetStep = 2 * def.radius / included.length;

                for (int i = 0; i < included.length; i++) {
                    EntityInstance newEntity = m.createEntity(included[i]);

                    MonsterEntityData newEntityData = newEntity.getData();
                    final MonsterDefinition newEntityDef = (MonsterDefinition) newEntity.getDefinition();
                    newEntityData.setInitialLevel(round, newEntityDef.getStrongestLevel());

                    // children monsters will be spread
                    // around their mother's position
                    newEntityData.offset = i * offsetStep + beginOffset;
                    newEntityData.freezeTime = freezeTime;
                }
            }
        }
    }


    public float getOffset() {
        return offset;
    }

    /**
     * Returns the level at the previous call and remembers the current one, so the difference is
     * the hit points lost since then.
     */
    int consumeLastLevel() {
        int last = lastLevel;
        lastLevel = level;
        return last;
    }

    /**
     * Sets up number of hitpoints monster finally has.
     */
    public void setInitialLevel(int rnd, int lvl) {
        level = lvl;
        lastLevel = lvl;
        round = rnd;
    }

    @Override
    public JsonValue write() {
        return null;
    }

    @Override
    public void read(JsonValue data) {

    }

    @Override
    public void dispose() {

    }

    public int getLevel() {
        return level;
    }
}
