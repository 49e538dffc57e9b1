// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Camera extends Node {
    private final float[] lens = new float[4];

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        lens[0] = fovy;
        lens[1] = aspectRatio;
        lens[2] = near;
        lens[3] = far;
    }
}
