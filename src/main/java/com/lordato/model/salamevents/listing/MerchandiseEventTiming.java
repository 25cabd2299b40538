/*
 * Parcelable, Gson-mapped timing for an event: a date, a full-day flag and start and end times,
 * all held as strings except the flag. The nullable Boolean is packed into one byte so true, false
 * and null each survive a Parcel round trip.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchandiseEventTiming implements Parcelable {

    @SerializedName("date")
    public String date;
    @SerializedName("fullDayEvent")
    public Boolean fullDayEvent;
    /**
     * Gson accepts either startTime or startUTCDateTime as the JSON key (endTime likewise) but
     * writes startTime when serializing.
     */
    @SerializedName(value = "startTime", alternate = "startUTCDateTime")
    public String startTime;
    @SerializedName(value = "endTime", alternate = "endUTCDateTime")
    public String endTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getFullDayEvent() {
        return fullDayEvent;
    }

    public void setFullDayEvent(Boolean fullDayEvent) {
        this.fullDayEvent = fullDayEvent;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    protected MerchandiseEventTiming(Parcel in) {
        date = in.readString();
        // Decodes the flag byte: 2 gives null, 0 gives false, and any other value, such as 1,
        // gives true.
        byte fullDayEventVal = in.readByte();
        fullDayEvent = fullDayEventVal == 0x02 ? null : fullDayEventVal != 0x00;
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        // Encodes null as 2, true as 1 and false as 0; the write order date, flag, start, end must
        // match the reading constructor.
        if (fullDayEvent == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (fullDayEvent ? 0x01 : 0x00));
        }
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MerchandiseEventTiming> CREATOR = new Parcelable.Creator<MerchandiseEventTiming>() {
        @Override
        public MerchandiseEventTiming createFromParcel(Parcel in) {
            return new MerchandiseEventTiming(in);
        }

        @Override
        public MerchandiseEventTiming[] newArray(int size) {
            return new MerchandiseEventTiming[size];
        }
    };
}
