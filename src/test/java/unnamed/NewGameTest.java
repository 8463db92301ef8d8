package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameScrollsTheStonesAndCountsTheScore() {
        Phone.startToMenu();
        // A user looks at the menu a while first, long enough for the canvas thread's loop to be
        // compiled.
        Phone.pause(2000);
        Phone.key(Phone.FIRE_KEY);
        int stone = Phone.color("stone1");
        int[][] first = new int[1][];
        Phone.waitFor("a stone", 2000, () -> Phone.inGame(first[0] = Phone.screen()) && Phone.find(first[0], stone, 180) > 130);
        int x = Phone.find(first[0], stone, 180);
        int score = Phone.score(first[0]);
        assertTrue("score shown", score >= 0);
        Phone.waitFor("the stone moving left and the score climbing", 2000, () -> {
            int[] s = Phone.screen();
            int now = Phone.find(s, stone, 180);
            return now >= 0 && now < x && Phone.score(s) > score;
        });
    }
}
