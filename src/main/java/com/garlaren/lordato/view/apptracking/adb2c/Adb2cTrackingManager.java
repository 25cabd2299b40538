package com.garlaren.lordato.view.apptracking.adb2c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garlaren.lordato.view.apptracking.TrackingEventsKey;
import com.garlaren.lordato.view.apptracking.TrackingManager;

public class Adb2cTrackingManager  extends TrackingManager {

    private static Adb2cTrackingManager mInstance;

    private SharedPreferences tokenPreferences = null;
    // shared preference key for user token
    private final String USER_TOKEN = "Endorsement_Token";
    private final String profileID = "profileID";

    /**
     * Created lazily on first use.
     */
    public static Adb2cTrackingManager getInstance() {
        if (mInstance == null) {
            mInstance = new Adb2cTrackingManager();
        }
        return mInstance;
    }


    /**
     * method to add new event
     *
     * @param event
     */
    public void logEvent(TrackingEventsKey event) {
        Bundle bundle = new Bundle();
        // Both the key and the value are the event name.
        bundle.putString(event.eventName, event.eventName);
        addToManager(event , bundle);
    }

    /**
     * method to add new event , this method move data to app center , Get social , firebase
     *
     * @param event
     * @param data
     */
    public void logEventAuth(TrackingEventsKey event , String data) {
        Bundle bundle = new Bundle();
        bundle.putString(event.eventName, event.eventName);
        // Stored under the shared DATA key, so every auth event carries its data there.
        bundle.putString(TrackingEventsKey.ADB2C_DATA, data);
        addToManager(event , bundle);
    }

    /**
     * Call base log
     *
     * @param event
     * @param bundle
     */
    private void addToManager(TrackingEventsKey event , Bundle bundle) {
        // The user id is read again on every event. The context is TrackingManager's static one.
        baseLogEvent(event, bundle, TrackingManager.getTrackerContext() , getLoggedUserId());
    }

    /**
     * get loggedin user id
     *
     * @return user id or null if not exist
     */
    public String getLoggedUserId() {
        // Reads profileID from the "Endorsement_Token" preferences. Any failure, such as an unset
        // tracker context, returns null, so no user id is added.
        try {
            if (tokenPreferences == null) {
                initTokenPreference();
            }
            return tokenPreferences.getString(profileID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setContext(Context context) {
    }


    /**
     * getting token preference
     */
    private void initTokenPreference() {
        // If the context is unset, tokenPreferences stays null and the next getLoggedUserId call
        // retries.
        try {
            tokenPreferences = TrackingManager.getTrackerContext()
                    .getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
