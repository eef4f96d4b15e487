package org.torvenia.renderers;

import com.badlogic.gdx.graphics.g2d.Sprite;

import org.torvenia.EntityInstance;
import org.torvenia.IEntityRenderer;
import org.torvenia.RenderContext;
import org.torvenia.TowerDefinition;
import org.torvenia.World;

/**
 * Renderer for tower entities. Draws a sprite.
 */
public class DefaultTowerRenderer implements IEntityRenderer {
    private final WeakTextureReference mTextureRef;

    /**
     * Created lazily by getSprite or the first render, and shared by every tower this renderer
     * draws.
     */
    private Sprite mSprite;

    /**
     * Creates a tower renderer with the given texture.
     *
     * @param tex The texture region
     */
    public DefaultTowerRenderer(WeakTextureReference tex) {
        mTextureRef = tex;
    }

    /**
     * Retrieves the base {@link com.badlogic.gdx.graphics.g2d.Sprite} this renderer uses, or creates it.
     *
     * @return The sprite
     */
    public final Sprite getSprite() {
        if (mSprite == null) {
            // A sprite made here is not sized or centred until render passes it through prepare.
            mSprite = Utils.create(mTextureRef);
        }

        return mSprite;
    }

    @Override
    public void render(RenderContext context, EntityInstance entity) {
        TowerDefinition def = (TowerDefinition) entity.getDefinition();

        // update sprite with definition's data
        Sprite sprite = Utils.prepare(mSprite, def.radius, mTextureRef);
        mSprite = sprite;

        // if this tower is pending, render it green if it can be placed and red if not
        World world = entity.getMap().getWorld();
        // r, g, b are reused for the range circle: red only when a pending tower cannot be placed,
        // green otherwise.
        float r, g, b;
        if (world.isPending(entity)) {
            if (world.canPendingBePlaced()) {
                r = 0f;
                g = 1f;
                b = 0f;
            } else {
                r = 1f;
                g = 0f;
                b = 0f;
            }

            // This colour replaces the reference tint that prepare just applied.
            sprite.setColor(r, g, b, 1.0f);
        } else {
            r = 0f;
            g = 1f;
            b = 0f;
            // Placed towers are drawn white, but their range circle still uses the green set
            // above.
            sprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // update position and rotation
        sprite.setPosition(entity.getPositionX() - sprite.getOriginX(), entity.getPositionY() - sprite.getOriginY());
        // Same 90 degree offset as bullets, and applied even without a direction flag.
        sprite.setRotation((float) Math.toDegrees(entity.getDirection()) - 90);

        context.drawSprite(sprite);

        // if selected, draw the range circle
        if (world.isSelected(entity)) {
            // The range circle has 40% opacity and is passed to the context after the sprite.
            float a = 0.4f;
            context.setCircle(entity.getPositionX(), entity.getPositionY(), def.range, r, g, b, a);
        }
    }

}
