/*
 * Walks the single-player app from its loading screen through the menus into games. It feeds the
 * app clicks, taps, drags and raw multi-touch, then checks the overlay shown, the labels on screen
 * and world state read on the graphics thread. Cash totals are checked against tower prices, so
 * each purchase, upgrade and sale shows in the sum. Private fields are read by reflection where
 * there is no accessor. One test stops and reopens the app to check how a game in progress is
 * saved and restored.
 */
package org.torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.torvenia.harness.DesktopDevice;
import org.torvenia.processors.MonsterEntityData;
import org.torvenia.ui.GameOverlay;
import org.torvenia.ui.LoadingOverlay;
import org.torvenia.ui.MapSelectOverlay;
import org.torvenia.ui.MenuOverlay;

public class SinglePlayerTest extends AppTest {

    @Test
    public void loadingShowsProgressThenTheMainMenu() throws Exception {
        assertTrue(d.overlay() instanceof MenuOverlay);
        assertNotNull(button("Deathmatch"));
        assertNotNull(button("Join Multiplayer"));
        assertNotNull(button("Your Ranking"));

        // The loading overlay field is looked up on the application, and its label field is then
        // found through that field's declared type.
        Field loading = GdxOneWorldApplication.class.getDeclaredField("mLoadingOverlay");
        loading.setAccessible(true);
        Field label = loading.getType().getDeclaredField("mLabel");
        label.setAccessible(true);
        String shown = ((Label) label.get(loading.get(d.app()))).getText().toString();
        // The pattern needs a percentage that starts with a non-zero digit, so a label still at 0%
        // fails.
        assertTrue(shown, shown.matches("Loading [1-9][0-9]*%"));
    }

    @Test
    public void speakerTogglesTheMusicLoop() {
        // The first image button shown is taken as the speaker.
        ImageButton speaker = shown(ImageButton.class).get(0);
        tap(speaker);
        assertTrue(d.app().isMusicEnabled() && speaker.isChecked());
        tap(speaker);
        assertFalse(d.app().isMusicEnabled() || speaker.isChecked());
    }

    @Test
    public void backOnTheMenuAsksToQuit() {
        d.back();
        d.click("No");
        assertTrue(d.overlay() instanceof MenuOverlay);
        d.back();
        d.click("Yes");
        // Choosing Yes must end the thread named GLThread within ten seconds.
        assertTrue(d.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GLThread")), 10000));
    }

    @Test
    public void deathmatchOpensTheMapChoiceAndStartsTheChosenMap() {
        d.click("Deathmatch");
        assertTrue(d.overlay() instanceof MapSelectOverlay);
        // The map choice shows three map images.
        assertEquals(3, shown(Image.class).size());
        d.back();
        assertTrue(d.overlay() instanceof MenuOverlay);

        d.click("Deathmatch");
        // The map id is used as the index into the shown images, so their order has to follow the
        // map ids.
        tap(shown(Image.class).get(GdxOneWorldContext.ID_MAP_GRASSLAND));
        assertTrue(d.overlay() instanceof GameOverlay);
        assertEquals(GdxOneWorldContext.ID_MAP_GRASSLAND, d.app().getWorld().getMapId());
        // The grassland map starts with 200 before any round.
        assertEquals(200, d.app().getWorld().getUserMap().getCash());
    }

    @Test
    public void towersAreBoughtWhereAllowedSelectedUpgradedAndSold() {
        World w = play(GdxOneWorldContext.ID_MAP_DEFAULT);
        d.waitFor(() -> shows("Cash: 250"), 2000);
        assertTrue(shows("Health: 100/100") && shows("Round: 1"));
        assertTrue(button("850").isDisabled()); // the factory costs more than the cash

        // Each tower button is labelled with its price; of the three tries only the middle spot
        // takes a tower, so 250 − 45 = 205 and the map holds one entity.
        buy(button("45"), w, 500, 200); // on the path
        buy(button("45"), w, 500, 400);
        buy(button("45"), w, 530, 400); // too close to the first
        assertEquals(205, w.getUserMap().getCash());
        assertEquals(1, gdx(() -> w.getUserMap().getEntities().size).intValue());

        EntityInstance gun = w.getUserMap().getEntities().first();
        TextButton start = button("Start Round");
        // The start button's position is recorded so the panel layout can be compared after the
        // tower panel closes.
        Vector2 startAt = gdx(() -> screen(start));
        // Tapping the tower's map position on screen selects it.
        tap(gdx(() -> screen(w, 500, 400)));
        assertSame(gun, w.getSelectedTower());

        TowerDefinition next = (TowerDefinition) w.getContext().getDefinition(GdxOneWorldContext.ID_TOWER_MASCHINE_GUN_UPDATE_1);
        // The upgrade button's label holds the price and the next level's description; the wait
        // lets the panel be rebuilt for the selection.
        d.waitFor(() -> button("Upgrade: 90\n" + next.getDescription()) != null, 2000);
        d.click("Upgrade: 90\n" + next.getDescription());
        // 205 − 90 = 115.
        assertEquals(115, w.getUserMap().getCash());
        assertSame(next, w.getSelectedTower().getDefinition());

        d.waitFor(() -> button("Sell: 101") != null, 2000); // three quarters of 45 + 90
        d.click("Sell: 101");
        // (45 + 90) × 0.75 = 101.25 is shown and paid as 101, so 115 + 101 = 216.
        assertEquals(216, w.getUserMap().getCash());
        assertNull(w.getSelectedTower());
        d.waitFor(() -> false, 300); // the panel is laid out again
        // With the selection gone, the start button must be back where it was before.
        assertEquals(startAt.y, gdx(() -> screen(start)).y, 0);
    }

    @Test
    public void roundSpawnsWalkingMonstersFastForwardAndGesturesMoveTheView() {
        World w = play(GdxOneWorldContext.ID_MAP_DEFAULT);
        d.click("Start Round");
        assertTrue(d.waitFor(() -> gdx(w::areMonstersSpawned), 5000));
        assertTrue(d.waitFor(() -> button("Start Round").isDisabled(), 2000));

        // The first monster's offset is taken as the baseline for fast forward.
        float start = gdx(() -> ((MonsterEntityData) w.getUserMap().getEntities().first().getData()).getOffset());
        d.click("Fast Forward");
        assertTrue(w.isFastForward());
        // Fast forward must carry the monster more than 20 further along within two seconds.
        assertTrue(d.waitFor(() -> gdx(() -> ((MonsterEntityData) w.getUserMap().getEntities().first().getData()).getOffset()) > start + 20, 2000));

        drag(400, 300, 350, 300);
        // A 50-pixel drag to the left moves the user map to x = −50.
        assertEquals(-50, mapPosition(w, w.getUserMap()).x, 0.01);

        float zoom = w.getMapScale();
        // The two fingers start 200 apart (300 and 500) and end 400 apart (300 and 700), so the
        // scale must double.
        input(p -> {
            p.touchDown(300, 300, 0, Input.Buttons.LEFT);
            p.touchDown(500, 300, 1, Input.Buttons.LEFT);
            p.touchDragged(600, 300, 1);
            p.touchDragged(700, 300, 1);
            p.touchUp(700, 300, 1, Input.Buttons.LEFT);
            p.touchUp(300, 300, 0, Input.Buttons.LEFT);
        });
        assertEquals(2 * zoom, w.getMapScale(), 0.01);
    }

    @Test
    public void lostGameShowsTheLostScreenAndBackLeavesAGame() throws Exception {
        World w = play(GdxOneWorldContext.ID_MAP_DEFAULT);
        d.back();
        d.click("Yes");
        assertTrue(d.overlay() instanceof MenuOverlay);
        assertNull(d.app().getWorld());
        // Leaving the game must dispose the user map's pixmap, which is read by reflection.
        Field pixmap = Map.class.getDeclaredField("mPixmap");
        pixmap.setAccessible(true);
        assertTrue(((Pixmap) pixmap.get(w.getUserMap())).isDisposed());

        loseGame(GdxOneWorldContext.ID_MAP_DEFAULT);
        assertTrue(d.overlay() instanceof MenuOverlay);
    }

    @Test
    public void gameInProgressIsRestoredAtTheNextStartUnlessLeftThroughTheMenu() {
        World w = play(GdxOneWorldContext.ID_MAP_GRASSLAND);
        // A round is started so the game to be restored has reached round 1.
        run(w::startRound);
        d.stop();

        // The system pauses and resumes the app while its assets still load.
        d = DesktopDevice.open();
        // Pause and resume are called while the loading overlay still shows; the saved game must
        // still be restored once loading ends.
        assertTrue(gdx(() -> {
            boolean loading = d.overlay() instanceof LoadingOverlay;
            d.app().pause();
            d.app().resume();
            return loading;
        }));
        // The wait allows up to two minutes for loading from a fresh start.
        assertTrue(d.waitFor(() -> d.overlay() instanceof GameOverlay, 120000));
        assertEquals(GdxOneWorldContext.ID_MAP_GRASSLAND, d.app().getWorld().getMapId());
        assertEquals(1, d.app().getWorld().getRound());

        run(() -> d.app().openMainMenu());
        // Going to the main menu removes the stored game from the default preferences, so it is
        // not restored at the next start.
        assertFalse(gdx(() -> Gdx.app.getPreferences("default").contains("game")));
    }
}
