// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }
}
