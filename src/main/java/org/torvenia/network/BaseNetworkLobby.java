package org.torvenia.network;

import com.badlogic.gdx.Gdx;

import org.torvenia.GdxOneWorldContext;
import org.torvenia.World;

/**
 * Finds network games and builds their worlds. Implementations report back through the call*
 * methods from any thread; the listener is always called on the libGDX thread.
 */
public abstract class BaseNetworkLobby {

	public interface Listener {
		void onGameConnected(World world);

		void onError(Throwable ex);

		void onSignedIn();
	}

	private final GdxOneWorldContext mContext;
	/**
	 * Only touched on the libGDX thread. Null while nobody is looking for games.
	 */
	private Listener mListener;

	public BaseNetworkLobby(GdxOneWorldContext context) {
		mContext = context;
	}

	public final void lookForGames(Listener listener) {
		mListener = listener;
		lookForGamesImpl();
	}

	public final void stopLookingForGames() {
		mListener = null;
		stopLookingForGamesImpl();
	}

	public World createSinglePlayer(short mapId) {
		return new World(mContext, mapId, new String[] { "local" }, new String[] { null }, 0);
	}

	protected final void callOnSignedIn() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onSignedIn();
			}
		});
	}

	protected final void callOnError(final Throwable ex) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onError(ex);
			}
		});
	}

	/**
	 * The world is built even when nobody listens any more, so the game's messages always have a
	 * world to go to.
	 */
	protected final void callOnGameConnected(final String[] ids, final String[] names, final String ourId, final AbstractNetworkGame game) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				int ourIndex = 0;
				while (!ids[ourIndex].equals(ourId))
					ourIndex++;

				final World world = new World(mContext, GdxOneWorldContext.ID_MAP_DEFAULT, ids, names, ourIndex);
				game.start(world, ids);
				world.onGameStarted(game);

				if (mListener != null)
					mListener.onGameConnected(world);
			}
		});
	}

	protected abstract void lookForGamesImpl();

	protected abstract void stopLookingForGamesImpl();

	public abstract PlayInterface getPlayInterface();
}
