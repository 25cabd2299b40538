/*
 * Checks whether device location services are switched on, and resolves which coordinates the app
 * should use. isLocationEnabled reads the system secure settings: LOCATION_MODE on KitKat and
 * later, and the allowed-providers list before that. getDefaultLocation prefers a location saved
 * in shared preferences under the given key and otherwise defers to Utils.getDefaultLocation.
 * createLocationRequest hands back the Play services settings client for the context.
 */
package com.lordato.utils.gpslocations;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Utils;

public class LocationChecker {

    public static boolean isLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;

                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    // A missing setting is treated as location disabled.
                    return false;
                }

                // Any mode other than off, such as sensors only or high accuracy, counts as
                // enabled.
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
           String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // The value lists the allowed providers; null or empty means none are allowed.
            return !TextUtils.isEmpty(locationProviders);
        }

    }

    public static UserLocationModel getDefaultLocation(final Context context,String key) {
        PopularLocationModel selectedLocation = SharedPreferenceUserProfile.getSavedLocationPref(context, key);
        UserLocationModel defaultLoc = null;

        if (selectedLocation != null) {
            // A saved entry titled actualLocation stands for the device's own location, so its
            // stored coordinates are ignored.
            if ("actualLocation".equals(selectedLocation.getTitle())) {
                defaultLoc = Utils.getDefaultLocation(context);
            } else {

                defaultLoc = new UserLocationModel();
                // Coordinates are stored as strings; for example "25.2" becomes 25.2, while a null
                // or non-numeric value throws here.
                defaultLoc.setLatitude(Double.parseDouble(selectedLocation.getLat()));
                    defaultLoc.setLongitude(Double.parseDouble(selectedLocation.getLong()));
            }
        }
        else
        {
            defaultLoc = Utils.getDefaultLocation(context);
        }
        return defaultLoc;
    }
    public static SettingsClient createLocationRequest(Context context) {
        // Only returns the client; no location request is built here.
        return  LocationServices.getSettingsClient(context);
    }


}
