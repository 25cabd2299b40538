/*
 * Carries one place for later lookups, built either from a device fix through getDefLocation
 * (coordinates only) or from a Google place through the setters. Until set, the text fields are
 * null and the coordinates 0.0. photoMetas is transient, so Java serialization drops it and a
 * deserialized copy returns null from getPhotoMetas.
 */
package com.lordato.model;

import android.location.Location;

import com.google.android.libraries.places.api.model.PhotoMetadata;

import java.io.Serializable;
import java.util.List;

/**
 * A place the screens fetch data for: coordinates, with the city and country names where known, and for a
 * Google place its id, address, web site, phone number and photos.
 */
public class UserLocationModel implements Serializable {
    private double latitude;
    private double longitude;
    private String cityName;
    private String countryName;
    private String id;
    private String address;
    private String webUrl;
    private String phoneNumber;
    /**
     * Photo metadata of the Places SDK, kept in memory only; the transient keyword keeps Java
     * serialization from trying to write it.
     */
    private transient List<PhotoMetadata> photoMetas;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<PhotoMetadata> getPhotoMetas() {
        return photoMetas;
    }

    public void setPhotoMetas(List<PhotoMetadata> photoMetas) {
        this.photoMetas = photoMetas;
    }

    /**
     * A new model at the coordinates of a device location fix.
     */
    public UserLocationModel getDefLocation(Location location) {
        // Builds a separate object: this instance is neither read nor changed, so the call works
        // on any model, including an empty one.
        UserLocationModel model = new UserLocationModel();
        // location must be non-null; only its two coordinates are taken, so the result's city,
        // country, id, address and photos are null.
        model.setLatitude(location.getLatitude());
        model.setLongitude(location.getLongitude());
        return model;
    }
}
