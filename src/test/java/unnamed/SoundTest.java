/*
 * Follows the player through a session: music after the splash that carries on past the clip's
 * length, none in play, music in the pause menu, the blast at the crash, music on the lose screen,
 * and none while another screen hides the canvas.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theMusicLoopsStopsInPlayAndComesBackAfterTheBlast() {
        Phone.startToMenu();
        Phone.waitFor("music after the splash", 2000, Phone::playsMusic);
        // MUSIC lasts one second, so music still playing 1.5 s later means the clip is looping.
        Phone.pause(1500);
        assertTrue("music still playing past the clip's end", Phone.playsMusic());

        Phone.tap(200, 30);
        Phone.waitFor("no music in play", 2000, () -> Phone.sound() == null);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor("music in the pause menu", 2000, Phone::playsMusic);
        Phone.tap(230, 40);
        Phone.waitFor("no music after resuming", 2000, () -> Phone.sound() == null);
        Phone.waitFor("the blast", 3000, () -> Phone.plays(Phone.BLAST));
        Phone.waitFor("the lose screen", 3000, () -> Phone.shows("loseScreen", 200, 50));
        Phone.waitFor("music after the blast", 2000, Phone::playsMusic);

        Displayable canvas = Phone.canvas();
        Display display = Display.getDisplay(Phone.midlet());
        display.setCurrent(new Form("Incoming call"));
        Phone.waitFor("no music while hidden", 2000, () -> Phone.sound() == null);
        display.setCurrent(canvas);
        Phone.waitFor("music when shown again", 2000, Phone::playsMusic);
    }
}
