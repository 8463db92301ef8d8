/*
 * Holds key codes and timing constants as static fields. The soft-key codes -6 and -7 are private
 * and read only through their two getters.
 */
package unnamed;

public final class KeyCodes {
    public static int GAME_ACTION_FIRE = 5;
    public static int SPLASH_TIME_MS = 3000;
    public static int LOGO_TIME_MS = 300;
    public static int VERSION_MARGIN = 5;
    private static int LEFT_SOFT_KEY = -6;
    private static int RIGHT_SOFT_KEY = -7;
    private static int FIRE_FALLBACK = 5;

    public static int getLeftSoftKey() {
        return LEFT_SOFT_KEY;
    }

    public static int getRightSoftKey() {
        return RIGHT_SOFT_KEY;
    }

    private KeyCodes() {
    }
}
