/*
 * Builds the in-game panel once, in the constructor, against the world the application held at
 * that moment. Tower buttons start a pending tower that the world places. Change listeners forward
 * the round, fast-forward, upgrade and sell buttons to the world. step runs each frame. It first
 * checks for a lost or won game and moves to that screen. Otherwise it refreshes every label, each
 * button's enabled state and the text of the selected-tower actions from the world. The world is
 * drawn in the area that getGameWidth and getGameHeight leave free of the panel.
 */
package org.torvenia.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import org.torvenia.EntityInstance;
import org.torvenia.GdxOneWorldContext;
import org.torvenia.Map;
import org.torvenia.TowerDefinition;
import org.torvenia.World;
import org.torvenia.renderers.DefaultTowerRenderer;

/**
 * In-game screen: a panel on the right with the player's state, the tower buttons and the round
 * and tower actions. The world gets the screen area left of the panel.
 */
public class GameOverlay extends AbstractOverlay {
    /** Ratio of horizontal space the panel occupies */
    final static float PANEL_WIDTH_RATIO = 0.3f;
    /** Tower buttons per panel row */
    final static int TOWER_COLUMNS = 3;
    /**
     * Width and height of the tower image inside each tower button.
     */
    final static float TOWER_IMAGE_SIZE = 40f;
    /**
     * Padding given by default to every cell of the panel.
     */
    final static float PADDING = 5f;

    private final OverlayManager mManager;
    private final World mWorld;
    private final Table mTable;
    private final Label mCash;
    private final Label mHealth;
    private final Label mRound;
    private final TextButton[] mTowerButtons;
    private final TextButton mStartRound;
    private final TextButton mFastForward;
    private final TextButton mUpgrade;
    private final TextButton mSell;

    public GameOverlay(final OverlayManager manager) {
        mManager = manager;
        mWorld = manager.application.getWorld();
        final Skin skin = manager.getSkin();

        final Table panel = new Table(skin);
        panel.setBackground("window");
        // Every cell fills its column's width, so the labels and action buttons line up with the
        // tower grid.
        panel.top().defaults().pad(PADDING).fillX();

        mCash = new Label("", skin);
        mHealth = new Label("", skin);
        mRound = new Label("", skin);
        for (Label label : new Label[] { mCash, mHealth, mRound }) {
            // Spanning TOWER_COLUMNS columns makes each label take a whole row above the tower
            // grid.
            panel.add(label).colspan(TOWER_COLUMNS);
            panel.row();
        }

        // Button i stands for TOWER_DEFINITIONS[i], and step relies on the same order when it
        // enables the buttons.
        final short[] towers = GdxOneWorldContext.TOWER_DEFINITIONS;
        mTowerButtons = new TextButton[towers.length];
        for (int i = 0; i < towers.length; i++) {
            final short id = towers[i];
            final TowerDefinition definition = (TowerDefinition) manager.context.getDefinition(id);
            final DefaultTowerRenderer renderer = (DefaultTowerRenderer) manager.context.getTowerRenderer(id);

            // The price above the tower's image. A region drawable draws the shared sprite without
            // changing it.
            final TextButton button = new TextButton(String.valueOf(definition.price), skin);
            // A TextButton is a table holding its label, so row() places the image below the
            // price.
            button.row();
            button.add(new Image(new TextureRegionDrawable(renderer.getSprite()), Scaling.fit)).size(TOWER_IMAGE_SIZE);
            button.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {
                    // The pending tower follows the pointer; World.render places it where the
                    // pointer is released.
                    if (mWorld.canBuyTower(id)) {
                        mWorld.createPendingTower(id, Gdx.input.getX(pointer), Gdx.input.getY(pointer));
                    }
                    // Returning true claims the touch even when the tower cannot be bought, so
                    // later events of that pointer come to this listener.
                    return true;
                }
            });

            // A new row starts every TOWER_COLUMNS buttons. For example, five towers give rows of
            // 3 and 2.
            if (i % TOWER_COLUMNS == 0) {
                panel.row();
            }
            panel.add(button);
            mTowerButtons[i] = button;
        }
        // This ends the tower grid, so the action buttons start on a row of their own.
        panel.row();

        // Change listeners, unlike click listeners, are not called while a button is disabled.
        mStartRound = new TextButton("Start Round", skin);
        mStartRound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mWorld.startRound();
            }
        });

        // The "toggle" style keeps the button checked after a click, and step sets that checked
        // state to follow the world each frame.
        mFastForward = new TextButton("Fast Forward", skin, "toggle");
        mFastForward.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mWorld.setFastForward(mFastForward.isChecked());
            }
        });

        mUpgrade = new TextButton("", skin);
        mUpgrade.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mWorld.upgradeSelectedTower();
            }
        });

        mSell = new TextButton("", skin);
        mSell.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mWorld.sellSelectedTower();
            }
        });

        for (TextButton button : new TextButton[] { mStartRound, mFastForward, mUpgrade, mSell }) {
            panel.add(button).colspan(TOWER_COLUMNS);
            panel.row();
        }

        mTable = new Table();
        mTable.setFillParent(true);
        mTable.right();
        // The panel takes PANEL_WIDTH_RATIO of the root's width at the right edge and the full
        // height.
        mTable.add(panel).width(Value.percentWidth(PANEL_WIDTH_RATIO, mTable)).expandY().fillY();
    }

    /**
     * For example, a 1280-pixel-wide screen leaves 1280 × 0.7 = 896 pixels for the world.
     */
    public float getGameWidth() {
        return Gdx.graphics.getWidth() * (1f - PANEL_WIDTH_RATIO);
    }

    public float getGameHeight() {
        return Gdx.graphics.getHeight();
    }

    @Override
    void step(float delta) {
        // A loss is checked before a win, so if both are reported in the same frame, the lost
        // screen wins.
        if (mWorld.hasPlayerLost()) {
            // gameLostScreen replaces this overlay, so the score is submitted once.
            mManager.application.getLobby().getPlayInterface().submitLeaderboardScore(
                    mManager.context.getMapLeaderboard(mWorld.getMapId()), mWorld.getRound());
            mManager.application.gameLostScreen();
        } else if (mWorld.hasPlayerWon()) {
            mManager.application.gameWonScreen();
        } else {
            final Map map = mWorld.getUserMap();
            mCash.setText("Cash: " + map.getCash());
            mHealth.setText("Health: " + map.getHealth() + "/" + mWorld.getMaximalHealth());
            mRound.setText("Round: " + mWorld.getRoundNumber());

            for (int i = 0; i < mTowerButtons.length; i++) {
                // When a tower becomes affordable or not, its button is enabled or disabled here
                // each frame.
                mTowerButtons[i].setDisabled(!mWorld.canBuyTower(GdxOneWorldContext.TOWER_DEFINITIONS[i]));
            }
            mStartRound.setDisabled(!mWorld.canUserStartRound());
            mFastForward.setChecked(mWorld.isFastForward());

            final EntityInstance tower = mWorld.getSelectedTower();
            // The upgrade and sell buttons are shown only while a tower is selected, and their
            // text is built only then.
            mUpgrade.setVisible(tower != null);
            mSell.setVisible(tower != null);
            if (tower != null) {
                final TowerDefinition definition = (TowerDefinition) tower.getDefinition();
                // An updateTowerId of -1 means there is no next level. The button then shows the
                // text "Fully upgraded", and canUpgradeSelectedTower decides whether it is
                // disabled.
                if (definition.updateTowerId != -1) {
                    final TowerDefinition next = (TowerDefinition) mManager.context.getDefinition(definition.updateTowerId);
                    mUpgrade.setText("Upgrade: " + next.price + "\n" + next.getDescription());
                } else {
                    mUpgrade.setText("Fully upgraded");
                }
                mUpgrade.setDisabled(!mWorld.canUpgradeSelectedTower());
                mSell.setText("Sell: " + mWorld.getTowerPrice(tower));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The main menu opens only after the player confirms that they want to quit.
        mManager.askForQuitGame(new Runnable() {
            @Override
            public void run() {
                mManager.application.openMainMenu();
            }
        });
    }

    @Override
    Actor getRootActor() {
        return mTable;
    }
}
