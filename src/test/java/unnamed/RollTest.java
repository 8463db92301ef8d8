/*
 * Holds a press on the right strip during a run and checks column 110: the scroll image takes the
 * boy's place 15 px lower, at row 165, and the release brings the boy back to row 150.
 */
package unnamed;

import org.junit.Test;

public class RollTest {

    @Test
    public void holdingTheRightStripRollsAndTheReleaseBringsTheBoyBack() {
        Phone.startToMenu();
        int boy = Phone.color("boy");
        int scroll = Phone.color("scroll");
        Phone.key(Phone.FIRE_KEY);
        Phone.press(370, 100);
        Phone.waitFor("the scroll 15 px lower in the boy's place", 2000, () -> {
            int[] s = Phone.screen();
            return Phone.top(s, scroll, 110) == 165 && Phone.top(s, boy, 110) == -1;
        });
        Phone.release(370, 100);
        Phone.waitFor("the boy back", 2000, () -> {
            int[] s = Phone.screen();
            return Phone.top(s, boy, 110) == 150 && Phone.top(s, scroll, 110) == -1;
        });
    }
}
