package org.torvenia.renderers;

import com.badlogic.gdx.graphics.g2d.Sprite;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityRenderer;
import org.torvenia.MonsterDefinition;
import org.torvenia.RenderContext;
import org.torvenia.processors.MonsterEntityData;

/**
 * Renderer for monster entities. Renders one sprite per level layer.
 */
public class DefaultMonsterRenderer implements IEntityRenderer {
    /**
     * One texture reference and one lazily created sprite per slot, so both arrays have the same
     * length.
     */
    private final WeakTextureReference[] mTextureRefs;
    private final Sprite[] mSprites;

    /**
     * Creates a monster renderer. The passed texture references determine the appearance.
     *
     * @param textureRefs The weak references to the texture regions
     */
    public DefaultMonsterRenderer(WeakTextureReference ... textureRefs) {
        mSprites = new Sprite[textureRefs.length];
        mTextureRefs = textureRefs;
    }

    @Override
    public void render(RenderContext context, EntityInstance entity) {
        MonsterEntityData data = entity.getData();
        MonsterDefinition def = (MonsterDefinition) entity.getDefinition();
        int level = data.getLevel();
        // A level of 0 or below draws nothing.
        if (level > 0) {
            // The index must fall within the texture references passed to the constructor, or the
            // array access throws.
            int textureIndex = def.getLayerOfLevel(level);
            mSprites[textureIndex] = Utils.prepare(mSprites[textureIndex], def.radius, mTextureRefs[textureIndex]);
            Sprite sprite = mSprites[textureIndex];

            // update position and rotation (if this monster has a direction)
            sprite.setPosition(entity.getPositionX() - sprite.getOriginX(), entity.getPositionY() - sprite.getOriginY());
            if (def.hasDirection) {
                // Unlike the bullet and tower renderers, this does not subtract 90 degrees.
                sprite.setRotation((float) Math.toDegrees(entity.getDirection()));
            } else {
                sprite.setRotation(0f);
            }

            context.drawSprite(sprite);
        }
    }

}
