/*
 * Walks each monster along the map path, pays cash for hit points lost since the last frame, and
 * removes monsters that pass the path end or have no level left, lowering lives by the remaining
 * level of those that escape.
 */
package org.torvenia.processors;

import com.badlogic.gdx.math.Vector2;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;
import org.torvenia.IEntityProcessor;
import org.torvenia.Map;
import org.torvenia.MapPath;
import org.torvenia.MonsterDefinition;

public class MonsterEntityProcessor implements IEntityProcessor {

    private final Vector2 mTmp = new Vector2();

    @Override
    public IEntityData create(EntityInstance entity) {

        return new MonsterEntityData(entity);
    }

    @Override
    public void process(EntityInstance entity, float dt) {
        Map map = entity.getMap();
        MapPath path = map.getPath();
        MonsterEntityData data = entity.getData();
        MonsterDefinition definition = (MonsterDefinition) entity.getDefinition();
        int level = data.getLevel();

        if (data.freezeTime > 0) {
            data.freezeTime -= dt;
        } else {
            // Frozen monsters stand still until freezeTime runs out; otherwise they advance 100
            // path units per second times their level-dependent relative speed.
            data.offset += 100 * dt * definition.getRelativeSpeed(level);
        }

        path.getPosition(data.offset, mTmp);
        // Facing the new point before moving onto it turns the monster along its direction of
        // travel.
        entity.lookAt(mTmp.x, mTmp.y);
        entity.setPosition(mTmp);

        int lastLevel = data.consumeLastLevel();
        map.increaseCashByLevels(data.round, lastLevel - level);

        if (data.offset > path.getLength()) {
            entity.remove();
            map.decreaseLives(level);
        }
        if (level <= 0) {
            entity.remove();
        }
    }

}
