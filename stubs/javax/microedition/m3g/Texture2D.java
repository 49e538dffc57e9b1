// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    public Texture2D(Image2D image) {
    }
}
