package com.lordato.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One place of a Google Places search (nearby or text search result, or an autocomplete prediction).
 */
public class PlaceAutocompleteModel implements Serializable {
    private String place_id;
    private String name;
    private String description;
    private String vicinity;
    private String formatted_address;
    private String icon;
    private Geometry geometry;
    private ArrayList<String> types;
    private ArrayList<Photos> photos;
    private transient int viewType;

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getIcon() {
        return icon;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public ArrayList<Photos> getPhotos() {
        return photos;
    }

    /**
     * The row type of a list of places (an adapter's footer row is a place of its own type).
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return description != null ? description : name;
    }

    /**
     * A photo of the place: its size and the reference that the place-photo request takes.
     */
    public static class Photos implements Serializable {
        private String width;
        private String height;
        private String photo_reference;

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getPhoto_reference() {
            return photo_reference;
        }
    }
}
