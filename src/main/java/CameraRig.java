/*
 * Holds the camera pose as a row-major 4x4 float array that callers edit directly or through the
 * helpers, while one shared Transform serves as scratch for rotate, translate and apply. rotate
 * and translate copy the matrix into the Transform, post-multiply, and copy the result back. apply
 * hands the matrix to Graphics3D with the Camera, so no edit reaches rendering before it runs.
 * setLens takes its aspect ratio from GameState's screen size, which must already be set.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

/**
 * The camera: a row-major 4x4 matrix whose slots 3, 7 and 11 are its position. Changes take
 * effect on apply().
 */
public final class CameraRig {
    /**
     * Transform.get writes row-major, so slots 3, 7 and 11 are the translation column; the static
     * block starts it as the identity.
     */
    public static final float[] matrix = new float[16];
    private static final Camera camera = new Camera();
    private static final Transform transform = new Transform();
    public static float fov = 73.0f;

    static {
        reset();
    }

    public static void setSlot(int slot, float value) {
        matrix[slot] = value;
    }

    public static void addToSlot(int slot, float value) {
        matrix[slot] += value;
    }

    public static void place(float x, float y, float z) {
        matrix[3] = x;
        matrix[7] = y;
        matrix[11] = z;
    }

    public static void reset() {
        transform.setIdentity();
        transform.get(matrix);
    }

    public static void setLens(float fov, float near, float far) {
        CameraRig.fov = fov;
        camera.setPerspective(fov, (float) GameState.screenWidth / GameState.screenHeight, near, far);
    }

    public static void rotate(float angle, float ax, float ay, float az) {
        transform.set(matrix);
        // Post-multiplying turns the camera about its own axes through its current position,
        // leaving slots 3, 7 and 11 unchanged.
        transform.postRotate(angle, ax, ay, az);
        transform.get(matrix);
    }

    public static void translate(float dx, float dy, float dz) {
        transform.set(matrix);
        // Moves along the camera's rotated axes, whereas place sets world coordinates directly.
        transform.postTranslate(dx, dy, dz);
        transform.get(matrix);
    }

    public static void apply() {
        transform.set(matrix);
        Graphics3D.getInstance().setCamera(camera, transform);
    }
}
