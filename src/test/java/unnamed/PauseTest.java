/*
 * Plays until the score reaches 3, pauses with the left soft key, and from the pause menu opens
 * Options, Help and both exit questions, coming back each time with Back or No. It then resumes,
 * checks the score carried on, pauses again and leaves to the main menu with Yes.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void thePauseMenuStopsTheGameAndLeadsBackToItOrToTheMainMenu() {
        Phone.startToMenu();
        Phone.key(Phone.FIRE_KEY);
        int[][] game = new int[1][];
        Phone.waitFor("a score of 3", 2000, () -> Phone.inGame(game[0] = Phone.screen()) && Phone.score(game[0]) >= 3);
        int score = Phone.score(game[0]);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor("pause", 2000, Phone::atPause);
        Phone.pause(300);

        Phone.tap(100, 100);
        Phone.waitFor("options", 2000, () -> Phone.shows("Sound", 200, 90));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor("pause after options", 2000, Phone::atPause);
        Phone.tap(300, 100);
        // Help is told apart from the pause menu by the resume button's pixel being gone.
        Phone.waitFor("help", 2000, () -> Phone.shows("help", 200, 20) && !Phone.shows("resume", 230, 40));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor("pause after help", 2000, Phone::atPause);
        Phone.tap(200, 160);
        Phone.waitFor("exit to main menu?", 2000, () -> Phone.shows("exit to main menu", 200, 120));
        Phone.tap(350, 170);
        Phone.waitFor("pause after no", 2000, Phone::atPause);
        // Right soft on the pause menu asks about leaving the application, not about going to the
        // main menu.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor("exit the application?", 2000, () -> Phone.shows("want to exit", 200, 130));
        Phone.tap(350, 170);
        Phone.waitFor("pause after cancel", 2000, Phone::atPause);

        Phone.tap(230, 40);
        Phone.waitFor("the game again", 2000, () -> Phone.inGame(game[0] = Phone.screen()));
        int resumed = Phone.score(game[0]);
        // The score must not have dropped and must have climbed by less than 30, so the run
        // carried on rather than starting over.
        assertTrue("resumed at " + resumed + " from " + score, resumed >= score && resumed < score + 30);

        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor("pause again", 2000, Phone::atPause);
        Phone.tap(200, 160);
        Phone.waitFor("exit to main menu? again", 2000, () -> Phone.shows("exit to main menu", 200, 120));
        Phone.tap(50, 170);
        Phone.waitFor("main menu", 2000, Phone::atMenu);
    }
}
