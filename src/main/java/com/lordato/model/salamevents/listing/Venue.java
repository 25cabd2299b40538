/*
 * Holds an event venue that Gson fills from the reply and that can cross an Android Parcel. The
 * Parcel constructor and writeToParcel use the same order for the seven fields. The coordinates
 * are boxed Doubles written with writeValue, so a missing latitude or longitude stays null through
 * the trip instead of turning into 0.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An event's venue. The detail response nests the name, street and post box in venueDetail and the
 * city and country in city; its deserializer copies them onto the flat fields here.
 */
public class Venue implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("countryName")
    private String countryName;
    @SerializedName("pobox")
    private String pobox;
    @SerializedName("street")
    private String street;

    public Venue() {
    }

    protected Venue(Parcel in) {
        name = in.readString();
        // readValue gives back what writeValue stored, a Double or null, so the cast keeps a
        // missing coordinate null.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        // From here on, the reads must stay in the order cityName, countryName, pobox, street, as
        // writeToParcel writes them.
        cityName = in.readString();
        countryName = in.readString();
        pobox = in.readString();
        street = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Unlike writeDouble, writeValue tags the value with its type and accepts null, which the
        // boxed Double field may hold.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(cityName);
        dest.writeString(countryName);
        dest.writeString(pobox);
        dest.writeString(street);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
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

    public String getPobox() {
        return pobox;
    }

    public void setPobox(String pobox) {
        this.pobox = pobox;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
