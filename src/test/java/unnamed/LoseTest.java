/*
 * Lets the first stone kill the boy and reads the score off the lose screen, then checks both of
 * its buttons: Play again starts a run below that score, and Main menu opens name entry.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoseTest {

    @Test
    public void aStoneEndsTheRunAndTheLoseScreenPlaysAgainOrAsksForAName() {
        Phone.startToMenu();
        int dead = Phone.color("dead");
        Phone.key(Phone.FIRE_KEY);
        Phone.waitFor("the death animation", 3000, () -> Phone.top(Phone.screen(), dead, 110) == 150);
        int[][] lose = new int[1][];
        // The one-element array lets the lambda hand back the very frame it matched, so the score
        // below is read from that frame and not from a later paint.
        Phone.waitFor("the lose screen", 3000, () -> (lose[0] = Phone.screen())[50 * 400 + 200] == Phone.color("loseScreen"));
        int score = Phone.loseScore(lose[0]);
        assertTrue("score " + score, score > 0);

        Phone.tap(200, 145);
        Phone.waitFor("a new run from 0", 2000, () -> {
            int[] s = Phone.screen();
            return Phone.inGame(s) && Phone.score(s) >= 0 && Phone.score(s) < score;
        });
        Phone.waitFor("the lose screen again", 3000, () -> Phone.shows("loseScreen", 200, 50));
        // A new table is lower than the score, so Main menu asks for a name.
        Phone.tap(200, 190);
        Phone.waitFor("name entry", 2000, () -> Phone.shows("Alpha", 200, 60));
    }
}
