/*
 * Walks the main menu's screens in one MIDlet started once for the class: Help and About are
 * compared line by line with the text resources, High scores with the game's own table, and Exit
 * with both answers. The letter prefixes make NAME_ASCENDING run the tests in this order, which
 * matters because each leaves the menu showing for the next and the last one ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {

    @BeforeClass
    public static void start() {
        Phone.startToMenu();
    }

    /**
     * Reads a text resource as ISO-8859-1 and splits it at each '|'; the -1 limit keeps empty
     * trailing pieces so the index of each piece stays fixed.
     */
    static String[] lines(String name) throws Exception {
        InputStream in = MenuScreensTest.class.getResourceAsStream("/text/" + name + ".txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toString("ISO-8859-1").split("\\|", -1);
    }

    @Test
    public void a_helpAndAboutDrawTheirLinesAndBackReturns() throws Exception {
        int bg = Phone.color("MenuBg");
        Phone.tap(300, 90);
        Phone.waitFor("help", 2000, () -> Phone.shows("help", 200, 20));
        int[] s = Phone.screen();
        String[] help = lines("help");
        Font medium = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Piece 0 is skipped; piece i is expected centred on x 200 at y = 22*i + 20, e.g. piece 2
        // at 64.
        for (int i = 1; i < help.length; i++) {
            assertTrue(help[i], Phone.showsText(s, help[i], medium, 200, i * 22 + 20, Graphics.HCENTER | Graphics.TOP, bg));
        }
        Phone.tap(380, 230);
        Phone.waitFor("menu after help", 2000, Phone::atMenu);

        Phone.tap(300, 140);
        Phone.waitFor("about", 2000, () -> Phone.shows("about us", 200, 20));
        s = Phone.screen();
        String[] about = lines("about");
        Font small = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int top = Graphics.HCENTER | Graphics.TOP;
        assertTrue("version", Phone.showsText(s, GameConfig.versionString, small, 200, 77, top, bg));
        // Pieces 2 up to the second-last are centred at y = 5 + 18*i, e.g. 41 for i = 2, while the
        // last piece hangs from its bottom edge on row 237.
        for (int i = 2; i < about.length - 1; i++) {
            assertTrue(about[i], Phone.showsText(s, about[i], small, 200, 5 + i * 18, top, bg));
        }
        assertTrue("last line", Phone.showsText(s, about[about.length - 1], small, 200, 237,
                Graphics.HCENTER | Graphics.BOTTOM, bg));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor("menu after about", 2000, Phone::atMenu);
    }

    @Test
    public void b_highScoresDrawFiveRows() {
        int[] s = Phone.highScores();
        // Read through the MIDlet's class loader, so the rows are checked against the names and
        // values the running game holds.
        String[] names = (String[]) Phone.field("unnamed.GameScene", "highScoreNames");
        String[] values = (String[]) Phone.field("unnamed.GameScene", "highScoreValues");
        for (int i = 0; i < 5; i++) {
            assertTrue("row " + i, Phone.highScoreRow(s, i, names[i], values[i]));
        }
    }

    @Test
    public void c_exitAsksNoReturnsYesEndsTheMidlet() {
        Phone.tap(200, 200);
        Phone.waitFor("exit question", 2000, () -> Phone.shows("want to exit", 200, 130));
        Phone.tap(350, 170);
        Phone.waitFor("menu after no", 2000, Phone::atMenu);
        Phone.tap(200, 200);
        Phone.waitFor("exit question again", 2000, () -> Phone.shows("want to exit", 200, 130));
        Phone.tap(50, 170);
        // Yes is seen by the current MIDlet no longer being the game's class.
        Phone.waitFor("the MIDlet ended", 2000, () -> !Phone.midlet().getClass().getName().equals("com.tt.j2me.main.TTAppMIDlet"));
    }
}
