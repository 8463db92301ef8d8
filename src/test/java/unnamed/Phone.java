package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game in MicroEmulator, headless inside the test JVM, driven as a user drives it: key codes
 * and taps go through the host's event queue, and the screen is the canvas painted into an Image.
 */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE_KEY = 53;
    static final int WHITE = 0xffffff;
    private static final Map<String, Integer> COLORS = new HashMap<>();
    /** The lengths of start.amr and collide.amr. */
    static final long MUSIC = 1000000L, BLAST = 200000L;
    private static final Map<List<Object>, int[]> TEXTS = new HashMap<>();
    private static Displayable canvas;

    private Phone() {
    }

    /** Starts the MIDlet as a 400x240 touch device with the JAD's properties. */
    static void start(String... hostArgs) {
        List<String> args = new ArrayList<>(Arrays.asList(hostArgs));
        args.addAll(Arrays.asList("--resizableDevice", "400", "240", "--propertiesjad", System.getProperty("jad"),
                "com.tt.j2me.main.TTAppMIDlet"));
        Headless.main(args.toArray(new String[0]));
        waitFor("the canvas", 5000, () -> midlet() != null && canvas() != null);
        canvas = canvas();
    }

    /** Starts the MIDlet and waits for the main menu. */
    static void startToMenu(String... hostArgs) {
        start(hostArgs);
        waitFor("main menu", 10000, Phone::atMenu);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The game's canvas, while it is shown. */
    static Displayable canvas() {
        Displayable current = Display.getDisplay(midlet()).getCurrent();
        return current != null && current.getClass().getName().equals("unnamed.MainCanvas") ? current : null;
    }

    /**
     * A public static of the running MIDlet. Each start loads the MIDlet's classes anew, as a
     * phone does, so its statics are not the test's own.
     */
    static Object field(String className, String name) {
        try {
            return Class.forName(className, true, midlet().getClass().getClassLoader()).getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    static void press(int x, int y) {
        display().pointerPressed(x, y);
    }

    static void release(int x, int y) {
        display().pointerReleased(x, y);
    }

    static void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    static boolean inGame(int[] screen) {
        return screen[10 * 400 + 10] == color("header") && screen[230 * 400 + 20] == color("pause_button");
    }

    static boolean atPause() {
        int[] s = screen();
        return s[40 * 400 + 230] == color("resume") && s[160 * 400 + 200] == color("main_menu");
    }

    /**
     * The screen as it is painted now, 0xRRGGBB, row after row. The test thread paints while the
     * game changes screens, so a paint that meets a screen half changed is tried again.
     */
    static int[] screen() {
        Image image = Image.createImage(400, 240);
        for (int tries = 1; ; tries++) {
            try {
                // A method handle, since reflection's generated accessors can't load in the
                // MIDlet's class loader.
                MethodHandles.publicLookup().findVirtual(canvas.getClass(), "paint",
                        MethodType.methodType(void.class, Graphics.class)).invoke(canvas, image.getGraphics());
                break;
            } catch (Throwable e) {
                if (tries == 20) {
                    throw new AssertionError(e);
                }
            }
        }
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
        return COLORS.computeIfAbsent(image, name -> {
            try {
                int[] rgb = new int[1];
                Image.createImage("/image/" + name + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
                return rgb[0] & 0xffffff;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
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
        int width = font.stringWidth(text);
        int left = Math.max(0, (anchor & Graphics.RIGHT) != 0 ? x - width : (anchor & Graphics.HCENTER) != 0 ? x - width / 2 : x);
        int top = Math.max(0, (anchor & Graphics.BOTTOM) != 0 ? y - font.getHeight() : y);
        int w = Math.min(width, 400 - left);
        int h = Math.min(font.getHeight(), 240 - top);
        int[] rgb = TEXTS.computeIfAbsent(Arrays.asList(text, font.getFace(), font.getStyle(), font.getSize(), x, y, anchor, background), key -> {
            Image image = Image.createImage(400, 240);
            Graphics g = image.getGraphics();
            g.setColor(background);
            g.fillRect(0, 0, 400, 240);
            g.setColor(WHITE);
            g.setFont(font);
            g.drawString(text, x, y, anchor);
            int[] region = new int[w * h];
            image.getRGB(region, 0, w, left, top, w, h);
            return region;
        });
        int white = 0;
        for (int i = 0; i < rgb.length; i++) {
            int pixel = rgb[i] & 0xffffff;
            if (pixel != screen[(top + i / w) * 400 + left + i % w]) {
                return false;
            }
            white += pixel == WHITE ? 1 : 0;
        }
        return white > 0;
    }

    /** Opens High scores from the main menu and goes back to it; returns the high score screen. */
    static int[] highScores() {
        tap(100, 140);
        waitFor("high scores", 2000, () -> shows("high score", 200, 20));
        int[] s = screen();
        key(RIGHT_SOFT);
        waitFor("menu after high scores", 2000, Phone::atMenu);
        return s;
    }

    /** Whether a row of the high score screen shows the name and the score. */
    static boolean highScoreRow(int[] screen, int row, String name, String score) {
        Font large = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        int y = 25 * (row + 3);
        return showsText(screen, name, large, 100, y, Graphics.TOP | Graphics.LEFT, color("MenuBg"))
                && showsText(screen, score, large, 300, y, Graphics.TOP | Graphics.HCENTER, color("MenuBg"));
    }

    /** The score that the game screen shows; -1 if none. */
    static int score(int[] screen) {
        return number(screen, Font.getFont(32, 1, 0), 275, 2, color("header"));
    }

    /** The score that the lose screen shows; -1 if none. */
    static int loseScore(int[] screen) {
        return number(screen, Font.getFont(32, 0, 16), 185, 100, color("MenuBg"));
    }

    private static int number(int[] screen, Font font, int x, int y, int background) {
        for (int n = 0; n < 3000; n++) {
            if (showsText(screen, "" + n, font, x, y, Graphics.TOP | Graphics.HCENTER, background)) {
                return n;
            }
        }
        return -1;
    }

    /** The player that the game's SoundPlayer holds: null, or the background music or the blast. */
    static Player sound() {
        try {
            Class<?> type = Class.forName("com.tt.j2me.helper.framework.SoundPlayer", true, midlet().getClass().getClassLoader());
            Field instance = type.getDeclaredField("instance");
            Field player = type.getDeclaredField("player");
            instance.setAccessible(true);
            player.setAccessible(true);
            return (Player) player.get(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean plays(long micros) {
        Player player = sound();
        return player != null && player.getState() == Player.STARTED && player.getDuration() == micros;
    }

    static boolean playsMusic() {
        return plays(MUSIC);
    }

    /** A record of the host's RMS, as text; "" for an empty record. */
    static String record(String store, int id) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, false);
            try {
                byte[] data = records.getRecord(id);
                return data == null ? "" : new String(data);
            } finally {
                records.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    /** The first x, from the left, where the row holds the colour; -1 if it doesn't. */
    static int find(int[] screen, int color, int y) {
        for (int x = 0; x < 400; x++) {
            if (screen[y * 400 + x] == color) {
                return x;
            }
        }
        return -1;
    }

    /** The top row of the colour in the column; -1 if the column doesn't hold it. */
    static int top(int[] screen, int color, int x) {
        for (int y = 0; y < 240; y++) {
            if (screen[y * 400 + x] == color) {
                return y;
            }
        }
        return -1;
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            pause(2);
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
