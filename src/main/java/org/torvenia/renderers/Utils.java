package org.torvenia.renderers;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Utility methods for the rendering package.
 */
class Utils {
    /**
     * Creates a new sprite from a texture reference.
     *
     * @param ref The texture reference
     * @return The new sprite
     */
    static Sprite create(WeakTextureReference ref) {
        // The first call for a reference loads its texture from the asset manager.
        Sprite ret = new Sprite(ref.getTextureRegion());
        ret.setColor(ref.getTint());

        return ret;
    }

    /**
     * Prepares a sprite. The sprite is exactly enclosed in the circle: its larger side equals the diameter.
     *
     * @param sprite The sprite to prepare (if {@code null} will be created)
     * @param radius The radius of the sprite
     * @param ref    The texture reference
     * @return The updated sprite (the passed sprite, or a newly created one)
     */
    static Sprite prepareMax(Sprite sprite, float radius, WeakTextureReference ref) {
        if (sprite == null) {
            sprite = create(ref);
        }

        // update size
        float width = sprite.getWidth();
        float height = sprite.getHeight();

        float diameter = radius * 2f;
        // Example: a 64x32 texture with radius 16 gives diameter 32, factor 32/64 = 0.5 and size
        // 32x16, so it fits inside the circle's square.
        float scalingFactor = diameter / Math.max(width, height);
        sprite.setSize(width * scalingFactor, height * scalingFactor);
        // The origin must be re-centred after resizing: renderers subtract it to centre the sprite
        // on the entity, and rotation turns about it.
        sprite.setOriginCenter();

        // This resets the colour on every call, undoing any colour a caller such as the tower
        // renderer set on the shared sprite.
        sprite.setColor(ref.getTint());

        return sprite;
    }

    /**
     * Prepares a sprite. The sprite is allowed to stick out, but it is ensured its smaller side equals the diameter of
     * the circle.
     *
     * @param sprite The sprite to prepare (if {@code null} will be created)
     * @param radius The radius of the sprite
     * @param ref    The texture reference
     * @return The updated sprite (the passed sprite, or a newly created one)
     */
    static Sprite prepare(Sprite sprite, float radius, WeakTextureReference ref) {
        if (sprite == null) {
            sprite = create(ref);
        }

        // update size
        float width = sprite.getWidth();
        float height = sprite.getHeight();

        float diameter = radius * 2f;
        // Example: a 64x32 texture with radius 16 gives factor 32/32 = 1 and size 64x32, so the
        // long side sticks out past the circle.
        float scalingFactor = diameter / Math.min(width, height);
        sprite.setSize(width * scalingFactor, height * scalingFactor);
        sprite.setOriginCenter();

        sprite.setColor(ref.getTint());

        return sprite;
    }
}
