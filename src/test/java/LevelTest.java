/*
 * Plays level 1 from a fresh program: chooses it and checks the HUD colours once loaded, then
 * flies it to the results. It checks the score and the unlock, then reads both back from the
 * record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Choosing and loading a level, flying it to the results, and the next level unlocked and saved. */
public class LevelTest {
    @Test
    public void aWonLevelUnlocksTheNextAndIsSaved() {
        Emulator.start();
        Emulator.keys(-5);
        assertEquals(1, Scenes.current);
        Emulator.keys(-4);
        // Right cannot raise the level past LevelCounter.maxReached, which is still 1.
        assertEquals("only level 1 reached", 1, LevelCounter.target);
        Emulator.keys(-5);
        assertTrue(LevelCounter.countingUp);
        Emulator.frames(30);
        assertEquals(2, Scenes.current);
        assertEquals(1, MissileGameScreen.level);
        assertEquals(25, MissileGameScreen.stage);
        assertEquals("score image", 0x3CA03C, Emulator.pixel(5, 5));
        assertEquals("fuel line", 0xFAC83C, Emulator.pixel(240 - 50 + 18, 8));
        assertEquals("health line", 0xE63C3C, Emulator.pixel(62, 320 - 12));

        Emulator.fly(4000);
        assertEquals("level won", 3, Scenes.current);
        assertEquals(0, MissileGameScreen.stage);
        assertEquals("results, not a crash", 15, PlayScreen.stage);
        // The total is the flight's points plus 100 for each bonus; for example 1200 and 3 give
        // 1500, as in RulesTest.
        final int total = Score.points + 100 * PlayScreen.bonus;
        Emulator.frames(60);
        assertEquals("tally label", 0xE6E6E6, Emulator.pixel(40, 160 - 57 + 5));
        Emulator.keys(-5);
        Emulator.frames(2);
        assertEquals(1, Scenes.current);
        assertEquals(total, PlayScreen.lastScore);
        assertEquals(2, LevelCounter.maxReached);
        assertEquals(2, LevelCounter.target);
        Emulator.keys(-3);
        assertEquals(1, LevelCounter.target);

        // A restart reads the reached level and the level's score back.
        LevelCounter.maxReached = 1;
        assertEquals(total, new Progress().stageScores[0]);
        assertEquals(2, LevelCounter.maxReached);
    }
}
