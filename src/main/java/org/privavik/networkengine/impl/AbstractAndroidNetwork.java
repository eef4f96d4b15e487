/*
 * Shares the Google Play Games client between the network back ends. signIn builds one
 * GoogleApiClient and connects it. onConnected reports the player's display name to the subclass
 * and then drains a queue of jobs that were waiting for sign-in. Leaderboard and achievement calls
 * go through pushExecuteAfterSignIn, which posts to the UI thread and either runs the job at once
 * or queues it and starts connecting. Client errors flow through onNetworkError to the current
 * NetworkHandler, or to a logging handler when none is set, and onStop disconnects the client
 * before the subclass tears down its own connection.
 */
package org.privavik.networkengine.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.LinkedList;
import java.util.Queue;

import org.privavik.networkengine.NetworkHandler;
import org.privavik.networkengine.NetworkInterface;
import org.privavik.networkengine.UnassignedNetworkHandler;

/**
 * This class is extended by both the WebSocket and the Google Play
 * implementation of the {@link NetworkInterface} and handles the shared
 * {@link GoogleApiClient} work.
 * <p/>
 * Logging into Google Account Services, Achievements, Leaderboards,
 * onStop calls, ..
 */
public abstract class AbstractAndroidNetwork implements NetworkInterface, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
	/**
	 * Returned by getHandler when setHandler was given null, so callers never have to check the
	 * handler for null.
	 */
	private static UnassignedNetworkHandler UNASSIGNED_HANDLER = new UnassignedNetworkHandler();

	private final FragmentActivity mContext;
	private GoogleApiClient mGoogleApiClient;
	private NetworkHandler mNetworkHandler = new UnassignedNetworkHandler();
	/**
	 * Jobs waiting for a connected client; pushExecuteAfterSignIn fills it and onConnected empties
	 * it in insertion order.
	 */
	private Queue<Runnable> mOnSignIn = new LinkedList<>();

	/**
	 * Request codes passed to startActivityForResult; the onActivityResult here ignores every
	 * result, and subclasses may override it.
	 */
	private static final int REQUEST_LEADERBOARD = 1023;
	private static final int REQUEST_ACHIEVEMENTS = 1024;

	public AbstractAndroidNetwork(FragmentActivity c) {
		mContext = c;
	}

	protected GoogleApiClient getGoogleClient() {
		return mGoogleApiClient;
	}

	// Abstract methods (connect to android-network-impl)

	protected abstract void onGoogleAccountLoggedIn(String name);

	public abstract void onStopImpl();

	// implemented methods
	@Override public final void onConnectionFailed(ConnectionResult connectionResult) {
		log("GoogleApiClient: onConnectionFailed()");
		onNetworkError(new VirtualNetworkException("onConnectionFailed()", connectionResult.getErrorMessage()));
	}

	@Override public final void onConnected(@Nullable Bundle bundle) {
		log("GoogleApiClient: onConnected()");
		try {
			// If no current player comes back, the queued jobs stay in the queue until a later
			// onConnected finds one.
			Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
			if (p == null) log("getCurrentPlayer() is null!");
			else {
				onGoogleAccountLoggedIn(p.getDisplayName());

				// Each job is removed before it runs, so if one throws, the catch below reports it
				// and the jobs after it stay queued.
				while (!mOnSignIn.isEmpty())
					mOnSignIn.poll().run();
			}
		} catch (Throwable ex) {
			onNetworkError(ex);
		}
	}

	/** When no other onActivityResult overrides anything. */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override public final void onConnectionSuspended(int i) {
		log("GoogleApiClient: onConnectionSuspended()");
	}

	protected final void log(String msg) {
		Log.w(TAG, msg);
	}

	@Override public final void executeOnNetworkThread(Runnable r) {
		mContext.runOnUiThread(r);
	}

	protected final void onNetworkError(@NonNull Throwable ex) {
		getHandler().onNetworkErr(ex);
	}

	@Override public final void setHandler(@Nullable NetworkHandler networkHandler) {
		mNetworkHandler = networkHandler;
	}

	@NonNull final NetworkHandler getHandler() {
		return (mNetworkHandler == null) ? UNASSIGNED_HANDLER : mNetworkHandler;
	}

	@Override public final void onStop() {
		// The client object is kept after disconnecting, so a later signIn or queued job
		// reconnects the same instance instead of building a new one.
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();

		onStopImpl();
	}

	@Override public final void signIn() {
		createClientIfNeeded();
	}

	/**
	 * The client is built only on the first call. connect is called only when the client is
	 * neither connected nor already connecting, so repeated calls while a connection is pending
	 * only log.
	 */
	private void createClientIfNeeded() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext)
					    .addApi(Games.API)
					    .addScope(Games.SCOPE_GAMES)
					    .addConnectionCallbacks(this)
					    .addOnConnectionFailedListener(this)
					    .build();
		}

		if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
			log("GoogleApiClient: createClientIfNeeded(): connected!");
			mGoogleApiClient.connect();
		} else {
			log("GoogleApiClient: createClientIfNeeded(): no connect() possible!");
		}
	}

	/**
	 * The connection check runs on the UI thread. A job submitted while disconnected is queued and
	 * triggers a connect; for example, submitLeaderboardScore before signIn queues the submit and
	 * runs it once onConnected fires.
	 */
	private void pushExecuteAfterSignIn(final Runnable job) {
		executeOnNetworkThread(new Runnable() {
			@Override public void run() {
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					job.run();
				} else {
					mOnSignIn.add(job);
					createClientIfNeeded();
				}
			}
		});
	}

	/**
	 * Launches the leaderboard screen through the activity; its result returns with
	 * REQUEST_LEADERBOARD.
	 */
	@Override public final void openLeaderboards(final String leaderboardId) {
		pushExecuteAfterSignIn(new Runnable() {
			@Override public void run() {
				mContext.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId), REQUEST_LEADERBOARD);
			}
		});
	}

	@Override public final void submitLeaderboardScore(final String leaderboardId, final long score) {
		pushExecuteAfterSignIn(new Runnable() {
			@Override public void run() {
				Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId, score);
			}
		});
	}

	@Override public final void openAchievements() {
		pushExecuteAfterSignIn(new Runnable() {
			@Override public void run() {
				mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
			}
		});
	}

	@Override public final void unlockAchievement(final String achievementId) {
		pushExecuteAfterSignIn(new Runnable() {
			@Override public void run() {
				Games.Achievements.unlock(mGoogleApiClient, achievementId);
			}
		});
	}

	@Override public final void incrementAchievement(final String achievementId, final int delta) {
		pushExecuteAfterSignIn(new Runnable() {
			@Override public void run() {
				Games.Achievements.increment(mGoogleApiClient, achievementId, delta);
			}
		});
	}
}
