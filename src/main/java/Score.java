import java.util.Random;

/**
 * A target slot. It fields the enemies from..to of the level one after another: each comes down
 * its lane at the slot's speed until it is destroyed or passes the plane, and either lowers
 * MissileGameScreen.stage. state is 0 idle, 1 flying, 2 destroyed (its score label shows while
 * pose.animTime is below 2000). static points is the player's score.
 */
public abstract class Score {
    public static int points = 0;
    private static int level = 1;
    private static final Random random = new Random();
    public Model3D pose;
    public int state = 0;
    private final int hits, lane;
    private final float height;
    private int hitsLeft, worth, next, last;

    protected Score(int hits, int lane, float height) {
        this.hits = hits;
        this.lane = lane;
        this.height = height;
    }

    // How far the target comes towards the plane this frame.
    protected abstract float step();

    public static void setLevel(int level) {
        Score.level = level;
    }

    // Lays the level out the same way each time it is played.
    public void init() {
        random.setSeed(level);
    }

    public void configure(byte type, int worth) {
        this.pose = new Model3D("/Targets/7s_Target" + type + ".m3g", 2);
        this.worth = worth;
    }

    public void assignRange(byte from, byte to) {
        next = from;
        last = to;
        state = 0;
    }

    public void update() {
        if (state == 0) {
            if (next <= last) launch();
        } else if (state == 1) {
            // The final target, the only one left at stage 1, holds in front of the plane.
            if (MissileGameScreen.stage > 1 || pose.coord(2) < -3.5f) pose.translate(0.0f, 0.0f, step());
            if (pose.coord(2) > MissileGameScreen.playerRocket.coord(2)) {
                // Passing the plane on its line costs health; later levels hit harder.
                if (Math.abs(pose.coord(0) - MissileGameScreen.playerRocket.coord(0)) < 0.3f) {
                    MissileGameScreen.addHealth(-(10 + 2 * level));
                }
                --MissileGameScreen.stage;
                state = 0;
            }
        } else {
            pose.animTime += GameState.frameDelta;
            if (pose.animTime >= 2000) state = 0;
        }
    }

    private void launch() {
        ++next;
        hitsLeft = hits;
        pose.reset();
        pose.setScale(0.06f, 0.06f, 0.06f);
        pose.setPos((lane - 6) * 0.1f, height, -(MissileGameScreen.rangeBase + random.nextInt(MissileGameScreen.maxTargetRange)) / 3.0f);
        pose.animTime = 0;
        state = 1;
    }

    // Missile i hits this target: it takes damage, and the missile is spent.
    public boolean missileHit(int i) {
        final Model3D missile = MissileGameScreen.missiles[i];
        if (state != 1 || !near(missile)) return false;
        damage();
        return true;
    }

    public void hit() {
        if (state == 1 && near(MissileGameScreen.rocketShot)) damage();
    }

    public void bombHit() {
        if (state == 1 && near(MissileGameScreen.bombShot)) damage();
    }

    private boolean near(Model3D shot) {
        return Math.abs(shot.coord(0) - pose.coord(0)) <= 0.2f && Math.abs(shot.coord(2) - pose.coord(2)) <= 0.3f;
    }

    private void damage() {
        --hitsLeft;
        if (MissileGameScreen.stage == 1) MissileGameScreen.targetHealth = (byte) (100 * hitsLeft / hits);
        if (hitsLeft > 0) return;
        points += worth;
        ++MissileGameScreen.hitCount;
        MissileGameScreen.hitScore = worth;
        --MissileGameScreen.stage;
        pose.animTime = 0;
        state = 2;
    }

    public void renderTarget() {
        if (state == 1) {
            pose.animTime += GameState.frameDelta;
            pose.animate();
        } else if (state == 2 && pose.animTime < 2000) {
            Assets.wreck.setPos(pose.coord(0), pose.coord(1), pose.coord(2));
            Assets.wreck.animTime = pose.animTime;
            Assets.wreck.animate();
        }
    }

    public void release() {
        pose = null;
    }
}
