/**
 * A missile: drive moves it along a vector scaled by the frame time and its speed, so at speed 14
 * a drive towards z -5.5 takes it there in about 23 frames of 32 ms.
 */
public final class Missile extends Model3D {
    private final int speed;

    public Missile(int speed) {
        super("/Planes/7s_Bullet.m3g", 2);
        this.speed = speed;
    }

    public void drive(float dx, float dy, float dz) {
        final float step = GameState.frameDelta * speed / 10000.0f;
        translate(dx * step, dy * step, dz * step);
    }
}
