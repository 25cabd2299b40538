/*
 * Sends one tracking event to analytics backends: baseLogEvent may add the user id to the bundle,
 * then forwards name and bundle to Firebase and App Center by the event's flags, using a context
 * shared statically by all instances.
 */
package com.garlaren.lordato.view.apptracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class TrackingManager {

    private static Context trackerContext;

    /**
     * The same bundle object goes to every backend, so the user id added here reaches all of them;
     * the bundle must be non-null for the Firebase and App Center calls to receive data.
     */
    protected void baseLogEvent(TrackingEventsKey event , Bundle bundle, Context context, String userId){

        try {
            //in this case we replace user id
            if (!TextUtils.isEmpty(userId)) {
                bundle.putString(TrackingEventsKey.DEFAULT_PRM_USER_ID, userId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        if (event.logFirebase){
            logFirebaseEvent(event.eventName, bundle, context);

        }

        if (event.logAppCenter){
            logAppCenterEvents(event.eventName , bundle);

        }

        if (event.logGetSocial){
            logGetSocialEvents(event.eventName, bundle);
        }

    }

    private void logFirebaseEvent(String eventName, Bundle bundle, Context context){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    private void logAppCenterEvents(String eventName ,  Bundle bundle){
        try{
            Map<String, String> properties = new HashMap<>();
            if (bundle.keySet() != null)  {
                for (String key : bundle.keySet()) {
                    // Values become text through String.valueOf, so a null value is sent as the
                    // string "null".
                    properties.put(key , String.valueOf(bundle.get(key)));
                }
            }
            Analytics.trackEvent(eventName , properties);
        }catch (Exception e){
            // On any failure the event is still sent, just without properties.
            e.printStackTrace();
            // if there is exception I need to log even.
            Analytics.trackEvent(eventName);
        }
    }


    private void logGetSocialEvents(String eventName ,  Bundle bundle){
    }

    /**
     * Subclasses read this back to pass to baseLogEvent and to open their preferences.
     */
    public static void setTrackerContext(Context trackerContext) {
        TrackingManager.trackerContext = trackerContext;
    }

    public static Context getTrackerContext() {
        return trackerContext;
    }
}
