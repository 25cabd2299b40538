/*
 * Holds one sales configuration record with startDate and endDate strings, a salesMedium value, an
 * isActive flag and ids, filled by Gson from the JSON keys in its @SerializedName annotations and
 * passed between Android components as a Parcelable. MerchandiseTicketType parcels lists of these
 * records through writeList and readList. writeToParcel and the Parcel constructor share one field
 * order that must stay in step.
 */
package com.lordato.model.salamevents.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchandiseTicketTypeSalesConfig implements Parcelable {
    /**
     * Android finds this field by name to recreate records, including each element when a
     * parcelled list of them is read back.
     */
    public static final Creator<MerchandiseTicketTypeSalesConfig> CREATOR = new Creator<MerchandiseTicketTypeSalesConfig>() {
        @Override
        public MerchandiseTicketTypeSalesConfig createFromParcel(Parcel in) {
            return new MerchandiseTicketTypeSalesConfig(in);
        }

        @Override
        public MerchandiseTicketTypeSalesConfig[] newArray(int size) {
            return new MerchandiseTicketTypeSalesConfig[size];
        }
    };
    @SerializedName("startDate")

    public String startDate;
    @SerializedName("endDate")

    public String endDate;
    @SerializedName("salesMedium")

    public Integer salesMedium;
    @SerializedName("isActive")

    public Boolean isActive;
    @SerializedName("merchandiseTicketTypeId")

    public Integer merchandiseTicketTypeId;
    @SerializedName("id")

    public Integer id;
    @SerializedName("createdOn")

    public String createdOn;
    @SerializedName("updatedOn")

    public Object updatedOn;

    /**
     * Reads fields in the order writeToParcel writes them; strings are read directly because
     * writeString encodes null itself, while each nullable Integer first reads a presence byte,
     * where 0 means null.
     */
    protected MerchandiseTicketTypeSalesConfig(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        if (in.readByte() == 0) {
            salesMedium = null;
        } else {
            salesMedium = in.readInt();
        }
        // Nullable boolean stored as one byte: 2 = null, 1 = true, 0 = false
        byte tmpIsActive = in.readByte();
        isActive = tmpIsActive == 2 ? null : tmpIsActive != 0;
        if (in.readByte() == 0) {
            merchandiseTicketTypeId = null;
        } else {
            merchandiseTicketTypeId = in.readInt();
        }
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        createdOn = in.readString();
        updatedOn = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: two strings, salesMedium behind a presence byte, the three-state isActive
        // byte, two presence-flagged ids, createdOn, then updatedOn as a tagged value. For
        // example, salesMedium 3 becomes byte 1 and int 3, while null becomes just the byte 0.
        dest.writeString(startDate);
        dest.writeString(endDate);
        if (salesMedium == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(salesMedium);
        }
        if (isActive == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (isActive ? 1 : 0));
        }
        if (merchandiseTicketTypeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(merchandiseTicketTypeId);
        }
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(createdOn);
        dest.writeValue(updatedOn);
    }
}
