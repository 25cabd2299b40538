/*
 * Parcelable, Gson-mapped merchandise text in one language: a title, a loosely typed description,
 * a language id and a long HTML description. getLongDescription wraps the stored text into a full
 * HTML page at read time, while the parcel carries the raw stored values.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchandiseDetail implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public Object description;
    @SerializedName("languageId")
    public Integer languageId;
    @SerializedName("longDescription")
    public String longDescription;

    /**
     * Returns the title without leading or trailing whitespace; a null title makes trim() throw
     * NullPointerException.
     */
    public String getTitle() {
        return title.trim();
    }

    public Object getDescription() {
        return description;
    }

    public Integer getLanguageId() {
        return languageId;
    }

    /**
     * Builds a new page on each call: the text goes inside a body that links a web font and a
     * local webview.css, then every double quote, the text's own included, becomes a single quote,
     * e.g. <p class="x"> turns into <p class='x'>. The text is a format argument, so a % in it is
     * copied as is; null returns null.
     */
    public String getLongDescription() {
        if (longDescription != null) {
            String stringD = String.format("<html><head><link type='text/css' rel='stylesheet' href='https://fonts.googleapis.com/css?family=Proxima+Nova&display=swap'><title></title><meta name='viewport' content='initial-scale=1, user-scalable=no, width=device-width' /><link rel='stylesheet' href='./webview.css' ></link></head><body style='font-family: Open Sans, sans-serif;'>\n %s \n </body></html>", longDescription);
            String stringDData = stringD.replace("\"", "'");
            return stringDData;
        }
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    protected MerchandiseDetail(Parcel in) {
        title = in.readString();
        description = in.readValue(Object.class.getClassLoader());
        if (in.readByte() == 0) {
            languageId = null;
        } else {
            languageId = in.readInt();
        }
        longDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeValue and readValue handle description whatever its runtime type, as long as Parcel
        // supports that type (String, Double, Map, List and similar).
        dest.writeValue(description);
        if (languageId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(languageId);
        }
        dest.writeString(longDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MerchandiseDetail> CREATOR = new Parcelable.Creator<MerchandiseDetail>() {
        @Override
        public MerchandiseDetail createFromParcel(Parcel in) {
            return new MerchandiseDetail(in);
        }

        @Override
        public MerchandiseDetail[] newArray(int size) {
            return new MerchandiseDetail[size];
        }
    };
}
