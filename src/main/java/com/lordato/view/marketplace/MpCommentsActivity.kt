/*
 * Hosts a comment fragment in fragment_frame_layout, built either from a deep-link URL or from a
 * Feed passed in the extras. Setup runs only on first creation; after the activity is recreated,
 * the fragment field stays null, so back presses go to the default handling. The back press,
 * activity results and permission results are all forwarded to the held fragment. The back press
 * is routed to a fragment type chosen by requestType.
 */
package com.lordato.view.marketplace

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.lordato.application.SharedInstance
import com.lordato.fragment.PostCommentFragment
import com.lordato.fragment.ServicesCommentFragment
import com.lordato.fragment.comments.SalamPlayCommentFragment
import com.lordato.model.svf.response.Feed
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.register.SplashScreenActivity

class MpCommentsActivity : BaseActivity() {

    private var fragment: Fragment? = null
    /**
     * requestType is set to 4 for Feed extras and 3 for the prayer-request deep link;
     * onBackPressed uses it to pick which fragment type to cast to.
     */
    private var requestType: Int = 0
    private var postUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endorsement_detail_comments)
        if (savedInstanceState == null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            // This handles deep links that carry no extras; the extras block below handles deep
            // links that do, so deepLinkIntent runs at most once per creation.
            if (intent.extras == null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
                deepLinkIntent(intent)
            }
            intent.extras?.let {
                if (it.containsKey("POST_USER_ID")) {
                    postUserId = it.getString("POST_USER_ID")
                }
                // Checking the Deeplink
                if (intent.action != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
                    deepLinkIntent(intent)
                } else {
                    val data: Parcelable?
                    var isFeed = false
                    var isUserProfile = false
                    requestType = 4
                    // IS_USER_PROFILE takes precedence; IS_FEED is read only when the profile key
                    // is absent.
                    if (it.containsKey("IS_USER_PROFILE")) {
                        isUserProfile = it.getBoolean("IS_USER_PROFILE")
                    } else if (it.containsKey("IS_FEED")) {
                        isFeed = it.getBoolean("IS_FEED")
                    }

                    // The "SVF Feed" extra must be a Feed; otherwise fragment stays null and the
                    // !! at the commit throws.
                    data = it.getParcelable("SVF Feed")
                    if (data is Feed) {
                        fragment = PostCommentFragment.newInstance(requestType, data as Feed, isFeed, isUserProfile)
                    } else if (data is Feed) {
                        fragment = PostCommentFragment.newInstance(requestType, data as Feed, isFeed, isUserProfile)
                    }
                    supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_layout, fragment!!).commit()
                }

            }
        }
    }

    /**
     * When there is no user token, this stores a marker in the shared map, opens the splash screen
     * and finishes the task's activities, then keeps going with the URL check. A URL ending in
     * "/42" passes "42" as Enorsement_Place_Id.
     */
    private fun deepLinkIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data
        val segment = data?.lastPathSegment
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(baseContext))) {
            SharedInstance.getInstance().sharedHashMap[getString(R.string.POST_DETAIL_DEEP_LINK_URL)] = getString(R.string.POST_DETAIL_DEEP_LINK_URL)
            startActivity(Intent(this@MpCommentsActivity, SplashScreenActivity::class.java))
            finishAffinity()
        }

        Log.d("APP Link:", "$action::$data")
        if (data != null && (data.toString().contains(getString(R.string.PRAYER_REQUEST_DEEP_LINK_URL)) ||
                        data.toString().contains(getString(R.string.deeplink_prayer_request_screen_intent)))) {
            requestType = 3
            val bundle = Bundle()
            bundle.putString("Enorsement_Place_Id", segment)
            fragment = PostCommentFragment()
            fragment!!.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_layout, fragment!!).commit()
        }
    }

    override fun onBackPressed() {
        // Without a held fragment, the default back behaviour applies.
        if (fragment != null) {
            if (requestType == 110) {
                (fragment as ServicesCommentFragment).onButtonPressed()
            } else if (requestType == 111) {
                (fragment as SalamPlayCommentFragment).onButtonPressed()
            } else {
                (fragment as PostCommentFragment).onButtonPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on by hand so that the held fragment also receives them.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
