// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
// The 4x4 matrix arithmetic is real, since the game reads results back.
package javax.microedition.m3g;

public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; ++i) {
            m[i] = i % 5 == 0 ? 1.0f : 0.0f;
        }
    }

    public void set(Transform t) {
        System.arraycopy(t.m, 0, m, 0, 16);
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postMultiply(Transform t) {
        float[] r = new float[16];
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 4; ++col) {
                for (int k = 0; k < 4; ++k) {
                    r[row * 4 + col] += m[row * 4 + k] * t.m[k * 4 + col];
                }
            }
        }
        set(r);
    }

    public void postTranslate(float tx, float ty, float tz) {
        Transform t = new Transform();
        t.m[3] = tx;
        t.m[7] = ty;
        t.m[11] = tz;
        postMultiply(t);
    }

    public void postScale(float sx, float sy, float sz) {
        Transform t = new Transform();
        t.m[0] = sx;
        t.m[5] = sy;
        t.m[10] = sz;
        postMultiply(t);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // This stub returns on a zero axis with the matrix unchanged, whatever the angle;
        // JSR-184's Transform throws IllegalArgumentException for a zero axis with a nonzero
        // angle.
        if (length == 0.0f) {
            return;
        }
        ax /= length;
        ay /= length;
        az /= length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        float d = 1.0f - c;
        Transform t = new Transform();
        t.m[0] = ax * ax * d + c;
        t.m[1] = ax * ay * d - az * s;
        t.m[2] = ax * az * d + ay * s;
        t.m[4] = ay * ax * d + az * s;
        t.m[5] = ay * ay * d + c;
        t.m[6] = ay * az * d - ax * s;
        t.m[8] = az * ax * d - ay * s;
        t.m[9] = az * ay * d + ax * s;
        t.m[10] = az * az * d + c;
        postMultiply(t);
    }

    // Multiplies each 4-element column vector in the array by this matrix, in place.
    public void transform(float[] vectors) {
        for (int v = 0; v < vectors.length; v += 4) {
            float[] r = new float[4];
            for (int row = 0; row < 4; ++row) {
                for (int k = 0; k < 4; ++k) {
                    r[row] += m[row * 4 + k] * vectors[v + k];
                }
            }
            System.arraycopy(r, 0, vectors, v, 4);
        }
    }
}
