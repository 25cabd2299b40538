/*
 * Logs video player events by building Bundles and passing them, with a TrackingEventsKey, to the
 * inherited baseLogEvent. The constructor also runs the inherited fetchUserProfile once per
 * instance.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

public class SalamPlayTrackingManager extends TrackingManager {

    private static Context mContext;
    private static SalamPlayTrackingManager mInstance;

    public static SalamPlayTrackingManager getInstance(Context context) {
        if (mInstance == null) {
            // mContext is set only when the instance is first made; contexts passed to later calls
            // are ignored.
            mContext = context;
            mInstance = new SalamPlayTrackingManager();
        }
        return mInstance;
    }

    public SalamPlayTrackingManager() {
        this.fetchUserProfile();
    }

    private void addToManager(TrackingEventsKey key, Bundle bundle) {
        this.baseLogEvent(key, bundle);
    }

    public void logEvent(TrackingEventsKey key) {
        Bundle bundle = new Bundle();
        bundle.putString(key.eventName, key.eventName);
        addToManager(key, bundle);
    }

    public void logLikedParamEvent(TrackingEventsKey key, boolean isWidget, String iD) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", iD);
        // Here WIDGET_ID holds a boolean, not an id.
        bundle.putBoolean("WIDGET_ID", isWidget);
        addToManager(key, bundle);
    }

    public void logParamEvent(TrackingEventsKey key, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        addToManager(key, bundle);
    }

    /**
     * Always logged under SALAMPLAY_VIDEO_TIME_LOG; startTime is passed through unchanged.
     */
    public void logVideoTimeEvent(String startTime, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_TIME_LOG", startTime);
        bundle.putString("ID", id);
        addToManager(TrackingEventsKey.SALAMPLAY_VIDEO_TIME_LOG, bundle);
    }
}
