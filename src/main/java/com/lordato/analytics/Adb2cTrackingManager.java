/*
 * Builds analytics payloads for sign-in events and hands them to the inherited baseLogEvent. One
 * lazily created shared instance serves all callers. Each method fills a fresh Bundle that always
 * maps the event's name to itself, then may add the response text under "DATA" or an id under
 * "USER_ID".
 */
package com.lordato.analytics;

import android.os.Bundle;

public class Adb2cTrackingManager extends TrackingManager {

    private static Adb2cTrackingManager mInstance = null;

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static Adb2cTrackingManager getInstance() {
        if (mInstance == null)
            mInstance = new Adb2cTrackingManager();
        return mInstance;
    }
    public void logEvent(TrackingEventsKey event) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        addToManager(event, extras);
    }

    public void logEventAuth(TrackingEventsKey event,String response) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("DATA",response);
        addToManager(event, extras);
    }
    public void logRegistration(TrackingEventsKey event, String userId) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("USER_ID", userId);
        addToManager(event, extras);
    }

    private void addToManager(TrackingEventsKey event, Bundle bundle) {
        baseLogEvent(event, bundle);
    }
}
