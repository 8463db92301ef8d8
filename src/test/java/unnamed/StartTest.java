/*
 * Starts without waiting for the menu, catches the splash on its white ground, then the logo with
 * the version text in the default font anchored at the bottom right, and then the main menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLogoWithTheVersionThenTheMainMenu() {
        Phone.start();
        assertTrue("splash", Phone.shows("splash", 200, 120) && Phone.pixel(5, 5) == Phone.WHITE);
        int[][] logo = new int[1][];
        Phone.waitFor("logo", 5000, () -> (logo[0] = Phone.screen())[120 * 400 + 200] == Phone.color("logo"));
        assertTrue("version", Phone.showsText(logo[0], "Version 1.0.0", Font.getDefaultFont(),
                400 - KeyCodes.VERSION_MARGIN, 240, Graphics.BOTTOM | Graphics.RIGHT, Phone.color("logo")));
        Phone.waitFor("main menu", 3000, Phone::atMenu);
    }
}
