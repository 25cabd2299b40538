/*
 * Holds the values of a request that updates a user's current and default location, together with
 * country, language, app version, device version and OS version. Every field is a String that
 * starts null and has a plain getter and setter; nothing is checked, parsed or converted here.
 */
package com.lordato.data.remote.request;

public class UpdateLocationRequestModel {
    /**
     * Each coordinate pair is stored as one string (CurrentLocationLatLon, DefaultLocationLatLon)
     * rather than as numbers. Callers must build that combined text themselves, because this class
     * never splits or parses it.
     */
    private String
            UserId,
            CountryId,
            CurrentLocationName,
            CurrentLocationLatLon,
            DefaultLocationLatLon,
            Country,
            DefaultLocationName,
            LanguageId,
            AppVersion,
            DeviceVersion,
            MobileOSVersion;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    /**
     * CountryId's setter sits apart from its getter further down, but both use the same field.
     */
    public void setCountryId(String value) {
        this.CountryId = value;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String value) {
        this.AppVersion = value;
    }

    public String getDeviceVersion() {
        return DeviceVersion;
    }

    public void setDeviceVersion(String value) {
        this.DeviceVersion = value;
    }

    public String getMobileOSVersion() {
        return MobileOSVersion;
    }

    public void setMobileOSVersion(String value) {
        this.MobileOSVersion = value;
    }

    public String getCountryId() {
        return CountryId;
    }

    public String getCurrentLocationName() {
        return CurrentLocationName;
    }

    public void setCurrentLocationName(String value) {
        this.CurrentLocationName = value;
    }

    public String getCurrentLocationLatLon() {
        return CurrentLocationLatLon;
    }

    public void setCurrentLocationLatLon(String value) {
        this.CurrentLocationLatLon = value;
    }

    public String getDefaultLocationLatLon() {
        return DefaultLocationLatLon;
    }

    public void setDefaultLocationLatLon(String value) {
        this.DefaultLocationLatLon = value;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String value) {
        this.Country = value;
    }

    public String getDefaultLocationName() {
        return DefaultLocationName;
    }

    public void setDefaultLocationName(String value) {
        this.DefaultLocationName = value;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String value) {
        this.LanguageId = value;
    }
}
