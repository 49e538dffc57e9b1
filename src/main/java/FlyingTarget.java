/**
 * A target in the air, above y 5.5, at the plane's height.
 */
public final class FlyingTarget extends Score {
    public static float speed;

    public FlyingTarget(int hits, int lane) {
        super(hits, lane, 6.0f);
    }

    protected float step() {
        return speed * Land.PACE;
    }
}
