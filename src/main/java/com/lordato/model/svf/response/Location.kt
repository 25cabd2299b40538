/*
 * Holds a place as Gson reads it from JSON, with IDs, address text and coordinates, and passes it
 * between components as a Parcelable. Each nullable number is parcelled as a flag int followed by
 * the value only when the flag is 1. Strings go through writeString and readString directly.
 * createFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Location(
        @SerializedName("LocationId")
        var locationId: Int? = 0,
        @SerializedName("GoogleId")
        var googleId: String? = null,
        @SerializedName("Address")
        var address: String? = null,
        @SerializedName("City")
        var city: String? = null,
        @SerializedName("Country")
        var country: String? = null,
        @SerializedName("CityId")
        var cityId: Int? = 0,
        @SerializedName("CountryId")
        var countryId: Int? = 0,
        @SerializedName("Lat")
        var lat: Double? = 0.0,
        @SerializedName("Long")
        var long: Double? = 0.0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Location> {
        /**
         * The flag is read first and the value is read only if the flag is nonzero. For example, a
         * locationId of 5 is stored as 1, 5 and read back as 5, while null is stored as a single
         * 0.
         */
        override fun createFromParcel(parcel: Parcel) = Location(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
        )

        override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Inside apply, this is the field's value, so the null check picks between writing the 0
        // flag alone and writing 1 plus the value.
        locationId.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        // These strings need no flag because the nullable string calls keep null through the round
        // trip.
        parcel.writeString(googleId)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(country)
        cityId.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        countryId.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
        // The coordinates use the same flag scheme but write a double after the 1, matching
        // readDouble on the read side.
        lat.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(this)
            }
        }
        long.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(this)
            }
        }
    }
}
