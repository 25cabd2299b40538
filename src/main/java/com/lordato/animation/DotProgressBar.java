/*
 * Shows a centred horizontal row of dots and pulses them in turn with one repeating ValueAnimator.
 * Builder.build creates the dot views, copies the timing and scale settings, and fills the dots
 * list. startAnimation then scales each dot by how close the animated value is to that dot's slot.
 * stopAnimation, or detaching from the window, cancels the animation and sets every dot back to
 * minScale. A bar made with a constructor instead of the builder has no dots, so startAnimation
 * starts nothing on it.
 */
package com.lordato.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of dots that grow and shrink one after the other while content loads. Made with Builder.
 */
public class DotProgressBar extends LinearLayout {

    private final List<View> dots = new ArrayList<>();
    private ValueAnimator animator;
    private long animationDuration = 500;
    private float minScale = 0.7f;
    private float maxScale = 1.5f;

    public DotProgressBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void startAnimation() {
        // Any running animator is cancelled first, so repeated calls never leave two animators
        // scaling the same dots.
        stopAnimation();
        if (dots.isEmpty()) return;
        final int count = dots.size();
        // The value runs from 0 to the dot count and each dot owns one unit of it, so a full cycle
        // lasts animationDuration per dot; for example, 3 dots at 500 ms run from 0 to 3 over 1500
        // ms.
        animator = ValueAnimator.ofFloat(0f, count);
        animator.setDuration(animationDuration * count);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            for (int i = 0; i < count; i++) {
                // each dot peaks while the value passes its index
                float distance = Math.min(1f, Math.abs(value - i - 0.5f) * 2f);
                // With the defaults, at value 1.5 dot 1 has distance 0 and scale 1.5, while dot 0
                // has distance 1 and scale 0.7. At value 1.25, dot 1 gets 1.5 minus 0.8 times 0.5,
                // which is 1.1.
                float scale = maxScale - (maxScale - minScale) * distance;
                dots.get(i).setScaleX(scale);
                dots.get(i).setScaleY(scale);
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        for (View dot : dots) {
            dot.setScaleX(minScale);
            dot.setScaleY(minScale);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public static class Builder {
        private int margin = 4;
        private long animationDuration = 500;
        private int dotBackground;
        private float maxScale = 1.5f;
        private float minScale = 0.7f;
        private int numberOfDots = 3;
        private int dotRadius = 8;

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setAnimationDuration(long animationDuration) {
            this.animationDuration = animationDuration;
            return this;
        }

        public Builder setDotBackground(int dotBackground) {
            this.dotBackground = dotBackground;
            return this;
        }

        public Builder setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setNumberOfDots(int numberOfDots) {
            this.numberOfDots = numberOfDots;
            return this;
        }

        public Builder setdotRadius(int dotRadius) {
            this.dotRadius = dotRadius;
            return this;
        }

        public DotProgressBar build(Context context) {
            DotProgressBar bar = new DotProgressBar(context);
            bar.animationDuration = animationDuration;
            bar.minScale = minScale;
            bar.maxScale = maxScale;
            float density = context.getResources().getDisplayMetrics().density;
            // Radius and margin are in dp: at density 2, a radius of 8 gives a 32-pixel dot and a
            // margin of 4 gives an 8-pixel gap on every side.
            int size = (int) (dotRadius * 2 * density);
            int gap = (int) (margin * density);
            for (int i = 0; i < numberOfDots; i++) {
                View dot = new View(context);
                if (dotBackground != 0) dot.setBackgroundResource(dotBackground);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(gap, gap, gap, gap);
                dot.setScaleX(minScale);
                dot.setScaleY(minScale);
                bar.addView(dot, params);
                bar.dots.add(dot);
            }
            return bar;
        }
    }
}
