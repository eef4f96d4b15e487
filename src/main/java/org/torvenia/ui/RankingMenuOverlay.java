/*
 * Fills the menu table with one leaderboard button per map id, from 0 to MAX_MAP_ID, and then an
 * achievements button. Each button opens the matching view of the lobby's PlayInterface. Back
 * slides to a new MenuOverlay.
 */
package org.torvenia.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.torvenia.GdxOneWorldContext;

/**
 * "Your Ranking" menu: a leaderboard button per map and the achievements.
 */
public class RankingMenuOverlay extends AbstractMenuOverlay {

    public RankingMenuOverlay(OverlayManager manager) {
        super(manager);
    }

    @Override
    protected void initTable(Table buttons) {
        final OverlayManager manager = getManager();

        // Button labels count from 1, so map id 0 is shown as "Leaderboard Map 1".
        for (short id = 0; id <= GdxOneWorldContext.MAX_MAP_ID; id++) {
            // The leaderboard id is read once, while the menu is built, and the click listener
            // keeps it.
            final String leaderboard = manager.context.getMapLeaderboard(id);
            TextButton leaderboardButton = new TextButton("Leaderboard Map " + (id + 1), manager.getSkin());
            leaderboardButton.getLabelCell().pad(PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM, PADDING_RIGHT);
            leaderboardButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The lobby's PlayInterface is looked up at click time, not when the menu is
                    // built.
                    manager.application.getLobby().getPlayInterface().openLeaderboards(leaderboard);
                }
            });
            // Each button expands and fills the width, so all buttons share the width of the
            // widest one.
            buttons.add(leaderboardButton).expandX().fillX();
            buttons.row();
        }

        TextButton achievementsButton = new TextButton("Achievements", manager.getSkin());
        achievementsButton.getLabelCell().pad(PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM, PADDING_RIGHT);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                manager.application.getLobby().getPlayInterface().openAchievements();
            }
        });

        // The achievements button comes last, so no row() follows it.
        buttons.add(achievementsButton).expandX().fillX();
    }

    @Override
    public void onBackPressed() {
        // Back creates a new MenuOverlay and slides to it.
        slideToMenu(new MenuOverlay(getManager()));
    }
}
