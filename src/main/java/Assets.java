import javax.microedition.lcdui.Image;

/**
 * The images, sounds and models the screens share, loaded once, and the saved game. A failing
 * image leaves it and every image after it null.
 */
public final class Assets {
    public static Image backdrop, tileLeft, tileMid, tileRight, leftArrow, rightArrow;
    public static Image hintDefault, hintVolume, hintSound, menuButton;
    public static final Meter music = new Meter("/Sounds/7s_Music.wav", -1);
    public static final Meter clickSound = new Meter("/Sounds/7s_Click.wav", 1);
    public static final Progress progress = new Progress();
    // The land that Land scrolls, and the wreck shown where a target was destroyed.
    public static final Model3D world = new Model3D("/Land/7s_Land.m3g", 1);
    public static final Model3D wreck = new Model3D("/Land/7s_Wreck.m3g", 2);

    static {
        try {
            backdrop = Image.createImage("/Images/7s_Backdrop.png");
            tileLeft = Image.createImage("/Images/7s_TileLeft.png");
            tileMid = Image.createImage("/Images/7s_TileMid.png");
            tileRight = Image.createImage("/Images/7s_TileRight.png");
            leftArrow = Image.createImage("/Images/7s_LeftArrow.png");
            rightArrow = Image.createImage("/Images/7s_RightArrow.png");
            hintDefault = Image.createImage("/Images/7s_HintDefault.png");
            hintVolume = Image.createImage("/Images/7s_HintVolume.png");
            hintSound = Image.createImage("/Images/7s_HintSound.png");
            menuButton = Image.createImage("/Images/7s_MenuButton.png");
        } catch (Exception ex) {
            System.out.println("assets " + ex);
        }
    }

    /**
     * Projects a world position through the camera onto the screen, in pixels from the top left.
     */
    public static int[] assignScreenLabelPos(float x, float y, float z) {
        final float[] m = CameraRig.matrix;
        final float dx = x - m[3], dy = y - m[7], dz = z - m[11];
        // The camera's axes are the columns of its rotation.
        final float right = m[0] * dx + m[4] * dy + m[8] * dz;
        final float up = m[1] * dx + m[5] * dy + m[9] * dz;
        final float depth = -(m[2] * dx + m[6] * dy + m[10] * dz);
        final float focal = (GameState.screenHeight >> 1) / (float) Math.tan(Math.toRadians(CameraRig.fov / 2));
        if (depth <= 0.0f) {
            return new int[] { -GameState.screenWidth, -GameState.screenHeight };
        }
        return new int[] { (GameState.screenWidth >> 1) + (int) (right * focal / depth),
                (GameState.screenHeight >> 1) - (int) (up * focal / depth) };
    }

    /**
     * A top-down map of the track: 30 px a unit across, 4.5 px a unit along, the player's line at
     * 75 px above the bottom.
     */
    public static int[] assignRadarPos(float x, float y, float z) {
        return new int[] { 92 + (int) (x * 30), GameState.screenHeight - 75 + (int) (z * 4.5f) };
    }
}
