/*
 * Reports that location permission was granted or denied, that an android Location arrived, and
 * that the provider was enabled or disabled.
 */
package com.lordato.listener;

import android.location.Location;

public interface EasyLocationListener {
    void onLocationPermissionGranted();
    void onLocationPermissionDenied();
    void onLocationReceived(Location location);
    void onLocationProviderEnabled();
    void onLocationProviderDisabled();
}
