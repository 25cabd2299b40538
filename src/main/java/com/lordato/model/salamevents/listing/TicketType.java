/*
 * Holds a ticket type that Gson fills from JSON and that travels between components as a
 * Parcelable. writeToParcel and the Parcel constructor use the same order: two strings, a
 * tri-state byte for isActive (2 for null), a presence byte and then an int for id, the creation
 * string, and finally updatedOn. Because updatedOn is an untyped Object written with writeValue,
 * it round-trips only when Gson has produced a value that Parcel can write, such as a String or
 * null.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketType implements Parcelable {
    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("isActive")
    public Boolean isActive;

    @SerializedName("id")
    public Integer id;

    @SerializedName("createdOn")
    public String createdOn;

    @SerializedName("updatedOn")
    public Object updatedOn;




    protected TicketType(Parcel in) {
        name = in.readString();
        description = in.readString();
        byte tmpIsActive = in.readByte();
        isActive = tmpIsActive == 2 ? null : tmpIsActive != 0;
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        createdOn = in.readString();
        // Must be read last, using the type tag that writeValue stored, because writeToParcel
        // writes updatedOn after createdOn.
        updatedOn = in.readValue(Object.class.getClassLoader());
    }

    public static final Creator<TicketType> CREATOR = new Creator<TicketType>() {
        @Override
        public TicketType createFromParcel(Parcel in) {
            return new TicketType(in);
        }

        @Override
        public TicketType[] newArray(int size) {
            return new TicketType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(description);
        if (isActive == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (isActive ? 1 : 0));
        }
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        parcel.writeString(createdOn);
        parcel.writeValue(updatedOn);
    }
}
