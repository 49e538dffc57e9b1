import static org.junit.Assert.*;
import org.junit.Test;
import java.lang.reflect.Field;

public class SmokeTest {
    static Score[] targets() throws Exception {
        Field f = MissileGameScreen.class.getDeclaredField("targets"); f.setAccessible(true);
        return (Score[]) f.get(Scenes.scenes[2]);
    }
    static void play(int frames) throws Exception {
        for (int n = 0; n < frames && Scenes.current == 2; n++) {
            Score[] t = targets();
            float best = 99; float tx = 0;
            for (Score s : t) if (s != null && s.state == 1 && Math.abs(s.pose.coord(2)) < best) { best = Math.abs(s.pose.coord(2)); tx = s.pose.coord(0); }
            Field hf = MissileGameScreen.class.getDeclaredField("hud"); hf.setAccessible(true);
            PowerController pc = (PowerController) hf.get(null);
            Field wf = PowerController.class.getDeclaredField("weapons"); wf.setAccessible(true);
            Model3D[] w = (Model3D[]) wf.get(pc);
            if (pc.armative && w[1].coord(2) > -2.5f) tx = w[1].coord(0);
            float px = MissileGameScreen.playerRocket.coord(0);
            Emulator.canvas.keyReleased(-3); Emulator.canvas.keyReleased(-4);
            if (tx < px - 0.05f) Emulator.canvas.keyPressed(-3); else if (tx > px + 0.05f) Emulator.canvas.keyPressed(-4);
            if (n % 3 == 0) Emulator.canvas.keyPressed(-5);
            if (n % 20 == 0) Emulator.canvas.keyPressed(42);
            if (n % 20 == 10) Emulator.canvas.keyPressed(35);
            Emulator.frames(1);
            if (n % 100 == 0) System.out.println("n " + n + " stage " + MissileGameScreen.stage + " points " + Score.points + " health " + MissileGameScreen.health + " hits " + MissileGameScreen.hitCount + " bonus " + PlayScreen.bonus + " mode " + MissileGameScreen.mode + " timers " + MissileGameScreen.healthTimer + "/" + MissileGameScreen.bulletTimer + " phase " + update.phase + " rockets " + MissileGameScreen.rocketCount + "/" + MissileGameScreen.fireballCount);
        }
    }
    @Test
    public void boots() throws Exception {
        Emulator.start();
        Emulator.frames(3);
        Emulator.keys(-5, -5);
        Emulator.frames(30);
        play(5000);
        System.out.println("current " + Scenes.current + " stage " + MissileGameScreen.stage + " points " + Score.points + " health " + MissileGameScreen.health + " playstage " + PlayScreen.stage + " menuIndex " + PlayScreen.menuIndex);
        Emulator.frames(40);
        System.out.println("playstage " + PlayScreen.stage + " menuIndex " + PlayScreen.menuIndex);
        Emulator.keys(-5); Emulator.frames(5);
        System.out.println("current " + Scenes.current + " max " + LevelCounter.maxReached + " target " + LevelCounter.target + " last " + PlayScreen.lastScore + " stageScores " + Assets.progress.stageScores[0]);
        for (int lv = 2; lv <= 5; lv++) {
            Emulator.keys(-5); Emulator.frames(30);
            System.out.println("LEVEL " + MissileGameScreen.level + " current " + Scenes.current);
            play(8000);
            System.out.println("current " + Scenes.current + " stage " + MissileGameScreen.stage + " points " + Score.points + " health " + MissileGameScreen.health + " playstage " + PlayScreen.stage + " menuIndex " + PlayScreen.menuIndex);
            if (Scenes.current == 2) return;
            Emulator.frames(40);
            Emulator.keys(-5); Emulator.frames(5);
            System.out.println("current " + Scenes.current + " max " + LevelCounter.maxReached + " target " + LevelCounter.target + " last " + PlayScreen.lastScore + " playstage " + PlayScreen.stage + " round " + PlayScreen.roundScore);
        }
        for (int k = 0; k < 60 && PlayScreen.stage != 10; k++) Emulator.frames(1);
        System.out.println("playstage " + PlayScreen.stage + " menuIndex " + PlayScreen.menuIndex + " round " + PlayScreen.roundScore);
        Emulator.keys(-5);
        System.out.println("current " + Scenes.current);
        Emulator.keys(-1, -4, -1, -1, -5);
        System.out.println("current " + Scenes.current + " table " + java.util.Arrays.toString(Progress.valueTexts) + " " + java.util.Arrays.toString(Progress.labelTexts[0]) + " playstage " + PlayScreen.stage);
        for (int k = 0; k < 3000 && Scenes.current == 3; k++) { Emulator.frames(1); if (k % 100 == 0) System.out.println("k " + k + " playstage " + PlayScreen.stage + " y " + MissileGameScreen.playerRocket.coord(1)); }
        System.out.println("current " + Scenes.current + " menu " + (Scenes.scenes[0]));
    }
}
