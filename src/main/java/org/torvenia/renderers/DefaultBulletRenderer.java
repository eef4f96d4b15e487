package org.torvenia.renderers;

import com.badlogic.gdx.graphics.g2d.Sprite;

import org.torvenia.BulletDefinition;
import org.torvenia.EntityInstance;
import org.torvenia.IEntityRenderer;
import org.torvenia.RenderContext;

/**
 * Default renderer for bullet entities. Draws a sprite scaled to the bullet's radius.
 */
public class DefaultBulletRenderer implements IEntityRenderer {
    private final WeakTextureReference mTextureRef;
    /**
     * One sprite serves every bullet drawn by this renderer. It is resized and recoloured before
     * each draw, so it holds no per-bullet state.
     */
    private Sprite mSprite;

    public DefaultBulletRenderer(WeakTextureReference ref) {
        mTextureRef = ref;
    }

    @Override
    public void render(RenderContext context, EntityInstance entity) {
        BulletDefinition def = (BulletDefinition) entity.getDefinition();

        Sprite sprite = Utils.prepareMax(mSprite, def.radius, mTextureRef); // use max so no part gets clipped
        mSprite = sprite;

        sprite.setPosition(entity.getPositionX() - sprite.getOriginX(), entity.getPositionY() - sprite.getOriginY());

        // rotate only if entity has a direction
        if (def.hasDirection) {
            // 90 degrees are subtracted from the direction, so a direction of pi/2 radians gives a
            // rotation of 0 degrees.
            sprite.setRotation((float) Math.toDegrees(entity.getDirection()) - 90f);
        } else {
            sprite.setRotation(0f);
        }

        context.drawSprite(sprite);
    }

}
