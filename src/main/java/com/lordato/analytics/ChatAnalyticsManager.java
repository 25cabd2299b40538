/*
 * Logs chat tab events through baseLogEvent, and fetches the user profile whenever an instance is
 * built.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

public class ChatAnalyticsManager extends TrackingManager {
    public static QuranTrackingManager quranTrackingManager;
    Context context;

    /**
     * Lazily creates a QuranTrackingManager kept in this class's own static field. The lock makes
     * concurrent first calls share one instance.
     */
    public static synchronized QuranTrackingManager getInstance() {
        if (quranTrackingManager == null) {
            quranTrackingManager = new QuranTrackingManager();

        }
        return quranTrackingManager;
    }

    public ChatAnalyticsManager() {
        fetchUserProfile();
    }

    public void logEvent(TrackingEventsKey tabEvent, String tabName, Bundle bundle) {

        if (bundle == null) {
            bundle = new Bundle();
        }
        // A bundle passed in by the caller is written to directly, so the tab name stays in it
        // after the call.
        bundle.putString(tabEvent.eventName, tabName);

        baseLogEvent(tabEvent, bundle);
    }
}
