/*
 * Runs one level of a rocket shooter. reset and setupLevel are called with LevelCounter.current at
 * successive values to build the targets, world, timers and camera. Each frame, updateOverlay
 * advances the timers, steering, world scrolling and target hits; render draws the 2D HUD and
 * radar; renderFrame draws the 3D scene, moves missiles, rocket and fireball, and ends the run
 * when the rocket is lost. The key handlers only set static flags, which applySteering and
 * spawnMissiles read on later frames. The hits found in updateOverlay depend on positions that
 * renderFrame moved.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class MissileGameScreen extends GameState
{
    // Player models
    public static final Missile[] missiles;
    public static Model3D playerRocket, rocketShot, bombShot;

    // Game state flags
    public static boolean ascending, turningLeft, turningRight,
                          firing, reloading, fireballReady,
                          rocketInFlight, rocketReady, restarting, singleShots;
    /**
     * Selects the per-level tables in reset, setupLevel and release, which cover levels 1 to 5;
     * any other value configures no targets.
     */
    public static int level = 1;
    /**
     * mode 0 fires single missiles and any other value fires pairs. rocketCount and fireballCount
     * include one unit that can never be launched, because a press that brings the count to 0
     * disables the weapon instead of firing it.
     */
    public static int stageLimit = 0, hitCount = 0, mode = 0, rocketCount = 0, fireballCount = 0;
    
    // Sprites
    private Image rocketsImage, fireBallImage, radarImage;
    private static Land world;
    private static PowerController pickups;
    
    private final Score[] targets;
    /**
     * Missiles firstActive up to activeCount - 1 are in flight, so equal values mean none are.
     * tiltPhase drives the wobble in checkAltitude. targetIndex is the fireball's homing target,
     * or -1 for a straight drop.
     */
    private int firstActive, activeCount, tiltPhase, targetIndex;
    public static boolean fireballInFlight;
    public static int tilt;
    public static float health = 100.0F;
    /**
     * spawnLimit is the activeCount at which the current volley stops, either 6 or 12. secondsLeft
     * is the fuel count (33 at most) shown as the fuel bar's width, and secondTimer holds the
     * milliseconds until it next drops by one.
     */
    private int spawnLimit, timeRemaining, secondsLeft, secondTimer;
    private Explosion explosionA, explosionB, explosionC;
    private boolean warningFlag, finalTargetPending;
    /**
     * Each is false while its shot is in flight, which blocks a second launch until the shot
     * returns or its target is destroyed.
     */
    private boolean canDropFireball, canRocketFire;
    /**
     * Set per level in setupLevel; nothing in this class reads them.
     */
    public static byte maxTargetRange, rangeBase;
    /**
     * Compared with level in setupLevel to decide whether the weapon state is cleared when a level
     * is set up.
     */
    public static int maxLevelReached;
    public static boolean altRangeMode;
    public static byte targetHealth;
    /**
     * Width in pixels of the health bar, 0..37, derived from health by addHealth.
     */
    private static int healthBarWidth = 0;
    /**
     * 0 until the first normal-play frame, then 1 or 2 according to Land.phase on the last such
     * frame; the final-target placement in updateOverlay compares against it.
     */
    private int stateFlag;
    private Image starImage, scoreImage;
    private Image pauseImage;
    private Image fuelImage, fuelLineImage, 
                  healthLineImage, healthImage;
    /**
     * Cycles from 0 to 600 ms. render uses its first half as the visible half of a blink for low
     * gauges.
     */
    private int animTimer;
    public static int stage;
	public static int hitScore = 0;
    // Set by PlayScreen when a run starts or ends.
    public static boolean playing, paused, hit, gameOver;
    public static int round;
    // Frames until the next health and power pickup: each waits at 100 until launched, then 110.
    public static int healthTimer, bulletTimer;
    /**
     * Screen coordinates returned by the Assets projection helpers and reused between draw calls
     * in render.
     */
    public int[] screenPosA, screenPosB;

    /**
     * maxLevelReached starts at 1, so the first-run block in reset case 35 runs only after
     * something sets it to 0.
     */
    static
    {
        missiles = new Missile[24];
        maxLevelReached = 1;
    }

    /**
     * Starts with the missile window empty (first 6, count 0) and a full fuel timer. Loads every
     * HUD image inside a single try block, so an exception stops loading at the image that failed
     * and is only logged.
     */
    public MissileGameScreen()
    {
        this.healthLineImage = null;
        this.healthImage = null;
        this.fuelImage = null;
        this.fuelLineImage = null;
        this.targets = new Score[7];
        this.explosionA = null;
        this.firstActive = 6;
        this.activeCount = 0;
        this.tiltPhase = 5;
        this.targetIndex = 0;
        this.timeRemaining = 60000;
        this.secondsLeft = 33;
        this.secondTimer = 1000;
        this.canDropFireball = true;
        this.canRocketFire = true;
        this.finalTargetPending = true;
        this.pauseImage = null;
        this.starImage = null;
        this.scoreImage = null;
        this.animTimer = 0;
        this.stateFlag = 0;
        pickups = new PowerController();
        // The images are loaded in order, so the ones after a failed load keep the null assigned
        // above.
        try
        {
            this.pauseImage = Image.createImage("/Images/Pause.png");
            this.scoreImage = Image.createImage("/Images/Score.png");
            this.starImage = Image.createImage("/Images/Star.png");
            this.rocketsImage = Image.createImage("/Images/Rockets.png");
            this.fireBallImage = Image.createImage("/Images/Fire-boll.png");
            this.radarImage = Image.createImage("/Images/Radar.png");
            this.fuelImage = Image.createImage("/Images/Fuel.png");
            this.fuelLineImage = Image.createImage("/Images/Fuel-line.png");
            this.healthLineImage = Image.createImage("/Images/Health-line.png");
            this.healthImage = Image.createImage("/Images/Health.png");
        }
        catch (Exception ex)
        {
            System.out.println("Missile power img");
        }
        // Fills all 24 missile slots, counting down from 23.
        int i = 24;
        while (--i >= 0)
        {
            MissileGameScreen.missiles[i] = new Missile(14);
        }
    }
    
    public final void reset() {
        // Each LevelCounter.current value does one step. 45 builds the level's targets, 65 configures
        // them and sets the background, and 35 creates the world. Configuring dereferences each
        // slot, so 45 must have run for the current level first.
        switch (LevelCounter.current) {
            // The weapon and power flags are cleared only on the first-run path, when
            // maxLevelReached is 0; the world is rebuilt on every call with this counter value.
            case 35: { 
                if (maxLevelReached == 0) {
                    maxLevelReached = 1;
                    singleShots = false;
                    fireballInFlight = false;
                    canDropFireball = true;
                    rocketCount = 0;
                    fireballCount = 0;
                    rocketReady = false;
                    fireballReady = false;
                }
                world = new Land(); 
                return;
            }
            case 65: {
                switch (MissileGameScreen.level) {
                    // Level 1 configures only slots 0..5, matching case 45, which builds only
                    // those six; slot 6 is used on levels 2 to 5 only.
                    case 1: { this.targets[0].configure((byte)0, 200); this.targets[1].configure((byte)0, 200); this.targets[2].configure((byte)1, 300); this.targets[3].configure((byte)1, 300); this.targets[4].configure((byte)2, 300); this.targets[5].configure((byte)7, 1000); GameState.background.setColor(11909632); break; }
                    case 2: { this.targets[0].configure((byte)2, 300); this.targets[1].configure((byte)2, 300); this.targets[2].configure((byte)3, 400); this.targets[3].configure((byte)0, 200); this.targets[4].configure((byte)1, 200); this.targets[5].configure((byte)2, 300); this.targets[6].configure((byte)11, 1000); GameState.background.setColor(11564865); break; }
                    case 3: { this.targets[0].configure((byte)4, 300); this.targets[1].configure((byte)5, 200); this.targets[2].configure((byte)3, 200); this.targets[3].configure((byte)6, 200); this.targets[4].configure((byte)7, 400); this.targets[5].configure((byte)4, 500); this.targets[6].configure((byte)13, 1500); GameState.background.setColor(3903158); break; } 
                    case 4: { this.targets[0].configure((byte)5, 500); this.targets[1].configure((byte)8, 200); this.targets[2].configure((byte)2, 300); this.targets[3].configure((byte)0, 200); this.targets[4].configure((byte)9, 400); this.targets[5].configure((byte)10, 400); this.targets[6].configure((byte)12, 1000); GameState.background.setColor(15858431); break; } 
                    case 5: { this.targets[0].configure((byte)2, 300); this.targets[1].configure((byte)0, 200); this.targets[2].configure((byte)3, 400); this.targets[3].configure((byte)5, 500); this.targets[4].configure((byte)4, 400); this.targets[5].configure((byte)6, 400); this.targets[6].configure((byte)7, 1000); GameState.background.setColor(5330690); break; }
                }
                // Runs after the level switch whatever the level, including levels with no table.
                Assets.wreck.reset();
                return;
            }
            case 45: {
                switch (MissileGameScreen.level) {
                    // The last slot built for each level (5 on level 1, 6 otherwise) is the final
                    // target that setupLevel and updateOverlay treat specially.
                    case 1: { this.targets[0] = new GroundTarget(5, 1); this.targets[1] = new GroundTarget(5, 0); this.targets[2] = new GroundTarget(7, 12); this.targets[3] = new GroundTarget(7, 7); this.targets[4] = new GroundTarget(6, 6); this.targets[5] = new GroundTarget(6, 11); return; }
                    case 2: { this.targets[0] = new GroundTarget(6, 1); this.targets[1] = new GroundTarget(6, 7); this.targets[2] = new GroundTarget(10, 12); this.targets[3] = new FlyingTarget(5, 6); this.targets[4] = new FlyingTarget(5, 7); this.targets[5] = new FlyingTarget(5, 11); this.targets[6] = new FlyingTarget(5, 0); return; }
                    case 3: { this.targets[0] = new FlyingTarget(5, 7); this.targets[1] = new FlyingTarget(5, 0); this.targets[2] = new FlyingTarget(5, 6); this.targets[4] = new FlyingTarget(1, 11); this.targets[3] = new FlyingTarget(5, 12); this.targets[5] = new GroundTarget(1, 7); this.targets[6] = new FlyingTarget(5, 12); return; }
                    case 4: { this.targets[0] = new GroundTarget(2, 7); this.targets[1] = new FlyingTarget(5, 7); this.targets[2] = new FlyingTarget(5, 7); this.targets[3] = new FlyingTarget(5, 12); this.targets[4] = new FlyingTarget(5, 0); this.targets[5] = new FlyingTarget(5, 12); this.targets[6] = new FlyingTarget(5, 1); return; }
                    case 5: { this.targets[0] = new GroundTarget(5, 0); this.targets[1] = new GroundTarget(5, 6); this.targets[2] = new GroundTarget(6, 7); this.targets[3] = new GroundTarget(2, 12); this.targets[4] = new GroundTarget(5, 6); this.targets[5] = new GroundTarget(3, 12); this.targets[6] = new GroundTarget(6, 11); return; }
                    // For any other level the slots keep whatever objects they already hold.
                    default: { return; }
                }
            }
        }
    }

    
    /**
     * Works like reset, one step per LevelCounter.current value. 125 restores the state after a
     * lost run and gives each target its range for the level. 95 resets timers, pickups, score
     * level, world and missiles. Any counter above the screen width then rebuilds the camera and
     * the player model.
     */
    public final void setupLevel() {
        switch (LevelCounter.current) {
            case 125: {
                // restarting is set by renderFrame when a run is lost, so this block undoes that
                // run's weapon state and rebuilds the final target's pose at scale 0.06 on levels
                // 1 and 5.
                if (MissileGameScreen.restarting) {
                    if (MissileGameScreen.level == 1) { targets[5].pose.reset(); targets[5].pose.setScale(0.06f, 0.06f, 0.06f); } else if (MissileGameScreen.level == 5) { targets[6].pose.reset(); targets[6].pose.setScale(0.06f, 0.06f, 0.06f); }
                    canRocketFire = true; rocketInFlight = false; fireballInFlight = false; canDropFireball = true; rocketCount = 0; fireballCount = 0; rocketReady = false; fireballReady = false; MissileGameScreen.mode = 0; MissileGameScreen.reloading = false;
                    pickups.clearSparkles();
                    MissileGameScreen.restarting = false;
                }
                switch (MissileGameScreen.level) {
                    // The final target always gets a single-value range at the top of the level's
                    // span: for example 24..24 on level 1 and 30..30 on level 4. stage and
                    // stageLimit both start at the level's value.
                    case 1: { MissileGameScreen.stage = 25; stageLimit = 25; hitCount = 0; this.targets[0].assignRange((byte)0, (byte)4); this.targets[1].assignRange((byte)5, (byte)9); this.targets[2].assignRange((byte)10, (byte)14); this.targets[3].assignRange((byte)15, (byte)19); this.targets[4].assignRange((byte)20, (byte)23); this.targets[5].assignRange((byte)24, (byte)24); maxTargetRange = 15; rangeBase = 9; break; }
                    case 2: { MissileGameScreen.stage = 26; stageLimit = 26; hitCount = 0; this.targets[0].assignRange((byte)0, (byte)2); this.targets[1].assignRange((byte)3, (byte)5); this.targets[2].assignRange((byte)6, (byte)8); this.targets[3].assignRange((byte)0, (byte)6); this.targets[4].assignRange((byte)7, (byte)13); this.targets[5].assignRange((byte)14, (byte)15); this.targets[6].assignRange((byte)16, (byte)16); maxTargetRange = 16; rangeBase = 10; break; }
                    case 3: { MissileGameScreen.stage = 30; stageLimit = 30; hitCount = 0; this.targets[0].assignRange((byte)0, (byte)3); this.targets[1].assignRange((byte)4, (byte)7); this.targets[2].assignRange((byte)8, (byte)11); this.targets[3].assignRange((byte)12, (byte)21); this.targets[4].assignRange((byte)22, (byte)25); this.targets[5].assignRange((byte)0, (byte)2); this.targets[6].assignRange((byte)26, (byte)26); maxTargetRange = 10; rangeBase = 19; break; }
                    case 4: { MissileGameScreen.stage = 35; stageLimit = 35; hitCount = 0; this.targets[0].assignRange((byte)0, (byte)3); this.targets[1].assignRange((byte)0, (byte)6); this.targets[2].assignRange((byte)7, (byte)12); this.targets[3].assignRange((byte)13, (byte)18); this.targets[4].assignRange((byte)19, (byte)23); this.targets[5].assignRange((byte)24, (byte)29); this.targets[6].assignRange((byte)30, (byte)30); maxTargetRange = 10; rangeBase = 24; break; }
                    case 5: { MissileGameScreen.stage = 26; stageLimit = 26; hitCount = 0; this.targets[0].assignRange((byte)0, (byte)2); this.targets[1].assignRange((byte)3, (byte)7); this.targets[2].assignRange((byte)8, (byte)12); this.targets[3].assignRange((byte)13, (byte)17); this.targets[4].assignRange((byte)18, (byte)21); this.targets[5].assignRange((byte)22, (byte)24); this.targets[6].assignRange((byte)25, (byte)25); maxTargetRange = 18; rangeBase = 23; break; }
                }
                break;
            }
            case 95: {
                // The final target is slot 5 on level 1 and slot 6 on the other levels; both it
                // and targetHealth restart at 100.
                if (MissileGameScreen.level == 1) { this.targets[5].points = 100; targetHealth = 100; } else if (MissileGameScreen.level > 1) { finalTargetPending = true; this.targets[6].points = 100; MissileGameScreen.targetHealth = 100; }
                MissileGameScreen.tilt = 0; this.secondsLeft = 33; this.timeRemaining = 60000; this.secondTimer = 1000;
                healthTimer = 0; bulletTimer = 0;
                pickups.resetPowers(); pickups.clearSparkles(); Score.setLevel(level); this.targets[0].init(); healthBarWidth = 37; world.reset();
                // Setting firstActive and activeCount to the same value 6 leaves no missile in
                // flight, and the first fire press will then choose spawnLimit 12.
                this.firstActive = 6; this.activeCount = 6; world.start();
                // Parks every missile at the launch height before the first volley.
                int i = 24; while (--i >= 0) { MissileGameScreen.missiles[i].setPos(0.0f, 6.0f, 0.0f); }
                if (rocketShot != null) { rocketShot.setPos(0.0f, 0.0f, 0.0f); }
                turningLeft = false; turningRight = false; ascending = false;
                // Only when level is below maxLevelReached: the weapons are cleared, any pair mode
                // collapses to mode 1, and maxLevelReached is lowered to level.
                if (MissileGameScreen.level < maxLevelReached) {
                    canRocketFire = true; rocketInFlight = false; fireballInFlight = false; canDropFireball = true; rocketCount = 0; fireballCount = 0; rocketReady = false; fireballReady = false;
                    if (mode > 0) { mode = 1; } else { mode = 0; }
                    MissileGameScreen.maxLevelReached = MissileGameScreen.level;
                } break;
            }
        }
        // The camera and player setup run only when the counter exceeds GameState.screenWidth, not
        // for the step values handled above.
        if (LevelCounter.current > GameState.screenWidth) {
            CameraRig.reset();
            // Slot 3 starts at 0 here; applySteering then shifts it by ±0.03 for each tilt step,
            // so the view follows the rocket sideways.
            CameraRig.setLens(73.0f, 0.1f, 60.0f); CameraRig.setSlot(3, 0.0f); CameraRig.setSlot(7, 7.0f); CameraRig.setSlot(11, 0.45f); CameraRig.setSlot(5, 0.707f); CameraRig.setSlot(6, 0.707f); CameraRig.setSlot(9, -0.707f); CameraRig.setSlot(10, 0.707f); CameraRig.apply();
            GameState.prevTimeMillis = (GameState.currentTimeMillis = System.currentTimeMillis());
            // Places the player at z -0.1, the point from which applySteering's forward limit of
            // -0.5 and return to 0 are measured. An animation time above 1000, left over from a
            // lost run, is pulled back to the loop start of 100.
            playerRocket.reset(); playerRocket.setScale(0.055f, 0.07f, 0.055f); playerRocket.setPos(0.0f, 6.0f, -0.1f); playerRocket.rotate(35.0f, -1.0f, 0.0f, 0.0f); if (playerRocket.animTime > 1000) { playerRocket.animTime = 100; }
        }
        // Dropping the explosions makes updateExplosions build fresh ones the next time the rocket
        // is damaged.
        if (explosionA != null) { explosionA = null; explosionB = null; explosionC = null; }
    }
    
    /**
     * Runs the shared per-frame work, then counts the two pickup timers up to a cap of 100.
     */
    private void tick() {
        tickFrame();
        if (healthTimer < 100) { ++healthTimer; }
        if (bulletTimer < 100) { ++bulletTimer; }
    }

    /**
     * Per-frame logic. It updates the clocks and the fuel refill, sets the scroll speeds, applies
     * steering and firing, then updates the targets by stage. stage above 1 is normal play, stage
     * 1 is the final-target phase, and stage 0 or below flies the rocket out through
     * checkAltitude.
     */
    public final void updateOverlay() {
        tick();
        // timeRemaining is only counted down here and reset on refill. animTimer wraps after 600
        // ms, giving render a 300 ms on and 300 ms off blink.
        this.secondTimer -= GameState.frameDelta; this.timeRemaining -= GameState.frameDelta; this.animTimer += GameState.frameDelta; if (this.animTimer > 600) { this.animTimer = 0; }
        // With frameDelta at 50 ms, secondTimer reaches 0 after 20 frames, so secondsLeft drops by
        // one about once a second. It never goes below 0, and it stops falling once stage is 0.
        if (this.secondTimer <= 0 && this.secondsLeft > 0 && MissileGameScreen.stage > 0) { --this.secondsLeft; this.secondTimer = 1000; }
        // Each threshold arms the arrow only if it is not already armed. warningFlag records which
        // threshold did it and decides how much time a later arrow hit restores: 33 s, or 20 s.
        if (this.secondsLeft == 29 && !pickups.arrowArmed) { pickups.arrowArmed = true; this.warningFlag = true; } else if (this.secondsLeft == 14 && !pickups.arrowArmed) { pickups.arrowArmed = true; this.warningFlag = false; }
        
        pickups.updateArrow();
        // Catching the armed arrow refills the fuel: to 33 if the 29-second threshold armed it,
        // otherwise to 20.
        if (pickups.arrowCaught) { pickups.arrowCaught = false; if (this.warningFlag) { this.timeRemaining = 60000; this.secondsLeft = 33; } else { this.timeRemaining = 35000; this.secondsLeft = 20; } if (this.secondsLeft >= 28) { this.secondsLeft = 33; } }
        
        // Ground targets normally move at frameDelta / 1792 per frame, for example 56 ms gives
        // 0.03125. While ascending, both the land and the ground targets use frameDelta / 800,
        // which is 0.07 for the same frame.
        GroundTarget.speed = GameState.frameDelta / 1792.0f;
        if (ascending) {
            Land.speedScale = GameState.frameDelta / 800.0f;
            GroundTarget.speed = GameState.frameDelta / 800.0f;
        } else {
            Land.speedScale = GameState.frameDelta / 1792.0f;
        }
        // Flying targets always move at the land's speed, so they keep pace with the scrolling
        // world.
        FlyingTarget.speed = Land.speedScale;
        // Steering and missile spawning run after the speeds are set and before the targets move.
        applySteering();

        // Normal play: slots 0..4 are always regular targets; slot 5 is regular only above level
        // 1, because on level 1 it is the final target and waits for stage 1.
        if (MissileGameScreen.stage > 1) {
            world.advance();

            this.targets[0].update(); this.targets[1].update(); this.targets[2].update(); this.targets[3].update(); this.targets[4].update();
            // state 1 is a live target. handleTargetHit does the actual missile, rocket and
            // fireball tests against it.
            if (this.targets[0].state == 1) { this.handleTargetHit(0); } if (this.targets[1].state == 1) { this.handleTargetHit(1); }
            if (this.targets[2].state == 1) { this.handleTargetHit(2); } if (this.targets[3].state == 1) { this.handleTargetHit(3); }
            if (this.targets[4].state == 1) { this.handleTargetHit(4); }
            if (MissileGameScreen.level > 1) { this.targets[5].update(); if (this.targets[5].state == 1) { this.handleTargetHit(5); } }
            
            pickups.updateSparkles();
            
            // Records the world phase on every normal frame, so the stage-1 branch can spot the
            // first phase change.
            if (Land.phase == 0) { stateFlag = 1; } else { stateFlag = 2; }
        } else if (MissileGameScreen.stage == 1) {
            // In the final phase the regular targets still move but are no longer hit-tested; only
            // the final target can be hit.
            for (int k = 0; k < 5; ++k) { this.targets[k].update(); }
            if (MissileGameScreen.level > 1) {
                this.targets[5].update();
                if (MissileGameScreen.level != 5) {
                    // stateFlag records the world phase from the last normal frame. The final
                    // target is placed once, the first frame the phase differs from it;
                    // finalTargetPending stops it being placed again. Level 5 keeps the final target
                    // where it is.
                    switch (stateFlag) {
                        case 1: { if (Land.phase == 1 && finalTargetPending) { if (MissileGameScreen.level == 3) { this.targets[6].pose.setPos(0.7f, 5.35f, -24.0f); finalTargetPending = false; } else { this.targets[6].pose.setPos(0.0f, 5.2f, -28.5f); finalTargetPending = false; } } break; }
                        case 2: { if (Land.phase == 0 && finalTargetPending) { if (MissileGameScreen.level == 3) { this.targets[6].pose.setPos(0.7f, 5.35f, -24.0f); finalTargetPending = false; } else { this.targets[6].pose.setPos(0.0f, 5.2f, -24.0f); finalTargetPending = false; } } break; }
                    }
                }
                this.targets[6].update(); if (this.targets[6].state == 1) { this.handleTargetHit(6); }
                // Once the final target is within z -5, the world stops scrolling so it stays in
                // front of the player; level 1 uses -4 for slot 5.
                if (this.targets[6].pose.coord(2) > -5.0f) { Land.speedScale = 0.0f; }
            } else { 
                this.targets[5].update(); 
                if (this.targets[5].state == 1) { this.handleTargetHit(5); } 
                if (this.targets[5].pose.coord(2) > -4.0f) { Land.speedScale = 0.0f; } 
            }
            pickups.updateSparkles();
            world.advance();
        }
        else {
            // stage 0 or below: the rocket flies out, input is dropped, and setting both missile
            // indexes to 0 empties the flight window.
            checkAltitude();
            turningLeft = false; turningRight = false; firing = false; activeCount = 0; firstActive = activeCount;
        }
    }

    /**
     * Draws the 2D overlay. Anchor 20 is TOP | LEFT in MIDP Graphics, and 0 is treated the same
     * way. The gauges blink when they fall below 12 pixels.
     */
    public final void render() {
        
		// Shows the frame rate near the top-right corner.
		GameState.hud.drawNumber(fps, GameState.screenWidth - 10, 60);
		
        GameState.graphics.drawImage(this.pauseImage, GameState.screenWidth - this.pauseImage.getWidth(), GameState.screenHeight - this.pauseImage.getHeight(), 20);
        GameState.graphics.drawImage(this.radarImage, 0, GameState.screenHeight - 45, 20);
        GameState.graphics.drawImage(this.scoreImage, 0, 0, 20);
        GameState.hud.drawValue(Score.points, 42, 0);
        // The fuel bar's width is secondsLeft pixels, 33 at most. At 11 or fewer it is drawn only
        // while animTimer is in 1..300, so it blinks on and off every 300 ms.
        if (this.animTimer > 0 && this.animTimer <= 300 && this.secondsLeft < 12) { GameState.graphics.drawImage(this.fuelImage, GameState.screenWidth - this.fuelImage.getWidth(), 0, 0); GameState.graphics.drawRegion(this.fuelLineImage, 0, 0, this.secondsLeft, 13, 0, GameState.screenWidth - this.fuelImage.getWidth() + 17, 3, 0); } else if (this.secondsLeft >= 12) { GameState.graphics.drawImage(this.fuelImage, GameState.screenWidth - this.fuelImage.getWidth(), 0, 0); GameState.graphics.drawRegion(this.fuelLineImage, 0, 0, this.secondsLeft, 13, 0, GameState.screenWidth - this.fuelImage.getWidth() + 17, 3, 0); }
        // The same blink rule applies to the health bar, whose width of 0..37 pixels comes from
        // addHealth.
        if (this.animTimer > 0 && this.animTimer <= 300 && MissileGameScreen.healthBarWidth < 12) { GameState.graphics.drawImage(this.healthImage, 43, GameState.screenHeight - 17, 20); GameState.graphics.drawRegion(this.healthLineImage, 0, 0, MissileGameScreen.healthBarWidth, 13, 0, 60, GameState.screenHeight - 15, 20); } else if (MissileGameScreen.healthBarWidth >= 12) { GameState.graphics.drawImage(this.healthImage, 43, GameState.screenHeight - 17, 20); GameState.graphics.drawRegion(this.healthLineImage, 0, 0, MissileGameScreen.healthBarWidth, 13, 0, 60, GameState.screenHeight - 15, 20); }
        GameState.graphics.drawImage(this.starImage, 0, this.scoreImage.getHeight(), 20);
        GameState.hud.drawValue(PlayScreen.bonus, 30, this.scoreImage.getHeight());
        // Shows rocketCount - 1, the number of launches left: with 4 stored, 3 are shown. It is
        // hidden at 1, because the next press would only disable rockets.
        if (MissileGameScreen.rocketReady && MissileGameScreen.rocketCount != 1) { GameState.graphics.drawImage(this.rocketsImage, GameState.screenWidth - this.rocketsImage.getWidth(), this.fuelImage.getHeight(), 20); GameState.hud.drawValue(MissileGameScreen.rocketCount - 1, GameState.screenWidth - this.rocketsImage.getWidth() + 43, this.fuelImage.getHeight()); }
        if (MissileGameScreen.fireballReady && MissileGameScreen.fireballCount != 1) { GameState.graphics.drawImage(this.fireBallImage, GameState.screenWidth - this.fireBallImage.getWidth(), this.fuelImage.getHeight() + this.rocketsImage.getHeight(), 20); GameState.hud.drawValue(MissileGameScreen.fireballCount - 1, GameState.screenWidth - this.fireBallImage.getWidth() + 14, this.fuelImage.getHeight() + this.rocketsImage.getHeight()); }
        
        // Marks the player's position on the radar as a 3 by 3 dot, offset from the projected
        // screen point.
        if (MissileGameScreen.stage > 0) { this.screenPosA = Assets.assignScreenLabelPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2)); GameState.graphics.setColor(330066); GameState.graphics.fillRect(this.screenPosA[0] - (GameState.screenWidth >> 1) + 20, this.screenPosA[1] + 30, 3, 3); }
        
        GameState.graphics.setColor(255, 0, 0);
        // Radar dots for live targets. Low targets (y below 5.5) show only within z -10, high ones
        // (y above 5.5) only within z -6, and a target at exactly y 5.5 gets no dot. Each group
        // has its own offset.
        for (int k = 0; k < 6; ++k) {
            if (this.targets[k].state == 1) {
                this.screenPosB = Assets.assignRadarPos(this.targets[k].pose.coord(0), this.targets[k].pose.coord(1), this.targets[k].pose.coord(2));
                if (this.targets[k].pose.coord(1) < 5.5f) {
                    if (this.targets[k].pose.coord(2) > -10.0f) {
                        GameState.graphics.fillRect(this.screenPosB[0] - 70, this.screenPosB[1] + 75, 3, 3);
                    }
                } else if (this.targets[k].pose.coord(1) > 5.5f && this.targets[k].pose.coord(2) > -6.0f) {
                    GameState.graphics.fillRect(this.screenPosB[0] - 65, this.screenPosB[1] + 82, 3, 3);
                }
            }
        }
        // The final target on levels 2 to 5 uses its own offsets and a closer z -8 cutoff for the
        // low case.
        if (MissileGameScreen.level > 1 && this.targets[6].state == 1) {
            this.screenPosB = Assets.assignRadarPos(this.targets[6].pose.coord(0), this.targets[6].pose.coord(1), this.targets[6].pose.coord(2));
            if (this.targets[6].pose.coord(1) < 5.5f) {
                if (this.targets[6].pose.coord(2) > -8.0f) {
                    GameState.graphics.fillRect(this.screenPosB[0] - 100, this.screenPosB[1] + 120, 3, 3);
                }
            } else if (this.targets[6].pose.coord(1) > 5.5f && this.targets[6].pose.coord(2) > -6.0f) {
                GameState.graphics.fillRect(this.screenPosB[0] - 105, this.screenPosB[1] + 130, 3, 3);
            }
        }
        // Destroyed targets (state 2) show a glyph and hitScore above them while their pose's
        // animTime is under 2000.
        for (int k = 0; k < 6; ++k) {
            this.screenPosB = Assets.assignScreenLabelPos(this.targets[k].pose.coord(0), this.targets[k].pose.coord(1), this.targets[k].pose.coord(2));
            if (this.targets[k].state == 2 && this.targets[k].pose.animTime < 2000) {
                GameState.graphics.drawRegion(SevenSegmentFont.timeFontImage, 115, 0, 10, 14, 0, this.screenPosB[0] - 50, this.screenPosB[1] - 25, 0);
                GameState.hud.drawNumber(MissileGameScreen.hitScore, this.screenPosB[0], this.screenPosB[1] - 25);
            }
        }
        if (MissileGameScreen.level > 1) {
            this.screenPosB = Assets.assignScreenLabelPos(this.targets[6].pose.coord(0), this.targets[6].pose.coord(1), this.targets[6].pose.coord(2));
            if (this.targets[6].state == 2 && this.targets[6].pose.animTime < 2000) {
                GameState.graphics.drawRegion(SevenSegmentFont.timeFontImage, 115, 0, 10, 14, 0, this.screenPosB[0] - 50, this.screenPosB[1] - 25, 0);
                GameState.hud.drawNumber(MissileGameScreen.hitScore, this.screenPosB[0], this.screenPosB[1] - 25);
            }
        }
        // In the final phase, screenPosB still holds the final target's point from the last
        // projection above: slot 6 above level 1, and slot 5 on level 1, the loop's last index.
        // The filled width is (targetHealth >> 2) + 2, so 100 gives 27 and matches the 27-pixel
        // outline.
        if (MissileGameScreen.stage == 1) {
            GameState.graphics.setColor(16711680); GameState.graphics.fillRect(this.screenPosB[0] + 15, this.screenPosB[1] - 10, (MissileGameScreen.targetHealth >> 2) + 2, 3); GameState.graphics.setColor(16764159); GameState.graphics.drawRect(this.screenPosB[0] + 15, this.screenPosB[1] - 10, 27, 3);
        }
    }
    
    /**
     * Draws the 3D scene and advances the projectiles inside one bind of the 3D context. finally
     * releases the target even when a draw throws, and the exception is only printed.
     */
    public final void renderFrame() {
        try {
            GameState.graphics3D.bindTarget(GameState.graphics);
            GameState.graphics3D.clear(GameState.background);
            world.render();
            this.targets[0].renderTarget(); this.targets[1].renderTarget(); this.targets[2].renderTarget(); this.targets[3].renderTarget(); this.targets[4].renderTarget(); this.targets[5].renderTarget();
            if (MissileGameScreen.level > 1) {
                this.targets[6].renderTarget();
            }
            // Missiles, rocket and fireball move here during rendering; the next updateOverlay
            // tests hits against these new positions.
            updateProjectiles();
            
		    pickups.updatePower();
            // Health above 20 with fuel left loops the rocket animation between 100 and 400.
            // Health between 1.2 and 21 adds the explosions. Health at or below 1.2, or no fuel,
            // plays the loss sequence.
            if (MissileGameScreen.health > 20.0f && this.secondsLeft > 0) {
                if (MissileGameScreen.playerRocket.animTime > 400) {
                    MissileGameScreen.playerRocket.animTime = 100;
                }
                MissileGameScreen.playerRocket.animate();
                MissileGameScreen.playerRocket.animTime += GameState.frameDelta;
            }
            else if (MissileGameScreen.health < 21.0f && MissileGameScreen.health > 1.2f && this.secondsLeft > 0) {
                if (MissileGameScreen.playerRocket.animTime > 400) {
                    MissileGameScreen.playerRocket.animTime = 100;
                }
                MissileGameScreen.playerRocket.animate();
                MissileGameScreen.playerRocket.animTime += GameState.frameDelta;
                
                updateExplosions();
            }
            else if (MissileGameScreen.health <= 1.2f || this.secondsLeft <= 0) {
                // The loss animation runs at half speed. Starting from 100 with 50 ms frames it
                // gains 25 per frame, so it passes 1400 on the 53rd frame.
                MissileGameScreen.playerRocket.animTime += GameState.frameDelta * 0.5f;
                
                MissileGameScreen.playerRocket.animate();
                updateExplosions();
                // Hands control to the menu screens and clears the weapons. restarting makes
                // setupLevel case 125 restore the level on the next attempt.
                if (MissileGameScreen.playerRocket.animTime > 1400) {
                    Meter.reset();
                    PlayScreen.stage = 2;
                    PlayScreen.menuIndex = 10;
                    MissileGameScreen.playerRocket.animTime = 100;
                    GameState.currentScreen = 22;
                    GameState.pendingScreen = 51;
                    MissileGameScreen.tilt = 0;
                    MissileGameScreen.rocketInFlight = false;
                    MissileGameScreen.fireballInFlight = false;
                    canDropFireball = true;
                    MissileGameScreen.rocketCount = 0;
                    MissileGameScreen.fireballCount = 0;
                    MissileGameScreen.rocketReady = false;
                    MissileGameScreen.fireballReady = false;
                    MissileGameScreen.restarting = true;
                    Scenes.current = 3;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Object" + ex);
        }
        finally {
            // Always unbinds the 3D context from the 2D graphics.
            GameState.graphics3D.releaseTarget();
        }
    }

    /**
     * Movement keys only set flags, and only while health is above 0; the flags stay set until
     * onKeyReleased clears them.
     */
    public final void handleKey(int key) {
        switch (key) {
            case -4:
			case Canvas.KEY_NUM6: { if (MissileGameScreen.health > 0.0f) { MissileGameScreen.turningRight = true; } break; }
            case -1:
			case Canvas.KEY_NUM2: { if (MissileGameScreen.health > 0.0f) { MissileGameScreen.ascending = true; } break; }
            case -3:
			case Canvas.KEY_NUM4: { if (MissileGameScreen.health > 0.0f) { MissileGameScreen.turningLeft = true; } break; }
            case -5:
			// Volleys alternate between slot halves. From the level start (6, 6) a press sets
			// limit 12 and fires slots 6..11. Once firstActive reaches 12, a press sees
			// activeCount 12, picks limit 6 and resets both indexes to 0, so slots 0..5 fire next.
			// While a volley is still in flight, a press finds activeCount already at the limit
			// and stops at once.
			case Canvas.KEY_NUM5: { if (!MissileGameScreen.firing && MissileGameScreen.health > 0.0f) { MissileGameScreen.firing = true; if (this.activeCount == 6) { this.spawnLimit = 12; } else if (this.activeCount == 12) { this.spawnLimit = 6; } } if (this.firstActive >= 12) { this.firstActive = 0; activeCount = 0; } break; }
            case -22:
			// Clears the movement flags so they are not left set when play resumes.
			case -7: { Meter.reset(); GameState.currentScreen = 69; GameState.pendingScreen = 69; PlayScreen.stage = 0; PlayScreen.menuIndex = 0; Scenes.current = 3; MissileGameScreen.ascending = false; MissileGameScreen.turningLeft = false; MissileGameScreen.turningRight = false; break; }
            case -21:
			// These codes are accepted but do nothing.
			case -6: {
                break;
            }
            case Canvas.KEY_STAR: {
                // '*' launches a rocket
                if (MissileGameScreen.rocketReady && canRocketFire) {
                    rocketShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2));
                    --MissileGameScreen.rocketCount;
                    // Bringing the count to 0 disables rockets instead of launching, so with
                    // rocketCount 2 only one launch happens.
                    if (MissileGameScreen.rocketCount != 0) { MissileGameScreen.rocketInFlight = true; } else { MissileGameScreen.rocketReady = false; canRocketFire = false; MissileGameScreen.rocketCount = 0; MissileGameScreen.rocketInFlight = false; }
                } break;
            }
            case Canvas.KEY_POUND: {
                // '#' drops a homing fireball
                if (MissileGameScreen.fireballReady && canDropFireball) {
                    // Picks the homing target before launch; -1 sends the fireball straight ahead.
                    // The count follows the same last-unit rule as rockets.
                    targetIndex = findTarget(); bombShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2)); --MissileGameScreen.fireballCount; if (MissileGameScreen.fireballCount != 0) { MissileGameScreen.fireballInFlight = true; } else { MissileGameScreen.fireballInFlight = false; MissileGameScreen.fireballReady = false; MissileGameScreen.fireballCount = 0; }
                } break;
            }
        }
    }
    
    /**
     * firing is not cleared on release; spawnMissiles ends the volley when it reaches spawnLimit.
     */
    public final void onKeyReleased(int n) {
        switch (n) {
            case -7: { return; }
            case -6: { return; }
            case -4:
            case Canvas.KEY_NUM6: {
                MissileGameScreen.turningRight = false;
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                MissileGameScreen.turningLeft = false;
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                MissileGameScreen.ascending = false;
                break;
            }
        }
    }

    /**
     * Called once per frame from applySteering while firing. It adds at most one slot (or one
     * pair) per call, so a six-slot volley takes six frames, and it clears firing once the limit
     * is reached.
     */
    private final void spawnMissiles() {
        if (this.activeCount < this.spawnLimit) {
            // Mode 0 or singleShots fires a single missile at the player's x. Otherwise a pair is
            // fired 0.08 either side, using slot i and slot i + 12. altRangeMode lowers the spawn
            // height from 6.0 to 5.8.
            if (MissileGameScreen.mode == 0 || MissileGameScreen.singleShots) {
                if (MissileGameScreen.altRangeMode) {
                    MissileGameScreen.missiles[this.activeCount++].setPos(MissileGameScreen.playerRocket.coord(0), 5.8f, MissileGameScreen.playerRocket.coord(2));
                    return;
                }
                MissileGameScreen.missiles[this.activeCount++].setPos(MissileGameScreen.playerRocket.coord(0), 6.0f, MissileGameScreen.playerRocket.coord(2));
                return;
            } else {
                if (!MissileGameScreen.singleShots) {
                    if (MissileGameScreen.altRangeMode) {
                        MissileGameScreen.missiles[this.activeCount].setPos(MissileGameScreen.playerRocket.coord(0) - 0.08f, 5.8f, MissileGameScreen.playerRocket.coord(2));
                        MissileGameScreen.missiles[this.activeCount + 12].setPos(MissileGameScreen.playerRocket.coord(0) + 0.08f, 5.8f, MissileGameScreen.playerRocket.coord(2));
                        ++this.activeCount;
                        return;
                    }
                    MissileGameScreen.missiles[this.activeCount].setPos(MissileGameScreen.playerRocket.coord(0) - 0.08f, 6.0f, MissileGameScreen.playerRocket.coord(2));
                    MissileGameScreen.missiles[this.activeCount + 12].setPos(MissileGameScreen.playerRocket.coord(0) + 0.08f, 6.0f, MissileGameScreen.playerRocket.coord(2));
                    ++this.activeCount;
                    return;
                }
            }
        } else {
            MissileGameScreen.firing = false;
        }
    }
    
    private void updateProjectiles() {
        int i;
        // Moves and draws every missile in the flight window. The partner slot i + 12 is driven
        // only when mode is not 0, and it shares slot i's lifetime.
        for (i = this.firstActive; i < this.activeCount; ++i) {
            
            MissileGameScreen.missiles[i].drive(0.0f, 0.0f, -5.5f);
            if (MissileGameScreen.mode != 0) {
                MissileGameScreen.missiles[i + 12].drive(0.0f, 0.0f, -5.5f);
            }
            
            MissileGameScreen.missiles[i].draw();
            if (MissileGameScreen.mode != 0) {
                MissileGameScreen.missiles[i + 12].draw();
            }
            
            // Retiring advances firstActive by one for each missile past z -5.5. Missiles fired in
            // order and driven equally pass it in order.
            if (MissileGameScreen.missiles[i].coord(2) < -5.5f) {
                ++this.firstActive;
            }
        }
        // The rocket moves a fixed 0.15 toward negative z and 0.005 down per frame, whatever
        // frameDelta is. From z 0 it needs about 41 frames to pass -6, and then it returns to the
        // player and can be fired again.
        if (MissileGameScreen.rocketInFlight) {
            canRocketFire = false; MissileGameScreen.rocketShot.translate(0.0f, -0.005f, -0.15f);
            
            MissileGameScreen.rocketShot.animTime += GameState.frameDelta;
            MissileGameScreen.rocketShot.animate();
            if (MissileGameScreen.rocketShot.coord(2) < -6.0f) { MissileGameScreen.rocketInFlight = false; canRocketFire = true; MissileGameScreen.rocketShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2)); }
        }
        if (MissileGameScreen.fireballInFlight) {
            canDropFireball = false;
            if (targetIndex > -1) {
                // Homing: hitsBomb pulls the fireball toward the chosen target each frame and
                // parks it at (0, 8, 0) once it is close enough.
                if (hitsBomb(this.targets[this.targetIndex].pose)) { MissileGameScreen.fireballInFlight = false; canDropFireball = true; MissileGameScreen.bombShot.setPos(0.0f, 8.0f, 0.0f); }
            } else if (targetIndex == -1) {
                // Without a target, the fireball travels 0.2 per frame, loops its animation every
                // 200 ms and stops past z -3.5.
                MissileGameScreen.bombShot.translate(0.0f, 0.0f, -0.2f);

                MissileGameScreen.bombShot.animTime += GameState.frameDelta;
                MissileGameScreen.bombShot.animate();
                if (MissileGameScreen.bombShot.animTime >= 200) { MissileGameScreen.bombShot.animTime = 0; }
                if (MissileGameScreen.bombShot.coord(2) < -3.5f) { MissileGameScreen.fireballInFlight = false; this.targetIndex = 0; canDropFireball = true; MissileGameScreen.bombShot.setPos(0.0f, 8.0f, 0.0f); }
            }
            
            MissileGameScreen.bombShot.draw();
            // The fireball is also cancelled if it leaves the band z -5.5..0 or drops below y 5,
            // which ends a homing run that never closes in.
            if (MissileGameScreen.bombShot.coord(2) < -5.5f || MissileGameScreen.bombShot.coord(2) > 0.0f || MissileGameScreen.bombShot.coord(1) < 5.0f) { MissileGameScreen.fireballInFlight = false; this.targetIndex = 0; canDropFireball = true; MissileGameScreen.bombShot.setPos(0.0f, 8.0f, 0.0f); }
        }
    }
    
    /**
     * Tests one live target against the active missiles. Rockets count only on levels 3 to 5 and
     * fireballs only on levels 4 and 5, and each such frame calls the target's hit method without
     * any distance check here.
     */
    private void handleTargetHit(final int n) {
        // A missile that hits this target (missileHit) is moved to z -15.5, well past the -5.5
        // cutoff, so the next updateProjectiles pass retires it.
        for (int i = this.firstActive; i < this.activeCount; ++i) {
            // The partner slot i + 12 is tested only while reloading is set.
            if (MissileGameScreen.reloading && this.targets[n].missileHit(i + 12)) { MissileGameScreen.missiles[i + 12].setPos(0.0f, 6.0f, -15.5f); }
            if (this.targets[n].missileHit(i)) { MissileGameScreen.missiles[i].setPos(0.0f, 6.0f, -15.5f); }
        }
        if (MissileGameScreen.rocketInFlight && (MissileGameScreen.level == 3 || MissileGameScreen.level == 4 || MissileGameScreen.level == 5)) {
            this.targets[n].hit();
            // When the rocket destroys the target, rockets are re-enabled and rocketShot is put
            // back at the player.
            if (this.targets[n].state == 2) { canRocketFire = true; MissileGameScreen.rocketShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2)); }
            // Within this branch rocketInFlight is true, so this line never changes canRocketFire.
            if (MissileGameScreen.stageLimit == 1 && !MissileGameScreen.rocketInFlight) { canRocketFire = true; }
        }
        if (MissileGameScreen.fireballInFlight && (MissileGameScreen.level == 4 || MissileGameScreen.level == 5)) {
            this.targets[n].bombHit();
            // When the fireball destroys the target, the fireball is re-armed and brought back to
            // the player.
            if (this.targets[n].state == 2) { MissileGameScreen.fireballInFlight = false; MissileGameScreen.fireballReady = true; canDropFireball = true; MissileGameScreen.bombShot.setPos(MissileGameScreen.playerRocket.coord(0), MissileGameScreen.playerRocket.coord(1), MissileGameScreen.playerRocket.coord(2)); }
            if (MissileGameScreen.stageLimit == 1 && !MissileGameScreen.fireballInFlight) { canDropFireball = true; MissileGameScreen.fireballReady = true; }
        }
    }
    
    /**
     * Builds the three explosions on first use after setupLevel cleared them, then steps each once
     * per frame.
     */
    private final void updateExplosions() {
        if (this.explosionA == null) { this.explosionA = new Explosion(); this.explosionB = new Explosion(); this.explosionC = new Explosion(); }
        this.explosionA.step(); this.explosionB.step(); this.explosionC.step();
    }
    
    private final void applySteering() {
        // tilt stays within -13..13. Each step moves the rocket 0.06 sideways, turns it 2 degrees
        // and shifts camera slot 3 by 0.03, so a full tilt puts the rocket 0.78 and the camera
        // 0.39 from center.
        if (turningLeft && tilt > -13) { tilt--; playerRocket.translate(-0.06f, 0.0f, 0.0f); playerRocket.rotate(-2.0f, 0.0f, -0.3f, 1.0f); CameraRig.addToSlot(3, -0.03f); CameraRig.apply(); } 
        if (turningRight && tilt < 13) { MissileGameScreen.tilt++; MissileGameScreen.playerRocket.translate(0.06f, 0.0f, 0.0f); MissileGameScreen.playerRocket.rotate(2.0f, 0.0f, -0.3f, 1.0f); CameraRig.addToSlot(3, 0.03f); CameraRig.apply(); } 
        if (MissileGameScreen.firing) { spawnMissiles(); } 
        // Holding up moves the rocket forward 0.02 per frame until z reaches -0.5; from -0.1 that
        // takes 20 frames. Releasing it drifts the rocket back toward 0 at the same rate.
        if (MissileGameScreen.ascending) { if (MissileGameScreen.playerRocket.coord(2) > -0.5f) { MissileGameScreen.playerRocket.translate(0.0f, 0.0f, -0.02f); } } 
        else if (MissileGameScreen.playerRocket.coord(2) < 0.0f) { MissileGameScreen.playerRocket.translate(0.0f, 0.0f, 0.02f); }
    }
    
    private final void checkAltitude() {
        // Flies the rocket out in three bands of z. Above -0.2 it moves and turns. Down to -2.0,
        // tiltPhase counts 4, 3, 2, 1, 0 and then repeats 3..0, rocking the rocket by that many
        // degrees. Between -2.0 and -3.0 it switches to the next screen and frees the level's
        // resources.
        if (MissileGameScreen.playerRocket.coord(2) > -0.2f) { MissileGameScreen.playerRocket.translate(0.0f, 0.0f, -0.05f); MissileGameScreen.playerRocket.rotate(1.0f, 1.0f, 0.0f, 0.0f); MissileGameScreen.playerRocket.translate(0.05f, 0.01f, -0.05f); MissileGameScreen.playerRocket.rotate(-3.0f, 0.0f, 1.0f, 0.0f); } 
        else if (MissileGameScreen.playerRocket.coord(2) > -2.0f) { --this.tiltPhase; if (this.tiltPhase < 0) { this.tiltPhase = 3; } MissileGameScreen.playerRocket.rotate(1.0f, 1.0f, 0.0f, 0.0f); MissileGameScreen.playerRocket.translate(-0.03f, 0.01f, -0.05f); MissileGameScreen.playerRocket.rotate((float)this.tiltPhase, 0.0f, 1.0f, 0.0f); } 
        else if (MissileGameScreen.playerRocket.coord(2) > -3.0f) {
            Meter.reset(); PlayScreen.stage = 1; PlayScreen.menuIndex = 8; GameState.currentScreen = 22; GameState.pendingScreen = 32; MissileGameScreen.tilt = 0; this.release(); Scenes.current = 3;
        }
    }
    
    private final int findTarget() {
        // Returns the highest index in 0..6 (0..5 on level 1) that is alive (state 1) and nearer
        // than z -6 (altRangeMode) or z -8, or -1 when none qualifies.
        int i = -1;
        // The bound drops to 5 on level 1, which builds no slot 6.
        for (int j = 0; j <= (MissileGameScreen.level > 1 ? 6 : 5); ++j) {
            if (MissileGameScreen.altRangeMode) {
                if (this.targets[j].pose.coord(2) > -6.0f && this.targets[j].state == 1) {
                    i = j;
                }
            }
            else if (!MissileGameScreen.altRangeMode && this.targets[j].pose.coord(2) > -8.0f && this.targets[j].state == 1) {
                i = j;
            }
        }
        return i;
    }
    
    /**
     * Moves the fireball 20% of the x gap and 10% of the y and z gaps toward the target on each
     * call.
     */
    private static boolean hitsBomb(final Model3D model3D) {
        final float dx = model3D.coord(0) - MissileGameScreen.bombShot.coord(0);
        final float dy = model3D.coord(1) - MissileGameScreen.bombShot.coord(1);
        final float dz = model3D.coord(2) - MissileGameScreen.bombShot.coord(2);
        // The hit test ignores height and uses the horizontal squared distance measured before
        // this call's move.
        final float distSq = dx * dx + dz * dz;
        MissileGameScreen.bombShot.translate(0.2f * dx, 0.1f * dy, 0.1f * dz);
        // A hit needs a squared distance of at most 0.02, for example gaps of 0.1 in both x and z.
        // With only a z gap of 1.0, the 10% steps need about 19 calls to get there.
        return 0.020000001f >= distSq;
    }
    
    /**
     * Adds to health and caps it at 100, then derives the bar width from the result. Health itself
     * is not limited below 0; only the bar width is.
     */
    public static final void addHealth(final float amount) {
        MissileGameScreen.health += amount;
        if (MissileGameScreen.health > 100.0f) {
            MissileGameScreen.health = 100.0f;
        }
        // For example 50 health gives 50 * 37 / 100 = 18.5, truncated to 18 pixels.
        MissileGameScreen.healthBarWidth = (int)(MissileGameScreen.health * 37 / 100.0f);
        if (MissileGameScreen.healthBarWidth < 0) {
            MissileGameScreen.healthBarWidth = 0;
        }
    }
    
    /**
     * Frees the world and every target slot the current level built, then nulls the slots. reset
     * case 45 must run again before the targets are configured or used.
     */
    public final void release() {
        world.releaseResources();
        
        // Level 1 frees only slots 0..5, the slots case 45 builds for it.
        switch (MissileGameScreen.level) {
            case 1: {
                if (this.targets[0] != null) {
                    this.targets[0].release();
                }
                if (this.targets[1] != null) {
                    this.targets[1].release();
                }
                if (this.targets[2] != null) {
                    this.targets[2].release();
                }
                if (this.targets[3] != null) {
                    this.targets[3].release();
                }
                if (this.targets[4] != null) {
                    this.targets[4].release();
                }
                if (this.targets[5] != null) {
                    this.targets[5].release();
                }
                this.targets[0] = null;
                this.targets[1] = null;
                this.targets[2] = null;
                this.targets[3] = null;
                this.targets[4] = null;
                this.targets[5] = null;
                break;
            }
            case 2: {
                if (this.targets[0] != null) {
                    this.targets[0].release();
                }
                if (this.targets[1] != null) {
                    this.targets[1].release();
                }
                if (this.targets[2] != null) {
                    this.targets[2].release();
                }
                if (this.targets[3] != null) {
                    this.targets[3].release();
                }
                if (this.targets[4] != null) {
                    this.targets[4].release();
                }
                if (this.targets[5] != null) {
                    this.targets[5].release();
                }
                if (this.targets[6] != null) {
                    this.targets[6].release();
                }
                this.targets[0] = null;
                this.targets[1] = null;
                this.targets[2] = null;
                this.targets[3] = null;
                this.targets[4] = null;
                this.targets[5] = null;
                this.targets[6] = null;
                break;
            }
            case 3: {
                if (this.targets[0] != null) {
                    this.targets[0].release();
                }
                if (this.targets[1] != null) {
                    this.targets[1].release();
                }
                if (this.targets[2] != null) {
                    this.targets[2].release();
                }
                if (this.targets[3] != null) {
                    this.targets[3].release();
                }
                if (this.targets[4] != null) {
                    this.targets[4].release();
                }
                if (this.targets[5] != null) {
                    this.targets[5].release();
                }
                if (this.targets[6] != null) {
                    this.targets[6].release();
                }
                this.targets[0] = null;
                this.targets[1] = null;
                this.targets[2] = null;
                this.targets[4] = null;
                this.targets[3] = null;
                this.targets[5] = null;
                this.targets[6] = null;
                break;
            }
            case 4: {
                if (this.targets[0] != null) {
                    this.targets[0].release();
                }
                if (this.targets[1] != null) {
                    this.targets[1].release();
                }
                if (this.targets[2] != null) {
                    this.targets[2].release();
                }
                if (this.targets[3] != null) {
                    this.targets[3].release();
                }
                if (this.targets[4] != null) {
                    this.targets[4].release();
                }
                if (this.targets[5] != null) {
                    this.targets[5].release();
                }
                if (this.targets[6] != null) {
                    this.targets[6].release();
                }
                this.targets[0] = null;
                this.targets[1] = null;
                this.targets[2] = null;
                this.targets[3] = null;
                this.targets[4] = null;
                this.targets[5] = null;
                this.targets[6] = null;
                break;
            }
            case 5: {
                if (this.targets[0] != null) {
                    this.targets[0].release();
                }
                if (this.targets[1] != null) {
                    this.targets[1].release();
                }
                if (this.targets[2] != null) {
                    this.targets[2].release();
                }
                if (this.targets[3] != null) {
                    this.targets[3].release();
                }
                if (this.targets[4] != null) {
                    this.targets[4].release();
                }
                if (this.targets[5] != null) {
                    this.targets[5].release();
                }
                if (this.targets[6] != null) {
                    this.targets[6].release();
                }
                this.targets[0] = null;
                this.targets[1] = null;
                this.targets[2] = null;
                this.targets[3] = null;
                this.targets[4] = null;
                this.targets[5] = null;
                this.targets[6] = null;
                break;
            }
        }
        
        // Requests a collection so the freed level data can be reclaimed before the next level
        // loads.
        System.gc();
    }
    
}
