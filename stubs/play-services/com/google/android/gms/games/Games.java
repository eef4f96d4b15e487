// Stand-in for Google Play services (not served here): the local player, best leaderboard scores and achievements kept per process, and Intents that carry them.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	private Games() {}

	public static final class Players {
		/** The player named by system property torvenia.player (default Player); null when not signed in. */
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? new Player(System.getProperty("torvenia.player", "Player")) : null;
		}

		public static String getCurrentPlayerId(GoogleApiClient client) {
			Player p = getCurrentPlayer(client);
			return (p == null) ? null : p.getPlayerId();
		}
	}

	/** Intent extras: "leaderboardId" (String) and, once a score was submitted, "score" (long, the best). */
	public static final class Leaderboards {
		private static final Map<String, Long> BEST = new HashMap<>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			BEST.merge(leaderboardId, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
			intent.putExtra("leaderboardId", leaderboardId);
			Long best = BEST.get(leaderboardId);
			if (best != null)
				intent.putExtra("score", best.longValue());
			return intent;
		}
	}

	/** Intent extras: "achievements" (Bundle: id -> int steps, 0 for unlocked-only) and "unlocked" (String list, sorted). */
	public static final class Achievements {
		private static final Map<String, Integer> STEPS = new HashMap<>();
		private static final TreeSet<String> UNLOCKED = new TreeSet<>();

		public static void unlock(GoogleApiClient client, String id) {
			UNLOCKED.add(id);
			STEPS.putIfAbsent(id, 0);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			STEPS.merge(id, numSteps, Integer::sum);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			Bundle steps = new Bundle();
			for (Map.Entry<String, Integer> e : STEPS.entrySet())
				steps.putInt(e.getKey(), e.getValue());
			Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
			intent.putExtra("achievements", steps);
			intent.putStringArrayListExtra("unlocked", new ArrayList<>(UNLOCKED));
			return intent;
		}
	}

	/** No room can be made here (the app plays over the WebSocket network), so rooms fail and nothing is sent. */
	public static final class RealTimeMultiplayer {
		private static final int STATUS_OK = 0;
		private static final int STATUS_NETWORK_ERROR_OPERATION_FAILED = 6;
		private static final int REAL_TIME_MESSAGE_FAILED = -1;

		public static void create(GoogleApiClient client, RoomConfig config) {
			RoomUpdateListener l = config.getRoomUpdateListener();
			new Handler(Looper.getMainLooper()).post(() -> l.onRoomCreated(STATUS_NETWORK_ERROR_OPERATION_FAILED, null));
		}

		public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onLeftRoom(STATUS_OK, roomId));
		}

		public static int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId) {
			return REAL_TIME_MESSAGE_FAILED;
		}

		public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
			Intent intent = new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
			intent.putExtra("min_automatch_players", minPlayers);
			intent.putExtra("max_automatch_players", maxPlayers);
			return intent;
		}

		public interface ReliableMessageSentCallback {
			void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
		}
	}
}
