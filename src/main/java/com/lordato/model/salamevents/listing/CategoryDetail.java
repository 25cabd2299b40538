/*
 * Parcelable, Gson-mapped pair of a category name and a language id, written to and read from a
 * Parcel field by field.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryDetail implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("languageId")
    public Integer languageId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryDetail() {
    }

    /**
     * Reads in the same order writeToParcel writes: name, then a presence byte, then the int only
     * when that byte is non-zero.
     */
    protected CategoryDetail(Parcel in) {
        name = in.readString();
        if (in.readByte() == 0) {
            languageId = null;
        } else {
            languageId = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null languageId writes just byte 0; a value such as 5 writes byte 1 then int 5, so
        // null survives the round trip.
        if (languageId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(languageId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryDetail> CREATOR = new Creator<CategoryDetail>() {
        @Override
        public CategoryDetail createFromParcel(Parcel in) {
            return new CategoryDetail(in);
        }

        @Override
        public CategoryDetail[] newArray(int size) {
            return new CategoryDetail[size];
        }
    };
}
