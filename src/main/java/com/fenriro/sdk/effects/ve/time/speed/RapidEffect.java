package com.fenriro.sdk.effects.ve.time.speed;

/**
 * Used to configure speed effect with speed greater then 1.0 (rapid effect).
 */
public final class RapidEffect extends BaseSpeedEffectDrawable {
    private final float speed;

    /**
     * Creates a speed effect instance with x2 speed.
     */
    public RapidEffect() {
        this(2f);
    }

    /**
     * Creates a speed effect instance with 'speed'.
     * If speed is less then 1.0f then throws RuntimeException.
     * @param speed - rapid speed value.
     */
    public RapidEffect(float speed) {
        this.speed = speed;

        // Runs after the license check in the base constructor. Exactly 1.0 is accepted.
        if (speed < 1.0f)
            throw new RuntimeException("Speed should be > 1.0 for RapidEffect");
    }

    @Override
    public int getType() {
        // Both speed effects report type 3 and differ only by speed.
        return 3;
    }

    @Override
    public float getSpeed() {
        return speed;
    }
}
