/*
 * Pairs a city id with its name, read from the JSON keys ID and Name, and can be written into and
 * rebuilt from an Android Parcel.
 */
package com.lordato.model.marketplace.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Cities(
    @SerializedName("ID") val id: Int,
    @SerializedName("Name") val name: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cities> {
        override fun createFromParcel(parcel: Parcel): Cities {
            // Reads in the same order writeToParcel writes, id then name; the !! throws if the
            // name read back is null.
            return Cities(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Cities?> {
            return arrayOfNulls(size)
        }
    }
}
