/*
 * Routes taps on home-screen widgets and news items to a screen, a browser, an in-app tab switch
 * or the chat history, logging tracking events along the way. Both onClick overloads first stop
 * guest users with a login dialog and return without navigating. The news overload chooses between
 * a custom tab, an external browser checked through PackageManager, or ArticleDetailActivity. The
 * widget overload switches on getWidgetKey(). Several of its branches put the widget payload into
 * SharedInstance's sharedHashMap, under the same number sent as "Intent_Service_Type", before the
 * activity starts. Keys with no branch show an update dialog.
 */
package com.lordato.handlers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.facebook.FacebookSdk
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.analytics.TriviaTrackingManager
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.model.HomeWidgetModel
import com.lordato.model.NewsModel
import com.lordato.view.FeatureUserDetailActivity
import com.lordato.view.R
import com.lordato.view.salamevent.SalamEventsListingActivity
import com.lordato.view.salamplay.SalamPlayActivity
import com.lordato.view.services.ArticleDetailActivity
import com.lordato.view.services.ArticleListingActivity
import com.lordato.view.services.QuizDetailActivity
import com.lordato.view.services.QuizListActivity
import com.lordato.view.services.reward.RewardActivity
import com.lordato.view.user.FriendsActivity
import com.lordato.view.user.LeadsActivity
import com.cyderex.activities.TriviaActivity

import eu.inloop.localmessagemanager.LocalMessageManager

import java.util.ArrayList

/**
 * The private constructor and the companion getInstance give one shared instance. It keeps no
 * fields, so each call depends only on its arguments and on other singletons.
 */
class WidgetClickHandlers private constructor() {

    companion object {
        /**
         * Stays null until the first getInstance call creates the object.
         */
        private var instance: WidgetClickHandlers? = null

        @JvmStatic
        fun getInstance(): WidgetClickHandlers {
            // Built on first use, so every later call returns the same object; the !! below
            // follows this assignment.
            if (instance == null) {
                instance = WidgetClickHandlers()
            }
            return instance!!
        }
    }

    /**
     * The two flags are checked only together with isUrlOnly. For example, isUrlOnly=true with
     * both browser flags false falls through to ArticleDetailActivity, just like a non-URL item.
     */
    fun onClick(context: Activity, newsModel: NewsModel) {
        // Guests get WIDGET_CLICK_AF_POPUP logged and the login dialog tagged with the WIDGET
        // dialog type, and never reach navigation.
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.WIDGET_CLICK_AF_POPUP)
            UserInfoDialog.guestUserDialog(context, context.getString(R.string.guest_login_default), MpEventDialogType.WIDGET.value)
            return
        }
        if (newsModel.isUrlOnly && newsModel.isInternalBrowser) {
            ChromeCustomTabsHandler.openWebView(context, newsModel)
        } else if (newsModel.isUrlOnly && newsModel.isExternalBrowser) {
            val url = newsModel.url
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // resolveActivity returns null when no installed app can handle ACTION_VIEW for this
            // URI. The toast is shown instead of starting an intent nothing could receive.
            if (context.packageManager.resolveActivity(intent, 0) != null) {
                // A negative request code means onActivityResult is never called for this launch,
                // so this acts like a plain start.
                context.startActivityForResult(intent, -1)
            } else {
                Toast.makeText(context, "No browser found to perform this action", Toast.LENGTH_SHORT).show()
            }
        } else {
            // The click is logged before the detail screen opens.
            logEvent(TrackingEventsKey.DYN_WIDGET, newsModel, context)
            context.startActivityForResult(Intent(
                context,
                ArticleDetailActivity::class.java
            ).apply {
                // Service type 11 is the same type the dynamic widget branch (key 22) uses. A news
                // item sends "NEWS" as its navigation type, parent and grandparent ids of 0, and
                // its id as a String.
                putExtra("Intent_Service_Type", 11)
                putExtra("Intent_Category_name", newsModel.title)
                putExtra("newsId", newsModel.id.toString())
                putExtra("Intent_Widget_Navigation_Type", "NEWS")
                putExtra("Intent_Widget_Parent_Id", 0)
                putExtra("Intent_Widget_Grant_Parent_Id", 0)
                putExtra("Intent_Back_Navigation", newsModel.isBackNavigation)
            }, -1)
        }
    }

    /**
     * Reports a news click as a dynamic event by wrapping it in a placeholder HomeWidgetModel
     * whose ids are all 0. The navigation source is an empty string and the type is "NEWS".
     */
    private fun logEvent(key: TrackingEventsKey, newsModel: NewsModel, context: Activity) {
        ServicesTrackingManager.getInstance(context)
                .logDynamicEvent(
                        key, "", HomeWidgetModel("").apply {
                    grandParentID = 0
                    parentID = 0
                    id = 0
                }, newsModel, "NEWS", false
                )
    }

    /**
     * navigateTrackingFrom is read only by the key 22 branch. intent is a single val, and each
     * branch that builds an intent assigns it exactly once.
     */
    fun onClick(context: Activity, homeWidgetModel: HomeWidgetModel, widgetList: ArrayList<HomeWidgetModel>, navigateTrackingFrom: String) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.WIDGET_CLICK_AF_POPUP)
            UserInfoDialog.guestUserDialog(context,context.getString(R.string.guest_login_default), MpEventDialogType.WIDGET.value)
            return
        }
        val intent: Intent
        // Each branch starts an activity, sends a LocalMessageManager message, or opens chat. Any
        // key without a branch, such as 9, ends in the update-available dialog.
        when (homeWidgetModel.getWidgetKey()) {
            // isShowDetails chooses between one quiz (its id goes in "QUIZ") and the quiz list.
            // The tracking event is logged after the screen starts.
            7 -> {
                if (homeWidgetModel.isShowDetails) {
                    intent = Intent(context, QuizDetailActivity::class.java)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    intent.putExtra("QUIZ", homeWidgetModel.quiz.getId())
                } else {
                    intent = Intent(context, QuizListActivity::class.java)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                }
                startActivity(context, intent)
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.MENU_TAB_QUIZ, TrackingEventsKey.MENU_TAB_QUIZ.eventName)
            }
            8 -> {
                // Keys 8 and 10 start no activity. They only send a message constant through
                // LocalMessageManager and log a tab event.
                LocalMessageManager.getInstance().send(AppConstants.Change_Dining_Tab)
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.MENU_TAB_DPLCS, TrackingEventsKey.MENU_TAB_DPLCS.eventName)
            }
            10 -> {
                /****REVUS****/
                LocalMessageManager.getInstance().send(AppConstants.Switch_Feed_Tab)
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.MENU_TAB_REVUS, TrackingEventsKey.MENU_TAB_REVUS.eventName)
            }
            12 -> {
                /****RAMADAN WIDGET****/
                if (homeWidgetModel.isShowDetails) {
                    // Keys 12 and 16 differ only in service type (3 and 4) and payload. Only the
                    // detail path stores the payload in sharedHashMap, under the service type
                    // number, and it does so before the start call.
                    SharedInstance.getInstance().sharedHashMap.put(3, homeWidgetModel.aboutRamadan)
                    intent = Intent(context, ArticleDetailActivity::class.java)
                    intent.putExtra("Intent_Service_Type", 3)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    startActivity(context, intent)
                } else {
                    intent = Intent(context, ArticleListingActivity::class.java)
                    intent.putExtra("Intent_Service_Type", 3)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    startActivity(context, intent)
                }
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.DYN_WIDGET, TrackingEventsKey.DYN_WIDGET.eventName)
            }
            16 -> {
                if (homeWidgetModel.isShowDetails) {
                    SharedInstance.getInstance().sharedHashMap.put(4, homeWidgetModel.foodTip)
                    intent = Intent(context, ArticleDetailActivity::class.java)
                    intent.putExtra("Intent_Service_Type", 4)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    startActivity(context, intent)
                } else {
                    intent = Intent(context, ArticleListingActivity::class.java)
                    intent.putExtra("Intent_Service_Type", 4)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    startActivity(context, intent)
                }
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.DYN_WIDGET, TrackingEventsKey.DYN_WIDGET.eventName)
            }
            // The dynamic event is logged first, whatever sub-path follows, and carries the
            // caller's navigateTrackingFrom.
            22 -> {
                /****DYNAMIC WIDGET****/
                ServicesTrackingManager.getInstance(context.applicationContext).logDynamicEvent(TrackingEventsKey.DYN_WIDGET, navigateTrackingFrom, homeWidgetModel,
                                homeWidgetModel.dynamic, "WIDGET", false)
                if (homeWidgetModel.isShowDetails) {
                    // The browser choice follows the same rules as the news overload, but it reads
                    // the nested dynamic model.
                    if (homeWidgetModel.dynamic.isUrlOnly && homeWidgetModel.dynamic.isInternalBrowser) {
                        val url = homeWidgetModel.dynamic.url
                        ChromeCustomTabsHandler.openWebView(context, homeWidgetModel.dynamic)
                    } else if (homeWidgetModel.dynamic.isUrlOnly && homeWidgetModel.dynamic.isExternalBrowser) {
                        val url = homeWidgetModel.dynamic.url
                        val intents = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        if (context.packageManager.resolveActivity(intents, 0) != null) {
                            // Goes through the ActivityCompat helper below, again with request
                            // code -1.
                            startActivityForResult(context, intents, -1)
                        } else {
                            Toast.makeText(
                                context,
                                "No browser found to perform this action",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        SharedInstance.getInstance().sharedHashMap.put(11, homeWidgetModel.dynamic)
                        intent = Intent(context, ArticleDetailActivity::class.java)
                        intent.putExtra("Intent_Service_Type", 11)
                        intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                        intent.putExtra("Intent_Widget_ID", homeWidgetModel.id)
                        intent.putExtra("Intent_Widget_Navigation_Type", "WIDGET")
                        // The parent id extra is added only when positive. With parentID 0 the
                        // extra is simply absent.
                        if (homeWidgetModel.parentID > 0)
                            intent.putExtra("Intent_Widget_Parent_Id", homeWidgetModel.parentID)
                        intent.putExtra("Intent_Back_Navigation", homeWidgetModel.dynamic.isBackNavigation)
                        startActivity(context, intent)
                    }
                } else {
                    intent = Intent(context, ArticleListingActivity::class.java)
                    intent.putExtra("Intent_Service_Type", 11)
                    intent.putExtra("Intent_Category_name", homeWidgetModel.title)
                    intent.putExtra("Intent_Widget_ID", homeWidgetModel.id)
                    intent.putExtra("Intent_Widget_Navigation_Type", "WIDGET")
                    // The listing screen receives the widget's own id as its parent id.
                    intent.putExtra("Intent_Widget_Parent_Id", homeWidgetModel.id)
                    startActivity(context, intent)
                }
            }
            33 -> {

                // This branch logs through FacebookSdk's application context instead of
                // context.applicationContext. It logs before starting, and it sends dimension as
                // the profile id.
                ServicesTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.SPIRITULTY_FEATURE_USER_WIDGET, TrackingEventsKey.SPIRITULTY_FEATURE_USER_WIDGET.eventName)
                intent = Intent(context, FeatureUserDetailActivity::class.java)
                intent.putExtra("VIEW_USER_PROFILE_ID", homeWidgetModel.dimension)
                startActivity(context, intent)
            }
            34 -> {

                /****FRIENDS TAB****/
                startActivity(context, Intent(context, FriendsActivity::class.java))
                ServicesTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_FRNDS, TrackingEventsKey.MENU_TAB_FRNDS.eventName)
            }
            37 -> {

                /****SPSE TAB****/
                startActivity(context, Intent(context, SalamEventsListingActivity::class.java))
                ServicesTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_SPSE, TrackingEventsKey.MENU_TAB_SPSE.eventName)
            }
            // Key 38 starts SalamPlayActivity and logs nothing.
            38 ->

                /****SALAM PLAY TAB****/
                startActivity(context, Intent(context, SalamPlayActivity::class.java))


            41 -> {
                /****TRIVIA TAB****/
                TriviaTrackingManager.getInstance()?.logExploreTriviaWidgetOpenEvent()
                startActivity(context, Intent(context, TriviaActivity::class.java))
            }

            42 -> {
                /****LEADBOARD****/
                ServicesTrackingManager.getInstance(context.applicationContext)
                    .logEventWidget(TrackingEventsKey.MENU_TAB_LEADS_BTN, TrackingEventsKey.MENU_TAB_LEADS_BTN.eventName, "42")
                startActivity(context, Intent(context, LeadsActivity::class.java))
            }


            45 -> {
                /****CHAT****/
                EndorsementApplication.getChatUtils().openChatHistory(context)
            }

            26 -> {
                /****Cash points tab****/
                startActivity(context, Intent(context, RewardActivity::class.java))
                // Uses the literal label "MRKT_PLC_CSH_PNTS" where other branches pass the key's
                // eventName.
                ServicesTrackingManager.getInstance(context.applicationContext).logEvent(TrackingEventsKey.MENU_TAB_CASHPOINTS_WIDGET, "MRKT_PLC_CSH_PNTS")
            }
            else -> UserInfoDialog.updateAvailable(context)
        }
    }

    /**
     * Plain Context.startActivity. Every caller in this class passes an Activity, so no new-task
     * flag is needed.
     */
    fun startActivity(context: Context, intent: Intent) {
        context.startActivity(intent)
    }

    /**
     * Passes a null options bundle. Callers here use -1, so no result comes back.
     */
    fun startActivityForResult(context: Activity, intent: Intent, requestCode: Int) {
        ActivityCompat.startActivityForResult(context, intent, requestCode, null)
    }
}
