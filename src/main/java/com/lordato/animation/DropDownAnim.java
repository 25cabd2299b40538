/*
 * Animates a view's height through its layout params on each frame of a classic view Animation. It
 * grows from sourceHeight by targetHeight when down, and shrinks back otherwise.
 */
package com.lordato.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DropDownAnim extends Animation {
  private final View view;
  private final int targetHeight;
  private final int sourceHeight;
  private final boolean down;

  public DropDownAnim(View view, int sourceHeight, int targetHeight, boolean down) {
    this.view = view;
    this.targetHeight = targetHeight;
    this.sourceHeight = sourceHeight;
    this.down = down;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    int newHeight;

    if (down) {
      // With sourceHeight 0, targetHeight 200 and interpolatedTime 0.5, the height is 100. It
      // reaches 200 at time 1.
      newHeight = sourceHeight + (int) (targetHeight * interpolatedTime);
    } else {
      // This gives the reverse end points: sourceHeight plus targetHeight at time 0 and
      // sourceHeight at time 1.
      newHeight = sourceHeight + (int) (targetHeight * (1 - interpolatedTime));
    }

    view.getLayoutParams().height = newHeight;
    view.requestLayout();
    // Visibility is set on every frame, so an upward run hides the view from its first frame.
    view.setVisibility(down ? View.VISIBLE : View.GONE);
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }
}
