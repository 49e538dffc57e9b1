// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance appearance = new Appearance();

    public Appearance getAppearance(int index) {
        return appearance;
    }
}
