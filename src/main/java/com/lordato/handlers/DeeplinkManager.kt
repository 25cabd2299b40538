/*
 * Turns a referral link into navigation. parseDeeplink reads the "Action" and "EntityId" link
 * parameters into a NotifyPayloadModel. Depending on the action, it either starts a matching
 * activity or hands the model to the OnDeeplinkReceived callback. openPostScreen opens a single
 * post by id on its own.
 */
package com.lordato.handlers

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.dradetra.musictok.Discover.DiscoverActivity
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.data.db.NotifyPayloadModel
import com.lordato.view.OnDeeplinkReceived
import com.lordato.view.register.SplashScreenActivity
import com.lordato.view.services.reward.RewardActivity
import com.lordato.view.user.LeadsActivity
import com.lordato.view.user.UserDetailActivity
import im.getsocial.sdk.invites.ReferralData

object DeeplinkManager {

    fun parseDeeplink(referralData: ReferralData, activity: Activity, deeplinkReceived: OnDeeplinkReceived?) {
        val model = NotifyPayloadModel()
        model.action = referralData.linkParams["Action"] as String?
        model.entityId = referralData.linkParams["EntityId"] as String?
        try {
            val action = model.action
            // A null or empty action does nothing: no activity is started and no callback is made.
            if (!TextUtils.isEmpty(action)) {
                var intent: Intent? = null
                // Any unrecognised action falls back to the splash screen. The two callback
                // actions leave intent null, and nothing happens for them when the callback is
                // null.
                when (action) {
                    "CASHPOINT" -> intent = Intent(activity, RewardActivity::class.java)
                    "USERPROFILE" -> {
                        intent = Intent(activity, UserDetailActivity::class.java)
                        // The string concatenation always yields a non-null String extra.
                        intent.putExtra("VIEW_USER_PROFILE_ID", "" + model.entityId)
                    }
                    "BAZARTABSCREEN" -> deeplinkReceived?.deeplinkReceived(model)
                    "MPLEADSCREEN" -> intent = Intent(activity, LeadsActivity::class.java)
                    "MPCATEGORYLISTSCREEN" -> deeplinkReceived?.deeplinkReceived(model)
                    "MPVIDEOAD" -> {
                        intent = Intent(activity, MPAdsDetailActivity::class.java)
                        intent.putExtra("Enorsement_Place_Id", model.entityId)
                    }
                    else -> intent = Intent(activity, SplashScreenActivity::class.java)
                }
                // Skips startActivity for the two callback-handled actions, whose intent is still
                // null.
                if (model.action != "BAZARTABSCREEN" && model.action != "MPCATEGORYLISTSCREEN")
                    activity.startActivity(intent)

            }
        } catch (e: Exception) {
            // Failures while building or starting the intent are logged and not rethrown.
            e.printStackTrace()
        }

    }

    private fun openDiscoverScreen(activity: Activity) {
        activity.startActivity(Intent(activity, DiscoverActivity::class.java))
    }

    fun openPostScreen(postID: String?, activity: Activity) {
        val intent = Intent(activity, WatchSPVideoActivity::class.java)
        // NO_HISTORY keeps the post screen out of the back stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.putExtra("SVFPOST", postID)
        activity.startActivity(intent)
    }
}
