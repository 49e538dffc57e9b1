import java.util.Random;

/**
 * An explosion playing beside the damaged plane, each at its own offset and point in its loop.
 */
public final class Explosion {
    private static final Random random = new Random();
    private final Model3D model = new Model3D("/Powers/7s_Explosion.m3g", 2);
    private final float offsetX = random.nextFloat() * 0.2f - 0.1f;
    private final float offsetZ = random.nextFloat() * 0.2f - 0.1f;

    public Explosion() {
        model.setScale(0.05f, 0.05f, 0.05f);
        model.animTime = random.nextInt(1000);
    }

    public void step() {
        model.animTime += GameState.frameDelta;
        if (model.animTime > 1000) model.animTime = 0;
        final Model3D plane = MissileGameScreen.playerRocket;
        model.setPos(plane.coord(0) + offsetX, plane.coord(1), plane.coord(2) + offsetZ);
        model.animate();
    }
}
