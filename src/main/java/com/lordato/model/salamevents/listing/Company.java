/*
 * Gson fills the seven public string fields from their JSON keys, and the type can cross an
 * Android Parcel. The Parcel constructor and writeToParcel walk the fields in the same order, from
 * name to logoUrl. A Parcel stores no field names, so any field that is added or moved must change
 * in both places alike.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The organiser of an event, with its contact and social links. */
public class Company implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("facebook")
    public String facebook;
    @SerializedName("twitter")
    public String twitter;
    @SerializedName("instagram")
    public String instagram;
    @SerializedName("website")
    public String website;
    @SerializedName("logoUrl")
    public String logoUrl;

    public Company() {
    }

    protected Company(Parcel in) {
        // The reads follow the exact order that writeToParcel writes. A mismatch shifts every
        // later value into the wrong field; for example, skipping the first read would put the
        // name into email.
        name = in.readString();
        email = in.readString();
        facebook = in.readString();
        twitter = in.readString();
        instagram = in.readString();
        website = in.readString();
        logoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(facebook);
        dest.writeString(twitter);
        dest.writeString(instagram);
        dest.writeString(website);
        dest.writeString(logoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
