import java.io.InputStream;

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
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        Scenes.menu = new GreatElude();
        MIDletBridge.setCurrentMIDlet(Scenes.menu);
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
}
