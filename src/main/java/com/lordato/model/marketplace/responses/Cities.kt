package com.lordato.model.marketplace.responses

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable written by hand, so the parcel layout is exactly ID followed by Name.
 */
data class Cities(
    val ID: Int,
    val Name: String
) : Parcelable {
    /**
     * This write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ID)
        parcel.writeString(Name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cities> {
        override fun createFromParcel(parcel: Parcel): Cities {
            // The !! throws if the parcel holds a null string at this position.
            return Cities(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Cities?> {
            return arrayOfNulls(size)
        }
    }
}
