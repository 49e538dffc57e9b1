// Stand-in for the phone's JSR-184 (M3G) renderer: not the real engine, only what this game calls.
// It opens the model resource but reads no geometry: every model is an empty group.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        in.close();
        return new Object3D[] { new Group() };
    }
}
