/*
 * Shows a three-page onboarding slideshow in a ViewPager with a tab indicator, then moves on to
 * GetStartedActivity. The pages come from a list of OnBoardingModel objects that OnBoardingAdapter
 * turns into views. A Timer advances one page every 3 seconds and leaves after the last page. The
 * skip text or icon leaves at any time. Page changes and skips are each logged through
 * RegTrackingManager, keyed by the indicator's tab position.
 */
package com.lordato.view.register

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.lordato.analytics.RegTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.databinding.ActivityOnBoardingBinding
import com.lordato.view.register.adapter.OnBoardingAdapter
import com.lordato.view.register.model.OnBoardingModel
import java.util.Timer
import java.util.TimerTask

class OnBoardingActivity : BaseActivity() {

    private lateinit var binding: ActivityOnBoardingBinding
    /**
     * TimerTask.run executes on the timer's own background thread, not the UI thread; onDestroy
     * cancels it.
     */
    var timer = Timer()
    /**
     * Delay in milliseconds before the first auto-advance only; the repeat period passed to
     * scheduleAtFixedRate is a separate literal 3000.
     */
    var slideShowTime:Long = 3000

    /**
     * Kept in page order: the index here is the pager position that the tracking, skip-colour and
     * adapter-colour branches switch on.
     */
    private val listItems: ArrayList<OnBoardingModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding)
        listItems.add(
            OnBoardingModel(
                R.drawable.tutorial_1,
                "DHER0N SERVICES\nMILEN CHUTKI BAJA KAY",
                "AUR KIA CHAHIYAY",
                "Tutor, Tailor our 10+ categories\nmain milen expert sellers"
            )
        )
        listItems.add(
            OnBoardingModel(
                R.drawable.tutorial_2,
                "BUS VIDEO LAGA YAR",
                "MILEN CUSTOMERS LAGATAAR",
                "Becho apni services 220 million\npakistanion ko"
            )
        )
        listItems.add(
            OnBoardingModel(
                R.drawable.tutorial_3,
                "BORIYAT PEECHAY HUT",
                "ENTERTAINMENT KI LAGAO RUT",
                "Jub Games, Competitions aur Live Shows\nsub milen yahan to ab rukna kiun"
            )
        )
        binding.viewPager.adapter = OnBoardingAdapter(this,listItems)

        // Worked example with three pages: at 3 s page 0 becomes 1, at 6 s page 1 becomes 2, and
        // at 9 s currentItem is 2, which equals size - 1, so the activity opens
        // GetStartedActivity.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (listItems.isNotEmpty()){
                    // The pager may only be changed on the UI thread, so the step is posted from
                    // the timer thread to the view.
                    binding.viewPager.post {
                        // Advances while the current page is before the last index; on the last
                        // page it leaves instead of wrapping.
                        if (binding.viewPager.currentItem < listItems.size - 1)
                            binding.viewPager.currentItem = (binding.viewPager.currentItem + 1)
                        else {
                            val intent = Intent(this@OnBoardingActivity, GetStartedActivity::class.java)
                            // CLEAR_TOP removes any activities above an existing
                            // GetStartedActivity in the task. finish() keeps onboarding out of the
                            // back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
                            finish()
                        }
                    }
                }
            }
        }, slideShowTime, 3000)

        // Page 0 is the first one shown, and its view event is logged directly here.
        RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_1, TrackingEventsKey.ONBOARDING_SCREEN_1.eventName)
        // Builds one tab per adapter page and keeps the selected tab in step with the pager,
        // whether the page changes by swipe or by the timer.
        binding.indicator.setupWithViewPager(binding.viewPager, true)

        binding.indicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0-> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_1, TrackingEventsKey.ONBOARDING_SCREEN_1.eventName)
                    1-> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_2, TrackingEventsKey.ONBOARDING_SCREEN_2.eventName)
                    2-> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_3, TrackingEventsKey.ONBOARDING_SCREEN_3.eventName)
                }
                // Page 1 is the only page with a blue skip label; every other position uses white.
                if (tab?.position == 1){
                    binding.tvSkip.setTextColor(ContextCompat.getColor(this@OnBoardingActivity,R.color.blue2))
                }else{
                    binding.tvSkip.setTextColor(ContextCompat.getColor(this@OnBoardingActivity,R.color.white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Tapping the label reuses the icon's handler, so both paths log and navigate the same
        // way.
        binding.tvSkip.setOnClickListener {
            binding.ivSkip.performClick()
        }

        binding.ivSkip.setOnClickListener {

            // The indicator mirrors the pager, so its selected tab is the page on which skip was
            // pressed.
            when (binding.indicator.selectedTabPosition) {
                0 -> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_1_SKIP_BTN, TrackingEventsKey.ONBOARDING_SCREEN_1_SKIP_BTN.eventName)
                1 -> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_2_SKIP_BTN, TrackingEventsKey.ONBOARDING_SCREEN_2_SKIP_BTN.eventName)
                2 -> RegTrackingManager.getInstance().logEvent(TrackingEventsKey.ONBOARDING_SCREEN_3_SKIP_BTN, TrackingEventsKey.ONBOARDING_SCREEN_3_SKIP_BTN.eventName)
            }
            val intent = Intent(this, GetStartedActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            finish()
        }
    }

    /**
     * Cancelling stops further scheduled ticks; a task already running may still post one step.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
