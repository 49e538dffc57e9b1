import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Graphics3D;

/**
 * The canvas and its frame loop. scenes holds 0 the main menu, 1 the level choice, 2 the game,
 * 3 the game's menus and results, 4 the high-score entry; current names the one shown. Each
 * frame runs on the scene current names at that moment, since a step may switch scenes.
 */
public final class Scenes extends GameCanvas implements Runnable {
    public static final GameState[] scenes = new GameState[5];
    public static int current = 0;
    public static GreatElude midlet;

    public Scenes() {
        super(false);
        setFullScreenMode(true);
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.graphics = getGraphics();
        GameState.graphics3D = Graphics3D.getInstance();
        GameState.hud = new SevenSegmentFont();
        // Reading the saved game through Assets loads it, with the language chosen last time.
        GameState.hud.loadLanguage(Assets.progress.language);
        scenes[0] = new MenuScreen();
        scenes[3] = new PlayScreen();
        scenes[4] = new ScoreEntryScreen();
    }

    // Drops the level choice and the game, and builds the main menu anew.
    public static void clearAll() {
        scenes[1] = null;
        scenes[2] = null;
        scenes[0] = new MenuScreen();
    }

    public void run() {
        while (midlet != null) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    // Keys wait while a frame is worked out, but not while it is shown: showing it waits on the
    // thread that brings the keys.
    public void frame() {
        synchronized (scenes) {
            scenes[current].updateOverlay();
            scenes[current].renderFrame();
            scenes[current].render();
        }
        flushGraphics();
    }

    protected void keyPressed(int keyCode) {
        synchronized (scenes) {
            scenes[current].handleKey(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (scenes) {
            scenes[current].onKeyReleased(keyCode);
        }
    }
}
