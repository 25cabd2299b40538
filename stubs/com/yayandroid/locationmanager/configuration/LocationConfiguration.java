// Stand-in for the yayandroid LocationManager library (not served): how a location is asked for; the stand-in
// device needs none of it.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    public static class Builder {
        public Builder keepTracking(boolean keepTracking) {
            return this;
        }

        public Builder askForPermission(PermissionConfiguration configuration) {
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration();
        }
    }
}
