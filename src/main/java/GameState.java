/*
 * Abstract base for every screen of the game. It holds the drawing targets, screen size, screen
 * ids, timing values and UI flags in static fields that all screens share, and declares the hooks
 * each screen implements. It also supplies frame timing and a helper for drawing tiled frames.
 * tickFrame must run once per frame to keep frameDelta and fps current, and drawTiledRow draws
 * through the static graphics, which must be set first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

public abstract class GameState {
    public static Graphics graphics = null;
    public static Graphics3D graphics3D = null;
    public static Background background = new Background();
    public static CameraRig camera = new CameraRig();

    public static SevenSegmentFont hud;
    /**
     * Milliseconds between the two latest tickFrame calls. It is static, so every screen reads the
     * same value.
     */
    public static int frameDelta;
    public int fps = 0;
    private int frameCounter = 0;
    private int elapsedMillis = 0;

    public static int screenWidth;
    public static int screenHeight;

    public static byte currentScreen = 69;
    public static byte pendingScreen = 69;

    public static int vibrateLevel = 0;

    public boolean transitionReady;
    public static boolean hudVisible;
    public static boolean menuVisible;
    public static long prevTimeMillis;
    public static long currentTimeMillis;

    public abstract void render();

    public abstract void updateOverlay();

    public abstract void handleKey(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void reset();

    public abstract void release();

    public abstract void renderFrame();

    // Updates the frame delta and recomputes the frame rate once per second.
    public final void tickFrame() {
        prevTimeMillis = currentTimeMillis;
        currentTimeMillis = System.currentTimeMillis();
        frameDelta =
        (int)(currentTimeMillis - prevTimeMillis);
        elapsedMillis += frameDelta;
        ++frameCounter;
        // Subtracting 1000 instead of zeroing keeps the overshoot: 1030 ms over 31 frames gives
        // fps 31, and the next second starts at 30 ms.
        if (elapsedMillis >= 1000) {
            fps = frameCounter;
            elapsedMillis -= 1000;
            frameCounter = 0;
        }
    }

    // Draws rows of a frame made of a left cap, a repeated middle tile and a right cap, 28 pixels apart.
    public static void drawTiledRow(
    Image left, 
    Image mid, 
    Image right, 
    int y, 
    int rows, 
    int startX, int width) {
        for (int row = 0; row < rows; ++row) {
            // Runs width / tile width + 1 times so the last tile covers any remainder. For
            // example, width 50 with a 16-pixel tile draws four tiles over 64 pixels, and the
            // right cap drawn afterwards covers the overflow.
            for (int i = 0; i <= width / mid.getWidth(); ++i) {
                graphics.drawImage(mid, 
                startX + i * mid.getWidth(), 
                y + row * 28, 0);
            }

            graphics.drawImage(left, 
            startX - left.getWidth(), 
            y + row * 28, 0);

            graphics.drawImage(right, 
            startX + width, 
            y + row * 28, 0);
        }
    }
}
