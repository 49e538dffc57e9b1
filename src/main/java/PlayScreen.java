/*
 * Runs the play-side menus and result screens through the static stage value. handleKey moves
 * menuIndex and sets stage, and render runs one branch per stage each frame; several branches do
 * one-off work and then move stage on. The level-result branch slides its rows in using slideX,
 * slideTargetX and countdown. Once countdown passes the screen width, it either starts the next
 * level or computes the final score and opens the results. From those results, select either
 * leaves for scene 4 or starts a scripted 3D closing sequence, which updateOverlay advances and
 * renderFrame draws while sceneActive is set. Stage 16 resets global progress and returns to scene
 * 0.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

public final class PlayScreen
extends GameState {
    private Model3D heroModel = null;
    private Model3D islandModel = null;
    private Model3D cloudModel1 = null;
    private Model3D cloudModel2 = null;
    /**
     * Selects the render branch. reset stores -1, which matches no case, so only the backdrop and
     * bottom hints are drawn until something sets a stage.
     */
    public static byte stage = 0;
    /**
     * Both the highlighted row and a mode marker: handleKey branches on it, and renderFrame
     * animates the rocket alone when it is 10.
     */
    public static byte menuIndex = 1;
    private int savedPoints;
    public static int totalScore = 0;
    /**
     * Left x of the result frame boxes. It starts at screenWidth (off the right edge) and moves
     * left by 10 or 20 per frame.
     */
    private int slideX;
    /**
     * Left x of the result labels. The numbers are drawn at this x plus three quarters of the
     * screen width. It only starts moving once the boxes have arrived.
     */
    private int slideTargetX;
    public static int roundScore = 0;
    /**
     * Frame counter for the phases of updateClosingSequence. It is put back to 180 when the
     * sequence ends or is aborted, so the next run starts from the top.
     */
    private short timer = 180;
    /**
     * Current phase (0 to 6) of updateClosingSequence. renderFrame also animates the rocket once
     * it reaches 2.
     */
    private byte introPhase;
    /**
     * Suffix of the shield image name, from 59 to 63, chosen from roundScore in drawLevelResults.
     */
    private byte shieldTier;
    /**
     * Set while the volume rows 5 and 6 are shown, so up and down toggle between them instead of
     * cycling the main menu.
     */
    private boolean locked;
    public static int bonus = 0;
    private boolean sceneActive = false;
    /**
     * Drives when the result numbers appear and when the round ends. drawLevelResults shows the
     * numbers at or below screenWidth / 8 and ends the round above screenWidth.
     */
    private int countdown;
    private Image shieldImage;
    private Image portraitImage = null;
    private Image generalImage = null;
    public static int lastScore = 0;

    /**
     * Text ids of the five main-menu rows, indexed by row. drawMenu only indexes it with menuIndex
     * outside its try block when the loop index equals menuIndex, so that index is 0 to 4.
     */
    private static final int[] menuTextIds = { 32, 51, 22, 28, 34 };

    public PlayScreen() {
        // Both slide positions and countdown start at the screen width, so result rows begin fully
        // off screen.
        this.slideX = this.slideTargetX = screenWidth;
        this.transitionReady = false;
        this.countdown = screenWidth;
    }

    @Override
    public final void reset() {
        // Clears the round: stage -1 draws no stage content, and the bonus, points and health are
        // restored to their start values. Callers that still need the score read it before calling
        // this.
        stage = -1;
        menuIndex = 1;
        this.transitionReady = false;
        menuVisible = false;
        this.locked = false;
        bonus = 0;
        Score.points = 0;
        MissileGameScreen.health = 100.0f;
        this.slideX = this.slideTargetX = screenWidth;
        this.countdown = screenWidth;
    }

    @Override
    public final void updateOverlay() {
        if (this.sceneActive) {
            // The clear colour is set each frame before the sequence step, because renderFrame
            // clears with this background.
            background.setColor(0x185898);
            this.updateClosingSequence();
        }
    }

    @Override
    public final void handleKey(int action) {
        // The negative codes are handset soft and direction keys. menuIndex 0-4 are main-menu rows
        // and 5-6 the Meter and vibration rows. Larger values mark which screen is open.
        switch (action) {
            case -21:
            case -6:
                // Back on the Quit row does nothing.
                if (menuIndex == 4) return;
                // Back from either volume row returns to main row 3 and clears locked, so up and
                // down cycle the main menu again.
                if (menuIndex == 5) {
                    stage = 0;
                    menuIndex = 3;
                    currentScreen = 69;
                    pendingScreen = 33;
                    this.locked = false;
                    return;
                }
                if (menuIndex == 6) {
                    stage = 0;
                    menuIndex = 3;
                    currentScreen = 69;
                    pendingScreen = 33;
                    this.locked = false;
                    return;
                }
                // Back from the quit confirmation returns to the Quit row (4) on the main menu.
                if (menuIndex == 7) {
                    menuIndex = 4;
                    stage = 0;
                    currentScreen = 69;
                    pendingScreen = 33;
                    return;
                }
                if (menuIndex == 8) {
                    stage = 16;
                    return;
                }
                if (menuIndex == 9) {
                    stage = 16;
                    return;
                }
                if (menuIndex == 10) {
                    stage = 16;
                    return;
                }
                // Back during the closing sequence jumps to stage 16 and restores timer,
                // introPhase and sceneActive, as the sequence's own end does, so a later run
                // starts from phase 0.
                if (menuIndex == 11) {
                    stage = 16;
                    this.timer = 180;
                    this.introPhase = 0;
                    this.sceneActive = false;
                    return;
                }
                // menuIndex 13 is set by stage 5. Back from it returns to the main menu on row 2.
                if (menuIndex == 13) {
                    stage = 0;
                    menuIndex = 2;
                    currentScreen = 69;
                    return;
                }
                return;
            case Canvas.KEY_NUM5:
            case -22:
            case -7:
            case -5:
                // Main rows 0, 1 and 2 only choose a stage; render does the work on the next
                // frame.
                if (menuIndex == 0) {
                    stage = 3;
                    return;
                }
                if (menuIndex == 1) {
                    stage = 4;
                    return;
                }
                if (menuIndex == 2) {
                    stage = 5;
                    return;
                }
                // Row 3 opens the volume screen with row 5 selected. locked keeps up and down
                // inside rows 5 and 6.
                if (menuIndex == 3) {
                    stage = 7;
                    menuIndex = 5;
                    this.locked = true;
                    pendingScreen = 69;
                    currentScreen = 35;
                    return;
                }
                // Row 4 shows the quit question (stage 8). menuIndex 7 makes the next select
                // confirm and the next back cancel.
                if (menuIndex == 4) {
                    menuIndex = 7;
                    stage = 8;
                    pendingScreen = 36;
                    currentScreen = 37;
                    return;
                }
                if (menuIndex == 7) {
                    // The language is stored and reloaded into the font before quitting.
                    Progress.language = MenuScreen.selectedLanguage;
                    hud.loadLanguage(Progress.language);
                    Scenes.midlet.quit();
                    return;
                }
                if (menuIndex == 8) {
                    // Stage 13 with countdown at screenWidth ends the round on its second frame.
                    // menuIndex 15 makes drawLevelResults show every number at once and keeps the
                    // rows from sliding.
                    stage = 13;
                    this.countdown = screenWidth;
                    menuIndex = 15;
                    return;
                }
                // Above Progress.tableScores[3] the run ends and scene 4 opens. Otherwise stage 6
                // starts the closing sequence.
                if (menuIndex == 9) {
                    if (roundScore > Progress.tableScores[3]) {
                        this.reset();
                        pendingScreen = 32;
                        currentScreen = 22;
                        Scenes.current = 4;
                        return;
                    }
                    stage = 6;
                    return;
                }
                // Restart: clears the round, sets mode 0 and runs stage 4, which builds a new
                // game.
                if (menuIndex == 10) {
                    this.reset();
                    MissileGameScreen.mode = 0;
                    stage = 4;
                    return;
                }
                if (menuIndex != 13) return;
                stage = 16;
                return;
            case -4:
            case Canvas.KEY_NUM6:
                if (menuIndex == 5) {
                    // Raises the level in steps of 25 while it is below 100; for example 75
                    // becomes 100, and then presses stop changing it. Any raise also switches the
                    // meter on.
                    if (Meter.value < 100) {
                        Meter.value += 25;
                    }
                    if (!Meter.active) {
                        Meter.active = true;
                    }
                }
                if (menuIndex == 6 && vibrateLevel < 100) {
                    vibrateLevel += 25;
                    GreatElude.vibrate();
                }
                return;
            case -3:
            case Canvas.KEY_NUM4:
                if (menuIndex == 5) {
                    // Lowers the level by 25 while it is above 0. Reaching 0 switches the meter
                    // off and calls Meter.clear.
                    if (Meter.value > 0) {
                        Meter.value -= 25;
                    }
                    if (Meter.value == 0) {
                        Meter.active = false;
                        Meter.clear();
                    }
                }
                if (menuIndex == 6) {
                    // The level stays within 0 to 100 in steps of 25, and GreatElude.vibrate runs
                    // after each change.
                    if (vibrateLevel > 0) {
                        vibrateLevel -= 25;
                        GreatElude.vibrate();
                    }
                    System.out.println("vibrateLevel" + vibrateLevel);
                }
                return;
            case Canvas.KEY_NUM8:
            case -2:
                // On the unlocked main menu, down wraps from row 4 to row 0.
                if (!this.locked && menuIndex < 5) {
                    ++menuIndex;
                    if (menuIndex > 4) {
                        menuIndex = 0;
                        return;
                    }
                    return;
                }
                // Rows 7 and above ignore up and down. Otherwise rows 5 and 6 swap, since 6 maps
                // to 5 and 5 maps to 6.
                if (menuIndex >= 7) return;
                menuIndex = (byte)(menuIndex == 6 ? 5 : menuIndex + 1);
                return;
            case Canvas.KEY_NUM2:
            case -1:
                // Up wraps from row 0 to row 4 (0 becomes -1, which is replaced by 4).
                if (!this.locked && menuIndex < 5) {
                    --menuIndex;
                    if (menuIndex >= 0) return;
                    menuIndex = 4;
                    return;
                }
                if (menuIndex >= 7) return;
                // As with down, the two volume rows swap: 5 maps to 6 and 6 maps to 5.
                menuIndex = (byte)(menuIndex == 5 ? 6 : menuIndex - 1);
                return;
            default:
                return;
        }
    }

    @Override
    public final void render() {
        // The 2D backdrop is left out while the 3D closing scene runs and on the stage-6 frame
        // that builds it.
        if (!this.sceneActive && stage != 6) {
            graphics.setColor(0x6495ED);
            graphics.drawImage(Assets.backdrop, 0, 0, 20);
        }
        switch (stage) {
            case 0: {
                // drawMenu also sets pendingScreen to 33 each frame, so the menu button at the
                // bottom right is drawn.
                menuVisible = true;
                PlayScreen.drawMenu();
                break;
            }
            case 1: {
                // beginFrame always sets transitionReady, so this stage moves to 15 on its first
                // frame with the rows reset off screen.
                this.beginFrame();
                if (!this.transitionReady) break;
                hudVisible = true;
                stage = 15;
                this.countdown = screenWidth;
                this.slideX = this.slideTargetX = screenWidth;
                break;
            }
            case 2: {
                this.drawGameOver();
                break;
            }
            case 3: {
                // Loads and prepares the world, and seeds both time stamps with the current time
                // so the next tickFrame measures a short frameDelta. Scene 2 then takes over.
                Assets.world.load();
                Assets.world.prepare();
                prevTimeMillis = currentTimeMillis = System.currentTimeMillis();
                this.slideX = this.slideTargetX = screenWidth;
                this.transitionReady = false;
                Scenes.current = 2;
                break;
            }
            case 4: {
                Assets.world.load();
                Assets.world.prepare();
                // reset runs after the world is prepared and before the MissileGameScreen flags
                // are set for a new game.
                this.reset();
                MissileGameScreen.mode = 0;
                MissileGameScreen.playing = true;
                MissileGameScreen.paused = false;
                MissileGameScreen.hit = false;
                MissileGameScreen.gameOver = false;
                Scenes.current = 2;
                prevTimeMillis = currentTimeMillis = System.currentTimeMillis();
                // setupLevel() on scene 2 runs three times, with LevelCounter.current at 95, 125, then
                // screenWidth + 10 in place of 155. Afterwards current is 5.
                int i = 95;
                while (i < 160) {
                    LevelCounter.current = i;
                    if (i == 155) {
                        LevelCounter.current = screenWidth + 10;
                    }
                    ((MissileGameScreen)Scenes.scenes[2]).setupLevel();
                    i += 30;
                }
                LevelCounter.current = 5;
                break;
            }
            case 5: {
                // Centres text 9 slightly above the middle: on a 240 x 320 screen with a 100-pixel
                // text, x is 120 - 50 = 70 and y is 150. menuIndex 13 then lets select go to stage
                // 16 and back return to the menu.
                hud.drawText(9, (screenWidth >> 1) - (hud.measureText(9) >> 1), (screenHeight >> 1) - 10);
                menuIndex = 13;
                currentScreen = 37;
                pendingScreen = 36;
                break;
            }
            case 6: {
                // Runs once: stage moves to 14 at the end, and sceneActive hands per-frame work to
                // updateClosingSequence through updateOverlay. menuIndex 11 lets the back key abort
                // the sequence.
                heroModel = new Model3D("/Terrestrial/7s_HeroShip.m3g", 1);
                islandModel = new Model3D("/Land/7s_Island3.m3g", 1);
                try {
                    // One texture is shared by hero and island. A failure is only logged and the
                    // scene still starts.
                    Image2D texture = new Image2D(
                    Image2D.RGBA, 
                    Image.createImage("/Images/7s_LevelTexture.png"));
                    heroModel.setTexture(texture);
                    islandModel.setTexture(texture);
                }
                catch (Exception ex) {
                    System.out.println("Texture exception " + ex);
                }
                cloudModel1 = new Model3D("/Land/7s_Cloud1.m3g", 2);
                cloudModel1.prepare();
                cloudModel2 = new Model3D("/Land/7s_Cloud2.m3g", 2);
                cloudModel2.prepare();
                // Puts the camera and the rocket in their start poses; the rocket is reset before
                // it is scaled and moved.
                CameraRig.place(0.0f, 7.0f, 0.55f);
                MissileGameScreen.playerRocket.reset();
                MissileGameScreen.playerRocket.setScale(0.052f, 0.052f, 0.052f);
                MissileGameScreen.playerRocket.translate(0.0f, 6.0f, 0.0f);
                this.heroModel.translate(0.0f, 0.0f, -20.0f);
                this.heroModel.setScale(1.0f, 0.5f, 1.0f);
                this.heroModel.apply();
                this.islandModel.translate(1.0f, 0.0f, -10.0f);
                this.islandModel.apply();
                this.cloudModel1.translate(-0.5f, 5.0f, -7.0f);
                this.cloudModel2.translate(0.5f, 5.0f, -5.0f);
                this.sceneActive = true;
                menuIndex = 11;
                stage = 14;
                // currentScreen 22 selects the hintSound image at the bottom, and pendingScreen 69
                // hides the menu button while the sequence plays.
                pendingScreen = 69;
                currentScreen = 22;
                break;
            }
            case 7: {
                PlayScreen.drawVolumeMenu();
                break;
            }
            case 8: {
                PlayScreen.drawQuitQuestion();
                break;
            }
            case 9: {
                // As in stage 1, the check always passes, so stage 10 starts on the next frame.
                this.beginFrame();
                if (!this.transitionReady) break;
                stage = 10;
                break;
            }
            case 10: {
                this.beginFrame();
                hudVisible = true;
                this.drawResults();
                break;
            }
            case 11: {
                // Shown in phase 6 of the closing sequence. It uses images loaded by the
                // final-level branch of drawLevelResults. The shield is drawn 12 pixels left of
                // centre at 20/32 of the height plus 6, which is 206 on a 320-pixel screen.
                graphics.drawImage(this.generalImage, 10, 10, 0);
                hud.drawText(54, this.generalImage.getWidth() + 20, 30);
                hud.drawWrappedHighlight(55, 20, 53);
                graphics.drawImage(this.shieldImage, (screenWidth >> 1) - 12, (20 * screenHeight >> 5) + 6, 0);
                break;
            }
            case 12: {
                // The portrait's bottom edge sits at three quarters of the height; with height 320
                // and an 80-pixel portrait, its top is at 160. The text lines follow 20 and 35
                // pixels below that top.
                graphics.drawImage(this.portraitImage, 10, 3 * (screenHeight >> 2) - this.portraitImage.getHeight(), 0);
                hud.drawText(57, this.portraitImage.getWidth() + 20, 3 * (screenHeight >> 2) - this.portraitImage.getHeight() + 20);
                hud.drawWrappedHighlight(58, 24, 3 * (screenHeight >> 2) - this.portraitImage.getHeight() + 35);
                break;
            }
            case 13: {
                this.beginFrame();
                if (this.transitionReady) {
                    this.drawLevelResults();
                }
                // countdown was set to screenWidth when this stage was entered, so drawLevelResults
                // sees it above screenWidth on the second frame and finishes the round.
                this.slideX += 20;
                this.slideTargetX += 20;
                this.countdown += 20;
                break;
            }
            case 14: {
                // Shown through phases 0 to 5 of the closing sequence, until phase 6 switches
                // between stages 11 and 12.
                hud.drawWrappedText(8, 50, 10);
                break;
            }
            case 15: {
                // countdown falls by 10 per frame and stops at the first value below screenWidth /
                // 8. With width 240 the limit is 30: drawLevelResults slides the boxes in while
                // countdown runs from 240 to 40, shows the numbers from 30 on, and countdown stays
                // at 20.
                this.drawLevelResults();
                if (this.countdown >= screenWidth >> 3) {
                    this.countdown -= 10;
                }
                break;
            }
            case 16: {
                // Full reset back to scene 0. reset() sets stage to -1, so this branch runs once.
                // Scene 2 and this screen drop their resources before the scene table is cleared
                // and level counters return to their start values.
                roundScore = 0;
                this.reset();
                if (Scenes.scenes[2] != null) {
                    Scenes.scenes[2].release();
                }
                this.release();
                Scenes.clearAll();
                Scenes.current = 0;
                LevelCounter.maxReached = 1;
                LevelCounter.target = 1;
                LevelCounter.current = 5;
                Scenes.scenes[0].reset();
                MissileGameScreen.playing = false;
                MissileGameScreen.round = 0;
                Assets.progress.clear();
            }
        }
        // The bottom-left hint is chosen by currentScreen: 37 and 22 have their own images, 69
        // draws none, and any other value draws the default. Anchor 20 is TOP | LEFT, placing the
        // 18-pixel strip at the bottom edge.
        if (currentScreen != 69 && currentScreen != 37 && currentScreen != 22) {
            graphics.drawImage(Assets.hintDefault, 0, screenHeight - 18, 20);
        } else if (currentScreen == 37) {
            graphics.drawImage(Assets.hintVolume, 0, screenHeight - 18, 20);
        } else if (currentScreen == 22) {
            graphics.drawImage(Assets.hintSound, 0, screenHeight - 18, 20);
        }
        // The menu button at the bottom right appears whenever pendingScreen is not 69.
        if (pendingScreen != 69) {
            graphics.drawImage(Assets.menuButton, screenWidth - 36, screenHeight - 18, 20);
        }
    }

    /**
     * Draws the five rows centred and 25 pixels apart, starting 55 pixels above the middle, with
     * the tiled frame 2 pixels above the selected row. On a 320-pixel screen, row 2's text is at
     * 155 and its frame at 153. Exceptions from the frame are swallowed so the text still draws.
     */
    private static void drawMenu() {
        try {
            GameState.drawTiledRow(
            Assets.tileLeft, 
            Assets.tileMid, 
            Assets.tileRight, 
            menuIndex * 25 + (screenHeight >> 1) - 55 - 2, 1, 
            (screenWidth >> 1) - (hud.measureText(
            menuTextIds[menuIndex]) >> 1), 
            hud.measureText(
            menuTextIds[menuIndex]));
        }
        catch (Exception ex) {}
        int i = 0;
        while (i < 5) {
            if (i == menuIndex) {
                hud.drawHighlightText(
                menuTextIds[menuIndex], 
                (screenWidth >> 1) - (hud.measureText(
                menuTextIds[menuIndex]) >> 1), 
                (screenHeight >> 1) - 55 + i * 25);
            } else {
                hud.drawText(
                menuTextIds[i], 
                (screenWidth >> 1) - (hud.measureText(
                menuTextIds[i]) >> 1), 
                (screenHeight >> 1) - 55 + i * 25);
            }
            ++i;
        }
        pendingScreen = 33;
    }

    /**
     * Draws four frame boxes 30 pixels apart from 55 above the middle, all at slideX. Their rows
     * hold hits, bonus, points and the total points + 100 × bonus; for example, 1200 points and
     * bonus 3 give 1500. When countdown exceeds the width, it also ends the round.
     */
    private void drawLevelResults() {
        hud.drawHighlightText(6, (screenWidth >> 1) - (hud.measureText(6) >> 1), 3 * screenHeight >> 5);
        graphics.setColor(0x6495ED);
        graphics.drawRoundRect(
        this.slideX - (screenWidth >> 5) - 10, 
        (screenHeight >> 1) - 55, 
        screenWidth - (screenWidth >> 2) + 30, 
        15, 15, 15);
        graphics.drawRoundRect(
        this.slideX - (screenWidth >> 5) - 10, 
        (screenHeight >> 1) - 25, 
        screenWidth - (screenWidth >> 2) + 30, 
        15, 15, 15);
        graphics.drawRoundRect(
        this.slideX - (screenWidth >> 5) - 10, 
        (screenHeight >> 1) + 5, 
        screenWidth - (screenWidth >> 2) + 30, 
        15, 15, 15);
        graphics.drawRoundRect(
        this.slideX - (screenWidth >> 5) - 10, 
        (screenHeight >> 1) + 35, 
        screenWidth - (screenWidth >> 2) + 30, 
        15, 15, 15);
        // Numbers appear once countdown is at or below screenWidth / 8, or at once in menuIndex
        // 15. Until then only the boxes slide left by 10.
        if (this.countdown <= screenWidth >> 3 || menuIndex == 15) {
            hud.drawText(
            45, 
            this.slideTargetX, 
            (screenHeight >> 1) - 57 + 1);
            hud.drawNumber(
            MissileGameScreen.hitCount, 
            this.slideTargetX + (screenWidth >> 1) + (screenWidth >> 2) + 6, 
            (screenHeight >> 1) - 57 + 1);
            hud.drawText(
            46, 
            this.slideTargetX, 
            (screenHeight >> 1) - 27 + 1);
            hud.drawNumber(
            bonus, 
            this.slideTargetX + (screenWidth >> 1) + (screenWidth >> 2) + 6, 
            (screenHeight >> 1) - 27 + 1);
            hud.drawText(
            47, 
            this.slideTargetX, 
            (screenHeight >> 1) + 2 + 1);
            hud.drawNumber(
            Score.points, 
            this.slideTargetX + (screenWidth >> 1) + (screenWidth >> 2) + 6, 
            (screenHeight >> 1) + 2 + 1);
            hud.drawText(
            48, 
            this.slideTargetX, 
            (screenHeight >> 1) + 32 + 1);
            hud.drawNumber(
            Score.points + 100 * bonus, 
            this.slideTargetX + (screenWidth >> 1) + (screenWidth >> 2) + 6, 
            (screenHeight >> 1) + 32 + 1);
            hudVisible = true;
            // The labels then slide left by 10 per frame until they are within 8 pixels of the
            // boxes. In menuIndex 15 both stay where they are.
            if (this.slideTargetX > this.slideX + 8 && menuIndex != 15) {
                this.slideTargetX -= 10;
                hudVisible = true;
            }
        } else if (menuIndex != 15) {
            this.slideX -= 10;
        }
        // hudVisible is cleared once the labels have come within 3 pixels of the screen width / 8
        // line.
        if (this.slideTargetX <= (screenWidth >> 3) + 3) {
            hudVisible = false;
        }
        if (this.countdown > screenWidth) {
            // Levels below 5 continue. When the current target is the highest level reached, one
            // more level is unlocked; otherwise the replayed level becomes both round and
            // maxReached. For example, maxReached 3 with target 3 gives 4, and target 2 gives 2
            // for both.
            if (MissileGameScreen.level < 5) {
                stage = -1;
                totalScore += bonus;
                LevelCounter.countingUp = false;
                if (LevelCounter.target == LevelCounter.maxReached) {
                    ++LevelCounter.maxReached;
                    MissileGameScreen.round = LevelCounter.maxReached;
                    LevelCounter.target = LevelCounter.maxReached;
                } else {
                    MissileGameScreen.round = LevelCounter.target;
                    LevelCounter.maxReached
                    = LevelCounter.target;
                }
                // lastScore and totalScore are taken before reset() zeroes Score.points and bonus;
                // with the order reversed, both would lose this round's values.
                lastScore = Score.points + 100 * bonus;
                Assets.progress.save();
                LevelCounter.current = 5;
                this.reset();
                // The rocket's animation is rewound and the world prepared before scene 1 takes
                // over with its own reset.
                MissileGameScreen.playerRocket.root.animate(0);
                MissileGameScreen.playerRocket.animTime = 0;
                this.countdown = screenWidth;
                this.slideX = this.slideTargetX = screenWidth;
                Assets.world.prepare();
                Scenes.current = 1;
                Scenes.scenes[1].reset();
            } else {
                this.savedPoints = Score.points;
                // Final level: the four stored stage scores plus the current points give
                // roundScore, then the stored scores are zeroed and saved. The tier bounds are
                // strict: 32000 gives 60, and exactly 30000 gives 61.
                roundScore = Assets.progress.stageScores[0] + Assets.progress.stageScores[1] + Assets.progress.stageScores[2] + Assets.progress.stageScores[3] + this.savedPoints;
                totalScore += bonus;
                Assets.progress.stageScores[0] = 0;
                Assets.progress.stageScores[1] = 0;
                Assets.progress.stageScores[2] = 0;
                Assets.progress.stageScores[3] = 0;
                bonus = 0;
                Assets.progress.save();
                if (roundScore > 35000) {
                    this.shieldTier = 59;
                } else if (roundScore > 30000) {
                    this.shieldTier = 60;
                } else if (roundScore > 25000) {
                    this.shieldTier = 61;
                } else if (roundScore > 20000) {
                    this.shieldTier = 62;
                } else {
                    this.shieldTier = 63;
                }
                try {
                    this.shieldImage = Image.createImage(
                    "/Images/7s_Shield" + this.shieldTier + ".png");
                    this.portraitImage = Image.createImage(
                    "/Images/Alex.png");
                    this.generalImage = Image.createImage(
                    "/Images/GeneralImg.png");
                }
                catch (Exception ex) {
                    System.out.println("error" + ex);
                }
                // Stage 9 leads to the results screen. menuIndex 9 makes select either leave for
                // scene 4 on a high enough score or start the closing sequence.
                stage = 9;
                menuIndex = 9;
                this.locked = false;
                menuVisible = false;
                this.transitionReady = false;
                this.slideX = this.slideTargetX = screenWidth;
                this.countdown = screenWidth;
            }
        }
    }

    /**
     * Slides one box left by 20 per frame until slideX is at most 3/16 of the width (45 on a
     * 240-pixel screen: from 240, ten frames reach 40). Text 52 and roundScore then show, and the
     * label slides in to the same point.
     */
    private void drawResults() {
        graphics.setColor(0x6495ED);
        hud.drawText(77, (screenWidth >> 1) - (hud.measureText(77) >> 1), screenHeight >> 4);
        graphics.drawRoundRect(
        this.slideX - (screenWidth >> 5), 11 * screenHeight >> 5, screenWidth - 20, 15, 
        15, 15);
        hudVisible = true;
        if (this.slideX <= (screenWidth >> 3) + (screenWidth >> 4)) {
            hud.drawWrappedText(
            52, 10, (16 * screenHeight >> 5) + 6);
            hud.drawNumber(
            roundScore, 
            this.slideTargetX + (screenWidth >> 1) + (screenWidth >> 2) + 15, 
            (11 * screenHeight >> 5) + 1);
            hud.drawText(
            48, 
            this.slideTargetX, 
            (11 * screenHeight >> 5) + 1);
            if (this.slideTargetX > (screenWidth >> 3) + (screenWidth >> 4)) {
                this.slideTargetX -= 20;
            }
        } else {
            this.slideX -= 20;
        }
        // hudVisible is cleared once the label is within 5 pixels of its stop.
        if (this.slideTargetX <= (screenWidth >> 3) + (screenWidth >> 4) + 5) {
            hudVisible = false;
        }
    }

    private void drawGameOver() {
        graphics.setColor(0x4E4E4E);
        // beginFrame is called for its flags; the two text lines are centred at the middle and 20
        // pixels above it.
        this.beginFrame();
        hud.drawText(5, (screenWidth >> 1) - (hud.measureText(5) >> 1), (screenHeight >> 1) - 20);
        hud.drawText(41, (screenWidth >> 1) - (hud.measureText(41) >> 1), screenHeight >> 1);
    }

    private static void drawQuitQuestion() {
        // Text 65 wraps from x 20 when wider than the screen and is centred otherwise. The title
        // above it is text 15 plus the level, so level 2 shows text 17.
        if (hud.measureText(65) > screenWidth) {
            hud.drawWrappedText(65, 20, screenHeight >> 1);
        } else {
            hud.drawText(65, (screenWidth >> 1) - (hud.measureText(65) >> 1), screenHeight >> 1);
        }
        hud.drawText(15 + MissileGameScreen.level, (screenWidth >> 1) - (hud.measureText(15 + MissileGameScreen.level) >> 1), 3 * screenHeight >> 5);
    }

    private static void drawVolumeMenu() {
        try {
            GameState.drawTiledRow(
            Assets.tileLeft, 
            Assets.tileMid, 
            Assets.tileRight, 
            (screenHeight >> 2) - 20 - 2, 1, 
            (screenWidth >> 1) - (hud.measureText(86) >> 1), 
            hud.measureText(86));
        }
        catch (Exception ex) {}
        hud.drawHighlightText(86, (screenWidth >> 1) - (hud.measureText(86) >> 1), (screenHeight >> 2) - 20);
        graphics.setColor(24, 116, 205);
        // Bars are half the level wide inside 50-pixel outlines, so 100 fills the outline and 25
        // fills 12 pixels.
        graphics.fillRect(3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 25, Meter.value >> 1, 10);
        graphics.fillRect(3 * (screenWidth >> 2) - 35, (screenHeight >> 1) + 5, vibrateLevel >> 1, 10);
        graphics.setColor(250, 250, 210);
        graphics.drawRect(3 * (screenWidth >> 2) - 35, (screenHeight >> 1) - 25, 50, 10);
        graphics.drawRect(3 * (screenWidth >> 2) - 35, (screenHeight >> 1) + 5, 50, 10);
        // Two 7-pixel triangles 15 pixels either side of the bottom centre, the first pointing
        // left and the second right.
        graphics.fillTriangle((screenWidth >> 1) - 15, screenHeight - 7, (screenWidth >> 1) - 15 + 7, screenHeight - 7 * 2, (screenWidth >> 1) - 15 + 7, screenHeight);
        graphics.fillTriangle((screenWidth >> 1) + 15, screenHeight - 7, (screenWidth >> 1) + 15 - 7, screenHeight - 7 * 2, (screenWidth >> 1) + 15 - 7, screenHeight);
        // The label of the selected volume row is highlighted; both labels sit a quarter of the
        // width in from the left.
        if (menuIndex == 5) {
            hud.drawHighlightText(23, (screenWidth >> 2) - (hud.measureText(23) >> 1) - 5, (screenHeight >> 1) - 30);
        } else {
            hud.drawText(23, (screenWidth >> 2) - (hud.measureText(23) >> 1) - 5, (screenHeight >> 1) - 30);
        }
        if (menuIndex == 6) {
            hud.drawHighlightText(24, (screenWidth >> 2) - (hud.measureText(24) >> 1) - 5, screenHeight >> 1);
        } else {
            hud.drawText(24, (screenWidth >> 2) - (hud.measureText(24) >> 1) - 5, screenHeight >> 1);
        }
    }

    @Override
    public final void release() {
        // Models and result images are rebuilt by stage 6 and by the final-level branch of
        // drawLevelResults.
        this.heroModel = null;
        this.cloudModel1 = null;
        this.cloudModel2 = null;
        this.islandModel = null;
        this.shieldImage = null;
        this.portraitImage = null;
        this.generalImage = null;
    }

    private void beginFrame() {
        // Sets the flags that stages 1 and 9 test right after this call, so their waits end
        // immediately.
        menuVisible = true;
        hudVisible = false;
        this.transitionReady = true;
    }

    // Scripted closing flight of the rocket and camera, advanced one step per frame.
    private void updateClosingSequence() {
        switch (this.introPhase) {
            case 0: {
                // Phase 0 weaves the rocket forward while the timer runs from 180 down to 41: 41
                // frames drifting right with a +1 roll, 70 frames left with a -1 roll, then 29
                // frames right again. Camera slot 11 drops by 0.02 each frame.
                if (this.timer >= 140) {
                    --this.timer;
                    MissileGameScreen.playerRocket.shift(
                    0.2f, 
                    0.0f, 
                    -0.5f);
                    MissileGameScreen.playerRocket.rotate(
                    1.0f, 
                    0.0f, 0.0f, 1.0f);
                    CameraRig.addToSlot(11, -0.02f);
                    CameraRig.apply();
                    break;
                }
                if (this.timer >= 70) {
                    --this.timer;
                    MissileGameScreen.playerRocket.shift(
                    -0.2f, 
                    0.0f, 
                    -0.5f);
                    MissileGameScreen.playerRocket.rotate(
                    -1.0f, 
                    0.0f, 0.0f, 1.0f);
                    CameraRig.addToSlot(11, -0.02f);
                    CameraRig.apply();
                    break;
                }
                if (this.timer > 40) {
                    --this.timer;
                    MissileGameScreen.playerRocket.shift(
                    0.2f, 
                    0.0f, 
                    -0.5f);
                    MissileGameScreen.playerRocket.rotate(
                    1.0f, 
                    0.0f, 0.0f, 1.0f);
                    CameraRig.addToSlot(11, -0.02f);
                    CameraRig.apply();
                    break;
                }
                // At 40 the camera and both clouds are reset, and the timer is set to 20 for phase
                // 3.
                this.introPhase = 1;
                CameraRig.reset();
                this.timer = 20;
                this.cloudModel2.reset();
                this.cloudModel1.reset();
                break;
            }
            case 1: {
                // Phase 1 runs for a single frame. It places the clouds relative to the hero ship,
                // passes the rocket's own y and z back with x 0, sets camera slots from the hero's
                // position and applies them before rotating.
                this.cloudModel1.translate(-1.0f, this.heroModel.coord(1) + 2.5f, this.heroModel.coord(2) + 8.0f);
                this.cloudModel2.translate(-1.5f, this.heroModel.coord(1) + 3.5f, this.heroModel.coord(2) + 4.0f);
                this.cloudModel1.setScale(1.5f, 1.5f, 1.5f);
                this.cloudModel2.setScale(1.5f, 1.5f, 1.5f);
                this.cloudModel1.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                this.cloudModel2.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                MissileGameScreen.playerRocket.setScale(0.07f, 
                0.07f, 
                0.07f);
                MissileGameScreen.playerRocket.translate(0.0f, 
                MissileGameScreen.playerRocket.coord(
                1), 
                MissileGameScreen.playerRocket.coord(
                2));
                CameraRig.setSlot(0, -1.0f);
                CameraRig.setSlot(2, 0.0f);
                CameraRig.setSlot(8, -0.0f);
                CameraRig.setSlot(10, -1.0f);
                CameraRig.setSlot(3, 
                this.heroModel.coord(0) + 2.5f);
                CameraRig.setSlot(7, 
                this.heroModel.coord(1) + 1.2f);
                CameraRig.setSlot(11, 
                this.heroModel.coord(2) - 0.5f);
                CameraRig.apply();
                CameraRig.rotate(-15.0f, 0.0f, 1.0f, 0.0f);
                MissileGameScreen.playerRocket.rotate(
                -20.0f, 
                1.0f, 0.0f, 0.0f);
                this.introPhase = 2;
                break;
            }
            case 2: {
                // Phase 2 repeats shift(0, 0, -1) each frame while the rocket's coord(1) stays
                // above 1.0.
                if (MissileGameScreen.playerRocket.coord(1) > 1.0f) {
                    MissileGameScreen.playerRocket.shift(
                    0.0f, 
                    0.0f, 
                    -1.0f);
                    break;
                }
                this.introPhase = 3;
                break;
            }
            case 3: {
                // Phase 3 runs 21 frames, with the timer going from 20 to 0 inclusive, turning the
                // rocket and the camera, then sets the timer to 60.
                if (this.timer >= 0) {
                    MissileGameScreen.playerRocket.rotate(
                    1.0f, 
                    1.0f, 0.0f, 0.0f);
                    MissileGameScreen.playerRocket.shift(
                    0.0f, 
                    -0.37f, 
                    -0.3f);
                    CameraRig.rotate(
                    0.5f, 
                    0.0f, -1.0f, 0.0f);
                    --this.timer;
                    break;
                }
                this.introPhase = 4;
                this.timer = 60;
                break;
            }
            case 4: {
                // Phase 4 runs 60 frames and phase 5 then runs 50, each moving the camera a fixed
                // step per frame.
                if (this.timer > 0) {
                    MissileGameScreen.playerRocket.shift(
                    0.0f, 
                    0.0f, 
                    -0.4f);
                    CameraRig.rotate(
                    0.7f, 
                    0.0f, -1.0f, 0.0f);
                    --this.timer;
                    break;
                }
                this.timer = 50;
                this.introPhase = 5;
                break;
            }
            case 5: {
                if (this.timer > 0) {
                    CameraRig.rotate(
                    1.0f, 
                    0.0f, 1.0f, 0.0f);
                    CameraRig.translate(
                    0.05f, 
                    0.0f, 0.0f);
                    --this.timer;
                    break;
                }
                this.introPhase = 6;
                this.timer = 350;
                break;
            }
            case 6: {
                // Phase 6 runs 350 frames: stage 11 while the timer is above 125 (225 frames),
                // then stage 12 for the last 125. It then goes to stage 16 and restores the
                // counters.
                if (this.timer > 0) {
                    stage = 11;
                    CameraRig.translate(
                    0.0f, 
                    0.005f, 
                    0.02f);
                    if (this.timer > 125) {
                        stage = 11;
                    } else {
                        stage = 12;
                    }
                    --this.timer;
                    break;
                }
                stage = 16;
                this.timer = 180;
                this.introPhase = 0;
                this.sceneActive = false;
            }
        }
    }

    @Override
    public final void renderFrame() {
        try {
            // bindTarget is paired with releaseTarget in finally, so the target is released even
            // when drawing throws.
            graphics3D.bindTarget(graphics);
            graphics3D.clear(background);
            if (this.sceneActive) {
                // While the scene is active, the rocket's animation time advances by frameDelta
                // and wraps to 0 once it passes 999.
                MissileGameScreen.playerRocket.
                animTime += GameState.frameDelta;

                if (MissileGameScreen.playerRocket.
                animTime > 999) {
                    MissileGameScreen.playerRocket.
                    animTime = 0;
                }

                this.heroModel.animate();
                this.islandModel.animate();
                this.cloudModel1.animate();
                this.cloudModel2.animate();

                MissileGameScreen.playerRocket.
                animate();
            }
            // From phase 2 on, the rocket is advanced and animated a second time, and its
            // animation time is raised to 400 whenever it is below 100. In menuIndex 10 it is only
            // animated.
            if (this.introPhase >= 2) {
                MissileGameScreen.playerRocket.
                animTime += GameState.frameDelta;

                MissileGameScreen.playerRocket.
                animate();

                if (MissileGameScreen.playerRocket.
                animTime < 100) {
                    MissileGameScreen.playerRocket.
                    animTime = 400;
                }
            } else if (menuIndex == 10) {
                MissileGameScreen.playerRocket.
                animate();
            }
        }
        catch (Exception ex) {
            System.out.println("render");
        }
        finally {
            graphics3D.releaseTarget();
        }
    }

    @Override
    public final void onKeyReleased(int keyCode) {}
}
