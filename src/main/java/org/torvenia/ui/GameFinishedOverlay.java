/*
 * End-of-game screen that shows a full-screen image, read from an internal asset path, behind a
 * single button back to the main menu. The texture is loaded lazily on the first show and is owned
 * by this overlay. Dispose releases it and clears the background, and a later show loads it again.
 */
package org.torvenia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Shows an overlay when a game was won/lost.
 */
public class GameFinishedOverlay extends AbstractOverlay {
    private final OverlayManager mManager;
    private Table mTable;

    private Texture mTexture;
    private String mAssetPath;

    public GameFinishedOverlay(final OverlayManager manager, String assetPath) {
        mAssetPath = assetPath;

        mManager = manager;
        mTable = new Table();
        mTable.setFillParent(true);

        final TextButton button = new TextButton("Go to main menu", manager.getSkin());
        button.getLabelCell().pad(15f, 50f, 15f, 50f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking does exactly what the back key does, so both routes open the main menu.
                onBackPressed();
            }
        });

        mTable.center().row().padTop(100f);
        mTable.add(button);
    }

    @Override
    public void onBackPressed() {
        mManager.application.openMainMenu();
    }

    @Override
    void onShow(AbstractOverlay prev) {
        // Loaded only once; later shows reuse the same texture but wrap it in a fresh drawable.
        if (mTexture == null) {
            mTexture = new Texture(Gdx.files.internal(mAssetPath));
            mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        mTable.setBackground(new ViewportTextureRegionDrawable(new TextureRegion(mTexture)));
    }

    @Override
    void dispose() {
        super.dispose();

        if (mTexture != null) {
            mTexture.dispose();
            mTexture = null;

            // Clearing the background stops the table from drawing the released texture; a later
            // onShow reloads it because mTexture is null again.
            mTable.setBackground((Drawable) null);
        }
    }

    @Override
    Actor getRootActor() {
        return mTable;
    }
}
