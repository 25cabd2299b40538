package com.dradetra.musictok.Details

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Taged.Taged_Videos_F
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.model.svf.response.Sound
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.register.SplashScreenActivity

/**
 * to display details regarding the Sound
 * that are being passed via Intent
 * and passing it to Taged_Videos_F
 * to show videos from the provided Sound Id
 */
class SoundDetailActivity : BaseActivity() {

    private lateinit var taged_videos_f: Taged_Videos_F
    var sound: Sound? = null
    private var views = 0
    private var id = -1

    /**
     * inflate the layout file
     * a check is also applied to check whether user
     * got the activity through Intent means or deep-linking
     * in case of Intent, data passing through intent is been listed
     * in case of deep-link, the deep link is handled
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag)
        Variables.sourceScreenName = "Sound Detail Screen"
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SOUND_DTL)

        // A non-null data URI means a deep link. Otherwise the sound comes from the "soundModel"
        // extra.
        if (intent.data != null) {
            handleDeepLink()
        } else {

            sound = intent.extras?.getParcelable("soundModel")

        }
    }

    /**
     * attach the Taged_Videos_F fragment to view id,
     * or show a message and close when no sound is available
     */
    override fun onStart() {
        super.onStart()
        // The Taged_Videos_F is committed into root_layout only once; coming back to the activity
        // keeps the existing one.
        if (::taged_videos_f.isInitialized) return
        if ((sound != null && sound!!.id != null)) {
            // views stays 0 when the sound carries no view count.
            if ((sound!!.views != null)) {
                views = sound!!.views!!
            }
            // The first argument is -1, the reverse of HashtagDetailActivity's call, and no
            // preloaded list is passed.
            taged_videos_f = Taged_Videos_F(-1, sound!!.id!!, sound!!, views, null)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.in_from_bottom,
                R.anim.out_to_top,
                R.anim.in_from_top,
                R.anim.out_from_bottom
            )
            transaction.replace(R.id.root_layout, taged_videos_f).commit()
        } else {
            // This is reached when neither the extras nor the deep link gave a sound with an id,
            // e.g. a non-numeric link segment.
            Toast.makeText(
                this@SoundDetailActivity,
                resources.getString(R.string.sound_not_available),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    /**
     * forward the onActivityResult attribute
     * to taged_videos_f
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is forwarded to the fragment before super. This depends on onStart having
        // assigned taged_videos_f.
        taged_videos_f.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * reads the intent data, compare it,
     * get the sound Id from deep link
     */
    private fun handleDeepLink() {
        // Only ACTION_VIEW and ACTION_WEB_SEARCH links are parsed. Any other action leaves sound
        // null, so onStart shows the message and finishes.
        if (intent.action != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
            val data = intent.data
            if (TextUtils.isEmpty(
                    SharedPreferenceUserProfile.getUserToken(baseContext)
                )
            ) {
                // With no stored user token, the splash screen is started and every activity in
                // this task is finished.
                startActivity(Intent(this@SoundDetailActivity, SplashScreenActivity::class.java))
                finishAffinity()
            }
            if (data != null) {
                if (data.toString().contains(getString(R.string.SVF_SOUNDS_DEEP_LINK)) ||
                    data.toString().contains(getString(R.string.deeplink_svf_sound_intent))
                ) {
                    try {
                        // The sound id is the last path segment, e.g. ".../7" gives 7. Parse
                        // failures are swallowed and leave sound unset.
                        val id = data.lastPathSegment!!.toInt()
                        sound = Sound()
                        sound!!.id = id
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * sets the source screen name to empty string
     */
    override fun OnBackPress(view: View?) {
        super.OnBackPress(view)
        // Clears the screen name that onCreate set once the user goes back.
        Variables.sourceScreenName = ""
    }

    override fun onStop() {
        super.onStop()
    }
}
