/*
 * Adds device or saved location lookup to the app-bar base and reports the result through the
 * abstract notifyUserLocation. initiateLocationManager must run first, since getLocation throws
 * without it. locationPreferenceSettings reads the saved "SEARCH_LOCATION_PREF_SAVED" preference:
 * "actualLocation" requests a one-shot fix, or falls back to a default location when location
 * services are off, any other title reports the saved coordinates, and no preference saves
 * "actualLocation" and requests a fix. A fix lands in onLocationChanged, which stores it,
 * reverse-geocodes it to fill the country name and then notifies. A failure falls back to the
 * default location. The userLocationModel field is the shared result that these paths replace
 * before notifying.
 */
package com.lordato.viewmodels.base;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.R;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import java.util.ArrayList;

public abstract class AppBarLocationDataBindingViewModel extends AppBarDataBindingViewModel implements LocationListener {

    /**
     * Null until initiateLocationManager runs; getLocation relies on this to detect a missing
     * setup call.
     */
    private LocationManager locationManager;
    /**
     * Replaced, not updated, by setDefaultLocation, fetchDefaultLocation and the saved-location
     * branch, so a geocode callback fills in whichever model was current when it returns.
     */
    private UserLocationModel userLocationModel;

    public LocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * Replaces the inherited application context, so preference reads and string lookups
     * afterwards use the context passed here.
     */
    public void initiateLocationManager(Context context, FragmentActivity fragmentActivity) {
        this.context = context;
        // keepTracking(false) makes each get() a single fix; Google Play Services are tried first
        // with fallback to the platform providers, and the manager reports back to this object
        // through notify(this).
        locationManager = new LocationManager.Builder(context)
                .configuration(new LocationConfiguration.Builder()
                        .keepTracking(false)
                        .askForPermission(new PermissionConfiguration.Builder()
                                .rationaleMessage(this.context.getString(R.string.location_permission_message))
                                .build())
                        .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                                .fallbackToDefault(true)
                                .askForGooglePlayServices(false)
                                .askForSettingsApi(true)
                                .failOnSettingsApiSuspended(false)
                                .ignoreLastKnowLocation(false)
                                .setWaitPeriod(10000L)
                                .build())
                        .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                                .requiredDistanceInterval(5)
                                .acceptableAccuracy(5.0f)
                                .acceptableTimePeriod(5 * DateUtils.MINUTE_IN_MILLIS)
                                .gpsMessage(this.context.getString(R.string.location_msg2))
                                .setWaitPeriod(2, 3000L)
                                .setWaitPeriod(3, 3000L)
                                .build())
                        .build())
                .activity(fragmentActivity)
                .notify(this).build();

    }

    @Override
    public void onProcessTypeChanged(int processType) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix changes the user location only when the saved preference is "actualLocation";
        // otherwise it is recorded below as the last known position and nothing is notified.
        PopularLocationModel savedLocation = SharedPreferenceUserProfile.getSavedLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");
        if (savedLocation != null) {
            if (savedLocation.getTitle().equals("actualLocation")) {
                // Builds a fresh userLocationModel from the fix and writes its coordinates back
                // into the saved preference before geocoding.
                setDefaultLocation(location);
                // Builds a "latitude,longitude" string such as "25.2,55.3" as the geocoding query.
                String locationString = String.valueOf(location.getLatitude() + "," + location.getLongitude());
                AutocompleteAPI.getPlaceFromGeocode(context, locationString, false, new PlaceAutoCompleteReceiverListener() {
                    @Override
                    public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> predictions, String selectedLocationID) {
                        // Subscribers are notified only after geocoding succeeds; onError does
                        // nothing, so a failed lookup leaves the fix unreported.
                        userLocationModel.setCountryName(googlePlaceDetailModel.getFormatted_address());
                        notifyUserLocation(userLocationModel);

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

        // Both branches save the same value, so every fix overwrites the last known location
        // whatever the preference says.
        String locationString = location.getLatitude() + "," + location.getLongitude();
        if (TextUtils.isEmpty(SharedPreferenceManager.getString(context, "SP_LAST_KNOWN_LOCATION"))) {
            SharedPreferenceManager.saveString(context, "SP_LAST_KNOWN_LOCATION", locationString);
        } else {
            SharedPreferenceManager.saveString(context, "SP_LAST_KNOWN_LOCATION", locationString);
        }


    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {

    }

    @Override
    public void onLocationFailed(int failType) {
        // Only the "actualLocation" preference reacts to a failure; with any other saved title the
        // failure is ignored.
        PopularLocationModel savedLocation = SharedPreferenceUserProfile.getSavedLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");
        if (savedLocation != null) {
            if (savedLocation.getTitle().equals("actualLocation")) {
                // Replaces the model with the app default before notifying, so subscribers still
                // receive a location when the fix fails.
                fetchDefaultLocation();
                notifyUserLocation(userLocationModel);
            }
        }
    }

    /**
     * Starts an on-demand location fetch request.
     */
    public void getLocation() {
        if (locationManager == null) {
            throw new IllegalStateException("locationManager is null. Make sure you call super.initialize before attempting to getLocation");
        }

        // Starts a one-off request whose result arrives in onLocationChanged or onLocationFailed.
        locationManager.get();
    }

    public void locationPreferenceSettings() {
        PopularLocationModel savedLocation = SharedPreferenceUserProfile.getSavedLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");

        if (savedLocation != null) {
            switch (savedLocation.getTitle()) {
                case "actualLocation":
                    // When location services are off no request is made and the default location
                    // is reported at once.
                    if (LocationChecker.isLocationEnabled(context)) {
                        getLocation();
                    } else {
                        fetchDefaultLocation();
                        notifyUserLocation(userLocationModel);
                    }
                    break;
                default:

                    // A saved custom place: its latitude and longitude are stored as strings and
                    // must parse as doubles, or parseDouble throws.
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(savedLocation.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(savedLocation.getLong()));
                    // Prefers the saved name for display and falls back to the title when the name
                    // is null.
                    if (savedLocation.getName() == null) {
                        userLocationModel.setCountryName(savedLocation.getTitle());
                    } else {
                        userLocationModel.setCountryName(savedLocation.getName());
                    }

                    notifyUserLocation(userLocationModel);
                    break;
            }
        } else {
            // First run: persisting "actualLocation" before the request makes onLocationChanged
            // treat the coming fix as the device location.
            PopularLocationModel popularLocationModel = new PopularLocationModel();
            popularLocationModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, context, "SEARCH_LOCATION_PREF_SAVED");
            getLocation();

        }
    }


    /**
     * Turns a fix into userLocationModel and saves it as the preference; with no saved preference,
     * a fix from the "default" provider is stored as "customLocation" and any other as
     * "actualLocation".
     */
    private void setDefaultLocation(Location location) {
        PopularLocationModel savedLocation = SharedPreferenceUserProfile.getSavedLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");


        if (savedLocation != null) {
            if (!savedLocation.getTitle().equals("actualLocation")) {
                // A non-device preference re-runs the preference logic, reporting the saved place
                // instead of storing this fix.
                locationPreferenceSettings();
            } else {
                userLocationModel = new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());
                PopularLocationModel popularLocationModel = new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
                popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
                popularLocationModel.setTitle("actualLocation");
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, context, "SEARCH_LOCATION_PREF_SAVED");

            }
        } else if (location.getProvider().equals("default")) {
            userLocationModel = new UserLocationModel();
            userLocationModel.setLatitude(location.getLatitude());
            userLocationModel.setLongitude(location.getLongitude());
            PopularLocationModel popularLocationModel = new PopularLocationModel();
            popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
            popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
            popularLocationModel.setTitle("customLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, context, "SEARCH_LOCATION_PREF_SAVED");

        } else {
            userLocationModel = new UserLocationModel();
            userLocationModel.setLatitude(location.getLatitude());
            userLocationModel.setLongitude(location.getLongitude());
            PopularLocationModel popularLocationModel = new PopularLocationModel();
            popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
            popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
            popularLocationModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, context, "SEARCH_LOCATION_PREF_SAVED");
        }
    }

    /**
     * Takes the app-wide default from Utils; callers notify afterwards themselves.
     */
    private void fetchDefaultLocation() {
        userLocationModel = Utils.getDefaultLocation(context);
    }

    /**
     * Subclasses receive every resolved location here, whether from a device fix, a saved place or
     * the default.
     */
    public abstract void notifyUserLocation(UserLocationModel userLocationModel);
}
