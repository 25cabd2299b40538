/*
 * Job service that runs nearest geo zone work described by an intent's extras. The static
 * factories build intents that carry a type code and, for updates, a force flag. onHandleWork
 * reads these back and calls the matching NearestGeoZoneLoader method. onCreate must run first,
 * because it initializes the platform module and builds the loader from LocationModule's
 * preferences, storage and provider. onDestroy stops that loader.
 */
package com.pushwoosh.location.network;

import android.content.Intent;

import com.pushwoosh.internal.platform.AndroidPlatformModule;
import com.pushwoosh.internal.platform.service.PushwooshJobService;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.location.internal.LocationModule;

public class GeoLocationServiceApi16 extends PushwooshJobService {

    private static final String PW_LOG_TAG = "PushwooshLocation";

    /**
     * These key strings are the same as those in GeoLocationServiceApi21.
     */
    private static final String KEY_FORCE_UPDATE = "[GeoLocationServiceApi]KEY_FORCE_UPDATE";
    private static final String KEY_TYPE = "[GeoLocationServiceApi].key_TYPE";

    private static final int TYPE_REQUEST_NEAREST_GEO_ZONES = 0;
    private static final int TYPE_REMOVE_NEAREST_GEO_ZONES = 1;

    private NearestGeoZoneLoader geoLocationLoader;

    public static Intent createUpdateIntent(boolean forceUpdate) {
        Intent intent = new Intent();
        intent.putExtra(KEY_FORCE_UPDATE, forceUpdate);
        intent.putExtra(KEY_TYPE, TYPE_REQUEST_NEAREST_GEO_ZONES);

        return intent;
    }

    public static Intent createRemoveGeoZonesBundle() {
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, TYPE_REMOVE_NEAREST_GEO_ZONES);

        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidPlatformModule.init(getApplicationContext());
        geoLocationLoader = new NearestGeoZoneLoader(LocationModule.locationPreferences(), LocationModule.geoZonesStorage(), LocationModule.locationProvider());
    }

    @Override
    public void onDestroy() {
        geoLocationLoader.stop();
        PWLog.noise(PW_LOG_TAG, "[GeoLocationServiceApi] destroy nearest geoZones service");
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing type reads as -1, which matches no case, so such an intent does nothing. A
        // request intent without a force flag runs as a normal update.
        int type = intent.getIntExtra(KEY_TYPE, -1);

        switch (type) {
            case TYPE_REQUEST_NEAREST_GEO_ZONES: {
                geoLocationLoader.requestNearestGeoZones(intent.getBooleanExtra(KEY_FORCE_UPDATE, false));
                break;
            }
            case TYPE_REMOVE_NEAREST_GEO_ZONES: {
                geoLocationLoader.removeNearestGeoZones();
                break;
            }
        }
    }
}
