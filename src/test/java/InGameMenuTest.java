/*
 * Opens the in-game menu with the right soft key (-7) during a flight and walks its rows with up,
 * down and fire. Each time it checks the scene and stage the row leads to.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The in-game menu: continue, restart, settings, quit and back to the main menu. */
public class InGameMenuTest {
    @Test
    public void theInGameMenuRowsDoWhatTheySay() {
        FlightTest.enterLevel(1);
        Emulator.fly(60);
        final int stage = MissileGameScreen.stage;
        Emulator.keys(-7);
        assertEquals(3, Scenes.current);
        assertEquals("continue highlighted", 0xFFD040, Emulator.pixel(120, 110));
        Emulator.keys(-5);
        assertEquals(2, Scenes.current);
        assertEquals("continue keeps the flight", stage, MissileGameScreen.stage);

        Emulator.keys(-7, -2, -5);
        assertEquals(2, Scenes.current);
        assertEquals("restart", 25, MissileGameScreen.stage);

        Emulator.keys(-7, -2, -2, -2, -5);
        assertEquals(7, PlayScreen.stage);
        Emulator.keys(-4);
        assertEquals(25, Meter.value);
        Emulator.keys(-2, -4);
        assertEquals(25, GameState.vibrateLevel);
        Emulator.keys(-6);
        assertEquals(0, PlayScreen.stage);

        // Quit only reaches Emulator's notifyDestroyed, which counts the call, so the program
        // keeps running and the test goes on.
        Emulator.keys(-2, -5, -5);
        assertEquals("quit ends the program", 1, Emulator.destroyed);
        // Back, then two presses up, reach the main-menu row, which asks first (stage 5).
        Emulator.keys(-6, -1, -1, -5);
        assertEquals("back to the main menu?", 5, PlayScreen.stage);
        Emulator.keys(-5);
        Emulator.frames(1);
        assertEquals(0, Scenes.current);
        assertNull(Scenes.scenes[2]);
        assertEquals("main menu shown", 0xFFD040, Emulator.pixel(120, 65));
    }
}
