/*
 * Holds the four shared-preference key names for one location screen, using the search set by
 * default, and saves a chosen location under the first of them.
 */
package com.lordato.viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

public class LocationViewModel extends ViewModel {

    private String savedLocationPrefName = "SEARCH_LOCATION_PREF_SAVED";
    private String savedLatLngPrefName = "SEARCH_LOCATION_PREF_GPS";
    private String savedCustomLocationName = "SEARCH_LOCATION_PREF_CUSTOM";
    private String radiusPrefName = "SEARCH_LOCATION_PREF_RADIUS";



    /**
     * Switches all four names together. Any name other than the mosque or endorse key, including
     * the search key, gives the search set. A null name throws NullPointerException from the
     * string switch. Call this before savedPref, because savedPref reads the chosen key.
     */
    public void init(String name) {

        switch (name) {
            case "MOSQUE_LOCATION_PREF_SAVED":
                savedLocationPrefName = "MOSQUE_LOCATION_PREF_SAVED";
                savedLatLngPrefName = "MOSQUE_LOCATION_PREF_GPS";
                savedCustomLocationName = "MOSQUE_LOCATION_PREF_CUSTOM";
                radiusPrefName = "MOSQUE_LOCATION_PREF_RADIUS";
                break;

            case "ENDORSE_LOCATION_PREF_SAVED":
                savedLocationPrefName = "ENDORSE_LOCATION_PREF_SAVED";
                savedLatLngPrefName = "ENDORSE_LOCATION_PREF_GPS";
                savedCustomLocationName = "ENDORSE_LOCATION_PREF_CUSTOM";
                radiusPrefName = "ENDORSE_LOCATION_PREF_RADIUS";
                break;

            case "SEARCH_LOCATION_PREF_SAVED":
                savedLocationPrefName = "SEARCH_LOCATION_PREF_SAVED";
                savedLatLngPrefName = "SEARCH_LOCATION_PREF_GPS";
                savedCustomLocationName = "SEARCH_LOCATION_PREF_CUSTOM";
                radiusPrefName = "SEARCH_LOCATION_PREF_RADIUS";
                break;
            default:
                savedLocationPrefName = "SEARCH_LOCATION_PREF_SAVED";
                savedLatLngPrefName = "SEARCH_LOCATION_PREF_GPS";
                savedCustomLocationName = "SEARCH_LOCATION_PREF_CUSTOM";
                radiusPrefName = "SEARCH_LOCATION_PREF_RADIUS";
                break;
        }
    }

    public void savedPref(Context context, PopularLocationModel model) {
        // Only savedLocationPrefName is passed to the helper, together with the model and context.
        SharedPreferenceUserProfile.saveLocationPref(model, context, savedLocationPrefName);
    }

    public String getSavedPreName() {
        // Returns the key chosen by init, or the search key if init was never called.
        return savedLocationPrefName;
    }

}
