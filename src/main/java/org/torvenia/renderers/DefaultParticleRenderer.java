package org.torvenia.renderers;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityRenderer;
import org.torvenia.RenderContext;
import org.torvenia.processors.ParticleEntityData;

/**
 * Renderer for particle entities. Makes sure the effect is attached to the entity (updates the effect's position to be
 * at the entity's location).
 */
public class DefaultParticleRenderer implements IEntityRenderer {
    @Override
    public void render(RenderContext renderContext, EntityInstance entity) {
        ParticleEntityData data = entity.getData();

        // The position is set again every frame and before drawEffect, so the effect follows the
        // moving entity.
        data.particleEffect.setPosition(entity.getPositionX(), entity.getPositionY());
        renderContext.drawEffect(data.particleEffect);
    }
}
