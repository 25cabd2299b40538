// Stand-in for the yayandroid LocationManager library 2.x (not served; 1.0.4 has another API): the location device is
// a stand-in too: get() answers with the platform's last known fix (a test sets it through Robolectric's
// ShadowLocationManager) or else with the "standin.location" setting ("lat,lng"), and fails when neither gives one.
package com.yayandroid.locationmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public class LocationManager {

    /** Failure code passed to onLocationFailed when no fix is to be had. */
    public static final int FAIL_NO_LOCATION = 1;

    private final Context context;
    private final LocationListener listener;
    private boolean active = true;
    private boolean waiting;

    private LocationManager(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void get() {
        final Location location = currentLocation();
        waiting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                waiting = false;
                if (!active || listener == null) return;
                if (location != null) listener.onLocationChanged(location);
                else listener.onLocationFailed(FAIL_NO_LOCATION);
            }
        });
    }

    private Location currentLocation() {
        Location best = null;
        try {
            android.location.LocationManager platform =
                    (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : platform.getAllProviders()) {
                Location fix = platform.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
            }
        } catch (SecurityException | NullPointerException ignored) {
        }
        if (best != null) return best;
        String setting = System.getProperty("standin.location");
        if (setting == null || !setting.contains(",")) return null;
        String[] latLng = setting.split(",");
        Location location = new Location("standin");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** True from get() until its answer is delivered. */
    public boolean isWaitingForLocation() {
        return waiting;
    }

    /** The stand-in device shows no permission or settings dialogs. */
    public boolean isAnyDialogShowing() {
        return false;
    }

    public void onResume() {
        active = true;
    }

    public void onPause() {
    }

    public void onDestroy() {
        active = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static class Builder {
        private final Context context;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder activity(Activity activity) {
            return this;
        }

        public Builder fragment(Fragment fragment) {
            return this;
        }

        public Builder configuration(LocationConfiguration configuration) {
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
