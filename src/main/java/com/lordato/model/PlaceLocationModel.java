/*
 * Holds one latitude and longitude pair as read from a place's geometry; either stays 0.0 when
 * never set.
 */
package com.lordato.model;

import java.io.Serializable;

/**
 * The "location" of a Google place's geometry.
 */
public class PlaceLocationModel implements Serializable {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
