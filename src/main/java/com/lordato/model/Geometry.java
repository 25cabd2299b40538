/*
 * Wraps a single place location whose getter creates an empty PlaceLocationModel on first read, so
 * it never returns null.
 */
package com.lordato.model;

public class Geometry {
    private PlaceLocationModel location;

    /**
     * @return The location
     */
    public PlaceLocationModel getLocation() {
        if (location == null) {
            location = new PlaceLocationModel();
        }
        return location;
    }

    /**
     * @param location The location
     */
    public void setLocation(PlaceLocationModel location) {
        this.location = location;
    }
}
