package org.torvenia.processors;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityData;
import org.torvenia.IEntityProcessor;

/**
 * Plays the entity's particle effect once, then removes the entity.
 */
public class ParticleEntityProcessor implements IEntityProcessor {

    @Override
    public IEntityData create(EntityInstance entity) {
        ParticleEntityData data = new ParticleEntityData();
        data.particleEffect = createEffect(entity);
        return data;
    }

    @Override
    public void process(EntityInstance entity, float dt) {
        ParticleEntityData data = entity.getData();

        // The effect is transient, so an entity restored from a saved game starts a new one.
        if (data.particleEffect == null) {
            data.particleEffect = createEffect(entity);
        }

        // Placed before the update, so particles emitted in this step start at the entity.
        data.particleEffect.setPosition(entity.getPositionX(), entity.getPositionY());
        data.particleEffect.update(dt);

        if (data.particleEffect.isComplete()) {
            entity.remove();
        }
    }

    private static ParticleEffect createEffect(EntityInstance entity) {
        ParticleEffect effect = entity.getMap().getContext().createParticleEffect(entity.getEntityId());
        effect.start();
        return effect;
    }
}
