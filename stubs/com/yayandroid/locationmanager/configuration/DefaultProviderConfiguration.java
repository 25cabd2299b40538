// Stand-in for the yayandroid LocationManager library (not served): the platform providers' settings.
package com.yayandroid.locationmanager.configuration;

public class DefaultProviderConfiguration {

    public static class Builder {
        public Builder requiredDistanceInterval(int meters) {
            return this;
        }

        public Builder acceptableAccuracy(float meters) {
            return this;
        }

        public Builder acceptableTimePeriod(long milliseconds) {
            return this;
        }

        public Builder gpsMessage(String message) {
            return this;
        }

        public Builder setWaitPeriod(int providerType, long milliseconds) {
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration();
        }
    }
}
