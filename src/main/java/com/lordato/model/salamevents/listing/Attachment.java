/*
 * Gson fills url through the empty constructor. The Parcel constructor and writeToParcel carry
 * that single string, so an Attachment can be written to and rebuilt from an Android Parcel.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An image of an event. */
public class Attachment implements Parcelable {
    @SerializedName("url")
    private String url;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        // Reads back the one string that writeToParcel wrote; a null url survives the trip as
        // null.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
