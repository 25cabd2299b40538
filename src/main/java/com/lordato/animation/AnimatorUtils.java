/*
 * Static helpers that animate a view's size, margins, alpha and rotation. The size and margin
 * animators use a ValueAnimator with a DecelerateInterpolator. On each frame they write the
 * animated int into the view's LayoutParams and call requestLayout, so the new value is measured
 * and drawn. Alpha and rotation go through the view's own ViewPropertyAnimator. The
 * PropertyValuesHolder factories pair the property names below with key frames for property
 * animators that target a View.
 */
package com.lordato.animation;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordato.fragment.bottomtab.FullOptionDynamicTabFragment;
import com.lordato.utils.Log;

public class AnimatorUtils {
  /**
   * These strings must match View setters such as setRotation and setTranslationX, because
   * PropertyValuesHolder finds the setter by name.
   */
  public static final String ROTATION = "rotation";
  public static final String TRANSLATION_X = "translationX";
  public static final String TRANSLATION_Y = "translationY";
  public static final String SCALE_X = "scaleX";
  public static final String SCALE_Y = "scaleY";

  private AnimatorUtils() {
  }

  /**
   * Each value is a key frame. With a single value the animator starts from the property's current
   * value, so rotation(180f) turns the view to 180 degrees from wherever it is.
   */
  public static PropertyValuesHolder rotation(float... values) {
    return PropertyValuesHolder.ofFloat(ROTATION, values);
  }

  public static PropertyValuesHolder translationX(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
  }

  public static PropertyValuesHolder translationY(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
  }

  public static PropertyValuesHolder scaleX(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_X, values);
  }

  public static PropertyValuesHolder scaleY(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_Y, values);
  }

  public static void expand(final View v, int duration, int targetHeight) {
    // The start is the current laid-out height, so a view that has not been laid out yet starts
    // from 0.
    final int prevHeight = v.getHeight();
    // The view is made visible before the first frame so the growing height shows from the start.
    v.setVisibility(View.VISIBLE);
    ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      // Assigning the height alone does not re-measure the view. The requestLayout call is what
      // applies it.
      v.getLayoutParams().height = (int) animation.getAnimatedValue();
      v.requestLayout();
    });
    // Fast at first and slowing as it nears targetHeight.
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  public static void applyAlphaAnimation(View view, int duration, float alpha,
      Animator.AnimatorListener listener) {
    // ViewPropertyAnimator starts by itself on the next frame, so no start call is needed. The
    // listener is set on the view's reused animator, so it stays attached to later animate() calls
    // on that view until it is replaced.
    view.animate().alpha(alpha).setDuration(duration).setListener(listener);
  }

  public static void rotateViewAnimation(View view, int duration, float rotationValue,
      Animator.AnimatorListener listener) {
    // rotationBy adds to the current rotation. A view at 90 degrees with rotationValue 180 ends at
    // 270, and repeating the call keeps turning it.
    view.animate().rotationBy(rotationValue).setDuration(duration).setListener(listener);
  }

  public static void topMarginAnimator(final View view, int duration, int targetHeight) {
    // The margin is read through the parent's own LayoutParams subclass. A parent of any other
    // type leaves the start at 0.
    int init = 0;
    if (view.getParent() instanceof RelativeLayout) {
      init = ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
    } else if (view.getParent() instanceof LinearLayout) {
      init = ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
    } else if (view.getParent() instanceof FrameLayout) {
      init = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }
    // targetHeight is the final top margin in pixels. Animating from 0 to 48 slides the view down
    // by 48.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(init,
        targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      // The parent type is checked again on every frame, so the cast follows the parent the view
      // has at that moment. With no parent, or another parent type, nothing is written, though
      // layout is still requested.
      if (view.getParent() instanceof RelativeLayout) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof LinearLayout) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof FrameLayout) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin =
            (int) animation.getAnimatedValue();
      }
      view.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  /**
   * Same steps as topMarginAnimator, applied to bottomMargin.
   */
  public static void bottomMarginAnimator(final View view, int duration, int targetHeight) {
    int init = 0;
    if (view.getParent() instanceof RelativeLayout) {
      init = ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    } else if (view.getParent() instanceof LinearLayout) {
      init = ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    } else if (view.getParent() instanceof FrameLayout) {
      init = ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    }
    ValueAnimator valueAnimator = ValueAnimator.ofInt(init,
        targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      if (view.getParent() instanceof RelativeLayout) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof LinearLayout) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof FrameLayout) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin =
            (int) animation.getAnimatedValue();
      }
      view.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  /**
   * Works on rightMargin, the physical right side, whatever the layout direction.
   */
  public static void endMarginAnimator(final View view, int duration, int targetHeight) {
    int init = 0;
    if (view.getParent() instanceof RelativeLayout) {
      init = ((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin;
    } else if (view.getParent() instanceof LinearLayout) {
      init = ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin;
    } else if (view.getParent() instanceof FrameLayout) {
      init = ((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin;
    }
    ValueAnimator valueAnimator = ValueAnimator.ofInt(init,
        targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      if (view.getParent() instanceof RelativeLayout) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof LinearLayout) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof FrameLayout) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin =
            (int) animation.getAnimatedValue();
      }
      view.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  /**
   * Works on leftMargin, the physical left side, whatever the layout direction.
   */
  public static void startMarginAnimator(final View view, int duration, int targetHeight) {
    int init = 0;
    if (view.getParent() instanceof RelativeLayout) {
      init = ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    } else if (view.getParent() instanceof LinearLayout) {
      init = ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    } else if (view.getParent() instanceof FrameLayout) {
      init = ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }
    ValueAnimator valueAnimator = ValueAnimator.ofInt(init,
        targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      if (view.getParent() instanceof RelativeLayout) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof LinearLayout) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin =
            (int) animation.getAnimatedValue();
      } else if (view.getParent() instanceof FrameLayout) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin =
            (int) animation.getAnimatedValue();
      }
      view.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  /**
   * Unlike expand, the caller supplies the start width instead of having it read from the view,
   * and the view's visibility is left unchanged.
   */
  public static void expandHorizontally(final View v, int duration, int prevWidth, int targetWidth,
      Animator.AnimatorListener listener, FullOptionDynamicTabFragment.ObserveScroll scroll) {
    Log.e("show_more", prevWidth + " " + targetWidth);
    ValueAnimator valueAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
    valueAnimator.addUpdateListener(animation -> {
      v.getLayoutParams().width = (int) animation.getAnimatedValue();
      v.requestLayout();
      // Runs on every frame after the width is set, so the scroll observer can follow the growing
      // view.
      scroll.animateOnExpand();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    // The listener receives the animator's start, end and cancel callbacks.
    valueAnimator.addListener(listener);
    valueAnimator.start();
  }

  public static void collapse(final View v, int duration, int targetHeight) {
    // Visibility is not changed, so collapsing to 0 leaves a VISIBLE view with zero height rather
    // than a GONE one.
    int prevHeight = v.getHeight();
    ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
    valueAnimator.addUpdateListener(animation -> {
      v.getLayoutParams().height = (int) animation.getAnimatedValue();
      v.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }

  /**
   * Like expandHorizontally, but with no listener and no scroll callback.
   */
  public static void collapseHorizontally(final View v, int duration, int prevWidth, int targetWidth) {
    Log.e("show_more", prevWidth + " " + targetWidth);
    ValueAnimator valueAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
    valueAnimator.addUpdateListener(animation -> {
      v.getLayoutParams().width = (int) animation.getAnimatedValue();
      v.requestLayout();
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(duration);
    valueAnimator.start();
  }
}
