/*
 * Gson fills shortCode from the JSON key of the same name. The Parcel constructor and
 * writeToParcel carry that one string, null included, so a Currency can be written to and rebuilt
 * from an Android Parcel.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The currency of a ticket type's price. */
public class Currency implements Parcelable {
    @SerializedName("shortCode")
    public String shortCode;

    public Currency() {
    }

    protected Currency(Parcel in) {
        shortCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, and it matches the single read in the Parcel
        // constructor.
        dest.writeString(shortCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
