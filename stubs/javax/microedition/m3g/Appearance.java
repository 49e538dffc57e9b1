// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    public void setTexture(int index, Texture2D texture) {
    }
}
