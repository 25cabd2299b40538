/*
 * Routes a tap on a user-settings row to its action by comparing the row's title with localized
 * string resources, then opening a screen, a web page, an external store or social link, or an
 * update dialog. Most branches start an activity with FLAG_ACTIVITY_NEW_TASK and then log a menu
 * tracking event through MenuTrackingManager, which is given the Facebook SDK's application
 * context rather than the caller's. External links first try an app-specific URI and fall back to
 * an http URL when no activity can handle it. A lazily created shared instance is reached through
 * getInstance.
 */
package com.lordato.handlers

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.facebook.FacebookSdk
import com.lordato.analytics.MenuTrackingManager
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.model.UserSettingModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.services.AppSettingActivity
import com.lordato.view.user.UserDetailActivity

class UserSettingClickHandlers {

    /**
     * Method is used to handle click of user profile setting row item.
     */
    fun clickHandler(context: Context, userSettingModel: UserSettingModel) {
        val title = userSettingModel.title
        // Branches are tested top to bottom against strings in the current locale, so the first
        // resource whose text equals the title wins, and a title that matches none of them does
        // nothing.
        when (title) {
            context.getString(R.string.edit_profile_title) -> {
                val intent = Intent(context, UserDetailActivity::class.java)
                intent.putExtra("VIEW_USER_PROFILE_ID", SessionHandler.getLoggedUserId())
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.ACOUNT_PROF_BTN, TrackingEventsKey.ACOUNT_PROF_BTN.eventName)
            }

            context.getString(R.string.action_settings) -> {
                // Guests get a login prompt instead of the settings screen, and the AF_POPUP event
                // goes through MpBazarTrackingManager rather than the menu tracker.
                if (SessionHandler.isGuestUser()) {
                    MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                    // In the guest case the context must be an Activity; any other Context makes
                    // this cast throw ClassCastException.
                    UserInfoDialog.guestUserDialog(context as Activity, context.getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.value)

                } else {
                    val intent = Intent(context, AppSettingActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    //Log menu tracking event
                    MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_STNGS, TrackingEventsKey.MENU_TAB_STNGS.eventName)
                }

            }

            context.getString(R.string.faq) -> {
                val intent = Intent(context, WebViewActivity::class.java)
                // The web view receives the same localized title as loadPageName, so the extra's
                // value changes with the device language.
                intent.putExtra("loadPageName", context.getString(R.string.faq))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_FAQ, TrackingEventsKey.MENU_TAB_FAQ.eventName)
            }

            context.getString(R.string.about_us) -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("loadPageName", context.getString(R.string.about_us))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_ABT, TrackingEventsKey.MENU_TAB_ABT.eventName)
            }
            context.getString(R.string.term_of_use) -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("loadPageName", context.getString(R.string.term_of_use))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_TERMS, TrackingEventsKey.MENU_TAB_TERMS.eventName)
            }

            context.getString(R.string.privacy_policy_title) -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("loadPageName", context.getString(R.string.privacy_policy_title))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_PRIVACY, TrackingEventsKey.MENU_TAB_PRIVACY.eventName)
            }

            context.getString(R.string.update_title) -> {
                // No activity is started here; the store is opened only from the dialog's positive
                // button.
                updateAvailable(context)
            }

            // This row only logs a tracking event and starts nothing.
            context.getString(R.string.quick_tutorials_title) -> {
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_TUT, TrackingEventsKey.MENU_TAB_TUT.eventName)
            }

            context.getString(R.string.like_us_on_facebook_txt) -> {
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_LIKE_US_FB, TrackingEventsKey.MENU_TAB_LIKE_US_FB.eventName)

                // The Facebook page URL comes from the cached app settings, always from the en
                // links entry whatever the locale.
                val facebookURL = LocalCacheDataHandler.getAppSettings(context).links.en.facebookURL
                val facebook = Uri.parse("fb://facewebmodal/f?href=$facebookURL")
                val intent = Intent(Intent.ACTION_VIEW, facebook)

                // NO_HISTORY keeps the opened page out of the back stack once the user leaves it,
                // and MULTIPLE_TASK together with NEW_TASK starts it in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // The fallback opens the raw URL with ACTION_VIEW, so any app that handles web
                    // links can show it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(facebookURL)))
                }
            }

            context.getString(R.string.rate_our_app_text) -> {
                //Log menu tracking event
                MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_RTS_PLSTR, TrackingEventsKey.MENU_TAB_RTS_PLSTR.eventName)

                val googlePlay = Uri.parse("market://details?id=com.garlaren.lordato.view")
                val intent = Intent(Intent.ACTION_VIEW, googlePlay)

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlaren.lordato.view")))
                }
            }

        }
    }//method clickHandler


    /**
     * Method is used to handle the app update dialog.
     */
    private fun updateAvailable(context: Context) {
        val alertDialog = AlertDialog.Builder(context)
        // The title joins the app name, taken from com.hbb20's resources, with the update text,
        // and adds no separator between them.
        alertDialog.setTitle(context.getString(com.hbb20.R.string.app_name) + context.getString(R.string.update_text))
        alertDialog.setMessage(context.getString(R.string.new_version_available_text))
        alertDialog.setPositiveButton(context.getString(R.string.update_button_text))
        { dialog, _ ->
            try {
                // This uses the same market-then-web fallback as the rate row; the update event is
                // logged only after one of these starts and the dialog is dismissed, so if the
                // fallback also throws, nothing is logged.
                context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlaren.lordato.view")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlaren.lordato.view")))
            }
            dialog.dismiss()
            //Log menu tracking event
            MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_UPDATE, TrackingEventsKey.MENU_TAB_UPDATE.eventName)
        }
        // Cancel only dismisses the dialog; nothing is logged.
        alertDialog.setNegativeButton(context.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
        // Because the dialog is not cancelable, back presses and outside taps leave it open until
        // a button is chosen.
        alertDialog.setCancelable(false)
        alertDialog.show()

    }

    companion object {
        /**
         * Holds the shared handler; the class keeps no other state, so any instance behaves the
         * same.
         */
        private var instance: UserSettingClickHandlers? = null

        @JvmStatic
        fun getInstance(): UserSettingClickHandlers {
            // The instance is created on the first call and reused afterwards; the !! holds
            // because instance was just assigned if it was null.
            if (instance == null) {
                instance = UserSettingClickHandlers()
            }
            return instance!!
        }
    }

}//class UserSettingClickHandlers
