import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound on an MMAPI player. The statics are the music: its level 0..100 and whether it is on.
 * A phone or machine without sound only logs.
 */
public final class Meter {
    public static int value = 0;
    public static boolean active = false;
    private Player player;

    public Meter(String file, int loops) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(file), "audio/x-wav");
            player.setLoopCount(loops);
            player.realize();
        } catch (Exception ex) {
            System.out.println("sound " + file + " " + ex);
        }
    }

    public void play() {
        try {
            player.stop();
            player.setMediaTime(0);
            player.start();
        } catch (Exception ex) {
            System.out.println("sound " + ex);
        }
    }

    // Sets the volume from value.
    public void update() {
        try {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(value);
        } catch (Exception ex) {
            System.out.println("sound " + ex);
        }
    }

    // Stops the music.
    public static void clear() {
        try {
            Assets.music.player.stop();
        } catch (Exception ex) {
            System.out.println("sound " + ex);
        }
    }

    // Rewinds the music when play hands over to a menu.
    public static void reset() {
        try {
            Assets.music.player.setMediaTime(0);
        } catch (Exception ex) {
            System.out.println("sound " + ex);
        }
    }
}
