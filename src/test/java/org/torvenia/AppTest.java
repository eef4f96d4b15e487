package org.torvenia;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torvenia.harness.DesktopDevice;
import org.torvenia.ui.GameFinishedOverlay;

/**
 * Starts the app as the start command does, and closes it after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DesktopDevice d;

    @Before
    public void startApp() throws Exception {
        // Each test starts at the main menu, with no saved game to restore.
        new File(System.getProperty("user.home"), ".prefs/default").delete();
        d = DesktopDevice.start();
    }

    @After
    public void closeApp() throws Exception {
        // A game still running would be saved and come back at the next test's start.
        if (d.app().getWorld() != null)
            run(() -> d.app().openMainMenu());
        d.stop();
    }

    protected <T> T gdx(Callable<T> job) {
        return d.onGdx(job);
    }

    protected void run(Runnable job) {
        d.onGdx(() -> {
            job.run();
            return null;
        });
    }

    /** Starts a single-player game on the map, as choosing it does, and waits for its first frame. */
    protected World play(short map) {
        World w = gdx(() -> d.app().getLobby().createSinglePlayer(map));
        run(() -> d.app().startGame(w));
        d.waitFor(() -> gdx(() -> w.getMapScale() > 0), 5000);
        return w;
    }

    /** Loses a game on the map the way running out of health does, and leaves the lost screen for the menu. */
    protected void loseGame(short map) {
        World w = play(map);
        run(() -> {
            w.startRound();
            w.getUserMap().decreaseLives(w.getMaximalHealth());
        });
        assertTrue(d.waitFor(() -> d.overlay() instanceof GameFinishedOverlay, 2000));
        d.click("Go to main menu");
    }

    /** A world of its own that nothing renders or steps but the test. */
    protected World world(short map) {
        return gdx(() -> d.app().getLobby().createSinglePlayer(map));
    }

    protected static EntityInstance add(Map m, short id, float x, float y) {
        EntityInstance e = m.createEntity(id);
        e.setPosition(x, y);
        return e;
    }

    protected void input(Consumer<InputProcessor> job) {
        run(() -> job.accept(Gdx.input.getInputProcessor()));
    }

    /** Screen point (y down) of a point on the user's map. */
    protected static Vector2 screen(World w, float x, float y) {
        Vector2 map = new Vector2();
        w.getMapPosition(map, w.getUserMap());
        return new Vector2((int) (map.x + x * w.getMapScale()), (int) (Gdx.graphics.getHeight() - map.y - y * w.getMapScale()));
    }

    /** Where the map lies on the screen (y up). */
    protected Vector2 mapPosition(World w, Map m) {
        return gdx(() -> {
            Vector2 v = new Vector2();
            w.getMapPosition(v, m);
            return v;
        });
    }

    /** One finger drags across the screen. */
    protected void drag(int x, int y, int toX, int toY) {
        input(p -> {
            p.touchDown(x, y, 0, Input.Buttons.LEFT);
            p.touchDragged(toX, toY, 0);
            p.touchUp(toX, toY, 0, Input.Buttons.LEFT);
        });
    }

    protected static Vector2 screen(Actor a) {
        return a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    protected void tap(Vector2 at) {
        input(p -> {
            p.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            p.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        });
    }

    protected void tap(Actor a) {
        tap(gdx(() -> screen(a)));
    }

    /** Presses the tower button and lets go over the map point, the way a finger drags the tower there. */
    protected void buy(TextButton tower, World w, float x, float y) {
        run(() -> {
            Vector2 at = screen(tower);
            Vector2 to = screen(w, x, y);
            Input real = Gdx.input;
            real.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (p, m, a) -> {
                switch (m.getName()) {
                    case "getX": return (int) to.x;
                    case "getY": return (int) to.y;
                    case "isTouched": return false;
                    default: return m.invoke(real, a);
                }
            });
            try {
                d.app().render();
            } finally {
                Gdx.input = real;
            }
            real.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        });
    }

    /** The visible actors of that type on the stage. */
    protected <T extends Actor> List<T> shown(Class<T> type) {
        Stage stage = d.stage();
        return gdx(() -> {
            List<T> found = new ArrayList<>();
            collect(stage.getRoot(), type, found);
            return found;
        });
    }

    private static <T> void collect(Group group, Class<T> type, List<T> found) {
        for (Actor a : group.getChildren()) {
            if (a.isVisible()) {
                if (type.isInstance(a))
                    found.add(type.cast(a));
                if (a instanceof Group)
                    collect((Group) a, type, found);
            }
        }
    }

    protected TextButton button(String text) {
        return shown(TextButton.class).stream().filter(b -> text.equals(b.getText().toString())).findFirst().orElse(null);
    }

    protected boolean shows(String text) {
        return shown(Label.class).stream().anyMatch(l -> text.contentEquals(l.getText()));
    }

    /** Clicks the menu button once it has slid in. */
    protected void clickShown(String text) {
        d.waitFor(() -> {
            TextButton b = button(text);
            return b != null && !gdx(() -> b.getParent().hasActions());
        }, 3000);
        d.click(text);
    }
}
