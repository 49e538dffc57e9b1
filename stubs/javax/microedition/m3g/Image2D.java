// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    private final Object image;

    public Image2D(int format, Object image) {
        this.image = image;
    }
}
