/*
 * Main-menu tests that press keys through Emulator and check the screen by sampling pixel colours.
 * The menu rows lie 20 pixels apart from y 65, the highlighted row is drawn in HIGHLIGHT and other
 * text in FONT. Down (-2) and up (-1) move the highlight, fire (-5) opens a row, the left soft key
 * (-6) goes back, and left and right (-3, -4) change a setting.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The main menu and its pages, driven by keys through the frame loop. */
public class MainMenuTest {
    static final int FONT = 0xE6E6E6, HIGHLIGHT = 0xFFD040, BAR = 0x1874CD;

    @Before
    public void start() {
        Emulator.start();
        Emulator.frames(1);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() {
        assertEquals(HIGHLIGHT, Emulator.pixel(120, 65));
        assertEquals(FONT, Emulator.pixel(120, 85));
        Emulator.keys(-2);
        assertEquals(FONT, Emulator.pixel(120, 65));
        assertEquals(HIGHLIGHT, Emulator.pixel(120, 85));
        Emulator.keys(-1, -1);
        // From the second row (y 85), two presses up pass the first row and wrap to the last, the
        // sixth, at y 165.
        assertEquals(HIGHLIGHT, Emulator.pixel(120, 165));
    }

    @Test
    public void settingsStepMusicVibrationAndLanguage() {
        Emulator.keys(-2, -5);
        Emulator.keys(-4);
        assertEquals(25, Meter.value);
        assertTrue(Meter.active);
        assertEquals(BAR, Emulator.pixel(150, 135));
        // The level moves in steps of 25 and stops at 100: four more presses after 25 give 100,
        // not 125. Four presses down reach 0, where the meter turns inactive and its bar is gone.
        Emulator.keys(-4, -4, -4, -4);
        assertEquals(100, Meter.value);
        Emulator.keys(-3, -3, -3, -3);
        assertEquals(0, Meter.value);
        assertFalse(Meter.active);
        assertNotEquals(BAR, Emulator.pixel(150, 135));

        Emulator.keys(-2, -4);
        assertEquals(25, GameState.vibrateLevel);
        assertEquals(BAR, Emulator.pixel(150, 160));

        Emulator.keys(-2);
        final List<short[]> names = new ArrayList<short[]>();
        final int first = Progress.language;
        for (int language = 1; language <= 6; ++language) {
            Emulator.keys(-4);
            // Six presses right step through all six languages, each with its own text 86, and end
            // on the first again.
            assertEquals((first + language) % 6, Progress.language);
            final short[] settings = ((short[][]) Emulator.field(GameState.hud, "texts"))[86];
            for (short[] other : names) assertFalse(Arrays.equals(other, settings));
            names.add(settings);
        }
        Emulator.keys(-3);
        assertEquals((first + 5) % 6, Progress.language);
        Emulator.keys(-6);
        assertEquals(FONT, Emulator.pixel(120, 65));
    }

    @Test
    public void helpScrollsToTheEndOfItsTextThenPages() {
        Emulator.keys(-2, -2, -5);
        int steps = 0;
        while (steps < 60 && !(Boolean) Emulator.field(Scenes.scenes[0], "sliderAtEnd")) {
            Emulator.keys(-2);
            ++steps;
        }
        assertTrue("help text does not scroll", steps > 3);
        assertTrue("help text never reaches its end", steps < 60);
        final float thumb = (Float) Emulator.field(Scenes.scenes[0], "sliderX");
        // The check allows 20 either way, so it only confirms the thumb is at the track's end; one
        // more press then leaves it in place.
        assertEquals("thumb at the track's end", 222.0f, thumb, 20.0f);
        Emulator.keys(-2);
        assertEquals(thumb, (Float) Emulator.field(Scenes.scenes[0], "sliderX"), 0.0f);

        Emulator.keys(-5);
        assertEquals("health icon on page 2", 0xC82828, Emulator.pixel(50, 75));
        Emulator.keys(-6, -5);
        // Leaving help and opening it again puts the thumb back at the start of the track, x 80.
        assertEquals(80.0f, (Float) Emulator.field(Scenes.scenes[0], "sliderX"), 0.0f);
    }

    @Test
    public void scoreTableListsNamesAndScores() {
        Emulator.keys(-2, -2, -2, -5);
        final int nameX = 120 - GameState.hud.measureText(28);
        for (int row = 0; row < 4; ++row) {
            // Rows lie 40 pixels apart, at y 105, 145, 185 and 225; names start at 120 less the
            // width of text 28, and score digits reach x 178.
            final int y = (10 + 4 * row) * 10 + 5;
            assertEquals(FONT, Emulator.pixel(nameX + 1, y));
            assertEquals(FONT, Emulator.pixel(178, y));
        }
        // 5000 is four digits wide, 20000 five.
        assertEquals(FONT, Emulator.pixel(180 - 33, 105));
        assertNotEquals(FONT, Emulator.pixel(180 - 33, 225));
    }

    @Test
    public void infoShowsItsTextsAndBackReturnsToIt() {
        Emulator.keys(-2, -2, -2, -2, -5);
        // Text 40 is centred on x 120: one pixel inside its left edge is text, two outside is not.
        final int lineX = 120 - (GameState.hud.measureText(40) >> 1);
        assertEquals(FONT, Emulator.pixel(lineX + 1, 70));
        assertNotEquals(FONT, Emulator.pixel(lineX - 2, 70));
        Emulator.keys(-6);
        assertEquals(HIGHLIGHT, Emulator.pixel(120, 145));
        assertEquals(FONT, Emulator.pixel(120, 65));
    }

    @Test
    public void quitAsksThenEndsTheProgramKeepingTheLanguage() {
        Emulator.keys(-2, -5, -2, -2, -4, -6);
        Emulator.keys(-1, -1, -5);
        assertEquals(0, Emulator.destroyed);
        Emulator.keys(-5);
        assertEquals(1, Emulator.destroyed);
        Progress.language = 0;
        new Progress();
        // Zeroing the language and building a new Progress shows that the language stepped once in
        // settings was saved and read back.
        assertEquals(1, Progress.language);
    }
}
