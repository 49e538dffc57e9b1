/**
 * A target on the ground, below y 5.5: it comes with the land.
 */
public final class GroundTarget extends Score {
    public static float speed;

    public GroundTarget(int hits, int lane) {
        super(hits, lane, 5.2f);
    }

    protected float step() {
        return speed * Land.PACE;
    }
}
