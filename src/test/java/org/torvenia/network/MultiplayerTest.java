/*
 * Plays multiplayer games between the app and a second player, a plain WebSocket client that
 * speaks the match server's JSON protocol. Before each test a match server is started on port 0,
 * and once it is running its actual port is passed to the app through system properties. The peer
 * connects only after the app has started searching, so the two are matched with each other.
 * Events the app sends reach the peer as parsed JSON, and the peer can send events back, so tests
 * check both directions: tower sync, round start and fast forward, winning and losing, cancelling,
 * network errors and shutdown.
 */
package org.torvenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.privavik.matchserver.MatchServer;
import org.torvenia.AppTest;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.Map;
import org.torvenia.World;
import org.torvenia.ui.ConnectingOverlay;
import org.torvenia.ui.GameFinishedOverlay;
import org.torvenia.ui.MenuOverlay;

/** "Join Multiplayer" against the match server stand-in; the other player speaks the protocol here. */
public class MultiplayerTest extends AppTest {
    private MatchServer server;
    private Peer peer;

    /** The other player: a plain WebSocket client. */
    private static final class Peer extends WebSocketClient {
        /**
         * Events are added on the socket thread while the test thread iterates them, and a
         * copy-on-write list lets both run without locking.
         */
        final List<JsonValue> events = new CopyOnWriteArrayList<>();
        /**
         * The fields are written in socket callbacks and polled by the test thread, so volatile
         * makes each new value visible there.
         */
        volatile String status, ourId, appId, appName, leftId;

        Peer(int port) {
            super(URI.create("ws://127.0.0.1:" + port + "/"));
        }

        /**
         * On connect the peer sends its user name and then asks for a match, in that order.
         */
        @Override public void onOpen(ServerHandshake handshake) {
            say("subject", "USERNAME", "userName", "Bob");
            say("subject", "FIND_MATCH");
        }

        @Override public void onMessage(String message) {
            JsonValue m = new JsonReader().parse(message);
            switch (m.getString("subject")) {
              // FOUND_MATCH is answered with JOIN_MATCH; READY carries the player list from which
              // the ids are read.
              case "MATCHING_UPDATE":
                  status = m.getString("matching_status");
                  if (status.equals("FOUND_MATCH"))
                      say("subject", "JOIN_MATCH");
                  if (status.equals("READY")) {
                      JsonValue players = m.get("players");
                      // With two players, the app's entry is at 1 − ownIndex: for ownIndex 0 the
                      // app is at index 1.
                      int own = m.getInt("ownIndex");
                      appName = players.get(1 - own).getString("mName");
                      appId = players.get(1 - own).getString("mId");
                      ourId = players.get(own).getString("mId");
                  }
                  break;
              case "GAME_EVENT":
                  // The event's data is a JSON string inside the message, so it is parsed a second
                  // time.
                  events.add(new JsonReader().parse(m.getString("data")));
                  break;
              case "GAME_DISCONNECT":
                  leftId = m.getString("userId");
            }
        }

        /**
         * Pairs consecutive arguments as key and value into a map sent as JSON; a repeated key
         * keeps its last value, and an odd count fails on the last key with an index out of
         * bounds.
         */
        void say(String... keysAndValues) {
            java.util.Map<String, String> map = new java.util.HashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2)
                map.put(keysAndValues[i], keysAndValues[i + 1]);
            send(new Gson().toJson(map));
        }

        void event(String data) {
            say("subject", "GAME_EVENT", "data", data);
        }

        /**
         * Scans every event and keeps the last match, so it returns the latest event of that type,
         * or null when none has come.
         */
        JsonValue last(String type) {
            JsonValue found = null;
            for (JsonValue e : events)
                if (e.getString("type").equals(type))
                    found = e;
            return found;
        }

        /**
         * Close and error callbacks do nothing; tests observe the peer only through its fields.
         */
        @Override public void onClose(int code, String reason, boolean remote) {}

        @Override public void onError(Exception ex) {}
    }

    @Before @Override public void startApp() throws Exception {
        // The latch holds setup until the server reports that it has started, so its port is read
        // only after that.
        CountDownLatch started = new CountDownLatch(1);
        server = new MatchServer(0) {
            @Override public void onStart() {
                started.countDown();
            }
        };
        server.start();
        started.await();
        // Both properties are set before the app is started.
        System.setProperty("torvenia.server", "ws://127.0.0.1:" + server.getPort() + "/");
        System.setProperty("torvenia.player", "Ann");
        super.startApp();
        // The peer is only created here; it connects after the app has asked to join.
        peer = new Peer(server.getPort());
    }

    @After @Override public void closeApp() throws Exception {
        // A test that stops the app itself clears the reference, so stopping it again is skipped.
        if (d != null)
            d.stop();
        peer.close();
        server.stop();
    }

    private World join() throws InterruptedException {
        d.click("Join Multiplayer");
        return matched();
    }

    private World matched() throws InterruptedException {
        // The peer connects only now, after the app's join request, and the world may take up to
        // 20 seconds to appear.
        peer.connectBlocking();
        assertTrue(d.waitFor(() -> d.app().getWorld() != null, 20000));
        return d.app().getWorld();
    }

    /** Waits until the peer got our towers, sends them back as its own and waits for their copies. */
    private void mirror(World world) {
        // Our tower instance ids are read on the graphics thread.
        Set<Long> ours = d.onGdx(() -> NetworkGameTest.towers(world.getUserMap()));
        assertTrue(d.waitFor(() -> {
            Set<Long> sent = new HashSet<>();
            JsonValue update = peer.last("worldUpdate");
            // Walks the entity children of the latest worldUpdate; before any update arrives the
            // set stays empty, which matches ours only when we have no towers.
            for (JsonValue e = update == null ? null : update.get("entities").child; e != null; e = e.next)
                sent.add(e.getLong("instanceId"));
            return sent.equals(ours);
        }, 10000));
        // The peer sends our update back unchanged, as its own event.
        peer.event(peer.last("worldUpdate").toJson(JsonWriter.OutputType.json));
        // The peer's map in our world is the one under the id the peer recorded for itself at
        // READY.
        Map theirs = world.getMapByUser(peer.ourId);
        assertTrue(d.waitFor(() -> d.onGdx(() -> NetworkGameTest.towers(theirs)).equals(ours), 10000));
    }

    @Test public void joinPutsBothPlayersIntoOneWorld() throws Exception {
        d.click("Join Multiplayer");
        assertTrue(d.overlay() instanceof ConnectingOverlay);
        World world = matched();
        assertTrue(world.isNetworkGame());
        assertEquals(GdxOneWorldContext.ID_MAP_DEFAULT, world.getMapId());
        assertEquals("Ann", peer.appName);
        assertEquals(peer.appId, world.getUserMap().getUserId());
        // The peer gets a map object of its own, separate from ours.
        assertNotSame(world.getUserMap(), world.getMapByUser(peer.ourId));
    }

    @Test public void towersBuiltUpgradedAndSoldReachTheOtherMap() throws Exception {
        World world = join();
        // The wait gives the tower bar time to appear after the world is joined.
        d.waitFor(() -> button("45") != null, 5000);
        buy(button("45"), world, 500, 400);
        assertEquals(1, gdx(() -> world.getUserMap().getEntities().size).intValue());
        mirror(world);
        tap(gdx(() -> screen(world, 500, 400)));
        // The upgrade goes through the world call, with the tower selected by the tap before.
        run(world::upgradeSelectedTower);
        assertSame(world.getContext().getDefinition(GdxOneWorldContext.ID_TOWER_MASCHINE_GUN_UPDATE_1), world.getSelectedTower().getDefinition());
        mirror(world);
        run(world::sellSelectedTower);
        // After the sale our set is empty, so the peer's map must end up empty as well.
        mirror(world);
    }

    @Test public void roundStartAndFastForwardReachTheOtherPlayer() throws Exception {
        World world = join();
        d.click("Start Round");
        assertTrue(d.waitFor(() -> peer.last("startRound") != null, 10000));
        d.click("Fast Forward");
        assertTrue(d.waitFor(() -> peer.last("fastForward") != null, 10000));
        // The fastForward event carries its state in the on flag.
        assertTrue(peer.last("fastForward").getBoolean("on"));
        // The peer switches fast forward off, and the app must follow.
        peer.event("{\"type\":\"fastForward\",\"on\":false}");
        assertTrue(d.waitFor(() -> !world.isFastForward(), 10000));
    }

    @Test public void otherPlayerLeavingShowsOurWin() throws Exception {
        World world = join();
        // A gameLeaved event from the other player ends the game as our win.
        peer.event("{\"type\":\"gameLeaved\"}");
        assertTrue(d.waitFor(() -> d.overlay() instanceof GameFinishedOverlay, 10000));
        assertTrue(world.hasPlayerWon());
    }

    @Test public void ourLossShowsTheLostScreenAndReachesTheOtherPlayer() throws Exception {
        World world = join();
        d.onGdx(() -> {
            // The user map is killed on the graphics thread to make us lose.
            world.getUserMap().kill();
            return null;
        });
        assertTrue(d.waitFor(() -> d.overlay() instanceof GameFinishedOverlay, 10000));
        assertTrue(world.hasPlayerLost());
        assertTrue(d.waitFor(() -> peer.last("gameLost") != null, 10000));
    }

    @Test public void cancelAndBackStopTheSearch() throws Exception {
        d.click("Join Multiplayer");
        d.click("Cancel looking for players");
        assertTrue(d.overlay() instanceof MenuOverlay);
        // The cancelled socket's last callbacks arrive while nobody listens.
        d.waitFor(() -> false, 500);
        d.click("Join Multiplayer");
        d.back();
        assertTrue(d.overlay() instanceof MenuOverlay);
        d.waitFor(() -> false, 500);
        // After both cancels the peer connects; if the app were still searching they would be
        // matched. A status of WAITING after a second, with no world, shows the app left the
        // search.
        peer.connectBlocking();
        assertTrue(d.waitFor(() -> peer.status != null, 10000));
        d.waitFor(() -> false, 1000);
        assertEquals("WAITING", peer.status);
        assertNull(d.app().getWorld());
        assertTrue(d.overlay() instanceof MenuOverlay);
    }

    @Test public void withoutMatchServerJoinReportsNetworkError() throws Exception {
        server.stop();
        // Nothing listens there any more.
        d.click("Join Multiplayer");
        assertTrue(d.waitFor(() -> d.overlay() instanceof MenuOverlay && shows("Network Error in Multiplayer!"), 20000));
        // An error that comes while the quit prompt is open shows its message in the prompt's place.
        d.back();
        d.back();
        run(() -> d.app().onError(new IOException("Connection refused")));
        d.waitFor(() -> false, 1000);
        // The error message must be on screen with no Yes button, so it has taken the prompt's
        // place.
        assertTrue(shows("Network Error in Multiplayer!") && button("Yes") == null);
    }

    @Test public void stoppingTheActivityClosesTheSocketAndIsNotSaved() throws Exception {
        World world = join();
        // The reference is cleared after stopping so that closeApp does not stop the app twice.
        d.stop();
        d = null;
        // Polls up to 200 × 50 ms = 10 s for the server's disconnect notice.
        for (int i = 0; i < 200 && peer.leftId == null; i++)
            Thread.sleep(50);
        // The user who disconnected must be the app's player.
        assertEquals(peer.appId, peer.leftId);
        assertNotNull(peer.last("gameLeaved"));
        // A network game must not be stored in the default preferences.
        assertFalse(Gdx.app.getPreferences("default").contains("game"));
    }
}
