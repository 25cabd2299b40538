/*
 * Logs shop screen events through the inherited baseLogEvent, using one lazily created shared
 * instance. logEvent tags the bundle with the event's name. The banner and social methods skip
 * that tag and record the previous screen instead, with banner events also adding the banner's id
 * and position number.
 */
package com.lordato.analytics;

import android.os.Bundle;

public class BazarTrackingManager extends TrackingManager {

    private static BazarTrackingManager mInstance = null;

    public static BazarTrackingManager getInstance() {
        if (mInstance == null)
            mInstance = new BazarTrackingManager();
        return mInstance;
    }
    public void logEvent(TrackingEventsKey event) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        addToManager(event, extras);
    }
    public void logBannerEvent(TrackingEventsKey event, String pScreen, String bannerId, String bannerNo) {
        Bundle extras = new Bundle();
        extras.putString("PREVIOUS_SCREEN_NAME", pScreen);
        extras.putString("BANNER_ID", bannerId);
        extras.putString("BANNER_NUMBER", bannerNo);
        addToManager(event, extras);
    }

    public void logSocialEvent(TrackingEventsKey event, String socialSourceName) {
        Bundle extras = new Bundle();
        // The social source name is stored under the same key that banner events use for the
        // previous screen.
        extras.putString("PREVIOUS_SCREEN_NAME", socialSourceName);
        addToManager(event, extras);
    }

    private void addToManager(TrackingEventsKey event, Bundle bundle) {
        baseLogEvent(event, bundle);
    }
}
