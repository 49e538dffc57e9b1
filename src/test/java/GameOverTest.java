/*
 * Lets enemies wear the plane down with no input, then checks the crash, the game-over screen and
 * a restart by fire.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Enemies that reach the plane until it goes down, the game-over screen, and a restart. */
public class GameOverTest {
    @Test
    public void aDownedPlaneEndsInGameOverAndRestartsTheLevel() {
        FlightTest.enterLevel(1);
        int frames = 0;
        while (MissileGameScreen.health > 1.2f && ++frames < 5000) Emulator.frames(1);
        assertTrue("enemies reaching the plane cost health", MissileGameScreen.health <= 1.2f);
        assertEquals("the crash plays out first", 2, Scenes.current);
        while (Scenes.current == 2 && ++frames < 5000) Emulator.frames(1);
        assertEquals(3, Scenes.current);
        assertEquals(2, PlayScreen.stage);
        assertEquals("game-over text", 0xE6E6E6, Emulator.pixel(120, 165));

        Emulator.keys(-5);
        Emulator.frames(1);
        assertEquals(2, Scenes.current);
        assertEquals(100.0f, MissileGameScreen.health, 0.0f);
        assertEquals(25, MissileGameScreen.stage);
    }
}
