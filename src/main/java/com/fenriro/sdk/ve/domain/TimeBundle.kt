/*
 * Parcelable pair of ints, window and time. The parcel holds the two ints unlabelled, so reading
 * and writing must use the same field order.
 */
package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

data class TimeBundle(val window: Int, val time: Int) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(window)
        writeInt(time)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimeBundle> {
            // Reads window first and then time, matching writeToParcel. Swapping the reads would
            // quietly exchange the two values.
            override fun createFromParcel(parcel: Parcel) = TimeBundle(
                parcel.readInt(),
                parcel.readInt()
            )
            override fun newArray(size: Int) = arrayOfNulls<TimeBundle>(size)
        }
    }
}
