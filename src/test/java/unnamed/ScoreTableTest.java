/*
 * Writes a five-row table straight into the record stores, restarts on the same store, checks that
 * the high score screen shows it row by row, and checks that a run scoring below the last row goes
 * straight to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTableTest {

    @Test
    public void aTableKeptInRmsIsReadAtStartAndAScoreBelowItGoesToTheMainMenu() throws Exception {
        String rms = "table" + System.nanoTime();
        Phone.startToMenu("--rms", "file", "--id", rms);
        RecordStore names = RecordStore.openRecordStore("name", false);
        RecordStore scores = RecordStore.openRecordStore("score", false);
        for (int i = 1; i <= 5; i++) {
            // Records 1 to 5 already exist from the first start and are replaced here, e.g. record
            // 2 gets P2 and 800.
            names.setRecord(i, ("P" + i).getBytes(), 0, 2);
            scores.setRecord(i, ("" + (1000 - i * 100)).getBytes(), 0, 3);
        }
        names.closeRecordStore();
        scores.closeRecordStore();

        Phone.startToMenu("--rms", "file", "--id", rms);
        int[] s = Phone.highScores();
        for (int i = 0; i < 5; i++) {
            assertTrue("row " + i, Phone.highScoreRow(s, i, "P" + (i + 1), "" + (900 - i * 100)));
        }
        Phone.tap(200, 30);
        Phone.waitFor("the lose screen", 3000, () -> Phone.shows("loseScreen", 200, 50));
        Phone.tap(200, 190);
        Phone.waitFor("the main menu, the score being below 500", 2000, Phone::atMenu);
    }
}
