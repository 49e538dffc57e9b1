/**
 * The scrolling land (Assets.world). speedScale is this frame's step; the land and the targets on
 * it move PACE times that many units. Each time the land has moved one tile it wraps back and
 * phase flips between 0 and 1.
 */
public final class Land {
    public static final float PACE = 4.0f;
    private static final float TILE = 12.0f;
    public static float speedScale;
    public static int phase = 0;

    public Land() {
        Assets.world.load();
    }

    public void advance() {
        Assets.world.translate(0.0f, 0.0f, speedScale * PACE);
        if (Assets.world.coord(2) > 0.0f) {
            Assets.world.translate(0.0f, 0.0f, -TILE);
            phase ^= 1;
        }
    }

    public void render() {
        Assets.world.draw();
    }

    public void reset() {
        Assets.world.reset();
        Assets.world.setPos(0.0f, 5.0f, -TILE);
        phase = 0;
    }

    public void start() {
        Assets.world.prepare();
    }

    public void releaseResources() {
        Assets.world.root = null;
    }
}
