/*
 * Per-bullet state: the firing tower, hits made so far, seconds alive, launch angle and monsters
 * already hit.
 */
package org.torvenia.processors;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashSet;
import java.util.Set;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;

final class BulletEntityData implements IEntityData {
    private EntityInstance creator;
    /**
     * Hits made so far, compared against the tower's streak.
     */
    int streak;
    float time;
    float initialDirection;

    public EntityInstance getCreator() {
        return creator;
    }

    /**
     * Ring towers replace this with one set shared by all bullets of a volley.
     */
    Set<EntityInstance> ignore = new HashSet<>();

    public void setCreator(final EntityInstance creator, float initialDirection) {
        this.creator = creator;
        this.initialDirection = initialDirection;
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
}
