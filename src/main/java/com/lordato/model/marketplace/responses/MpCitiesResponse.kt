/*
 * Holds a response of cities and locations with status fields, which Gson fills by the serialized
 * names, and lets it pass between Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order, because a Parcel stores no field names.
 */
package com.lordato.model.marketplace.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordato.model.svf.response.Location

data class MpCitiesResponse(
    @SerializedName("Cities") val cities: List<Cities>, @SerializedName("Locations") val locations: List<Location>,
    val Exception: String, val HttpStatusCode: Int, val Message: String,
    @SerializedName("Success") val success: Boolean, val Count: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list goes out as its size and then its elements, so the reader knows how many
        // records to read back.
        parcel.writeInt(cities.size)
        for (city in cities) {
            city.writeToParcel(parcel, flags)
        }
        parcel.writeInt(locations.size)
        for (location in locations) {
            location.writeToParcel(parcel, flags)
        }
        parcel.writeString(Exception)
        parcel.writeInt(HttpStatusCode)
        parcel.writeString(Message)
        // The Boolean is stored as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeInt(Count)
    }

    companion object CREATOR : Parcelable.Creator<MpCitiesResponse> {
        override fun createFromParcel(parcel: Parcel): MpCitiesResponse {
            val size = parcel.readInt()
            val cities = ArrayList<Cities>(size)
            repeat(size) {
                // For example, two cities then three locations are read as 2, then two city
                // records, then 3, then three location records.
                cities.add(Cities.CREATOR.createFromParcel(parcel))
            }
            val locationCount = parcel.readInt()
            val locations = ArrayList<Location>(locationCount)
            repeat(locationCount) {
                locations.add(Location.CREATOR.createFromParcel(parcel))
            }
            return MpCitiesResponse(
                cities,
                locations,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MpCitiesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
