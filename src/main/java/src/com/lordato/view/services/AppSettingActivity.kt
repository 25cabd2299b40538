/*
 * Settings screen with two entries: blocked users and notification settings. Each tap logs a
 * tracking event and then opens the matching activity with a trustedFilter extra. The header's
 * right button is hidden, and its left button closes the screen.
 */
package com.lordato.view.services

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lordato.analytics.MenuTrackingManager
import com.lordato.view.NotificationsSettingActivity
import com.lordato.view.R
import com.lordato.view.user.UserFollowerActivity

/**
 * Activity for app settings, like Blocked users and notification setting.
 */
class AppSettingActivity : AppCompatActivity() {
    /**
     * Called when the activity is first created.
     * Initialize views by id and set listener
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_setting)
        initView()
    }

    private fun initView() {
        // The shared header layout has a right button, and this screen has no use for it.
        val someImageButton = findViewById<View>(R.id.right_button_header) as ImageButton
        someImageButton.visibility = View.INVISIBLE
        val settingTextView = findViewById<View>(R.id.textview) as TextView
        settingTextView.text = getString(R.string.action_settings)

        val backButton = findViewById<View>(R.id.left_button_header) as ImageButton
        backButton.setOnClickListener { finish() }
        val userProfileBlockTextView = findViewById<View>(R.id.user_profile_block_text_view) as TextView
        userProfileBlockTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The event is logged before the new screen starts, using the application context
                // so the tracker is not tied to this activity.
                MenuTrackingManager.getInstance(applicationContext).logEvent("STNGS_BLCK_USRS", "STNGS_BLCK_USRS")
                val intent = Intent(baseContext, UserFollowerActivity::class.java)
                intent.putExtra("trustedFilter", "blockUser")
                startActivity(intent)
            }
        })
        val notifySettingTextView = findViewById<View>(R.id.notification_setting_text_view) as TextView
        // Follows the same order as the blocked-users entry: log the event first, then start the
        // notification settings activity.
        notifySettingTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MenuTrackingManager.getInstance(applicationContext).logEvent("STNGS_BLCK_USRS", "STNGS_BLCK_USRS")
                val intent = Intent(baseContext, NotificationsSettingActivity::class.java)
                intent.putExtra("trustedFilter", "blockUser")
                startActivity(intent)
            }
        })
    }
}
