/*
 * Tests single rules of the game directly: catching radius, health cap, frame counting, text
 * layout, level scoring and unlocking, shield tiers and high-score insertion. Most tests set
 * static fields by hand, then run a frame or press a key, so each result depends only on the
 * values given. Private members are reached by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {
    @Before
    public void start() {
        Emulator.start();
    }

    @Test
    public void pickupsAreCaughtWithinTheirRadiusInclusive() throws Exception {
        final PowerController pickups = new PowerController();
        final Method isWithin = PowerController.class.getDeclaredMethod("isWithin", Model3D.class, Model3D.class, float.class);
        isWithin.setAccessible(true);
        final Model3D plane = new Model3D(), pickup = new Model3D();
        plane.setPos(0.5f, 6.0f, -1.0f);
        // dx 0.375 and dz 0.5 lie exactly on the radius 0.625; height does not count.
        pickup.setPos(0.125f, 2.0f, -1.5f);
        // 0.375² + 0.5² is 0.390625, which is 0.625² exactly in float, so this tests the inclusive
        // bound; at dz 0.51 the distance is about 0.632.
        assertEquals(true, isWithin.invoke(pickups, plane, pickup, 0.625f));
        pickup.setPos(0.125f, 6.0f, -1.51f);
        assertEquals(false, isWithin.invoke(pickups, plane, pickup, 0.625f));
    }

    @Test
    public void healthIsCappedAtAHundredAndItsBarNeverNegative() {
        MissileGameScreen.health = 80.0f;
        MissileGameScreen.addHealth(50.0f);
        assertEquals(100.0f, MissileGameScreen.health, 0.0f);
        // The bar is 37 wide at 100 and 18 at 50, rounded down from 18.5. Health itself can fall
        // to -100, but the bar stops at 0.
        assertEquals(37, Emulator.field(MissileGameScreen.class, "healthBarWidth"));
        MissileGameScreen.addHealth(-50.0f);
        assertEquals(18, Emulator.field(MissileGameScreen.class, "healthBarWidth"));
        MissileGameScreen.addHealth(-150.0f);
        assertEquals(-100.0f, MissileGameScreen.health, 0.0f);
        assertEquals(0, Emulator.field(MissileGameScreen.class, "healthBarWidth"));
    }

    @Test
    public void theFrameRateKeepsTheTimeOverASecond() {
        final GameState scene = Scenes.scenes[3];
        GameState.currentTimeMillis = System.currentTimeMillis() - 1030;
        // 1030 ms completes one second with one frame and leaves 30 ms over; three frames of 325
        // ms add 975, which makes 1005.
        scene.tickFrame();
        assertEquals(1, scene.fps);
        for (int i = 0; i < 3; ++i) {
            GameState.currentTimeMillis = System.currentTimeMillis() - 325;
            scene.tickFrame();
        }
        assertEquals("30 ms carried over make the second full", 3, scene.fps);
    }

    @Test
    public void textIsMeasuredWrappedAndPaged() {
        final SevenSegmentFont font = GameState.hud;
        final short[][] texts = (short[][]) Emulator.field(font, "texts");
        // "Game": G 8, a 6, m 9, e 6.
        assertEquals(29, font.measureText(85));
        assertEquals(29, SevenSegmentFont.measureGlyphs(new short[] { 39, 64, 76, 68 }, 4));
        // Two breaks make three lines.
        texts[0] = new short[] { 33, 4, 33, 4, 33 };
        assertEquals(42, font.measureTextHeight(0, 20));
        // 'A' is 10 wide: from x 20, fifteen of them and a space end at 173. A next word of four
        // ends at 213 and fits; five end at 223 and wrap.
        texts[0] = word(15, 4);
        assertEquals(14, font.measureTextHeight(0, 20));
        texts[0] = word(15, 5);
        assertEquals(28, font.measureTextHeight(0, 20));
        // Twenty lines do not fit a box from y 80 to 230; scrolled by ten they do.
        texts[0] = new short[39];
        for (int i = 0; i < 39; ++i) texts[0][i] = (short) (i % 2 == 0 ? 33 : 4);
        assertFalse(font.drawPageInBox(0, 20, 80, 230, 0));
        // Twenty lines at 14 pixels are 280, against a box 150 high; scrolled by ten, the ten
        // lines left take 140.
        assertTrue(font.drawPageInBox(0, 20, 80, 230, 10));
    }

    /**
     * word(15, 4) gives 20 entries: fifteen of glyph 33, glyph 0 as the space, then four more of
     * glyph 33.
     */
    private static short[] word(int first, int second) {
        final short[] text = new short[first + 1 + second];
        java.util.Arrays.fill(text, (short) 33);
        text[first] = 0;
        return text;
    }

    @Test
    public void aWonLevelScoresPointsAndBonusAndUnlocksOnlyFromTheTop() {
        Scenes.scenes[1] = new LevelCounter();
        MissileGameScreen.level = 1;
        LevelCounter.target = 1;
        LevelCounter.maxReached = 1;
        finishLevel(1200, 3);
        // 1200 points plus 100 for each of the 3 bonus make 1500. Because the chosen level equals
        // the highest reached, level 2 is unlocked and preselected.
        assertEquals(1500, PlayScreen.lastScore);
        assertEquals(1500, Assets.progress.stageScores[0]);
        assertEquals(2, LevelCounter.maxReached);
        assertEquals(2, LevelCounter.target);
        assertEquals(1, Scenes.current);

        // Replaying a lower level brings the reached level down to it.
        LevelCounter.target = 1;
        LevelCounter.maxReached = 3;
        finishLevel(0, 0);
        assertEquals(1, LevelCounter.maxReached);
        assertEquals(1, LevelCounter.target);
    }

    @Test
    public void theLastLevelsTotalPicksTheShield() {
        MissileGameScreen.level = 5;
        final int[][] tiers = { { 35001, 59 }, { 35000, 60 }, { 20001, 62 }, { 20000, 63 } };
        for (int[] tier : tiers) {
            Assets.progress.stageScores[0] = tier[0] - 1000;
            finishLevel(1000, 0);
            // The stored score plus 1000 lands on each bound: above 35000 gives tier 59, exactly
            // 35000 gives 60, above 20000 gives 62 and exactly 20000 gives 63.
            assertEquals(tier[0], PlayScreen.roundScore);
            assertEquals((byte) tier[1], Emulator.field(Scenes.scenes[3], "shieldTier"));
        }
    }

    // The level's tally is shown and confirmed.
    private static void finishLevel(int points, int bonus) {
        // Brings up the results screen as a finished level would: two frames to show the tally,
        // fire to confirm, then one frame to act on it.
        Scenes.current = 3;
        Score.points = points;
        PlayScreen.bonus = bonus;
        PlayScreen.stage = 1;
        PlayScreen.menuIndex = 8;
        Emulator.frames(2);
        Emulator.keys(-5);
        Emulator.frames(1);
    }

    @Test
    public void aNewScoreGoesAboveTheFirstLowerOneAndTheLastDropsOut() {
        Progress.tableScores = new int[] { 400, 300, 200, 100 };
        final short[] fourth = Progress.tableNames[2];
        PlayScreen.roundScore = 300;
        Scenes.current = 4;
        Emulator.keys(-5);
        // The new 300 goes below the existing 300, at index 2; the entries after it shift down and
        // 100 drops out.
        assertArrayEquals(new int[] { 400, 300, 300, 200 }, Progress.tableScores);
        assertArrayEquals(new short[] { 33, 33, 33 }, Progress.tableNames[2]);
        // The name at index 2 moves down as the same array, not a copy.
        assertSame(fourth, Progress.tableNames[3]);
        assertEquals("closing sequence", 3, Scenes.current);
    }
}
