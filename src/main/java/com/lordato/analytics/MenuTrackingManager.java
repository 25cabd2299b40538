/*
 * Records main menu events: tab switches, calendar day picks, quiz submissions and notification
 * taps. One lazily built instance is shared, and building it loads the user profile. Every path
 * ends in logServiceTracking, which forwards the Bundle to baseLogEvent. The fixed-purpose methods
 * choose their own TrackingEventsKey, so callers pass only the value.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

import com.lordato.constant.TabConstants;

public class MenuTrackingManager extends TrackingManager {

    private static MenuTrackingManager mInstance = null;
    private static Context mContext;

    /**
     * The context from the first call is kept, and contexts from later calls are dropped.
     */
    public static MenuTrackingManager getInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new MenuTrackingManager();

        }

        return mInstance;
    }

    public MenuTrackingManager() {
        fetchUserProfile();
    }


    private void logServiceTracking(TrackingEventsKey event, Bundle bundle) {
        baseLogEvent(event, bundle);
    }

    public void logEvent(TrackingEventsKey event, String value) {
        Bundle extras = new Bundle();
        // The value is stored under the event's own name, so the value "home" for an event named X
        // gives X=home.
        extras.putString(event.eventName, value);
        logServiceTracking(event, extras);
    }

    public void logEvent(String event, String value) {
        logEvent(TrackingEventsKey.fromValue(event), value);
    }

    /**
     * The tab id is compared in order against the four TabConstants ids. The first match logs that
     * tab's key, with its name mapped to itself. Any other id logs nothing.
     */
    public void logTabEvent(int tabId) {
        Bundle extras = new Bundle();
        if (tabId == TabConstants.serviceTabId) {
            extras.putString(TrackingEventsKey.TAB_MRKT_PLC.eventName, TrackingEventsKey.TAB_MRKT_PLC.eventName);
            logServiceTracking(TrackingEventsKey.TAB_MRKT_PLC, extras);
        } else if (tabId == TabConstants.feedTabId) {
            extras.putString(TrackingEventsKey.TAB_FEED.eventName, TrackingEventsKey.TAB_FEED.eventName);
            logServiceTracking(TrackingEventsKey.TAB_FEED, extras);
        } else if (tabId == TabConstants.salamPlayTabId) {
            extras.putString(TrackingEventsKey.TAB_SALAMPLAY.eventName, TrackingEventsKey.TAB_SALAMPLAY.eventName);
            logServiceTracking(TrackingEventsKey.TAB_SALAMPLAY, extras);
        } else if (tabId == TabConstants.spiritualityTabId) {
            extras.putString(TrackingEventsKey.TAB_SPIRITUALITY.eventName, TrackingEventsKey.TAB_SPIRITUALITY.eventName);
            logServiceTracking(TrackingEventsKey.TAB_SPIRITUALITY, extras);
        }
    }

    public void logCalDayEvent(String day) {
        Bundle extras = new Bundle();
        extras.putString("DAY_CLICKED", day);
        logServiceTracking(TrackingEventsKey.RMDN_CALNDR_DAY, extras);
    }

    public void logQuizSubmitEvent(String quizId) {
        Bundle extras = new Bundle();
        extras.putString("QUIZ_ID", quizId);
        logServiceTracking(TrackingEventsKey.QUIZ_SUBMT, extras);
    }

    public void logNotificationClickedEvent(String notificationId) {
        Bundle extras = new Bundle();
        extras.putString("NOTIFICATION_ID", notificationId);
        logServiceTracking(TrackingEventsKey.NOTIFY_TAB_APPNOTIF, extras);
    }

}
