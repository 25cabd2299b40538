package com.dradetra.musictok.Details

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Taged.Taged_Videos_F
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.model.CategoryTagModel
import com.lordato.model.svf.response.Feed
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.register.SplashScreenActivity

/**
 * to display details regarding the hashtag
 * that are being passed via Intent
 * and passing it to Taged_Videos_F
 * to show videos from the provided Hashtag Id
 */
class HashtagDetailActivity : BaseActivity() {

    var categoryTagModel: CategoryTagModel? = null
    var dataList: ArrayList<Feed>? = null

    /**
     * inflate the layout file
     * attach the Taged_Videos_F fragment to view id
     * a check is also applied to check whether user
     * got the activity through Intent means or deep-linking
     * and the data is read from the corresponding source
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag)
        Variables.sourceScreenName = "Hashtag Detail Screen"
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_HASH_TAG_DTL)

        // A non-null data URI means the screen was opened from a deep link. Otherwise the tag and
        // an optional preloaded feed list come from the "CategoryTagModel" and "arrayList" extras.
        if (intent.data != null) {
            handleDeepLink()
        } else {
            categoryTagModel = intent.extras?.getParcelable("CategoryTagModel")
            dataList = intent.extras?.getParcelableArrayList("arrayList")
        }
        // No tag from the extras or the link (a missing or non-numeric id, another action).
        if (categoryTagModel == null) {
            Toast.makeText(this, R.string.no_data_available_text, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The second argument is -1 here. SoundDetailActivity passes -1 as the first argument and
        // a sound id as the second.
        var taged_videos_f = Taged_Videos_F(
            categoryTagModel?.catTagId!!,
            -1,
            categoryTagModel,
            categoryTagModel?.views!!,
            dataList
        )
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.in_from_bottom,
            R.anim.out_to_top,
            R.anim.in_from_top,
            R.anim.out_from_bottom
        )
        // replace, rather than add, keeps at most one fragment in root_layout.
        transaction.replace(R.id.root_layout, taged_videos_f).commit()
    }


    /**
     * reads the intent data, compare it,
     * get the hashtag Id from deep link
     */
    private fun handleDeepLink() {
        // Only ACTION_VIEW and ACTION_WEB_SEARCH links are parsed. Any other action leaves
        // categoryTagModel as it was.
        if (intent.action != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
            val intentAction = intent.action
            val data = intent.data
            if (TextUtils.isEmpty(
                    SharedPreferenceUserProfile.getUserToken(baseContext)
                )
            ) {
                // With no stored user token, the splash screen is started and every activity in
                // this task is finished.
                startActivity(Intent(this@HashtagDetailActivity, SplashScreenActivity::class.java))
                finishAffinity()
            }
            if (data != null) {
                if (data.toString().contains(getString(R.string.SVF_HASH_TAG_DEEP_LINK)) ||
                    data.toString().contains(getString(R.string.deeplink_svf_hashtag_intent))
                ) {
                    try {
                        // The tag id is the last path segment, e.g. ".../42" gives 42. A missing
                        // or non-numeric segment lands in the empty catch and leaves
                        // categoryTagModel unset.
                        val id = data.lastPathSegment!!.toInt()
                        categoryTagModel = CategoryTagModel()
                        categoryTagModel!!.catTagId = id
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
