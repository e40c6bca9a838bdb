/*
 * Checks that values stored through Persistency and scores kept by Scoreboard can be read back
 * from a newly created game activity in the same test. Each start builds a fresh activity, which
 * stands in for a restart.
 */
package com.lorvavex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersistencyTest {

    private TestGame start() {
        // Robolectric keeps app storage within one test, so a second start sees what the first one
        // saved.
        return Robolectric.buildActivity(TestGame.class).create().get();
    }

    @Test
    public void valuesSurviveARestartStoredAsText() {
        Persistency persistency = start().getPersistency();
        persistency.setInt("level", 3);
        persistency.setBoolean("won", true);
        persistency.setString("name", "Ann");

        Persistency restarted = start().getPersistency();
        assertEquals(3, restarted.getInt("level", 0));
        assertTrue(restarted.getBoolean("won", false));
        assertEquals("Ann", restarted.getString("name", null));
        // The int was stored as text, so reading it as a string gives "3".
        assertEquals("3", restarted.getString("level", null));
        // A missing key returns the given default.
        assertEquals(5, restarted.getInt("none", 5));
    }

    @Test
    public void scoreboardKeepsTheTopScoresInDescendingOrder() {
        TestGame game = start();
        Scoreboard scoreboard = game.getScoreboard();
        assertEquals(0, scoreboard.getHighestScore());
        for (int score : new int[]{50, 120, 95, 95, 10}) {
            // With 4 as the second argument only four scores are kept, so the lowest, 10, is
            // dropped.
            scoreboard.registerScore(score, 4);
        }
        // Duplicates both stay, and the count passed in caps the list: 2 gives only the top two.
        assertEquals(List.of(120, 95, 95, 50), scoreboard.getHighestScores(10));
        assertEquals(List.of(120, 95), scoreboard.getHighestScores(2));
        assertEquals(120, start().getScoreboard().getHighestScore());
    }
}
