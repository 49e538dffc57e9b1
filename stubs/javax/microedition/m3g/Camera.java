// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
package javax.microedition.m3g;

public class Camera extends Node {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
