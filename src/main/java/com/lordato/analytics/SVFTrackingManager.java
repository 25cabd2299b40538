/*
 * Logs short-video feature events: each public method packs its arguments into a Bundle under
 * fixed keys and hands it, with its TrackingEventsKey, to the inherited baseLogEvent through
 * addToManager. No USER_ID is added automatically; logSocialEvent and logWatchVideo carry a user
 * id only because the caller passes one.
 */
package com.lordato.analytics;

import android.os.Bundle;

public class SVFTrackingManager extends TrackingManager {

    private static SVFTrackingManager mInstance;

    public static SVFTrackingManager getInstance() {
        if (mInstance == null) {
            mInstance = new SVFTrackingManager();
        }
        return mInstance;
    }

    public void logEvent(TrackingEventsKey key) {
        Bundle bundle = new Bundle();
        // The key's event name serves as both the bundle key and its value.
        bundle.putString(key.eventName, key.eventName);
        addToManager(key, bundle);
    }

    public void logSocialEvent(TrackingEventsKey key, String prevScreenName, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("PREVIOUS_SCREEN_NAME", prevScreenName);
        bundle.putString("USER_ID", userId);
        addToManager(key, bundle);
    }

    public void logSearchEvent(TrackingEventsKey key, String searchQuery) {
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH QUERY STRING", searchQuery);
        addToManager(key, bundle);
    }

    public void logProfileEvent(TrackingEventsKey key, String prevScreenName) {
        Bundle bundle = new Bundle();
        bundle.putString("PREVIOUS_SCREEN_NAME", prevScreenName);
        addToManager(key, bundle);
    }

    public void logWatchVideo(TrackingEventsKey key, String videoId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("SVF_VIDEO_ID", videoId);
        // The user id goes under SVF_USER_ID here, not under USER_ID as in logSocialEvent.
        bundle.putString("SVF_USER_ID", userId);
        addToManager(key, bundle);
    }

    public void logHashtagClick(TrackingEventsKey key, String position, String hashtagName) {
        Bundle bundle = new Bundle();
        // The position is stored as the string the caller gives, for example "3".
        bundle.putString("HASHTAG_NO", position);
        bundle.putString("HASHTAG_NAME", hashtagName);
        addToManager(key, bundle);
    }

    public void logCategoryClick(TrackingEventsKey key, String position, String categoryName, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("DISCOVER_CATEGORY_NO", position);
        bundle.putString("DISCOVER_CATEGORY_ID", categoryId);
        bundle.putString("DISCOVER_CATEGORY_NAME", categoryName);
        addToManager(key, bundle);
    }

    /**
     * Single exit point for this class; every public method ends here.
     */
    private void addToManager(TrackingEventsKey key, Bundle bundle) {

        this.baseLogEvent(key, bundle);
    }
}
