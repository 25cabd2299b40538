/*
 * Lets callers override only the Animator.AnimatorListener callbacks they need, because all four
 * defaults do nothing.
 */
package com.fenriro.sdk.core.ui

import android.animation.Animator

interface AnimatorCallback: Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator){}
    override fun onAnimationEnd(animation: Animator){}
    override fun onAnimationCancel(animation: Animator){}
    override fun onAnimationStart(animation: Animator){}
}
