/*
 * Reports whether location is available from the system LocationManager. It returns true when the
 * GPS provider or the network provider is enabled, and false when no context was given or neither
 * provider is enabled.
 */
package com.pushwoosh.location.internal.checks;

import android.content.Context;
import android.location.LocationManager;

import com.pushwoosh.internal.checker.Checker;

public class LocationManagerChecker implements Checker {

	private final LocationManager locationManager;

	public LocationManagerChecker(Context context) {
		locationManager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public boolean check() {
		if (locationManager == null) {
			return false;
		}

		boolean isProvidersEnabled = false;
		// Each provider is queried in its own try block, so an exception from one leaves the flag
		// unchanged and the other provider is still checked.
		try {
			isProvidersEnabled = isProvidersEnabled || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {}

		try {
			isProvidersEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || isProvidersEnabled;
		} catch (Exception e) {}

		return isProvidersEnabled;
	}
}
