/*
 * Starts a run, taps the left strip and follows the boy's top row in column 110, waiting until he
 * falls and then stands on row 150 again, then checks how high he rose.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JumpTest {

    @Test
    public void aTapOnTheLeftStripLiftsTheBoyOnceAndHeLands() {
        Phone.startToMenu();
        int boy = Phone.color("boy");
        Phone.key(Phone.FIRE_KEY);
        Phone.tap(50, 100);
        // tops[0] keeps the highest (smallest) top seen and tops[1] the last one; both start at
        // the ground row 150, and a -1 from an empty column leaves them unchanged.
        int[] tops = {150, 150};
        Phone.waitFor("the boy in the air and falling", 2000, () -> {
            int top = Phone.top(Phone.screen(), boy, 110);
            // Falling means the top moved down since a frame that was already off the ground, e.g.
            // 120 then 130.
            boolean falling = top > tops[1] && tops[1] < 150;
            tops[0] = top < 0 ? tops[0] : Math.min(tops[0], top);
            tops[1] = top < 0 ? tops[1] : top;
            return falling;
        });
        // A second tap while he falls starts no second jump.
        Phone.tap(50, 100);
        Phone.waitFor("the boy back on the ground", 2000, () -> {
            int top = Phone.top(Phone.screen(), boy, 110);
            tops[0] = top < 0 ? tops[0] : Math.min(tops[0], top);
            return top == 150;
        });
        // He must have left the ground but risen no higher than row 95.
        assertTrue("highest " + tops[0], tops[0] >= 95 && tops[0] < 150);
    }
}
