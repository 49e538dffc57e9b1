import javax.microedition.lcdui.Canvas;

/**
 * Scene 4: a run whose total beats the score table's last score enters a three-letter name. Up
 * and down change the letter, left and right move, select puts name and score into the table in
 * order, saves, and plays the closing sequence.
 */
public final class ScoreEntryScreen extends GameState {
    // Glyphs 33..58 are the letters A to Z.
    private final short[] name = { 33, 33, 33 };
    private int cursor = 0;

    public void reset() {
        name[0] = name[1] = name[2] = 33;
        cursor = 0;
    }

    public void updateOverlay() {
    }

    public void renderFrame() {
    }

    public void render() {
        graphics.drawImage(Assets.backdrop, 0, 0, 0);
        hud.drawHighlightText(12, (screenWidth >> 1) - (hud.measureText(12) >> 1), screenHeight >> 3);
        hud.drawNumber(PlayScreen.roundScore, (screenWidth >> 1) + 30, screenHeight >> 2);
        hud.drawText(13, (screenWidth >> 1) - (hud.measureText(13) >> 1), 3 * (screenHeight >> 3));
        int x = (screenWidth >> 1) - (SevenSegmentFont.measureGlyphs(name, 3) >> 1);
        for (int i = 0; i < 3; ++i) {
            final short[] letter = { name[i] };
            if (i == cursor) {
                hud.drawGlyphsHighlight(letter, x, screenHeight >> 1, 1);
            } else {
                hud.drawGlyphs(letter, x, screenHeight >> 1, 1);
            }
            x += SevenSegmentFont.measureGlyphs(letter, 1);
        }
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                name[cursor] = (short) (name[cursor] == 58 ? 33 : name[cursor] + 1);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                name[cursor] = (short) (name[cursor] == 33 ? 58 : name[cursor] - 1);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (cursor > 0) --cursor;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (cursor < 2) ++cursor;
                break;
            case -5:
            case -7:
            case Canvas.KEY_NUM5:
                insert(new short[] { name[0], name[1], name[2] }, PlayScreen.roundScore);
                Assets.progress.save();
                reset();
                PlayScreen.stage = 6;
                Scenes.current = 3;
                break;
        }
    }

    // Puts the name and score in the table above the first lower score; the last entry drops out.
    static void insert(short[] label, int score) {
        int i = 3;
        while (i > 0 && Progress.tableScores[i - 1] < score) {
            Progress.tableScores[i] = Progress.tableScores[i - 1];
            Progress.tableNames[i] = Progress.tableNames[i - 1];
            --i;
        }
        Progress.tableScores[i] = score;
        Progress.tableNames[i] = label;
    }

    public void onKeyReleased(int keyCode) {
    }

    public void release() {
    }
}
