/*
 * Builds the settings screen: header, rows that open a web page, the blocked-user list and
 * notification settings, and two switches. Each switch mirrors a boolean in
 * SharedPreferenceManager under Pref_Background_playback or Pref_Subscribe_to_ad_revenue. A
 * missing flag is first saved as true. The stored value then sets the switch's checked state and
 * its switch_on or switch_off drawable. A tap flips the switch, swaps its drawable and saves the
 * new value, and the ad-revenue switch also reports its state through RegTrackingManager.
 */
package com.lordato.view.services

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lordato.analytics.MenuTrackingManager
import com.lordato.analytics.RegTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.view.NotificationsSettingActivity
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.user.UserFollowerActivity
import kotlinx.android.synthetic.main.activity_app_setting.*

class AppSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_setting)
        initView()
    }

    private fun initView() {
        right_button_header.visibility = View.INVISIBLE
        textview.text = getString(R.string.action_settings)
        left_button_header.setOnClickListener {
            finish()
        }

        learn_more_cashpoints_text_view.setOnClickListener {
            // The link is read from the cached app settings at tap time, not once during setup.
            startActivity(WebViewActivity.getWebActivityIntent("Earn cash point", LocalCacheDataHandler.getAppSettings(this).links.da.subEarnCPInfo, this))
        }

        user_profile_block_text_view.setOnClickListener {
            MenuTrackingManager.getInstance(applicationContext).logEvent(TrackingEventsKey.MENU_BLOCK_CLICKED, TrackingEventsKey.MENU_BLOCK_CLICKED.eventName)
            val intent = Intent(baseContext, UserFollowerActivity::class.java)
            intent.putExtra("trustedFilter", "blockUser")
            startActivity(intent)
        }

        notification_setting_text_view.setOnClickListener {
            MenuTrackingManager.getInstance(applicationContext).logEvent(TrackingEventsKey.MENU_BLOCK_CLICKED, TrackingEventsKey.MENU_BLOCK_CLICKED.eventName)
            val intent = Intent(baseContext, NotificationsSettingActivity::class.java)
            intent.putExtra("trustedFilter", "blockUser")
            startActivity(intent)
        }

        //on/off playback
        if(!SharedPreferenceManager.contain(baseContext, "Pref_Background_playback")){
            SharedPreferenceManager.saveFlag(baseContext, true, "Pref_Background_playback")
        }
        // Checked state and mark drawable are set together so the view matches the stored value.
        if(SharedPreferenceManager.getFlag(baseContext, "Pref_Background_playback")){
            playback_button.isChecked = true
            playback_button.setCheckMarkDrawable(R.drawable.switch_on)
        } else {
            playback_button.isChecked = false
            playback_button.setCheckMarkDrawable(R.drawable.switch_off)
        }

        // Same seeding as above: the ad-revenue subscription defaults to on until a value has been
        // saved.
        if(!SharedPreferenceManager.contain(baseContext, "Pref_Subscribe_to_ad_revenue")){
            SharedPreferenceManager.saveFlag(baseContext, true, "Pref_Subscribe_to_ad_revenue")
        }
        if(SharedPreferenceManager.getFlag(baseContext, "Pref_Subscribe_to_ad_revenue")){
            subscribe_to_ad_revenue_button.isChecked = true
            subscribe_to_ad_revenue_button.setCheckMarkDrawable(R.drawable.switch_on)
        } else {
            subscribe_to_ad_revenue_button.isChecked = false
            subscribe_to_ad_revenue_button.setCheckMarkDrawable(R.drawable.switch_off)
        }

        playback_button.setOnClickListener {
            // The toggle is done by hand. The new state is computed first, and the drawable and
            // the stored flag then follow it, so all three stay in step.
            playback_button.isChecked = !playback_button.isChecked
            if(playback_button.isChecked)
                playback_button.setCheckMarkDrawable(R.drawable.switch_on)
            else
                playback_button.setCheckMarkDrawable(R.drawable.switch_off)
            // Saving on every tap means the next initView shows the last choice instead of the
            // default.
            SharedPreferenceManager.saveFlag(baseContext, playback_button.isChecked, "Pref_Background_playback")
        }

        subscribe_to_ad_revenue_button.setOnClickListener {
            subscribe_to_ad_revenue_button.isChecked = !subscribe_to_ad_revenue_button.isChecked
            if(subscribe_to_ad_revenue_button.isChecked)
                subscribe_to_ad_revenue_button.setCheckMarkDrawable(R.drawable.switch_on)
            else
                subscribe_to_ad_revenue_button.setCheckMarkDrawable(R.drawable.switch_off)
            // The flipped state is sent to tracking before it is persisted, and both use the same
            // value.
            RegTrackingManager.getInstance().logGetSocialIsSubscribeTag(subscribe_to_ad_revenue_button.isChecked)
            SharedPreferenceManager.saveFlag(baseContext, subscribe_to_ad_revenue_button.isChecked, "Pref_Subscribe_to_ad_revenue")
        }
    }
}
