/*
 * Holds a check-in location as six strings: address, latitude, longitude, country, country code
 * and an identification key, with plain getters and setters.
 */
package com.lordato.model;

public class CheckIn
{
    /**
     * Every field starts as an empty string, so reading an unset field gives "" rather than null;
     * setters still store null if passed it.
     */
    private String Address = "";

    /**
     * Coordinates are strings, so callers parse them before any numeric use.
     */
    private String Longitude = "";

    private String Country = "";

    private String CountryCode = "";

    private String IdentificationKey = "";

    private String Latitude = "";

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getIdentificationKey() {
        return IdentificationKey;
    }

    public void setIdentificationKey(String identificationKey) {
        IdentificationKey = identificationKey;
    }

  
}
