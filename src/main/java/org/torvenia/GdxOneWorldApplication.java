/*
 * Runs the game's libGDX lifecycle. create() builds the camera, asset manager, stage and overlay
 * manager, shows a loading overlay, and routes input through a back-key handler, then the stage,
 * then a gesture detector. Each render() frame advances asset loading, and the first frame that
 * finishes it calls resume(), which shows the menu and restores a single-player game saved in
 * preferences. The current World is drawn beneath the stage and its pending entities above it.
 * Screen changes pass through exitGame(), which disposes the world and deletes its save, while
 * pause() stores the game before disposing it.
 */
package org.torvenia;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Logger;

import org.torvenia.network.BaseNetworkLobby;
import org.torvenia.ui.AbstractOverlay;
import org.torvenia.ui.ConnectingOverlay;
import org.torvenia.ui.GameFinishedOverlay;
import org.torvenia.ui.GameOverlay;
import org.torvenia.ui.LoadingOverlay;
import org.torvenia.ui.MapSelectOverlay;
import org.torvenia.ui.MenuOverlay;
import org.torvenia.ui.OverlayManager;

public final class GdxOneWorldApplication extends ApplicationAdapter
    implements BaseNetworkLobby.Listener
{
    private static final Logger LOGGER =
      new Logger("OneWorld");

    private static final String PREFERENCES_NAME = "default";
    private static final String PREFERENCES_GAME_KEY = "game";
    private final GdxOneWorldContext mContext;
    private World mWorld;
    private OrthographicCamera mCamera;
    private OverlayManager mOverlayManager;
    private AssetManager mManager;
    private RenderContext mRenderContext;
    private Stage mStage;
    private LoadingOverlay mLoadingOverlay;
    private Music mMusic;
    private boolean mMusicEnabled;
    /**
     * Set once resume() has run. render() checks it to call resume() itself after loading, and
     * pause() checks it so nothing is saved before a stored game has been read.
     */
    private boolean mResumeCalled;

    static
    {
        LOGGER.setLevel(Logger.DEBUG);
    }

    GdxOneWorldApplication(GdxOneWorldContext ctx)
    {
        mContext = ctx;
    }

    @Override
    public void create()
    {
        mCamera = new OrthographicCamera();
        mCamera.setToOrtho(false);

        mManager = new AssetManager();
        mRenderContext = new RenderContext();

        // The manager goes to the context before any overlay exists. render() then drives loading
        // through mManager.update().
        mContext.load(mManager);

        mStage = new Stage();
        mOverlayManager = new OverlayManager(mStage, this, mContext, mManager);
        mResumeCalled = false;

        mLoadingOverlay = new LoadingOverlay(mOverlayManager);
        mOverlayManager.setOverlay(mLoadingOverlay);

        InputMultiplexer multiplexer = new InputMultiplexer();

        // Order matters: the multiplexer stops at the first processor that handles an event, so
        // Back is caught before the stage, and gestures only see events the stage left unhandled.
        multiplexer.addProcessor(new BackKeyClickedListener());
        multiplexer.addProcessor(mStage);
        multiplexer.addProcessor(new GestureDetector(new CustomGestureAdapter()));

        Gdx.input.setInputProcessor(multiplexer);
        // Stops the platform from acting on Back itself, so BackKeyClickedListener receives it.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void pause()
    {
        // The game is saved before the world is disposed, because saving reads mWorld. Before the
        // first resume() there is no world, and the stored game is not loaded yet.
        super.pause();
        if (mResumeCalled)
        {
            saveGame();
        }
        disposeWorld();

        LOGGER.error("pause(): GdxOneWorldApplication");
    }

    @Override
    public void resume()
    {
        // Set first so that render() does not call resume() again on the next frame.
        mResumeCalled = true;
        mOverlayManager.setOverlay(
          new MenuOverlay(mOverlayManager));

        // If a stored game loads, startGame() replaces the menu just shown with the game overlay.
        loadGame();

        LOGGER.error("resume(): GdxOneWorldApplication");
    }

    @Override
    public void dispose()
    {
        // Passing false stops and disposes any playing music.
        setMusicEnabled(false);
        mStage.dispose();
        mRenderContext.dispose();
        mManager.dispose();

        disposeWorld();

        LOGGER.error("dispose(): GdxOneWorldApplication");
    }

    public void finishApplication()
    {
        // Clearing the world and its save first means a later saveGame() finds no world, so no
        // game is left to restore.
        exitGame();
        Gdx.app.exit();
    }

    private void disposeWorld()
    {
        if (mWorld != null)
        {
            mWorld.dispose();
            mWorld = null;
        }
    }

    private void exitGame()
    {
        // With no world, nothing is deleted, so a stored game that has not been loaded yet
        // survives calls such as openMainMenu().
        if (mWorld != null)
        {
            disposeWorld();
            deleteSavedGame();
        }
    }

    private void deleteSavedGame()
    {
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
        prefs.remove(PREFERENCES_GAME_KEY);
        // Without flush() the removal would not be persisted.
        prefs.flush();

        LOGGER.error("deleteSavedGame");
    }

    public final BaseNetworkLobby getLobby()
    {
        return mContext.getLobby();
    }

    public final World getWorld()
    {
        return mWorld;
    }

    public void openMapSelection(MapSelectOverlay.OnMapSelectedListener listener)
    {
        MapSelectOverlay select = new MapSelectOverlay(mOverlayManager);
        select.setListener(listener);

        mOverlayManager.setOverlay(select);
    }

    public final boolean isMusicEnabled()
    {
        // Music counts as enabled exactly while a Music object is held; there is no separate flag.
        return mMusic != null;
    }

    public void setMusicEnabled(boolean enabled)
    {
        if (enabled)
        {
            if (mMusic == null)
            {
                // The file is resolved through the manager's resolver but opened outside the
                // manager, so this method must dispose it. A second call with true does nothing
                // while music plays.
                mMusic = Gdx.audio.newMusic(
                  mManager.getFileHandleResolver().resolve("music/game_loop.ogg"));
                mMusic.setLooping(true);
                mMusic.play();
            }
        }
        else if (mMusic != null)
        {
            mMusic.stop();
            mMusic.dispose();
            mMusic = null;
        }
    }

    public void openMainMenu()
    {
        exitGame();
        mOverlayManager.setOverlay(new MenuOverlay(mOverlayManager));
    }

    public void startMultiPlayer()
    {
        exitGame();
        mOverlayManager.setOverlay(new ConnectingOverlay(mOverlayManager));

        // The lobby can report back through this object's Listener methods below.
        getLobby().lookForGames(this);
    }

    public void gameWonScreen()
    {
        exitGame();
        mOverlayManager.setOverlay(new GameFinishedOverlay(mOverlayManager, "menu/won.png"));
    }

    public void gameLostScreen()
    {
        exitGame();
        mOverlayManager.setOverlay(new GameFinishedOverlay(mOverlayManager, "menu/lost.png"));
    }

    public void startGame(World w)
    {
        // The previous world is disposed and its save deleted before the new one is installed; the
        // new world is only stored by a later pause().
        exitGame();
        mWorld = w;
        mOverlayManager.setOverlay(new GameOverlay(mOverlayManager));
    }

    @Override
    public void render()
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mCamera.update();
        mRenderContext.setCamera(mCamera);

        // update() loads a step and returns true once everything is loaded. On the first such
        // frame resume() leaves the loading overlay; until then the overlay shows progress.
        if (mManager.update())
        {
            if (!mResumeCalled)
            {
                resume();
            }
        }
        else
        {
            mLoadingOverlay.setProgress(mManager.getProgress());
        }

        if (mWorld != null)
        {
            float width, height;
            AbstractOverlay overlay = mOverlayManager.getCurrent();

            // The game overlay reports the size of its own play area, and other overlays use the
            // full screen, e.g. a game finished screen.
            if (overlay instanceof GameOverlay)
            {
                GameOverlay game = (GameOverlay) overlay;

                width = game.getGameWidth();
                height = game.getGameHeight();
            }
            else
            {
                width = Gdx.graphics.getWidth();
                height = Gdx.graphics.getHeight();
            }

            // The world is drawn before the stage, so overlay widgets appear on top of it.
            mWorld.render(mRenderContext, width, height);
        }

        mOverlayManager.step(Gdx.graphics.getDeltaTime());
        mStage.act();
        mStage.draw();

        if (mWorld != null)
        {
            // Drawn after the stage, so these entities appear above the UI.
            mWorld.renderPendingEntities(mRenderContext);
        }
    }

    @Override
    public void onGameConnected(World game)
    {
        startGame(game);
    }

    @Override
    public void onError(Throwable ex)
    {
        // Any running game is discarded and the menu is shown before the error message is
        // displayed.
        openMainMenu();
        mOverlayManager.showMessage("Network Error in Multiplayer!");
        LOGGER.error("onError()", ex);
    }

    @Override
    public void onSignedIn()
    {
        exitGame();
        mOverlayManager.setOverlay(new ConnectingOverlay(mOverlayManager));
    }

    private void loadGame()
    {
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);

        if (prefs.contains(PREFERENCES_GAME_KEY))
        {
            String data = prefs.getString(PREFERENCES_GAME_KEY);
            // The key is removed and flushed before parsing, so a save that fails to load is
            // dropped rather than failing again on every resume.
            prefs.remove(PREFERENCES_GAME_KEY);
            prefs.flush();

            try
            {
                World newGame = World.load(mContext, data);
                LOGGER.error("Spiel erfolgreich geladen!");

                // After a pause mWorld is already null, so the exitGame() inside startGame()
                // deletes nothing here.
                startGame(newGame);
            }
            catch (Throwable ex)
            {
                LOGGER.error("Konnte Spiel nicht laden!", ex);
            }
        }
    }

    private void saveGame()
    {
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
        // Removing first means that a network game, a missing world or a failed store leaves no
        // stale save. The finally block flushes either the removal or the new data.
        prefs.remove(PREFERENCES_GAME_KEY);

        try
        {
            // Network games are never stored locally.
            if (mWorld != null && !mWorld.isNetworkGame())
            {
                String data = World.store(mWorld);
                LOGGER.error("Spiel erfolgreich gespeichert!");

                prefs.putString(PREFERENCES_GAME_KEY, data);
            }
        }
        catch (Throwable ex)
        {
            LOGGER.error("Konnte Spiel nicht speichern!", ex);
        }
        finally
        {
            prefs.flush();
        }
    }

    private class BackKeyClickedListener extends InputAdapter
    {
        @Override
        public boolean keyDown(int keycode)
        {
            // Back is consumed here; any other key returns false and passes on to the stage.
            if (keycode == Input.Keys.BACK)
            {
                mOverlayManager.backKeyPressed();
                return true;
            }

            return false;
        }
    }

    private class CustomGestureAdapter extends GestureDetector.GestureAdapter
    {
        private float mLastDistance = 0;
        /**
         * True until the current pinch has recorded its starting finger distance. Tap, pan and
         * pinchStop reset it, so each new pinch measures from its own start.
         */
        private boolean mIsFirstPinch = true;

        @Override
        public boolean tap(float x, float y, int count, int button)
        {
            if (mWorld != null)
            {
                mWorld.click(x, y);
            }

            mIsFirstPinch = true;

            return true;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY)
        {
            if (mWorld != null)
            {
                mWorld.move(deltaX, deltaY);
            }

            mIsFirstPinch = true;

            return true;
        }

        @Override
        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
        {
            // The first event of a pinch only records the starting distance. Each later event
            // zooms by the ratio of the current distance to the previous one, centred on the
            // midpoint of the fingers. For example, 100 then 120 zooms by a factor of 1.2, and a
            // following 90 zooms by 0.75.
            float initialDistance = initialPointer1.dst(initialPointer2);

            if (mIsFirstPinch)
            {
                mIsFirstPinch = false;
                mLastDistance = initialDistance;
            }
            else
            {
                float distance = pointer1.dst(pointer2);
                float centerX = 0.5f * (pointer1.x + pointer2.x);
                float centerY = 0.5f * (pointer1.y + pointer2.y);
                float changed = distance / mLastDistance;

                if (mWorld != null)
                {
                    mWorld.zoom(changed, centerX, centerY);
                }

                mLastDistance = distance;
            }

            return true;
        }

        @Override
        public void pinchStop()
        {
            super.pinchStop();
            mIsFirstPinch = true;
        }
    }
}
