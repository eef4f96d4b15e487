package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Base class for overlays.
 */
public abstract class AbstractOverlay {
    /**
     * Called right before this overlay is displayed.
     */
    void onShow(AbstractOverlay previousOverlay) {
	// No-op by default. Menu overlays override this to animate in.
    }

    /**
     * Advances this overlay by the given time.
     */
    void step(float delta) {

    }

    /**
     * Dispose resources.
     */
    void dispose() {

    }

    /**
     * Called if back is pressed. Does nothing by default.
     */
    public void onBackPressed() {
	// Back presses are ignored unless a subclass overrides this.
    }

    /**
     * Returns the actor that represents this overlay.
     *
     * @return The actor to show
     */
    abstract Actor getRootActor();
}
