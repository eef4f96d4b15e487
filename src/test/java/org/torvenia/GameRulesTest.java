/*
 * Checks the game rules by calling worlds and maps directly instead of going through the screen.
 * It covers where towers may stand, how rounds spawn and pay, how hits, splitting and lives work,
 * that towers fire, and storing and loading. Each test gets a world from the shared test base,
 * then makes its calls inside a run block and steps the map by hand, so every effect can be
 * asserted at a known time. Zero-second steps are used where an assertion needs the map to take in
 * entities just added or changed without moving time forward. Two helpers read map state: one
 * finds an entity by id, the other sums the levels of all monsters.
 */
package org.torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.torvenia.GdxOneWorldContext.*;

import com.badlogic.gdx.Gdx;

import java.util.Random;

import org.junit.Test;
import org.torvenia.processors.IHitCounter;
import org.torvenia.processors.MonsterEntityData;
import org.torvenia.processors.ParticleEntityData;

public class GameRulesTest extends AppTest {

    /**
     * Returns the first entity in the map's iteration order whose entity id matches, or null when
     * none does; the tests rely on the null result to prove an entity was removed.
     */
    private static EntityInstance first(Map m, short id) {
        for (EntityInstance e : m.getEntities())
            if (e.getEntityId() == id)
                return e;
        return null;
    }

    /**
     * Adds up the current level of every entity whose definition is a monster definition; other
     * entities are filtered out before the cast to monster data, and a map without monsters gives
     * 0.
     */
    private static int levels(Map m) {
        int sum = 0;
        for (EntityInstance e : m.getEntities())
            if (e.getDefinition() instanceof MonsterDefinition)
                sum += ((MonsterEntityData) e.getData()).getLevel();
        return sum;
    }

    @Test
    public void towersKeepOffThePathAndOtherTowersAndBoatsKeepToWater() {
        Map land = world(ID_MAP_DEFAULT).getUserMap();
        Map islands = world(ID_MAP_ISLANDS).getUserMap();
        run(() -> {
            assertEquals(0, land.distanceToBuilding(500, 200), 0.01);
            assertEquals(200, land.distanceToBuilding(500, 400), 0.01);
            add(land, ID_TOWER_MASCHINE_GUN, 500, 400);
            // A zero-second step comes before the checks that expect the tower just added to count
            // as a building.
            land.step(0);
            assertEquals(0, land.distanceToBuilding(530, 400), 0.01);
            // Thirty across from the tower still gives 0, while a hundred across gives sqrt(100² −
            // 35²) = sqrt(8775) ≈ 93.67.
            assertEquals(Math.sqrt(100 * 100 - 35 * 35), land.distanceToBuilding(600, 400), 0.01);

            // The same point is inside with the flag set and outside without it, and the second
            // point is the other way round, so the flag decides which kind of ground is accepted.
            assertTrue(islands.isInsideMap(900, 600, true) && !islands.isInsideMap(900, 600, false));
            assertTrue(islands.isInsideMap(100, 440, false) && !islands.isInsideMap(100, 440, true));
            assertFalse(land.isInsideMap(1100, 400, false));
        });
    }

    @Test
    public void roundsSpawnTheirLevelsOverFifteenSecondsAndKilledLevelsPay() {
        World w = world(ID_MAP_GRASSLAND);
        run(() -> {
            Map m = w.getUserMap();
            w.startRound();
            assertEquals(300, m.getCash()); // start money and the money of a round
            // While a round is running the user may not start another.
            assertFalse(w.canUserStartRound());

            // A separate round object is driven by hand with explicit time steps, so spawning can
            // be measured at the halfway mark.
            MapRound round = new MapRound(0, 0);
            round.startRound(w.getContext());
            // Two steps of 7.5 s split the spawn time in halves; each is followed by a zero-second
            // map step so the spawned monsters are counted.
            round.step(7.5f, new Map[] { m });
            m.step(0);
            assertTrue(levels(m) >= 18 && levels(m) < 36); // half of round 1's 36 levels
            assertFalse(round.canStartNewRound());
            round.step(7.5f, new Map[] { m });
            m.step(0);
            assertTrue(levels(m) >= 36);
            assertTrue(round.canStartNewRound());

            // Round 1 pays 30 for its 36 levels, which is 30 / 36 ≈ 0.833 per killed level.
            assertEquals(30, round.getMoneyValue(1, 36), 1e-9);
            // Round 45 and round 60 give the same value for 100 levels.
            assertEquals(round.getMoneyValue(45, 100), round.getMoneyValue(60, 100), 1e-9);
            m.increaseCashByLevels(1, 1); // 0.83 is carried
            assertEquals(300, m.getCash());
            // Three single levels make 3 × 0.833 = 2.5, so two whole units reach the cash (302)
            // and the half stays carried.
            m.increaseCashByLevels(1, 1);
            m.increaseCashByLevels(1, 1);
            assertEquals(302, m.getCash());

            // 18 levels leave 10 beside the two included monsters of 4: the layer starting at 12 is out.
            MonsterDefinition strong = (MonsterDefinition) w.getContext().getDefinition(ID_MONSTER_STANDARD_STRONG);
            // Twenty fixed seeds give repeatable draws, and the layer drawn for each must fit
            // within the budget.
            for (int seed = 0; seed < 20; seed++)
                assertTrue(strong.layers[strong.getRandomPossibleLayer(new Random(seed), 18)] <= 10);
        });
    }

    @Test
    public void hitsTakeLevelsStrongMonstersSplitAndTheEndCostsLives() {
        World w = world(ID_MAP_DEFAULT);
        GdxOneWorldContext ctx = w.getContext();
        run(() -> {
            Map m = w.getUserMap();
            // The tower is placed only to supply a hit counter for the hits below.
            IHitCounter counter = (IHitCounter) add(m, ID_TOWER_MASCHINE_GUN, 900, 100).getData();
            EntityInstance strong = m.createEntity(ID_MONSTER_STANDARD_STRONG);
            MonsterEntityData data = strong.getData();
            // The first hit of 2 leaves level 2, so the monster starts at level 4.
            data.setInitialLevel(1, 4);
            data.hit((TowerDefinition) ctx.getDefinition(ID_TOWER_SNIPER), counter); // damage 2
            assertEquals(2, data.getLevel());
            data.hit((TowerDefinition) ctx.getDefinition(ID_TOWER_SNIPER_UPDATE_2), counter); // damage 8
            // The counter holds 2 from the first hit plus 2 from the second, although the second
            // hit dealt 8.
            assertEquals(4, counter.getHitCounter()); // only the levels it had
            MonsterEntityData frozen = m.createEntity(ID_MONSTER_STANDARD).getData();
            frozen.hit((TowerDefinition) ctx.getDefinition(ID_FREEZER), counter); // no damage, 0.88 s frozen

            // This step removes the strong monster and pays for 10 levels: 10 × 30 / 36 = 8.33, so
            // 250 becomes 258 and the fraction is carried.
            m.step(0);
            assertEquals(258, m.getCash()); // level 4 down to -6 pays 10 levels of round 1
            assertNull(first(m, ID_MONSTER_STANDARD_STRONG));
            assertEquals(4 + 4 + 1, levels(m)); // two standard monsters at their strongest, and the frozen one

            m.step(0.5f);
            // Half a second is inside the 0.88 s freeze, so the frozen monster has not moved along
            // the path.
            assertEquals(0, frozen.getOffset(), 0);
            // Two 20-second steps let every remaining monster reach the end; the 4 + 4 + 1 levels
            // left cost one health each, 100 − 9 = 91.
            m.step(20);
            m.step(20);
            assertEquals(100 - 9, m.getHealth()); // every monster ran past the end
        });

        World cannon = world(ID_MAP_DEFAULT);
        run(() -> {
            Map m = cannon.getUserMap();
            add(m, ID_TOWER_CANNON, 60, 560); // one bomb may hit 10 monsters
            MonsterEntityData monster = m.createEntity(ID_MONSTER_STANDARD).getData();
            monster.setInitialLevel(1, 4);
            // Forty steps of 0.05 s run two seconds, enough for the bomb to be fired, hit and be
            // removed.
            for (int i = 0; i < 40; i++)
                m.step(0.05f);
            assertNull(first(m, ID_BOMB));
            assertEquals(3, monster.getLevel()); // the bomb hit it once
        });
    }

    @Test
    public void everyTowerFamilyFiresAtAMonsterInRangeAndFactoriesDropCash() {
        // Each tower family except the factory gets a fresh world, so no other tower's shots can
        // satisfy the check; the lambda captures the id and bullet of its own iteration.
        for (short id : TOWER_DEFINITIONS) {
            if (id == ID_TOWER_FACTORY)
                continue;
            World w = world(ID_MAP_DEFAULT);
            // The definition's first bullet id is the entity that must appear once the tower
            // fires.
            short shot = ((TowerDefinition) w.getContext().getDefinition(id)).bulletId[0];
            run(() -> {
                Map m = w.getUserMap();
                add(m, id, 60, 560);
                m.createEntity(ID_MONSTER_STANDARD);
                m.step(0.01f); // the monster steps onto the path
                m.step(0.01f); // the tower fires
                // A zero-second step lets the map take in the bullet fired in the step before.
                m.step(0);
                // The message carries the tower id, so a failure shows which family did not fire.
                assertNotNull("tower " + id, first(m, shot));
            });
        }

        World w = world(ID_MAP_DEFAULT);
        run(() -> {
            Map m = w.getUserMap();
            // The factory stands on a spot the placement test showed to be buildable.
            add(m, ID_TOWER_FACTORY, 500, 400);
            w.startRound();
            m.step(0);
            // The 3.1-second step gives the factory time to drop a cash packet, and the zero step
            // after it adds the packet to the map.
            m.step(3.1f);
            m.step(0);
            EntityInstance packet = first(m, ID_CASH_DROP);
            // A click at the packet's own position must be reported as handled, and it adds 25 to
            // the starting 250.
            assertTrue(m.clickAt(packet.getPositionX(), packet.getPositionY()));
            assertEquals(250 + 25, m.getCash());
        });
    }

    @Test
    public void everyMapOfAThreePlayerWorldCanBeScrolledIntoView() {
        // Only the context is taken from this world; a new world for three users is built with it
        // on the graphics thread.
        GdxOneWorldContext ctx = world(ID_MAP_DEFAULT).getContext();
        World w = gdx(() -> new World(ctx, ID_MAP_DEFAULT, new String[] { "a", "b", "c" }, new String[] { "A", "B", "C" }, 0));
        run(() -> d.app().startGame(w));
        // The world has a scale only once it has been laid out, so the drag waits for it.
        d.waitFor(() -> gdx(() -> w.getMapScale() > 0), 5000);
        // A 600-pixel drag downward scrolls the view.
        drag(400, 100, 400, 700);
        // the map of the second row comes into view
        assertTrue(mapPosition(w, w.getMapByUser("c")).y < Gdx.graphics.getHeight());
    }

    @Test
    public void storedGameLoadsWithItsRoundCashTowersAndNewEffects() {
        World w = world(ID_MAP_ISLANDS);
        World loaded = gdx(() -> {
            Map m = w.getUserMap();
            // The boat is paid for before storing, at the water point used in the placement test.
            m.payTower(add(m, ID_BOAT, 900, 600), null);
            add(m, ID_EXPLOSION, 300, 300);
            w.startRound();
            m.step(0);
            // Storing and loading happen in the same graphics-thread call, after one round has
            // started and one step has run.
            return World.load(w.getContext(), World.store(w));
        });
        run(() -> {
            Map m = loaded.getUserMap();
            assertEquals(ID_MAP_ISLANDS, loaded.getMapId());
            assertEquals(1, loaded.getRound());
            assertEquals(w.getUserMap().getCash(), m.getCash());
            // The loaded world must give the boat its tower price of 262.
            assertEquals(262, loaded.getTowerPrice(first(m, ID_BOAT)));

            ParticleEntityData effect = first(m, ID_EXPLOSION).getData();
            // Right after loading, the particle data has no effect yet; the first step creates it.
            assertNull(effect.particleEffect);
            m.step(0.01f);
            assertNotNull(effect.particleEffect);
            // Twenty steps of 0.1 s play two seconds of the effect.
            for (int i = 0; i < 20; i++)
                m.step(0.1f);
            assertNull(first(m, ID_EXPLOSION)); // removed once the effect is complete
        });
    }
}
