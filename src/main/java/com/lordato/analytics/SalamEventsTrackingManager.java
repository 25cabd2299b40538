/*
 * Sends key-based events with one string value to the inherited baseLogEvent; the value goes under
 * the key's own event name.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

public class SalamEventsTrackingManager extends TrackingManager {

    private static SalamEventsTrackingManager salamEventsTrackingManager;
    Context context;

    public SalamEventsTrackingManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument. The public constructor can still build separate instances.
     */
    public static SalamEventsTrackingManager getInstance(Context context) {
        if (salamEventsTrackingManager == null) {
            SalamEventsTrackingManager.salamEventsTrackingManager = new SalamEventsTrackingManager(context);
        }
        return salamEventsTrackingManager;
    }

    private void logOnFirebase(TrackingEventsKey key, Bundle bundle) {
        this.baseLogEvent(key, bundle);
    }

    public void logEvent(TrackingEventsKey key, String eventValue) {
        Bundle bundle = new Bundle();
        bundle.putString(key.eventName, eventValue);
        logOnFirebase(key, bundle);
    }
}
