package unnamed;

/**
 * Record store name and the values kept in record 1 for sound.
 */
public final class GameConfig {

    /* The version info for the game */
    public static String versionString = "Version 1.0.0";
    /*The default record store name used */
    public static String storeName = "FancyPantsSound";
    /* The string stored in the record store to indicate that sound is on */
    public static String soundOnValue = "1";
    /* String stored in the record store to indicate that sound is off*/
    public static String soundOffValue = "0";
}
