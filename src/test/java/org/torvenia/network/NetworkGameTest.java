/*
 * Tests a network game by wiring two or three games to each other inside one process, so each
 * one's send reaches the others as freshly parsed JSON. connect builds one lobby per id, and each
 * lobby records its connected World, so worlds.get(i) belongs to games.get(i). Every step that
 * touches game state runs on the libGDX thread through gdx, which also waits until the messages it
 * triggered have been applied. The tests cover tower sync, round start and readiness,
 * fast-forward, loss and a game that has ended.
 */
package org.torvenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torvenia.EntityInstance;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.Map;
import org.torvenia.World;
import org.torvenia.harness.DesktopDevice;
import org.torvenia.processors.TowerEntityData;

/** Message handling and the round rule, between games wired to each other in this process. */
@RunWith(RobolectricTestRunner.class)
public class NetworkGameTest {
    private DesktopDevice d;
    private final List<LoopGame> games = new ArrayList<>();
    private final List<World> worlds = new ArrayList<>();

    /** Passes what it sends, as text, to the other games, as the lobby would. */
    private final class LoopGame extends AbstractNetworkGame {
        /**
         * Message types in the order this game sent them; the tests check it to prove that
         * something was not sent.
         */
        final List<String> sentTypes = new ArrayList<>();

        LoopGame(String id) {
            super("game", id);
        }

        @Override protected void send(JsonValue value) {
            sentTypes.add(value.getString("type"));
            for (LoopGame other : games)
                if (other != this)
                    other.callOnChanged(getOurUserId(), new JsonReader().parse(value.toJson(JsonWriter.OutputType.minimal)));
        }
    }

    private final class Lobby extends BaseNetworkLobby implements BaseNetworkLobby.Listener {
        Lobby(GdxOneWorldContext context) {
            super(context);
        }

        @Override protected void lookForGamesImpl() {}

        @Override protected void stopLookingForGamesImpl() {}

        @Override public PlayInterface getPlayInterface() {
            return null;
        }

        @Override public void onGameConnected(World world) {
            worlds.add(world);
        }

        @Override public void onError(Throwable ex) {}

        @Override public void onSignedIn() {}
    }

    @Before public void setUp() {
        d = DesktopDevice.start();
    }

    @After public void tearDown() {
        d.stop();
    }

    /** Runs the job on the libGDX thread, then lets the messages it posted be applied. */
    private <T> T gdx(Callable<T> job) {
        T result = d.onGdx(job);
        // Anything the job posted with postRunnable is queued ahead of this empty job, so once it
        // answers those messages have run.
        d.onGdx(() -> null);
        return result;
    }

    private void connect(String... ids) {
        // All lobbies share the context of one single-player world, made on the libGDX thread.
        GdxOneWorldContext context = d.onGdx(() -> d.app().getLobby().createSinglePlayer((short) 0).getContext());
        for (String id : ids)
            games.add(new LoopGame(id));
        gdx(() -> {
            for (LoopGame game : games) {
                Lobby lobby = new Lobby(context);
                lobby.lookForGames(lobby);
                // Each lobby gets the full id list plus this game's own id; its onGameConnected
                // adds the World in the same order as games.
                lobby.callOnGameConnected(ids, ids, game.getOurUserId(), game);
            }
            return null;
        });
    }

    /**
     * Collects only networkSync entities, so the sender and the mirror can be compared by id as
     * sets, in any order.
     */
    static Set<Long> towers(Map map) {
        Set<Long> ids = new HashSet<>();
        for (EntityInstance entity : map.getEntities())
            if (entity.getDefinition().networkSync)
                ids.add(entity.getInstanceId());
        return ids;
    }

    @Test public void worldUpdateMakesTheSendersMapHoldExactlyItsTowers() {
        connect("a", "b");
        Map ours = worlds.get(0).getUserMap();
        Map mirror = worlds.get(1).getMapByUser("a");
        // Two updates reach b before its map steps: the queued tower is not created twice.
        EntityInstance first = gdx(() -> {
            EntityInstance tower = ours.createEntity(GdxOneWorldContext.ID_TOWER_MASCHINE_GUN);
            tower.setPosition(200, 300);
            tower.setDirection(1f);
            ours.payTower(tower, null);
            ours.step(0f);
            ours.createEntity(GdxOneWorldContext.ID_TOWER_SNIPER).setPosition(600, 500);
            ours.step(0f);
            return tower;
        });
        EntityInstance copy = gdx(() -> {
            mirror.step(0f);
            return mirror.getEntityByIdOrNull(first.getInstanceId());
        });
        assertEquals(towers(ours), gdx(() -> towers(mirror)));
        assertEquals(2, towers(mirror).size());
        // The copy keeps the sender's instance id, kind, position, direction and price.
        assertEquals(GdxOneWorldContext.ID_TOWER_MASCHINE_GUN, copy.getEntityId());
        assertEquals(300, copy.getPositionY());
        assertEquals(1f, copy.getDirection(), 1e-6f);
        assertEquals(((TowerEntityData) first.getData()).getPrice(), ((TowerEntityData) copy.getData()).getPrice());

        gdx(() -> {
            // Removing a tower and stepping must also remove it from the mirror, leaving only the
            // sniper.
            first.remove();
            ours.step(0f);
            return null;
        });
        assertEquals(towers(ours), gdx(() -> {
            mirror.step(0f);
            return towers(mirror);
        }));
        assertEquals(1, towers(mirror).size());
    }

    @Test public void roundStartsEverywhereAndWaitsForEveryPlayerStillInTheGame() {
        connect("a", "b", "c");
        // No round is running yet, so a may start one.
        assertTrue(games.get(0).canStartNewRound());
        gdx(() -> {
            worlds.get(0).startRound();
            return null;
        });
        for (World world : worlds)
            assertTrue(world.isRoundRunning());
        // Nobody sends the start back.
        assertEquals(List.of("worldUpdate"), games.get(1).sentTypes);
        // Once the round runs, a must wait for the others to report that a new round is possible.
        assertFalse(games.get(0).canStartNewRound());

        gdx(() -> {
            games.get(1).sendStartRoundPossible();
            return null;
        });
        // Only b has reported so far, and c is still in the game.
        assertFalse(games.get(0).canStartNewRound());
        gdx(() -> {
            // Dropping c stops a from waiting for it, and a's copy of c's map falls to zero
            // health.
            games.get(0).callOnPlayerDropped("c");
            return null;
        });
        assertTrue(games.get(0).canStartNewRound());
        assertEquals(0, worlds.get(0).getMapByUser("c").getHealth());
    }

    @Test public void fastForwardAndLossAreMirroredAndAnEndedGameSendsNothing() {
        connect("a", "b");
        gdx(() -> {
            worlds.get(0).setFastForward(true);
            games.get(0).sendGameLost();
            return null;
        });
        assertTrue(worlds.get(1).isFastForward());
        // sendGameLost sets a's health to 0 on b's side.
        assertEquals(0, worlds.get(1).getMapByUser("a").getHealth());

        LoopGame b = games.get(1);
        // The test treats status 1 as an ended game, so the start and leave below must send
        // nothing.
        b.changeStatus(1);
        gdx(() -> {
            b.sendStartRound();
            b.sendGameLeaved();
            return null;
        });
        assertEquals(List.of("worldUpdate"), b.sentTypes);
        assertTrue(b.canStartNewRound());
        // No loss or leave reached a, so its copy of b's map keeps its health of 100.
        assertEquals(100, worlds.get(0).getMapByUser("b").getHealth());
    }
}
