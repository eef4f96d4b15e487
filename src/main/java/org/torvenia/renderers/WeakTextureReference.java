package org.torvenia.renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Lazy reference to a texture loaded through an {@link com.badlogic.gdx.assets.AssetManager}. The texture region is
 * only retrieved from the asset manager when it is first needed.
 */
public class WeakTextureReference {
    /**
     * Stays null until getTextureRegion first runs.
     */
    private TextureRegion mRegion;
    private final String mTextureName;
    /**
     * Set to null after the first load, so the region cannot be fetched again afterwards.
     */
    private AssetManager mManager;
    private Color mTint;

    public WeakTextureReference(AssetManager manager, String name, Color tint) {
        mManager = manager;
        mTextureName = name;
        mTint = tint;
    }

    public WeakTextureReference(AssetManager manager, String name) {
        this(manager, name, Color.WHITE);
    }

    public String getAsset() {
        return mTextureName;
    }

    public Color getTint() {
        return mTint;
    }

    /**
     * Returns the actual texture region (retrieves it from the asset manager if not already done).
     *
     * @return The texture region
     */
    public TextureRegion getTextureRegion() {
        if (mRegion == null) {
            // AssetManager.get throws if this asset has not finished loading, so loading must be
            // complete before the first render.
            Texture tex = mManager.get(mTextureName, Texture.class);
            tex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
            mRegion = new TextureRegion(tex);

            // no longer need to keep reference
            mManager = null;
        }

        return mRegion;
    }
}
