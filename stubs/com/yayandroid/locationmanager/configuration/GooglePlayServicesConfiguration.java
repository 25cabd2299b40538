// Stand-in for the yayandroid LocationManager library (not served): the Play services provider's settings.
package com.yayandroid.locationmanager.configuration;

public class GooglePlayServicesConfiguration {

    public static class Builder {
        public Builder fallbackToDefault(boolean value) {
            return this;
        }

        public Builder askForGooglePlayServices(boolean value) {
            return this;
        }

        public Builder askForSettingsApi(boolean value) {
            return this;
        }

        public Builder failOnConnectionSuspended(boolean value) {
            return this;
        }

        public Builder failOnSettingsApiSuspended(boolean value) {
            return this;
        }

        public Builder ignoreLastKnowLocation(boolean value) {
            return this;
        }

        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}
