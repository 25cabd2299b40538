/*
 * Carries an audio track's id, title and local Uri, and lets it cross Parcel boundaries by writing
 * the three fields in a fixed order that the CREATOR reads back.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class TrackData(
    val id: UUID,
    val title: String,
    val localUri: Uri
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {

        // Field order here must match createFromParcel exactly, since Parcel values are read back
        // by position.
        out.writeSerializable(id)
        out.writeString(title)
        out.writeParcelable(localUri, flags)

    }

    companion object CREATOR : Parcelable.Creator<TrackData> {
        override fun createFromParcel(parcel: Parcel): TrackData {
            return TrackData(
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readParcelable(TrackData::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<TrackData?> {
            return arrayOfNulls(size)
        }
    }

}
