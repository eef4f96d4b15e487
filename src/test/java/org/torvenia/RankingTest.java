/*
 * Drives the ranking menu of the running app and checks which activities it starts for
 * leaderboards and achievements. It reads them from the Robolectric shadow of the activity.
 */
package org.torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.torvenia.ui.RankingMenuOverlay;
import org.torvenia.ui.MenuOverlay;

public class RankingTest extends AppTest {

    /**
     * Waits up to five seconds for the activity to start another one, then takes that intent off
     * the queue, so each call uses up one started intent.
     */
    private Intent startedActivity() {
        d.waitFor(() -> shadowOf(d.activity()).peekNextStartedActivity() != null, 5000);
        return shadowOf(d.activity()).getNextStartedActivity();
    }

    @Test
    public void yourRankingSlidesToTheRankingMenuAndBack() {
        d.click("Your Ranking");
        assertTrue(d.waitFor(() -> d.overlay() instanceof RankingMenuOverlay, 2000));
        d.back();
        assertTrue(d.waitFor(() -> d.overlay() instanceof MenuOverlay, 2000));
    }

    @Test
    public void mapLeaderboardCarriesTheRoundALostGameReached() {
        // Losing on the grassland map ends the game in round 1, which the leaderboard intent must
        // carry as its score.
        loseGame(GdxOneWorldContext.ID_MAP_GRASSLAND);
        d.click("Your Ranking");
        clickShown("Leaderboard Map 2");

        Intent leaderboard = startedActivity();
        assertEquals("YOUR_LEADERBOARD_ID_GRASSLAND", leaderboard.getStringExtra("leaderboardId"));
        assertEquals(1, leaderboard.getLongExtra("score", 0));
    }

    @Test
    public void achievementsOpen() {
        d.click("Your Ranking");
        clickShown("Achievements");
        // Only the intent's action is checked.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", startedActivity().getAction());
    }
}
