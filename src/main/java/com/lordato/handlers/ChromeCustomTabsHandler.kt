/*
 * Opens the URL of a news item or of a notification payload in one of two ways: a Chrome Custom
 * Tab launched directly from the given activity, or a separate ChromeTabActivity started with the
 * URL and an id. Both overloads check AppLifecycleObserver.isApplicationVisible to choose the
 * path. Each overload converts its id to a string and passes it either to WebviewFallback or to
 * ChromeTabActivity.
 */
package com.lordato.handlers

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.lordato.application.AppLifecycleObserver
import com.lordato.application.EndorsementApplication
import com.lordato.data.db.NotifyPayloadModel
import com.lordato.model.NewsModel
import com.lordato.utils.chromecustomtabs.ActionBroadcastReceiver
import com.lordato.utils.chromecustomtabs.CustomTabActivityHelper
import com.lordato.utils.chromecustomtabs.WebviewFallback
import com.lordato.view.ChromeTabActivity

object ChromeCustomTabsHandler {

    /**
     * Opens the url in a custom tab while the app is visible, otherwise through ChromeTabActivity
     */
    fun openWebView(context: Activity, newsModel: NewsModel) {
        if (AppLifecycleObserver.isApplicationVisible) {
            // The builder only turns on the page title; the news id goes along inside
            // WebviewFallback.
            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setShowTitle(true)
            val customTabsIntent: CustomTabsIntent = intentBuilder.build()
            CustomTabActivityHelper.openCustomTab(
                context, customTabsIntent, Uri.parse(newsModel.url),
                WebviewFallback(newsModel.id.toString())
            )
        } else {
            // When the app is not visible, the URL goes through ChromeTabActivity instead of a tab
            // opened directly from this activity.
            context.startActivity(
                ChromeTabActivity.openCustomTabActivity(
                    context,
                    newsModel.url,
                    newsModel.id.toString()
                )
            )
        }

    }

    fun openWebView(context: Activity, payloadModel: NotifyPayloadModel) {
        // An in-app notification takes the custom tab path even when the app is not visible, and
        // the id passed on here is objectId.
        if (AppLifecycleObserver.isApplicationVisible || payloadModel.isInAppNotification) {

            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setShowTitle(true)

            val customTabsIntent: CustomTabsIntent = intentBuilder.build()
            CustomTabActivityHelper.openCustomTab(
                context, customTabsIntent, Uri.parse(payloadModel.url),
                WebviewFallback(payloadModel.objectId.toString())
            )

        } else {
            // Same background path as the news overload, with objectId standing in for the news
            // id.
            context.startActivity(
                ChromeTabActivity.openCustomTabActivity(
                    context,
                    payloadModel.url,
                    payloadModel.objectId.toString()
                )
            )
        }
    }

    /**
     * Builds a broadcast to ActionBroadcastReceiver that carries actionSourceId. Using that id as
     * the request code gives each distinct id its own PendingIntent rather than one shared intent
     * with replaced extras.
     */
    private fun createPendingIntent(actionSourceId: Int): PendingIntent {
        val actionIntent = Intent(
            EndorsementApplication.getInstance().baseContext,
            ActionBroadcastReceiver::class.java
        )
        // The id is sent both as this extra and as the request code.
        actionIntent.putExtra("org.chromium.customtabsdemos.ACTION_SOURCE", actionSourceId)
        return PendingIntent.getBroadcast(
            EndorsementApplication.getInstance().baseContext,
            actionSourceId,
            actionIntent,
            0
        )
    }
}
