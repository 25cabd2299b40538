/*
 * Picks one comment fragment from the request type in extra "1", adds it to the frame on first
 * creation and keeps a reference to it. On recreation it looks up the fragment already in the
 * frame instead of adding another. That reference routes back presses, activity results and
 * permission results to the fragment.
 */
package com.lordato.view.comments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.lordato.fragment.PostCommentFragment
import com.lordato.fragment.ServicesCommentFragment
import com.lordato.fragment.comments.EndorseCommentFragment
import com.lordato.fragment.comments.SalamPlayCommentFragment
import com.lordato.model.svf.response.Feed
import com.lordato.view.R
import com.lordato.view.base.BaseActivity

/**
 * Hosts the comments of one item. The extra "1" says which: 110 a service article or video
 * (SERVICE_ID, SERVICE_TYPE, ARG_COMMENT_COUNT), 111 a SalamPlay video, 0 a place review, 4 a
 * short video (its Feed under "SVF Feed"), any other value a post of that type. The post
 * fragments read Enorsement_Place_Id and the other extras from this intent themselves.
 */
class CommentsActivity : BaseActivity() {

    /**
     * Null only if no fragment is found in the frame after recreation; back then takes the default
     * path and results reach no fragment.
     */
    private var fragment: Fragment? = null
    private var requestType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endorsement_detail_comments)
        val extras = intent.extras ?: Bundle()
        // A missing extra gives 1, which takes the else branch as a post of type 1.
        requestType = extras.getInt("1", 1)
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.findFragmentById(R.id.fragment_frame_layout)
            // The fragment manager restores the earlier fragment itself, so returning here avoids
            // stacking a second one; the soft input mode is not set again on this path.
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Example: IS_USER_PROFILE=true with IS_FEED=true gives isUserProfile true and isFeed
        // false, because the mere presence of IS_USER_PROFILE, even as false, turns isFeed off.
        val isUserProfile = extras.getBoolean("IS_USER_PROFILE", false)
        val isFeed = !extras.containsKey("IS_USER_PROFILE") && extras.getBoolean("IS_FEED", false)
        fragment = when (requestType) {
            110 -> ServicesCommentFragment.newInstance(extras.getInt("SERVICE_ID"),
                    extras.getInt("ARG_COMMENT_COUNT"), extras.getInt("SERVICE_TYPE"))
            // The id is read with get and toString, so a number or a string extra both work; a
            // missing extra passes null.
            111 -> SalamPlayCommentFragment.newInstance(extras.get("Enorsement_Place_Id")?.toString())
            // Only type 0 reaches this branch, so this fragment is always given 0.
            0 -> EndorseCommentFragment.newInstance(requestType, extras.getString("POST_USER_ID"))
            else -> {
                val feed: Parcelable? = extras.getParcelable("SVF Feed")
                // A Parcelable of another class, or none at all, takes the overload without a
                // feed.
                if (feed is Feed) PostCommentFragment.newInstance(requestType, feed, isFeed, isUserProfile)
                else PostCommentFragment.newInstance(requestType, isFeed, isUserProfile)
            }
        }
        // fragment was assigned just above by the when, so the assertion holds on this path.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_layout, fragment!!).commit()
    }

    override fun onBackPressed() {
        // For these four fragment types, back is handed wholly to the fragment and super is not
        // called, so the fragment decides whether the screen closes.
        when (val current = fragment) {
            is ServicesCommentFragment -> current.onButtonPressed()
            is SalamPlayCommentFragment -> current.onButtonPressed()
            is EndorseCommentFragment -> current.onButtonPressed()
            is PostCommentFragment -> current.onButtonPressed()
            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on with the same request code the activity received; nothing is delivered when
        // fragment is null.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
