import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: a headless 240x320 MicroEmulator device for lcdui and a record store in memory,
 * then the game's MIDlet and canvas built as startApp builds them (without the loop thread),
 * driven one 32 ms frame at a time. destroyed counts the host's notices that the MIDlet ended.
 */
final class Emulator {
    static Scenes canvas;
    static int destroyed;

    static Scenes start() {
        if (DeviceFactory.getDevice() == null) {
            final EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent component = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay display = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return component; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            final Common common = new Common(context) {
                public void notifyDestroyed(MIDletContext midlet) { ++destroyed; }
            };
            common.setRecordStoreManager(new MemoryRecordStoreManager());
            final J2SEDevice device = new J2SEDevice();
            DeviceFactory.setDevice(device);
            device.init(context, DeviceImpl.RESIZABLE_LOCATION);
            final J2SEDeviceDisplay display = (J2SEDeviceDisplay) device.getDeviceDisplay();
            display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
            display.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
        }
        // A fresh program: no game built yet, the main menu's list shown.
        Scenes.scenes[1] = null;
        Scenes.scenes[2] = null;
        GameState.menuVisible = false;
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        Scenes.midlet = new GreatElude();
        MIDletBridge.setCurrentMIDlet(Scenes.midlet);
        Scenes.current = 0;
        canvas = new Scenes();
        return canvas;
    }

    static void frames(int count) {
        for (int i = 0; i < count; ++i) {
            GameState.currentTimeMillis = System.currentTimeMillis() - 32;
            canvas.frame();
        }
    }

    static void keys(int... codes) {
        for (int code : codes) {
            canvas.keyPressed(code);
            canvas.keyReleased(code);
            frames(1);
        }
    }

    // The colour the screen shows at x, y.
    static int pixel(int x, int y) {
        final Image screen = Image.createImage(240, 320);
        canvas.paint(screen.getGraphics());
        final int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    // A private field of owner (a Class for a static one).
    static Object field(Object owner, String name) {
        try {
            final Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            final Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    // Plays like a player until the game scene is left: steers under the refuelling arrow or the
    // pickup coming in, else the nearest enemy; when shooting, fires every third frame, rockets and
    // fireballs now and then.
    static void fly(int frames) {
        fly(frames, true);
    }

    static void fly(int frames, boolean shooting) {
        final PowerController pickups = (PowerController) field(MissileGameScreen.class, "pickups");
        final Model3D[] pickup = (Model3D[]) field(pickups, "weapons");
        for (int n = 0; n < frames && Scenes.current == 2; ++n) {
            float goal = MissileGameScreen.playerRocket.coord(0), nearest = -99.0f;
            for (Score target : (Score[]) field(Scenes.scenes[2], "targets")) {
                if (target != null && target.state == 1 && target.pose.coord(2) > nearest) {
                    nearest = target.pose.coord(2);
                    goal = target.pose.coord(0);
                }
            }
            final Model3D coming = pickup[(Byte) field(pickups, "weaponIndex")];
            if (coming.coord(2) > -2.5f) goal = coming.coord(0);
            if (pickups.arrowArmed && pickup[1].coord(2) > -2.5f) goal = pickup[1].coord(0);
            final float x = MissileGameScreen.playerRocket.coord(0);
            canvas.keyReleased(-3);
            canvas.keyReleased(-4);
            if (goal < x - 0.05f) canvas.keyPressed(-3);
            if (goal > x + 0.05f) canvas.keyPressed(-4);
            if (shooting && n % 3 == 0) canvas.keyPressed(-5);
            if (shooting && n % 20 == 0) canvas.keyPressed(42);
            if (shooting && n % 20 == 10) canvas.keyPressed(35);
            frames(1);
        }
        canvas.keyReleased(-3);
        canvas.keyReleased(-4);
    }
}
