// Stand-in for the match server (which can't be had here): a WebSocket server on 127.0.0.1 speaking
// AndroidNetworkWebSocket's protocol. USERNAME names the connection; FIND_MATCH waits for a second
// player, then both get FOUND_MATCH; JOIN_MATCH from both gives each READY with the players, the
// game id and its own index; GAME_EVENT goes to the other players of the game with the sender's id;
// a closed connection sends GAME_DISCONNECT to the others of its game.
package org.privavik.matchserver;

import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class MatchServer extends WebSocketServer {
	private static final class Game {
		final String id;
		final List<WebSocket> players;
		int joined;

		Game(String id, List<WebSocket> players) {
			this.id = id;
			this.players = players;
		}
	}

	private final Gson mGson = new Gson();
	private final Map<WebSocket, String> mNames = new HashMap<>();
	private final Map<WebSocket, Game> mGames = new HashMap<>();
	private WebSocket mWaiting;
	private int mNextId;

	public MatchServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	// Callbacks come from several threads. They lock mNames, not this: stop() holds this while
	// it waits for the selector thread, which may be in onClose.
	@Override public void onOpen(WebSocket conn, ClientHandshake handshake) {
		synchronized (mNames) {
			conn.setAttachment("player" + mNextId++);
			mNames.put(conn, "Player");
		}
	}

	@Override public void onMessage(WebSocket conn, String message) {
		synchronized (mNames) {
			handle(conn, mGson.fromJson(message, HashMap.class));
		}
	}

	private void handle(WebSocket conn, Map<String, Object> in) {
		final Game game = mGames.get(conn);
		switch ((String) in.get("subject")) {
		  case "USERNAME":
			  mNames.put(conn, (String) in.get("userName"));
			  break;

		  case "FIND_MATCH":
			  if (mWaiting == null || mWaiting == conn) {
				  mWaiting = conn;
				  send(conn, "subject", "MATCHING_UPDATE", "matching_status", "WAITING");
			  } else {
				  final Game found = new Game("game" + mNextId++, new ArrayList<>(List.of(mWaiting, conn)));
				  mWaiting = null;
				  for (WebSocket p : found.players) {
					  mGames.put(p, found);
					  send(p, "subject", "MATCHING_UPDATE", "matching_status", "FOUND_MATCH");
				  }
			  }
			  break;

		  case "JOIN_MATCH":
			  if (++game.joined == game.players.size()) {
				  final List<Map<String, String>> players = new ArrayList<>();
				  for (WebSocket p : game.players)
					  players.add(Map.of("mName", mNames.get(p), "mId", p.getAttachment()));
				  for (int i = 0; i < game.players.size(); i++)
					  send(game.players.get(i), "subject", "MATCHING_UPDATE", "matching_status", "READY",
					       "players", players, "gameId", game.id, "ownIndex", i);
			  }
			  break;

		  case "GAME_EVENT":
			  sendToOthers(conn, game, "subject", "GAME_EVENT", "data", in.get("data"), "sender", conn.getAttachment());
			  break;
		}
	}

	@Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (mNames) {
			if (mWaiting == conn)
				mWaiting = null;
			mNames.remove(conn);
			final Game game = mGames.remove(conn);
			if (game != null) {
				game.players.remove(conn);
				sendToOthers(conn, game, "subject", "GAME_DISCONNECT", "userId", conn.getAttachment());
			}
		}
	}

	@Override public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override public void onStart() {
		System.out.println("Match server on ws://127.0.0.1:" + getPort() + "/");
	}

	private void sendToOthers(WebSocket conn, Game game, Object... keysAndValues) {
		for (WebSocket p : game.players)
			if (p != conn)
				send(p, keysAndValues);
	}

	private void send(WebSocket conn, Object... keysAndValues) {
		final Map<Object, Object> out = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			out.put(keysAndValues[i], keysAndValues[i + 1]);
		// A player whose connection is closing gets nothing; its onClose follows.
		if (conn.isOpen())
			conn.send(mGson.toJson(out));
	}

	public static void main(String[] args) {
		new MatchServer(args.length > 0 ? Integer.parseInt(args[0]) : 8887).start();
	}
}
