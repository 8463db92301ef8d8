package unnamed;

/**
 * Absolute resource paths of the AMR sound clips used in the game.
 */
public final class SoundPaths {

    /* Sound files to be used in the game intitialized as a string array */
    public static final String[] soundFiles =
    {
        "/media/start.amr",
        "/media/collide.amr"
    };
}
