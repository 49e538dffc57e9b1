import java.io.IOException;

import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

/**
 * One M3G model, placed as translation · rotation · scale. The kind a model is loaded with (0 the
 * plane, 1 scenery, 2 pickups and effects) only groups the callers' models; the file itself says
 * how it is drawn.
 */
public class Model3D {
    public Node root;
    public int animTime;
    private String file;
    private int kind;
    private final float[] position = new float[3];
    private final float[] scale = { 1.0f, 1.0f, 1.0f };
    private final Transform rotation = new Transform();
    private final Transform placement = new Transform();

    public Model3D() {
    }

    public Model3D(String file, int kind) {
        load(file, kind);
    }

    public final void load(String file, int kind) {
        this.file = file;
        this.kind = kind;
        try {
            root = (Node) Loader.load(file)[0];
        } catch (IOException ex) {
            System.out.println("model " + file + " " + ex);
        }
    }

    // Loads the model again after it was released.
    public final void load() {
        if (root == null) {
            load(file, kind);
        }
    }

    public final void setTexture(Image2D image) {
        if (root instanceof Mesh) {
            ((Mesh) root).getAppearance(0).setTexture(0, new Texture2D(image));
        }
    }

    // The plane is loaded once and textured; it then starts from the origin and its first frame.
    public final void finishLoad() {
        reset();
        prepare();
    }

    // Rewinds the animation to its first frame, which the next animate() shows.
    public final void prepare() {
        animTime = 0;
    }

    public final void animate() {
        root.animate(animTime);
        draw();
    }

    public final void draw() {
        apply();
        GameState.graphics3D.render(root, null);
    }

    // Hands the placement to the model's node.
    public final void apply() {
        placement.setIdentity();
        placement.postTranslate(position[0], position[1], position[2]);
        placement.postMultiply(rotation);
        placement.postScale(scale[0], scale[1], scale[2]);
        root.setTransform(placement);
    }

    public final void setPos(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

    public final void translate(float dx, float dy, float dz) {
        position[0] += dx;
        position[1] += dy;
        position[2] += dz;
    }

    public final float coord(int axis) {
        return position[axis];
    }

    public final void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    public final void setRotation(float angle, float ax, float ay, float az) {
        rotation.setIdentity();
        rotation.postRotate(angle, ax, ay, az);
    }

    public final void rotate(float angle, float ax, float ay, float az) {
        rotation.postRotate(angle, ax, ay, az);
    }

    // Moves along the model's own rotated and scaled axes.
    public final void shift(float dx, float dy, float dz) {
        final float[] step = { dx * scale[0], dy * scale[1], dz * scale[2], 0.0f };
        rotation.transform(step);
        translate(step[0], step[1], step[2]);
    }

    public final void reset() {
        setPos(0.0f, 0.0f, 0.0f);
        setScale(1.0f, 1.0f, 1.0f);
        rotation.setIdentity();
    }
}
