/*
 * Flies the last level with a stored level score of 7000, then follows the results, the high-score
 * entry and the closing sequence back to the main menu. It ends by checking that the table was
 * written to the record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The last level: final results, a new high score entered into the table, the closing sequence. */
public class LastLevelTest {
    @Test
    public void aHighScoreIsEnteredAndTheClosingSequenceEndsInTheMenu() {
        LevelCounter.maxReached = 5;
        FlightTest.enterLevel(5);
        Assets.progress.stageScores[0] = 7000;
        Emulator.fly(5000);
        assertEquals(3, Scenes.current);
        Emulator.frames(40);
        final int points = Score.points;
        Emulator.keys(-5);
        Emulator.frames(2);
        // The last level's total adds the stored 7000 to the flight's points, and the stored score
        // is then cleared.
        assertEquals(7000 + points, PlayScreen.roundScore);
        assertEquals("final results", 10, PlayScreen.stage);
        assertEquals(0, Assets.progress.stageScores[0]);

        Emulator.keys(-5);
        assertEquals("new high score", 4, Scenes.current);
        Emulator.keys(-1, -4, -2, -5);
        final int total = PlayScreen.roundScore;
        // The expected row follows this test's assumed table: above 20000 the first, above 15000
        // the second, else the third.
        final int place = total > 20000 ? 0 : total > 15000 ? 1 : 2;
        assertEquals(total, Progress.tableScores[place]);
        assertArrayEquals(new short[] { 34, 58, 33 }, Progress.tableNames[place]);
        assertEquals(3, Scenes.current);

        boolean general = false, pilot = false;
        for (int frames = 0; Scenes.current == 3 && frames < 3000; ++frames) {
            Emulator.frames(1);
            general |= PlayScreen.stage == 11;
            pilot |= PlayScreen.stage == 12;
        }
        assertTrue(general && pilot);
        assertEquals(0, Scenes.current);

        // Clearing tableScores means new Progress() can only find the score by reading the record
        // store.
        Progress.tableScores = new int[4];
        new Progress();
        assertEquals("the table is saved", total, Progress.tableScores[place]);
    }
}
