import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start makes the canvas and starts its loop; leaving saves the game.
 */
public final class GreatElude extends MIDlet {
    private static Display display;

    protected void startApp() {
        if (Scenes.midlet == null) {
            Scenes.midlet = this;
            display = Display.getDisplay(this);
            final Scenes canvas = new Scenes();
            display.setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Assets.progress.save();
    }

    // Ends the game and its frame loop.
    public void quit() {
        destroyApp(true);
        Scenes.midlet = null;
        notifyDestroyed();
    }

    // Vibrates for longer the higher the vibration level: 100 gives 400 ms, 0 none.
    public static void vibrate() {
        if (display != null && GameState.vibrateLevel > 0) {
            display.vibrate(GameState.vibrateLevel * 4);
        }
    }
}
