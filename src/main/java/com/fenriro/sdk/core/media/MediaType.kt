package com.fenriro.sdk.core.media

import android.os.Parcel
import android.os.Parcelable

/**
 * Two media kinds made Parcelable by writing the constant's name and restoring it with valueOf.
 */
enum class MediaType : Parcelable {
    Video,
    Image;

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MediaType> {
        override fun createFromParcel(parcel: Parcel): MediaType {
            // A null string fails the !! check, and a name that is neither Video nor Image makes
            // valueOf throw.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MediaType?> {
            return arrayOfNulls(size)
        }
    }
}
