package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game in MicroEmulator, headless inside the test JVM, driven as a user drives it: key codes
 * and taps go through the host's event queue, and the screen is the canvas painted into an Image.
 */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int WHITE = 0xffffff;

    private Phone() {
    }

    /** Starts the MIDlet as a 400x240 touch device with the JAD's properties. */
    static void start(String... hostArgs) {
        List<String> args = new ArrayList<>(Arrays.asList(hostArgs));
        args.addAll(Arrays.asList("--resizableDevice", "400", "240", "--appclassloader", "system",
                "--propertiesjad", System.getProperty("jad"), "com.tt.j2me.main.TTAppMIDlet"));
        Headless.main(args.toArray(new String[0]));
        waitFor("the canvas", 5000, () -> midlet() != null && canvas() != null);
    }

    /** Starts the MIDlet and waits for the main menu. */
    static void startToMenu(String... hostArgs) {
        start(hostArgs);
        waitFor("main menu", 10000, Phone::atMenu);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static MainCanvas canvas() {
        Object current = Display.getDisplay(midlet()).getCurrent();
        return current instanceof MainCanvas ? (MainCanvas) current : null;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        pause(100);
    }

    static void press(int x, int y) {
        display().pointerPressed(x, y);
        pause(50);
    }

    static void release(int x, int y) {
        display().pointerReleased(x, y);
        pause(100);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(100);
    }

    /** The screen as it is painted now, 0xRRGGBB, row after row. */
    static int[] screen() {
        Image image = Image.createImage(400, 240);
        canvas().paint(image.getGraphics());
        int[] rgb = new int[400 * 240];
        image.getRGB(rgb, 0, 400, 0, 0, 400, 240);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    static int pixel(int x, int y) {
        return screen()[y * 400 + x];
    }

    /** The flat colour of one of the game's images. */
    static int color(String image) {
        try {
            int[] rgb = new int[1];
            Image.createImage("/image/" + image + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
            return rgb[0] & 0xffffff;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static boolean shows(String image, int x, int y) {
        return pixel(x, y) == color(image);
    }

    static boolean atMenu() {
        int[] s = screen();
        return s[30 * 400 + 200] == color("new game") && s[200 * 400 + 200] == color("exit");
    }

    /**
     * Whether the text, drawn in white with the font and anchor on the background colour, stands
     * on the screen pixel for pixel.
     */
    static boolean showsText(int[] screen, String text, Font font, int x, int y, int anchor, int background) {
        Image image = Image.createImage(400, 240);
        Graphics g = image.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 400, 240);
        g.setColor(WHITE);
        g.setFont(font);
        g.drawString(text, x, y, anchor);
        int[] rgb = new int[400 * 240];
        image.getRGB(rgb, 0, 400, 0, 0, 400, 240);
        int width = font.stringWidth(text);
        int left = (anchor & Graphics.RIGHT) != 0 ? x - width : (anchor & Graphics.HCENTER) != 0 ? x - width / 2 : x;
        int top = (anchor & Graphics.BOTTOM) != 0 ? y - font.getHeight() : y;
        int white = 0;
        for (int row = Math.max(top, 0); row < Math.min(top + font.getHeight(), 240); row++) {
            for (int col = Math.max(left, 0); col < Math.min(left + width, 400); col++) {
                int i = row * 400 + col;
                if ((rgb[i] & 0xffffff) == WHITE) {
                    white++;
                }
                if ((rgb[i] & 0xffffff) != screen[i]) {
                    return false;
                }
            }
        }
        return white > 0;
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            pause(10);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
