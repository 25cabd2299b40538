/*
 * Base for fragments that need a device location. A subclass supplies the LocationConfiguration,
 * and the base class builds a LocationManager that is tied to this fragment and reports back to it
 * as the LocationListener. The fragment forwards its lifecycle events, activity results and
 * permission results to the manager, so the manager can follow the fragment's state and finish the
 * requests it started. getLocation starts a request and builds the manager first if none exists. A
 * single progress dialog can be shown while the subclass waits for the result.
 */
package com.lordato.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.android.gms.location.LocationRequest;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public abstract class BaseLocationFragment extends Fragment implements LocationListener {

    private LocationManager locationManager;
    private ProgressDialog progressDialog;
    /**
     * Coarse and fine location permissions, kept here for subclasses to use.
     */
    protected String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    Location defaultLocation;

    protected LocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager is built once per fragment from the subclass configuration, using the
        // application context instead of the activity. It is bound to this fragment so it can
        // route requests through it.
        super.onCreate(savedInstanceState);
        /**
         * provide getLocationConfiguration in derived class
         */
        locationManager = new LocationManager.Builder(FacebookSdk.getApplicationContext())
                .configuration(getLocationConfiguration())
                .fragment(this)
                .notify(this)
                .build();
    }

    @Override
    public void onDestroy() {
        // The manager is destroyed before the fragment itself, and it is also called first on
        // pause; on resume it runs after super, once the fragment is active again.
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        locationManager.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationManager.onResume();
    }

    public abstract LocationConfiguration getLocationConfiguration();

    /**
     * One dialog is created on first use and then reused; it is only shown when it is not already
     * visible, so repeated calls do not stack dialogs.
     */
    public void displayProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // This flag lets the device lock while the dialog keeps the screen on.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            progressDialog.setMessage(getString(R.string.getting_location_message));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    public void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Balanced-power updates with both the normal and fastest interval at 5000 ms, so fixes arrive
     * no more than once every five seconds.
     */
    private LocationRequest getContinuousLocation() {
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        return locationRequest;
    }

    /**
     * Get Location based on configuration set in class declaration
     */
    public void getLocation() {
        // If the manager is missing, it is rebuilt with the same settings as in onCreate before
        // the request starts.
        if (locationManager != null) {
            locationManager.get();
        } else {
            locationManager = new LocationManager.Builder(FacebookSdk.getApplicationContext())
                    .configuration(getLocationConfiguration())
                    .fragment(this)
                    .notify(this)
                    .build();
            locationManager.get();
        }
    }

    /**
     * The provider callbacks are left empty; subclasses may override them.
     */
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the manager can finish flows it launched from this fragment.
        if (locationManager != null) {
            locationManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Unlike onActivityResult, this call does not check the manager for null.
        locationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onProcessTypeChanged(int processType) {
        // Only logged; no state changes here.
        com.lordato.utils.Log.d("TAG", "onProcessTypeChanged:" + processType);
    }


    @Override
    public void onPermissionGranted(boolean alreadyHadPermission) {
        com.lordato.utils.Log.d("TAG", "onPermissionGranted:" + alreadyHadPermission);

    }

}
