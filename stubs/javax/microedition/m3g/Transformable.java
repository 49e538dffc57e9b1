// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    public void setTransform(Transform t) {
    }
}
