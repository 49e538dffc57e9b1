// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    public Image2D(int format, Object image) {
    }
}
