package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class NameEntryTest {

    static String name() {
        return (String) Phone.field("com.tt.j2me.helper.framework.NameEntryScreen", "name");
    }

    static void type(Runnable input, String expected) {
        input.run();
        Phone.waitFor("the name " + expected, 2000, () -> name().equals(expected));
    }

    /** Plays a run to the lose screen and asks for a name; returns the score. */
    static int runToNameEntry() {
        Phone.tap(200, 30);
        int[][] lose = new int[1][];
        Phone.waitFor("the lose screen", 3000, () -> (lose[0] = Phone.screen())[50 * 400 + 200] == Phone.color("loseScreen"));
        Phone.tap(200, 190);
        Phone.waitFor("name entry", 2000, () -> Phone.shows("Alpha", 200, 60));
        return Phone.loseScore(lose[0]);
    }

    /** Presses the keys with no frame painted between them, as a slower phone may. */
    static void keysInOneFrame(int... keyCodes) throws ReflectiveOperationException {
        Field events = Display.class.getDeclaredField("eventDispatcher");
        events.setAccessible(true);
        // The host's event thread takes no event, and so paints nothing, while this is held.
        synchronized (events.get(Display.getDisplay(Phone.midlet()))) {
            for (int keyCode : keyCodes) {
                Phone.key(keyCode);
            }
        }
    }

    /** Whether the frame that the host shows holds the yellow "Enter your name". */
    static boolean hostShowsPrompt() {
        Image frame = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] rgb = new int[frame.getWidth() * frame.getHeight()];
        frame.getRGB(rgb, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int pixel : rgb) {
            if ((pixel & 0xffffff) == 0xffff00) {
                return true;
            }
        }
        return false;
    }

    static boolean row(int[] screen, int row, String name, int score) {
        return Phone.highScoreRow(screen, row, name, "" + score);
    }

    @Test
    public void keypadAndGridLettersAreSavedIntoTheSortedTable() {
        Phone.startToMenu();
        int score = runToNameEntry();
        // The 9 key carries on its cycle from one letter to the next; the 2 key starts again at A.
        type(() -> Phone.key(57), "W");
        type(() -> Phone.key(57), "WX");
        type(() -> Phone.key(57), "WXY");
        type(() -> Phone.key(57), "WXYZ");
        type(() -> Phone.key(50), "WXYZA");
        type(() -> Phone.tap(90, 17), "WXYZAB");
        type(() -> Phone.tap(273, 90), "WXYZABZ");
        type(() -> Phone.tap(59, 54), "WXYZABZK");
        Phone.key(50);
        Phone.pause(300);
        assertEquals("at most eight letters", "WXYZABZK", name());
        type(() -> Phone.key(Phone.RIGHT_SOFT), "WXYZABZ");
        type(() -> Phone.tap(380, 230), "WXYZAB");
        Phone.tap(15, 230);
        Phone.waitFor("the main menu after saving", 2000, Phone::atMenu);
        assertEquals("WXYZAB", Phone.record("name", 1));
        assertEquals("" + score, Phone.record("score", 1));
        assertTrue("the new first row", row(Phone.highScores(), 0, "WXYZAB", score));

        int second = runToNameEntry();
        Phone.tap(15, 230);
        Phone.waitFor("the main menu after saving no name", 2000, Phone::atMenu);
        int[] s = Phone.highScores();
        // Equal scores may stand either way round.
        int first = second > score || second == score && !row(s, 0, "WXYZAB", score) ? 1 : 0;
        assertTrue("the first row in its place", row(s, first, "WXYZAB", score));
        assertTrue("the empty name sorted in", row(s, 1 - first, "????", second));
        assertTrue("the rest", row(s, 4, "xxxxx", 0));
    }

    @Test
    public void deleteDropsAPendingLetterAndClearEmptiesTheName() throws Exception {
        Phone.startToMenu();
        runToNameEntry();
        type(() -> Phone.key(50), "A");
        type(() -> Phone.key(50), "AA");
        // Delete before the pending A is committed takes the last letter and the pending one.
        keysInOneFrame(50, Phone.RIGHT_SOFT);
        Phone.pause(300);
        Phone.waitFor("A, still drawn", 1000, () -> name().equals("A") && hostShowsPrompt());
        type(() -> Phone.tap(90, 17), "AB");
        // The other left soft key code clears the name.
        type(() -> Phone.key(-21), "");
        type(() -> Phone.tap(90, 17), "B");
    }
}
