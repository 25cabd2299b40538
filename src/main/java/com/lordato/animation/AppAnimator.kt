/*
 * Runs show-and-hide and emphasis effects on Android views. The three ad methods share one
 * sequence. First the view is hidden and moved 300 pixels while hidden. When that move ends, the
 * view is shown, moved back 300 over a set time, and faded to alpha 1. Then an RxJava timer fires
 * on the main thread, fades alpha to 0 and hides the view again. Each view has one
 * ViewPropertyAnimator from animate(), so a listener set on it stays attached to later animations
 * on that view until it is replaced or cleared. zoomIn, zoomOut and bounce play view animations
 * loaded from resources, and crossfade fades a view out and removes it from layout.
 */
package com.lordato.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.AnimationUtils
import com.lordato.application.EndorsementApplication
import com.lordato.view.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AppAnimator {

    companion object {

        @JvmStatic
        fun animateAndDisplayAd(displayTimeInterval: Int, adsContainerView: View) {
            // displayTimeInterval is in seconds here, and the timer delay is one second more. The
            // extra second covers the 1000 ms fade-in that starts with the timer, so with 5 the
            // view is fully visible for about 5 s before fading out.
            var displayTime = displayTimeInterval
            displayTime++

            adsContainerView.visibility = View.GONE
            adsContainerView
                    .animate()
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            adsContainerView.visibility = View.VISIBLE
                            // The next animate() call reuses the same animator. Without clearing
                            // the listener, the end of the fade-in would re-enter this callback,
                            // show the view again and start another timer.
                            adsContainerView.animate().setListener(null)
                            // This moves the view back up by the 300 it was shifted. alpha(1f)
                            // replaces the pending alphaBy(0f) on the same property, so alpha ends
                            // at 1 from wherever it was, which is 0 after an earlier fade-out.
                            adsContainerView
                                    .animate()
                                    .setDuration(1000)
                                    .translationYBy(-300f)
                                    .alphaBy(0f)
                                    .alpha(1f)
                                    .start()

                            // The timer starts together with the fade-in, so its delay counts from
                            // there. A zero interval is filtered out, so nothing fades and the
                            // view stays shown. observeOn moves the fade-out to the main thread,
                            // where view calls must run.
                            Observable.timer(displayTime.toLong(), TimeUnit.SECONDS)
                                    .filter({ _ -> displayTimeInterval != 0 })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        // This fades to alpha 0 over 1000 ms. Only at its end is
                                        // the view set GONE, so it keeps its layout space while
                                        // fading. The listener stays on the animator after it
                                        // runs.
                                        adsContainerView
                                                .animate()
                                                .setListener(object : Animator.AnimatorListener {
                                                    override fun onAnimationEnd(animation: Animator) {

                                                        adsContainerView.visibility = View.GONE

                                                    }

                                                    override fun onAnimationCancel(animation: Animator) {}

                                                    override fun onAnimationRepeat(animation: Animator) {}

                                                    override fun onAnimationStart(animation: Animator) {}
                                                })
                                                .setDuration(1000)
                                                .alphaBy(1f)
                                                .alpha(0f)
                                                .start()


                                    })

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    .translationYBy(300f)
                    .start()
        }

        @JvmStatic
        fun slideTopDown(displayTimeInterval: Int, adsContainerView: View) {
            var displayTime = displayTimeInterval
            // displayTimeInterval is in milliseconds here. It sets the slide-in duration, and the
            // timer delay is that value plus one thousandth of it, with integer division. With
            // 3000 the slide lasts 3000 ms and the timer fires after 3003 ms, so fade-out begins
            // about 3 ms after the view is fully in. With 500 there is no extra delay.
            displayTime += displayTimeInterval / 1000

            // The view is hidden while it moves up by 300, so it can then slide down into place
            // from above.
            adsContainerView.visibility = View.GONE
            adsContainerView
                    .animate()
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            adsContainerView.visibility = View.VISIBLE
                            adsContainerView.animate().setListener(null)
                            adsContainerView
                                    .animate()
                                    .setDuration(displayTimeInterval.toLong())
                                    .translationYBy(300f)
                                    .alphaBy(0f)
                                    .alpha(1f)
                                    .start()

                            Observable.timer(displayTime.toLong(), TimeUnit.MILLISECONDS)
                                    .filter({ _ -> displayTimeInterval != 0 })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        adsContainerView
                                                .animate()
                                                .setListener(object : Animator.AnimatorListener {
                                                    override fun onAnimationEnd(animation: Animator) {

                                                        adsContainerView.visibility = View.GONE

                                                    }

                                                    override fun onAnimationCancel(animation: Animator) {}

                                                    override fun onAnimationRepeat(animation: Animator) {}

                                                    override fun onAnimationStart(animation: Animator) {}
                                                })
                                                .setDuration(1000)
                                                .alphaBy(1f)
                                                .alpha(0f)
                                                .start()


                                    })

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    .translationYBy(-300f)
                    .start()
        }


        @JvmStatic
        fun zoomIn(view: View) {
            // The animation is loaded with the application context, so it does not need the view's
            // own context. startAnimation replaces any view animation already running. View
            // animations change only how the view is drawn, not its layout bounds or touch area.
            val animation = AnimationUtils
                    .loadAnimation(EndorsementApplication.getInstance(), R.anim.zoom_in)
            view.startAnimation(animation)

        }

        @JvmStatic
        fun zoomOut(view: View) {
            val animation = AnimationUtils
                    .loadAnimation(EndorsementApplication.getInstance(), R.anim.zoom_out)
            view.startAnimation(animation)
        }

        @JvmStatic
        fun bounce(view: View) {
            // This plays the bounce resource the same way as the zoom methods, with the same
            // replace-on-start behaviour.
            view.startAnimation(
                    AnimationUtils.loadAnimation(EndorsementApplication.getInstance(), R.anim.bounce))

        }


        @JvmStatic
        fun crossfade(contentView: View) {
            // No start() call is needed, because ViewPropertyAnimator starts on the next frame,
            // after the listener below is in place. The 1500 ms fade runs from the view's current
            // alpha.
            contentView.animate()
                    .alpha(0f)
                    .setDuration(1500)
                    .setListener(object : AnimatorListenerAdapter() {
                        // After the fade, the view leaves layout and is made clickable and
                        // enabled, so it responds to touches if shown again, though its alpha
                        // stays 0. This listener stays on the view's animator, so later animate()
                        // runs on contentView trigger it again unless it is replaced.
                        override fun onAnimationEnd(animation: Animator) {
                            contentView.visibility = View.GONE
                            contentView.isClickable = true
                            contentView.isEnabled = true
                        }
                    })
        }


        fun animateAndDisplayAdTriviaHome(displayTimeInterval: Int, adsContainerView: View,
                                          adsContainerSpace: View?, isShowScreen: Boolean) {
            var displayTime = displayTimeInterval
            displayTime++


            if (isShowScreen) {
                adsContainerView.visibility = View.INVISIBLE
            } else {
                adsContainerView.visibility = View.GONE
                if (adsContainerSpace != null)
                    adsContainerSpace.visibility = View.GONE

            }

            adsContainerView
                    .animate()
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {

                            // Both branches show the ad. Only the GONE branch must also restore
                            // the spacer it collapsed above.
                            if (isShowScreen) {

                                adsContainerView.visibility = View.VISIBLE
                            } else {
                                adsContainerView.visibility = View.VISIBLE
                                if (adsContainerSpace != null)
                                    adsContainerSpace.visibility = View.VISIBLE

                            }

                            adsContainerView.animate().setListener(null)
                            adsContainerView
                                    .animate()
                                    .setDuration(1000)
                                    .translationYBy(-300f)
                                    .alphaBy(0f)
                                    .alpha(1f)
                                    .start()

                            // The delay is displayTimeInterval plus one seconds, as in
                            // animateAndDisplayAd. A zero interval leaves both the ad and the
                            // spacer visible.
                            Observable.timer(displayTime.toLong(), TimeUnit.SECONDS)
                                    .filter({ _ -> displayTimeInterval != 0 })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        adsContainerView
                                                .animate()
                                                .setListener(object : Animator.AnimatorListener {
                                                    override fun onAnimationEnd(animation: Animator) {

                                                        // This mirrors the opening hide, so the layout
                                                        // returns to the state it had before the call.
                                                        if (isShowScreen) {

                                                            adsContainerView.visibility = View.INVISIBLE
                                                        } else {
                                                            adsContainerView.visibility = View.GONE
                                                            if (adsContainerSpace != null)
                                                                adsContainerSpace.visibility = View.GONE

                                                        }
                                                    }

                                                    override fun onAnimationCancel(animation: Animator) {}

                                                    override fun onAnimationRepeat(animation: Animator) {}

                                                    override fun onAnimationStart(animation: Animator) {}
                                                })
                                                .setDuration(1000)
                                                .alphaBy(1f)
                                                .alpha(0f)
                                                .start()


                                    })

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    .translationYBy(300f)
                    .start()
        }


    }

}
