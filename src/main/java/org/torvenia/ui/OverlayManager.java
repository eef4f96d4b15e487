/*
 * Keeps at most one overlay at a time on the scene2d stage and owns the shared UI resources: a
 * skin read from an internal JSON file, textures loaded through the asset manager, and one tracked
 * dialog. setOverlay swaps overlays, and step forwards frame time to the current one.
 * backKeyPressed first closes a visible dialog before offering the key to the overlay. Overlays
 * reach the application and context through the package-private fields.
 */
package org.torvenia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.torvenia.GdxOneWorldApplication;
import org.torvenia.GdxOneWorldContext;

public class OverlayManager {

    final GdxOneWorldApplication application;
    final GdxOneWorldContext context;

    private Dialog mDialog;
    private AbstractOverlay mCurrentOverlay;
    private final Stage mStage;

    private AssetManager mAssets;
    private Skin mSkin;

    public OverlayManager(Stage stage, GdxOneWorldApplication app, GdxOneWorldContext context, AssetManager assets)
    {
        application = app;
        mStage = stage;
        mAssets = assets;
        mSkin = new Skin(Gdx.files.internal("skin/neon-ui.json"));
        this.context = context;
    }

    public AbstractOverlay getCurrent()
    {
        return mCurrentOverlay;
    }

    public final void step(float dt)
    {
        // can update the current overlay
        if(mCurrentOverlay != null)
        {
            mCurrentOverlay.step(dt);
        }
    }

    /**
     * Loading is synchronous: finishLoadingAsset blocks until this texture is ready, so callers
     * can wrap it right away, and linear filtering smooths it when scaled.
     */
    final TextureRegion load(String name)
    {
        mAssets.load(name, Texture.class);
        mAssets.finishLoadingAsset(name);
        Texture tex = mAssets.get(name, Texture.class);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(tex);
    }

    final Drawable loadDrawable(String name)
    {
        return new TextureRegionDrawable(load(name));
    }

    final Skin getSkin()
    {
        return mSkin;
    }


    public final void setOverlay(AbstractOverlay overlay)
    {
        // remove the old one
        if(mCurrentOverlay != null)
        {
            // The old overlay's actor leaves the stage and the overlay is disposed before the new
            // one is added, so the prev handed to onShow is already disposed.
            mCurrentOverlay.getRootActor().remove();
            mCurrentOverlay.dispose();
        }

        AbstractOverlay prev = mCurrentOverlay;
        // set new one
        mCurrentOverlay = overlay;

        if(mCurrentOverlay != null)
        {
            mStage.addActor(overlay.getRootActor());
            overlay.onShow(prev);
        }
    }


    public void showMessage(String error) {

        // a visible dialog is closed before the message is shown
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.hide();
            mDialog = null;
        }

        final float PAD = 50;

        mDialog = new Dialog("", getSkin());
        mDialog.text(error);
        mDialog.button("OK", true);
        mDialog.setBackground(getSkin().getDrawable("button-c"));

        mDialog.getContentTable().pad(PAD, PAD, PAD, PAD);
        mDialog.getButtonTable().pad(0,PAD, PAD, PAD);

        mDialog.show(mStage);
    }


    public final void askForQuitGame(final Runnable callback)
    {
        // Unlike showMessage, a dialog already open is not hidden here; its reference is simply
        // replaced.
        mDialog = new Dialog("", getSkin()) {
            @Override
            protected void result(Object object) {
                // The true given to button() is autoboxed to Boolean.TRUE, so this identity check
                // matches only the Yes button; mDialog is cleared for either answer.
                if (Boolean.TRUE == object) { //state=true, quits
                    callback.run();
                }
                mDialog = null;
            }
        };

        mDialog.text("Do you want to quit this game?");
        mDialog.button("Yes", true);
        mDialog.button("No", false);

        mDialog.setBackground(getSkin().getDrawable("button-c"));

        mDialog.getContentTable().pad(50, 50, 50, 50);
        mDialog.getButtonTable().pad(0,50, 50, 50);

        mDialog.show(mStage);
    }

    public final void backKeyPressed()
    {
        // An open dialog consumes the back key, so the overlay only sees it when no dialog is
        // visible.
        if (mDialog != null && mDialog.isVisible()) {
            mDialog.hide();
            mDialog = null;
            return;
        }
        else {
            mCurrentOverlay.onBackPressed();
        }
    }
}
