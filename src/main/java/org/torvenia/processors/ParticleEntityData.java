/*
 * Holds the particle effect of an effect entity and releases it on dispose.
 */
package org.torvenia.processors;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.JsonValue;

import org.torvenia.IEntityData;

/**
 * Data for particle entity
 */
public class ParticleEntityData implements IEntityData {
    public transient ParticleEffect particleEffect;

    @Override
    public JsonValue write() {
        return null;
    }

    @Override
    public void read(JsonValue data) {

    }

    @Override
    public void dispose() {
        if (particleEffect != null) {
            particleEffect.dispose();
            // Nulling it makes a second dispose call do nothing.
            particleEffect = null;
        }
    }
}
