/*
 * Checks that a run which loses the display to another screen while in play comes back to the
 * pause menu, not to the running game, once the canvas is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HideNotifyTest {

    @Test
    public void hidingTheGameInPlayOpensThePauseMenu() {
        Phone.startToMenu();
        Displayable canvas = Phone.canvas();
        Display display = Display.getDisplay(Phone.midlet());
        Phone.key(Phone.FIRE_KEY);
        Phone.waitFor("the game", 2000, () -> Phone.inGame(Phone.screen()));
        display.setCurrent(new Form("Incoming call"));
        // Waiting until the Form is current makes sure the canvas really was hidden before it is
        // put back.
        Phone.waitFor("the call on top", 2000, () -> display.getCurrent() != canvas);
        display.setCurrent(canvas);
        Phone.waitFor("pause", 2000, Phone::atPause);
    }
}
