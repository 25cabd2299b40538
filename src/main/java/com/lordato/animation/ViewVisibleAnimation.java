/*
 * Slides views vertically with the view's property animator: it shows a view as its slide-in
 * starts and hides it once its slide-out ends, and one lazily created shared instance serves all
 * callers.
 */
package com.lordato.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewVisibleAnimation {

  public static ViewVisibleAnimation instance;

  public static ViewVisibleAnimation getInstance() {
    if (instance == null) {
      instance = new ViewVisibleAnimation();
    }
    return instance;
  }

  public void startAnimation(View view) {
    view.animate()
        .translationYBy(view.getHeight())
        .translationY(0).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Made visible at the start rather than the end so the slide-in itself can be seen.
        view.setVisibility(View.VISIBLE);
      }
    });
  }

  public void hideViewAnimation(View view) {
    view.animate().translationY(view.getHeight())
        .translationYBy(0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // GONE comes only after the slide finishes, so the view stays visible while moving out
            // and then gives up its layout space.
            view.setVisibility(View.GONE);
          }
        })
    ;
  }

}
