/*
 * Plays over a WebSocket game server using JSON messages, and uses the inherited Google sign-in
 * only to learn the display name. startLookingForGames opens a fresh connection. On open, the
 * client sends USERNAME if a name is known and then FIND_MATCH, answers a FOUND_MATCH update with
 * JOIN_MATCH, and on READY builds the User list and calls onJoin. Game events travel as GAME_EVENT
 * messages in both directions, and GAME_DISCONNECT reports a departed user. Leaving, stopping the
 * search, stopping the activity and socket errors all close and drop the connection.
 */
package org.privavik.networkengine.impl;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.privavik.networkengine.User;

final class AndroidNetworkWebSocket extends AbstractAndroidNetwork {
	/**
	 * Display name from the last sign-in; it stays null until then, and while it is null no
	 * USERNAME message is sent.
	 */
	private String mGoogleUser;
	private WebSocketClient mWebSocketClient;
	private final Gson gson = new Gson();

	AndroidNetworkWebSocket(FragmentActivity context) {
		super(context);
	}

	@Override protected final void onGoogleAccountLoggedIn(String name) {
		mGoogleUser = name;
		getHandler().onSignIn(name);
	}

	private void disconnectWebSocketIfConnected() {
		if (mWebSocketClient != null) {
			mWebSocketClient.close();
			mWebSocketClient = null;
		}
	}

	@Override public void addEvent(byte[] event) {
		try {
			log("AndroidNetworkWebSocket: addEvent(): " + event);
			final HashMap<String, Object> map = new HashMap<>();
			// The bytes become a string using the platform default charset, and onMessage turns
			// them back with getBytes, so both ends rely on that charset. Without an open socket
			// the send throws and the error is reported.
			map.put("data", new String(event));
			map.put("subject", "GAME_EVENT");
			mWebSocketClient.send(gson.toJson(map, HashMap.class));
		} catch (Throwable ex) {
			onNetworkError(ex);
		}
	}

	@Override public void leaveGame() {
		log("AndroidNetworkWebSocket: leaveGame()");
		disconnectWebSocketIfConnected();
	}

	@Override public void startLookingForGames() {
		log("AndroidNetworkWebSocket: startLookingForGames()");

		disconnectWebSocketIfConnected();
		// Each search starts on a new connection, and any old one is closed first.
		connectWebSocket();
	}

	private void startFindMatch() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("matchingType", "auto");
		map.put("version", "1.8.2#11");
		map.put("subject", "FIND_MATCH");
		mWebSocketClient.send(gson.toJson(map, HashMap.class));
	}

	private void onWebsocketOpen() {
		log("AndroidNetworkWebSocket: onWebsocketOpen()");

		if (mGoogleUser != null) {
			// send google user name
			HashMap<String, Object> userNameMap = new HashMap<>();
			userNameMap.put("userName", mGoogleUser);
			userNameMap.put("subject", "USERNAME");
			mWebSocketClient.send(gson.toJson(userNameMap, HashMap.class));
		}

		// USERNAME goes out before FIND_MATCH on the same connection.
		startFindMatch();
	}

	@Override public final void stopLookingForGames() {
		log("AndroidNetworkWebSocket: stopLookingForGames()");
		disconnectWebSocketIfConnected();
	}

	@Override public void onStopImpl() {
		log("AndroidNetworkWebSocket: onStop()");
		disconnectWebSocketIfConnected();
	}

	private void onMessage(String message) {
		log("AndroidNetworkWebSocket: onMessage(): " + message);
		final HashMap<String, Object> map;
		try {
			// Gson maps JSON objects to maps and numbers to Double, which is why ownIndex is read
			// through Number; text that isn't valid JSON is ignored.
			map = gson.fromJson(message, HashMap.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		// A message without a subject makes this String switch throw a NullPointerException;
		// unknown subjects fall through and are ignored.
		final String subject = (String) map.get("subject");
		switch (subject) {
		  case "MATCHING_UPDATE":
			  matchingUpdate(map);
			  break;

		  case "GAME_EVENT":
			  log("GAME_EVENT: " + map);
			  getHandler().onEvent((String) map.get("sender"), ((String) map.get("data")).getBytes());
			  break;

		  case "GAME_DISCONNECT":
			  getHandler().onUserLeft((String) map.get("userId"));
			  break;
		}
	}

	private void matchingUpdate(HashMap<String, Object> map) {
		switch ((String) map.get("matching_status")) {
		  case "WAITING":
			  break;

		  case "FOUND_MATCH":
			  Map<String, Object> tmp = new HashMap<>();
			  tmp.put("subject", "JOIN_MATCH");
			  mWebSocketClient.send(gson.toJson(tmp, HashMap.class));
			  break;

		  case "READY":
			  // Each player is a JSON object whose mName and mId fields fill one User, kept in
			  // server order.
			  int size = ((ArrayList) map.get("players")).size();
			  log("AndroidNetworkWebSocket: MatchingUpdate: " + map.get("matching_status") + ", " + "Size: " + size);

			  ArrayList<LinkedTreeMap> objects = ((ArrayList<LinkedTreeMap>) map.get("players"));
			  String roomID = (String) map.get("gameId");
			  User[] users = new User[size];
			  int i = 0;
			  for (LinkedTreeMap o : objects) {
				  User dest = new User((String) o.get("mName"), (String) o.get("mId"));
				  users[i++] = dest;
			  }

			  // requires pre-swapping
			  int ownIndex = ((Number) map.get("ownIndex")).intValue();
			  User k = users[ownIndex];
			  users[ownIndex] = users[0];
			  users[0] = k;

			  getHandler().onJoin(0, users, roomID);
			  break;
		}
	}

	/**
	 * Reports the error before closing, so the handler hears of it even though the socket
	 * reference is then dropped.
	 */
	private void causeError(Throwable ex) {
		onNetworkError(ex);
		disconnectWebSocketIfConnected();
	}

	private void connectWebSocket() {
		URI uri;
		try {
			// The server address comes from the torvenia.server system property, with a built-in
			// default; an invalid URI is reported and no socket is created.
			uri = new URI(System.getProperty("torvenia.server", "ws://203.0.113.10:80/"));
		} catch (URISyntaxException e) {
			causeError(e);
			return;
		}

		// These callbacks run on the WebSocket client's own thread rather than the UI thread, so
		// handler calls made from here arrive off the main thread.
		mWebSocketClient = new WebSocketClient(uri) {
			@Override public void onOpen(ServerHandshake serverHandshake) {
				AndroidNetworkWebSocket.this.onWebsocketOpen();
			}

			@Override public void onMessage(String s) {
				AndroidNetworkWebSocket.this.onMessage(s);
			}

			// A close is only logged and is not passed on to the handler.
			@Override public void onClose(int i, String s, boolean b) {
				log("AndroidNetworkWebSocket: WebSocket: onClose(): " + i + ", " + s + ", " + b);
			}

			@Override public void onError(Exception e) {
				log("AndroidNetworkWebSocket: WebSocket: onError(): " + e);
				causeError(e);
			}
		};
		// connect returns before the handshake finishes; onWebsocketOpen then sends the first
		// messages.
		mWebSocketClient.connect();
	}
}
