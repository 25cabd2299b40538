package com.fenriro.sdk.effects.ve.time.speed;

/**
 * Used to configure speed effect with speed values less then 1.0 (slow motion effect).
 */
public final class SlowMotionEffect extends BaseSpeedEffectDrawable {
    private final float speed;

    /**
     * Creates a speed effect instance with x0.5 speed.
     */
    public SlowMotionEffect() {
        this(0.5f);
    }

    /**
     * Creates a speed effect instance with 'speed'.
     * If speed is greater then 1.0f then throws RuntimeException.
     * @param speed - slow motion speed value.
     */
    public SlowMotionEffect(float speed) {
        this.speed = speed;

        // Runs after the license check in the base constructor. Values up to and including 1.0
        // pass, and zero or negative speeds are not rejected here.
        if (speed > 1.0f)
            throw new RuntimeException("Speed should be < 1.0 for SlowMotionEffect");
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public float getSpeed() {
        return speed;
    }
}
