/*
 * Toggles the sound three times on a file-backed record store with a fresh id, then restarts on
 * that store and checks that the last setting, off, is read back with no player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OptionsTest {

    /**
     * Each tap must flip both the shown word and the player, music started for On and no player
     * for Off, and record 1 of the options store must hold the matching value.
     */
    static void toggle(String shown, String stored) {
        Phone.tap(200, 134);
        Phone.waitFor("sound " + shown, 2000, () -> Phone.shows(shown, 200, 135)
                && (shown.equals("On") ? Phone.playsMusic() : Phone.sound() == null));
        // The image shows before the store is written.
        Phone.pause(300);
        assertEquals(stored, Phone.record(GameConfig.storeName, 1));
    }

    @Test
    public void selectTogglesTheSoundKeptInRmsAndReadAtTheNextStart() {
        String rms = "options" + System.nanoTime();
        Phone.startToMenu("--rms", "file", "--id", rms);
        Phone.tap(100, 90);
        Phone.waitFor("options with sound on", 2000, () -> Phone.shows("On", 200, 135));
        toggle("Off", GameConfig.soundOffValue);
        toggle("On", GameConfig.soundOnValue);
        toggle("Off", GameConfig.soundOffValue);
        Phone.tap(380, 230);
        Phone.waitFor("menu", 2000, Phone::atMenu);

        Phone.startToMenu("--rms", "file", "--id", rms);
        assertNull("no music", Phone.sound());
        Phone.tap(100, 90);
        Phone.waitFor("options with sound off", 2000, () -> Phone.shows("Off", 200, 135));
    }
}
