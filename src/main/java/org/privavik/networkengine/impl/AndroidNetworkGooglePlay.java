/*
 * Runs real-time multiplayer over Google Play Games rooms. startLookingForGames creates an
 * auto-matched two-player room, and the room callbacks keep the latest Room in mRoom.
 * onRoomConnected turns the participants into User objects and hands them to the handler through
 * onJoin. Events from addEvent go as reliable messages to every other participant, and incoming
 * messages reach onEvent with the sender's participant id. mRoomRunning marks the span from the
 * room connecting until it is left, and it decides whether stopLookingForGames leaves the room.
 */
package org.privavik.networkengine.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.privavik.networkengine.NetworkInterface;
import org.privavik.networkengine.User;

final class AndroidNetworkGooglePlay extends AbstractAndroidNetwork implements NetworkInterface, RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener {
	private static final int RC_SELECT_PLAYERS = 1000;

	/**
	 * The same activity the superclass holds, kept here because that field is private; it is used
	 * for window flags and activity launches.
	 */
	private final FragmentActivity mContext;
	/**
	 * True from onRoomConnected until the room is left or disconnected or the activity stops;
	 * false while still waiting in the lobby.
	 */
	private boolean mRoomRunning;
	private Room mRoom;

	AndroidNetworkGooglePlay(FragmentActivity context) {
		super(context);
		mContext = context;
	}

	@Override protected final void onGoogleAccountLoggedIn(String name) {
		getHandler().onSignIn(name);
	}

	@Override public void addEvent(byte[] event) {
		try {
			final GoogleApiClient conn = getGoogleClient();

			// With no room yet, the event is dropped without any error; any exception thrown while
			// sending goes to onNetworkError.
			log("AndroidNetworkGooglePlay: addEvent(): " + event);
			if (mRoom != null) {
				for (Participant p : mRoom.getParticipants()) {
					// The local player is recognised by comparing Player objects and is skipped.
					// Each other participant gets its own reliable message addressed within the
					// room.
					if (!Games.Players.getCurrentPlayer(conn).equals(p.getPlayer())) {
						// send reliable to every other participant
						Games.RealTimeMultiplayer.sendReliableMessage(conn, null, event, mRoom.getRoomId(), p.getParticipantId());
					}
				}
			}
		} catch (Throwable ex) {
			onNetworkError(ex);
		}
	}

	@Override public void leaveGame() {
		if (mRoom != null) {
			log("AndroidNetworkGooglePlay: leaveGame()");
			try {
				// State is cleared right after the leave request, without waiting for onLeftRoom,
				// which clears it again when it arrives.
				Games.RealTimeMultiplayer.leave(getGoogleClient(), this, mRoom.getRoomId());
				mRoomRunning = false;
				mRoom = null;
			} catch (Throwable ex) {
				onNetworkError(ex);
			}
		}
	}

	@Override public void startLookingForGames() {
		startQuickGame();
	}

	@Override public final void stopLookingForGames() {
		log("AndroidNetworkGooglePlay: stopLookingForGames(): " + mRoom);

		// Once onRoomConnected has set mRoomRunning, stopping the search keeps the running game
		// and its room.
		if (!mRoomRunning)
			leaveGame();  // leave room when still waiting in lobby
	}

	/**
	 * Only forgets the room locally; onStop in the superclass has already disconnected the client
	 * just before this call.
	 */
	@Override public void onStopImpl() {
		mRoomRunning = false;
		mRoom = null;
	}

	private void startQuickGame() {
		try {
			// quick-start a game with 1 randomly selected opponent
			mRoomRunning = false;
			// The minimum and maximum auto-matched opponents are both 1, giving a two-player room;
			// the third argument is the exclusive bit mask.
			Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
			RoomConfig roomConfig = roomConfigBuilder.build();
			Games.RealTimeMultiplayer.create(getGoogleClient(), roomConfig);
			// Keeps the screen on while matching and playing; onLeftRoom and
			// onDisconnectedFromRoom clear the flag again.
			mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Throwable ex) {
			onNetworkError(ex);
		}
	}

	/**
	 * Opens the opponent picker for 1 to 3 players. The choice returns through onActivityResult
	 * with RC_SELECT_PLAYERS, which requires the activity to forward its results here.
	 */
	private void createPrivateRoom() {
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getGoogleClient(), 1, 3);
		mContext.startActivityForResult(intent, RC_SELECT_PLAYERS);
	}

	/**
	 * Handle returned Intents of the private Activity Intents.
	 * At this moment: private-room-creater only.
	 */
	@Override public final void onActivityResult(int request, int response, Intent data) {
		log("AndroidNetworkGooglePlay: onActivityResult(" + request + ", .., ..)");

		switch (request) {
		  case RC_SELECT_PLAYERS:
			  if (response == Activity.RESULT_OK) {
				  // get the invitee list
				  final ArrayList<String> invitees = data.getStringArrayListExtra("players");

				  // get automatch criteria
				  Bundle autoMatchCriteria = null;
				  // Missing extras default to 0, so no auto-match criteria are set and only the
				  // invited players are asked.
				  int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
				  int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

				  if (minAutoMatchPlayers > 0)
					  autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);

				  // create the room
				  RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
				  roomConfigBuilder.addPlayersToInvite(invitees);
				  if (autoMatchCriteria != null)
					  roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				  try {
					  RoomConfig roomConfig = roomConfigBuilder.build();
					  Games.RealTimeMultiplayer.create(getGoogleClient(), roomConfig);
					  mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				  } catch (Throwable ex) {
					  onNetworkError(ex);
				  }
			  }
			  break;
		}
	}

	/**
	 * This object acts as room update, message and status listener for each room it creates, so
	 * all the callbacks below come from those rooms.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		return RoomConfig.builder(this)
				       .setMessageReceivedListener(this)
				       .setRoomStatusUpdateListener(this);
	}

	// RoomUpdateListener implementation
	@Override public void onRoomCreated(int statusCode, Room room) {
		log("AndroidNetworkGooglePlay: onRoomCreated");
		// On failure the previous mRoom is left as it was and only the error is reported.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			onNetworkError(new VirtualNetworkException("onRoomCreated()", "status " + statusCode));
			return;
		}
		mRoom = room;
	}

	@Override public void onJoinedRoom(int statusCode, Room room) {
		log("AndroidNetworkGooglePlay: onJoinedRoom");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			onNetworkError(new VirtualNetworkException("onJoinedRoom()", "status " + statusCode));
			return;
		}
		mRoom = room;
	}

	@Override public void onLeftRoom(int i, String s) {
		log("AndroidNetworkGooglePlay: onLeftRoom");
		mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The local player's own id is reported as leaving, so the handler sees this device drop
		// out of the game.
		getHandler().onUserLeft(Games.Players.getCurrentPlayerId(getGoogleClient()));
		mRoom = null;
		mRoomRunning = false;
	}

	@Override public void onRoomConnected(int i, Room room) {
		log("AndroidNetworkGooglePlay: onRoomConnected()");

		mRoom = room;
		mRoomRunning = true;

		// this room has now started! create the users from the participants in the room.
		try {
			// The own entry carries the player id while the others keep their participant id. The
			// own entry is then swapped to index 0, so onJoin always receives 0; for example,
			// participants [A, self, C] give ownIndex 1 and the array [self, A, C].
			User[] users = new User[room.getParticipants().size()];

			String ownUserId = Games.Players.getCurrentPlayer(getGoogleClient()).getPlayerId();
			int ownIndex = -1;
			log("AndroidNetworkGooglePlay: onRoomConnected(): user-id = " + ownUserId);
			int j = 0;
			for (Participant p : room.getParticipants()) {
				users[j] = new User(p.getDisplayName(), p.getParticipantId());
				Player player = p.getPlayer();
				if (player != null) {
					log("AndroidNetworkGooglePlay: onRoomConnected(): participant-user-id = " + player.getPlayerId());
					// Participants whose Player is null are skipped. If the local player is never
					// matched, ownIndex stays -1, and the swap below throws into the catch, which
					// reports a network error.
					if (ownUserId.equals(player.getPlayerId())) {
						ownIndex = j;
						log("AndroidNetworkGooglePlay: onRoomConnected(): own user found: " + ownUserId);
						users[j] = new User(p.getDisplayName(), ownUserId);
					}
				}
				j++;
			}
			User k = users[0];
			users[0] = users[ownIndex];
			users[ownIndex] = k;

			getHandler().onJoin(0, users, room.getRoomId());
		} catch (Throwable ex) {
			onNetworkError(ex);
		}
	}

	// RealTimeMessageReceivedListener implementation
	@Override public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
		log("AndroidNetworkGooglePlay: onRealTimeMessageReceived");
		// The sender is named by participant id, the same kind of id the other users carry in
		// onJoin.
		getHandler().onEvent(realTimeMessage.getSenderParticipantId(), realTimeMessage.getMessageData());
	}

	// RoomStatusUpdateListener implementation

	@Override public void onRoomConnecting(Room room) {
		log("AndroidNetworkGooglePlay: onRoomConnecting");
		// Each status callback that carries a room refreshes mRoom, so addEvent and leaveGame use
		// the current room id.
		mRoom = room;
	}

	@Override public void onRoomAutoMatching(Room room) {
		log("AndroidNetworkGooglePlay: onRoomAutoMatching");
	}

	@Override public void onPeerInvitedToRoom(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeerInvitedToRoom");
	}

	@Override public void onPeerDeclined(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeerDeclined");
	}

	@Override public void onPeerJoined(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeerJoined");
	}

	@Override public void onPeerLeft(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeerLeft");
		// Every id in the list is reported to the handler separately; onPeersDisconnected does the
		// same.
		for (String userId : list) {
			getHandler().onUserLeft(userId);
		}
	}

	@Override public void onConnectedToRoom(Room room) {
		log("AndroidNetworkGooglePlay: onConnectedToRoom");
		mRoom = room;
	}

	@Override public void onDisconnectedFromRoom(Room room) {
		log("AndroidNetworkGooglePlay: onDisconnectedFromRoom");
		// Same cleanup as onLeftRoom, except that the handler is not told anything.
		mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mRoom = null;
		mRoomRunning = false;
	}

	@Override public void onPeersConnected(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeersConnected");
	}

	@Override public void onPeersDisconnected(Room room, List<String> list) {
		log("AndroidNetworkGooglePlay: onPeersDisconnected");

		for (String userId : list) {
			getHandler().onUserLeft(userId);
		}
	}

	@Override public void onP2PConnected(String userId) {
		log("AndroidNetworkGooglePlay: onP2PConnected");
	}

	@Override public void onP2PDisconnected(String userId) {
		log("AndroidNetworkGooglePlay: onP2PDisconnected");
	}
}
