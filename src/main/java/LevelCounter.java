/*
 * Scene 1 works in two phases. While countingUp is false, keys move target within 1..maxReached,
 * and select stores the level, makes the game scene if needed and starts the count. Each frame of
 * the count then adds 10 to current, which is also the loading bar's width in pixels. The game
 * resets at 35, 45 and 65, sets up its level at 95 and 125, and once current passes the screen
 * width it sets up once more and becomes the shown scene.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scene 1: the choice of the level to play, 1 to maxReached, then its loading bar. current counts
 * up from 5 by 10 a frame, and the game scene's loading steps run at the values they wait for.
 */
public final class LevelCounter extends GameState {
    public static int target = 1;
    public static int maxReached = 1;
    public static int current = 5;
    public static boolean countingUp = false;

    public void reset() {
        countingUp = false;
        current = 5;
    }

    public void updateOverlay() {
        if (!countingUp) {
            return;
        }
        current += 10;
        final MissileGameScreen game = (MissileGameScreen) Scenes.scenes[2];
        // current runs 5, 15, 25, ... so each value matches exactly one frame; these checks come
        // first, so a narrow screen still gets them, and one 100 px wide switches at 105 before
        // 125 is reached.
        if (current == 35 || current == 45 || current == 65) {
            game.reset();
        } else if (current == 95 || current == 125) {
            game.setupLevel();
        } else if (current > screenWidth) {
            game.setupLevel();
            Scenes.current = 2;
        }
    }

    public void renderFrame() {
    }

    public void render() {
        graphics.drawImage(Assets.backdrop, 0, 0, 0);
        hud.drawHighlightText(10, (screenWidth >> 1) - (hud.measureText(10) >> 1), screenHeight >> 2);
        hud.drawNumber(target, (screenWidth >> 1) + 4, screenHeight >> 1);
        if (countingUp) {
            hud.drawText(11, (screenWidth >> 1) - (hud.measureText(11) >> 1), 3 * (screenHeight >> 2) - 20);
            graphics.setColor(24, 116, 205);
            graphics.fillRect(0, 3 * (screenHeight >> 2), current, 10);
        } else {
            if (target > 1) {
                graphics.drawImage(Assets.leftArrow, 0, screenHeight - 18, Graphics.LEFT | Graphics.TOP);
            }
            if (target < maxReached) {
                graphics.drawImage(Assets.rightArrow, screenWidth - 36, screenHeight - 18, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public void handleKey(int keyCode) {
        // Keys are ignored during loading, so target and the bar cannot change mid-count.
        if (countingUp) {
            return;
        }
        switch (keyCode) {
            // Each negative device code shares its action with a number key: 4, 6, or 5 for
            // select.
            case -3:
            case Canvas.KEY_NUM4:
                if (target > 1) --target;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (target < maxReached) ++target;
                break;
            case -5:
            case -7:
            case Canvas.KEY_NUM5:
                MissileGameScreen.level = target;
                // The game scene is made before countingUp is set, so updateOverlay's cast finds
                // it; it is kept between plays.
                if (Scenes.scenes[2] == null) Scenes.scenes[2] = new MissileGameScreen();
                countingUp = true;
                // Restarts the bar and the loading steps from their first value.
                current = 5;
                break;
        }
    }

    public void onKeyReleased(int keyCode) {
    }

    public void release() {
    }
}
