// Stand-in for the yayandroid LocationManager library (not served): the permission request's text.
package com.yayandroid.locationmanager.configuration;

public class PermissionConfiguration {

    public static class Builder {
        public Builder rationaleMessage(String message) {
            return this;
        }

        public PermissionConfiguration build() {
            return new PermissionConfiguration();
        }
    }
}
