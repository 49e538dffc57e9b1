/*
 * Flight tests that enter a level through the main menu with enterLevel, then steer, fire and
 * catch pickups by pressing keys through Emulator. They read the game's static fields directly and
 * its private ones by reflection. Each loop that flies until something happens also stops once
 * Scenes.current leaves 2, the game scene, so a lost or finished level ends the loop instead of
 * hanging it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Flying and shooting, pickups and weapons, on levels entered from the main menu. */
public class FlightTest {
    /**
     * Fire opens the level list, each right press raises the chosen level by one, and fire again
     * starts it; the 30 frames cover the count-up and loading. A level above
     * LevelCounter.maxReached cannot be chosen, so callers raise it first, as the tests for levels
     * 3 and 5 do.
     */
    static void enterLevel(int level) {
        Emulator.start();
        Emulator.keys(-5);
        for (int i = 1; i < level; ++i) Emulator.keys(-4);
        Emulator.keys(-5);
        Emulator.frames(30);
        assertEquals(level, MissileGameScreen.level);
    }

    @Test
    public void thePlaneSteersWithinBoundsAndShootsDownTargets() {
        enterLevel(1);
        Emulator.canvas.keyPressed(-4);
        Emulator.frames(20);
        Emulator.canvas.keyReleased(-4);
        // Thirteen frames to the left carry the plane from 0.78 back to 0, so the twenty to the
        // right must end held against the right edge at 0.78.
        assertEquals(0.78f, MissileGameScreen.playerRocket.coord(0), 0.001f);
        Emulator.canvas.keyPressed(-3);
        Emulator.frames(13);
        Emulator.canvas.keyReleased(-3);
        assertEquals(0.0f, MissileGameScreen.playerRocket.coord(0), 0.001f);

        Emulator.keys(-5);
        Emulator.frames(3);
        assertTrue("missile leaves the plane", MissileGameScreen.missiles[6].coord(2) < -0.5f);
        Emulator.frames(30);
        assertEquals("burst retired past z -5.5", 12, Emulator.field(Scenes.scenes[2], "firstActive"));
        // A fireball left over on level 1, where slot 6 holds no target, still drops.
        final PowerController pickups = (PowerController) Emulator.field(MissileGameScreen.class, "pickups");
        // Slot 6 of the pickup models serves as the fireball's model; with a fireball ready and
        // two in stock, the # key (35) must launch it.
        MissileGameScreen.bombShot = ((Model3D[]) Emulator.field(pickups, "weapons"))[6];
        MissileGameScreen.fireballReady = true;
        MissileGameScreen.fireballCount = 2;
        Emulator.keys(35);
        assertTrue(MissileGameScreen.fireballInFlight);

        while (MissileGameScreen.hitCount == 0 && Scenes.current == 2) Emulator.fly(1);
        assertTrue("a target's worth scored", Score.points >= 100 + MissileGameScreen.hitScore);
    }

    @Test
    public void theRightHandMissileOfAPairHitsToo() {
        enterLevel(1);
        MissileGameScreen.mode = 1;
        MissileGameScreen.reloading = true;
        // The plane flies about 0.17 left of the enemy in lane 12 (x 0.6): only the right-hand
        // missile of each pair, 0.08 right of the plane, passes within its reach.
        final Score target = ((Score[]) Emulator.field(Scenes.scenes[2], "targets"))[2];
        assertEquals(0.6f, target.pose.coord(0), 0.001f);
        Emulator.canvas.keyPressed(-4);
        while (MissileGameScreen.playerRocket.coord(0) < 0.41f) Emulator.frames(1);
        Emulator.canvas.keyReleased(-4);
        // Two bursts of six pairs; it takes seven hits.
        Emulator.keys(-5);
        Emulator.frames(30);
        Emulator.keys(-5);
        Emulator.frames(15);
        // fly counts only state 1 as a live target, so state 2 shows the target was brought down.
        assertEquals(2, target.state);
    }

    @Test
    public void theArrowRefuelsAndPickupsRepairAndArmRocketsThatFly() {
        LevelCounter.maxReached = 3;
        enterLevel(3);
        int fuel = 33, lastFuel = 33;
        // The loop runs until the fuel count rises, which happens only on catching the arrow;
        // lastFuel keeps the value from just before the catch.
        while (fuel <= lastFuel && Scenes.current == 2) {
            lastFuel = fuel;
            Emulator.fly(1);
            fuel = (Integer) Emulator.field(Scenes.scenes[2], "secondsLeft");
        }
        assertTrue("the arrow came after fuel ran under 29", lastFuel < 29);
        assertEquals("arrow caught", 33, fuel);
        final PowerController pickups = (PowerController) Emulator.field(MissileGameScreen.class, "pickups");
        assertEquals("sparkles on the catch", true, Emulator.field(pickups, "drawFX"));
        // Ten frames of 32 ms are 320 ms, past the 200 ms the sparkles last.
        Emulator.frames(10);
        assertEquals("and gone after 200 ms", false, Emulator.field(pickups, "drawFX"));
        MissileGameScreen.health = 20.0f;
        float before;
        do {
            before = MissileGameScreen.health;
            Emulator.fly(1);
        } while (MissileGameScreen.health <= before && Scenes.current == 2);
        // Health is compared with its value just before the catching frame: from 20, the pickup's
        // 70 gives 90, and the cap of 100 only matters above 30.
        assertEquals("health pickup caught", Math.min(100.0f, before + 70.0f), MissileGameScreen.health, 0.001f);
        // The power pickup comes next; holding fire keeps the level's final target alive meanwhile.
        while (!MissileGameScreen.rocketReady && Scenes.current == 2) Emulator.fly(1, false);
        assertEquals(3, MissileGameScreen.mode);
        assertEquals(6, MissileGameScreen.rocketCount);
        Emulator.keys(42);
        assertTrue(MissileGameScreen.rocketInFlight);
        assertEquals(5, MissileGameScreen.rocketCount);
        final float z = MissileGameScreen.rocketShot.coord(2);
        Emulator.frames(5);
        assertTrue(MissileGameScreen.rocketShot.coord(2) < z - 0.5f);
    }
}
