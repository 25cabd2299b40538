/*
 * Records feed events such as posts, banners, categories, profiles, widgets, likes and filter
 * choices. One lazily made instance is shared, and its constructor loads the user profile first.
 * Most methods fill a new Bundle with one or two keys and pass it through addToManager to
 * baseLogEvent. The String overloads first turn the event text into a key with
 * TrackingEventsKey.fromValue.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;

public class FeedTrackingManager extends TrackingManager {

    private static FeedTrackingManager mInstance = null;
    private static Context mContext;

    /**
     * Only the first call keeps its context and builds the instance. Contexts passed on later
     * calls are ignored.
     */
    public static FeedTrackingManager getInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new FeedTrackingManager();

        }

        return mInstance;
    }

    public FeedTrackingManager() {
        fetchUserProfile();
    }

    private void addToManager(TrackingEventsKey event, Bundle bundle) {
        baseLogEvent(event, bundle);
    }

    /**
     * The event name is stored as both key and value, so an event named X adds X=X.
     */
    public void logEvent(TrackingEventsKey event) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        addToManager(event, extras);
    }

    public void logBannerEvent(TrackingEventsKey event, String name, String id, String pScreen) {
        Bundle extras = new Bundle();
        extras.putString(event.eventName, event.eventName);
        extras.putString("BANNER_NO", name);
        extras.putString("BANNER_ID", id);
        extras.putString("BANNER_NAME", pScreen);
        addToManager(event, extras);
    }

    public void logParamEvent(TrackingEventsKey event, String id) {
        Bundle extras = new Bundle();
        extras.putString("POST_ID", id);
        addToManager(event, extras);
    }

    /**
     * Relies on fromValue to map the text to a key; how unknown text is handled is decided in
     * fromValue.
     */
    public void logParamEvent(String event, String id) {
        logParamEvent(TrackingEventsKey.fromValue(event), id);
    }

    public void logCategoryEventClicked(TrackingEventsKey event, String categoryId) {
        Bundle extras = new Bundle();
        extras.putString("CATEGORY_ID", categoryId);
        addToManager(event, extras);
    }

    public void logCommentLikedEventClicked(TrackingEventsKey event, boolean isSelected, String previousScreen) {
        Bundle extras = new Bundle();
        extras.putString("LIKED", previousScreen);
        extras.putBoolean("WIDGET_ID", isSelected);
        // Unlike the other methods here, this goes straight to customBaseLogEvent with the key's
        // name and its logAppCenter flag, not through addToManager.
        customBaseLogEvent(event.eventName, extras, event.logAppCenter);

    }

    public void logFeedFilterEventClicked(TrackingEventsKey event, String selected) {
        Bundle extras = new Bundle();
        extras.putString("SELECTION", selected);
        addToManager(event, extras);
    }

    /**
     * Profile ids go under PROFILE_ID, which keeps them apart from the POST_ID used by
     * logParamEvent.
     */
    public void logProfileParamEvent(TrackingEventsKey event, String id) {
        Bundle extras = new Bundle();
        extras.putString("PROFILE_ID", id);
        addToManager(event, extras);
    }

    public void logProfileParamEvent(String event, String id) {
        logProfileParamEvent(TrackingEventsKey.fromValue(event), id);
    }

    public void logWidgetParamEvent(TrackingEventsKey event, String id) {
        Bundle extras = new Bundle();
        extras.putString("WIDGET_ID", id);
        addToManager(event, extras);
    }

    public void logLikedEvent(TrackingEventsKey event, String id, boolean status, String previousScreen) {
        Bundle extras = new Bundle();
        extras.putString(id, previousScreen);
        extras.putBoolean("WIDGET_ID", status);
        addToManager(event, extras);
    }

    public void logLikedEvent(String event, String id, boolean status, String previousScreen) {
        logLikedEvent(TrackingEventsKey.fromValue(event), id, status, previousScreen);
    }
}
