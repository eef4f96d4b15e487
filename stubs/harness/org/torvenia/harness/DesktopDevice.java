// Stand-in for the Android device's GL thread and screen: Robolectric builds AndroidLauncher as Android
// would, but its GLSurfaceView never starts a GL thread, so the ApplicationListener that the fragment built
// runs here in a libGDX LWJGL3 window on its own thread, while the calling thread keeps the main looper running.
package org.torvenia.harness;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.torvenia.AndroidLauncher;
import org.torvenia.GdxOneWorldApplication;
import org.torvenia.ui.AbstractOverlay;
import org.torvenia.ui.LoadingOverlay;
import org.torvenia.ui.OverlayManager;

public final class DesktopDevice {
    private final ActivityController<AndroidLauncher> mController;
    private final GdxOneWorldApplication mApp;
    private final Thread mGlThread;
    private volatile boolean mCreated;

    private DesktopDevice(ActivityController<AndroidLauncher> controller) {
        mController = controller;
        idle();
        // onStart committed the fragment; its onCreateView built the listener.
        com.badlogic.gdx.backends.android.AndroidFragmentApplication fragment =
                (com.badlogic.gdx.backends.android.AndroidFragmentApplication) controller.get()
                        .getSupportFragmentManager().findFragmentById(android.R.id.content);
        mApp = (GdxOneWorldApplication) fragment.getApplicationListener();

        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("TorveNia");
        config.setWindowedMode(1280, 720);
        mGlThread = new Thread(() -> new Lwjgl3Application(new BackKeyListener(), config), "GLThread");
    }

    /** Builds the activity and opens the window; the assets are still loading. */
    public static DesktopDevice open() {
        DesktopDevice device = new DesktopDevice(Robolectric.buildActivity(AndroidLauncher.class).setup());
        device.mGlThread.start();
        device.waitFor(() -> device.mCreated, 120000);
        return device;
    }

    /** Builds the activity, opens the window and waits until the assets are loaded. */
    public static DesktopDevice start() {
        DesktopDevice device = open();
        if (!device.waitFor(() -> !(device.overlay() instanceof LoadingOverlay) && device.overlay() != null, 120000)) {
            throw new IllegalStateException("The app did not finish loading");
        }
        return device;
    }

    /** Keeps the main looper running until the window is closed, then stops the activity. */
    public void runUntilClosed() {
        waitFor(() -> !mGlThread.isAlive(), Long.MAX_VALUE / 2);
        stopActivity();
    }

    public GdxOneWorldApplication app() {
        return mApp;
    }

    public AndroidLauncher activity() {
        return mController.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end || !mGlThread.isAlive() && mCreated) {
                return condition.getAsBoolean();
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** Runs the job on the libGDX thread and waits for its result. */
    public <T> T onGdx(Callable<T> job) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(job.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        if (!waitFor(result::isDone, 30000)) {
            throw new IllegalStateException("The libGDX thread did not answer");
        }
        return result.join();
    }

    public Stage stage() {
        return onGdx(() -> (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1));
    }

    public AbstractOverlay overlay() {
        try {
            Field field = GdxOneWorldApplication.class.getDeclaredField("mOverlayManager");
            field.setAccessible(true);
            OverlayManager manager = (OverlayManager) field.get(mApp);
            return manager == null ? null : manager.getCurrent();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Touches the visible text button with that text, as a finger would. */
    public void click(final String text) {
        onGdx(() -> {
            Stage stage = (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1);
            TextButton button = find(stage.getRoot(), text);
            if (button == null) {
                throw new IllegalStateException("No button " + text);
            }
            Vector2 pos = stage.stageToScreenCoordinates(button.localToStageCoordinates(
                    new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            Gdx.input.getInputProcessor().touchDown((int) pos.x, (int) pos.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) pos.x, (int) pos.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    /** The Android BACK key. */
    public void back() {
        onGdx(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
    }

    /** Closes the window as a user would, and stops the activity once the app has paused. */
    public void stop() {
        Gdx.app.exit();
        runUntilClosed();
    }

    private void stopActivity() {
        mController.pause().stop();
        idle();
    }

    private static TextButton find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())) {
                return (TextButton) actor;
            }
            if (actor instanceof Group) {
                TextButton found = find((Group) actor, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app's listener; Escape stands for the BACK key that a desktop keyboard lacks. */
    private final class BackKeyListener implements ApplicationListener {
        @Override
        public void create() {
            mApp.create();
            mCreated = true;
        }

        @Override
        public void resize(int width, int height) {
            mApp.resize(width, height);
        }

        @Override
        public void render() {
            if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
                Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
            }
            mApp.render();
        }

        @Override
        public void pause() {
            mApp.pause();
        }

        @Override
        public void resume() {
            mApp.resume();
        }

        @Override
        public void dispose() {
            mApp.dispose();
        }
    }
}
