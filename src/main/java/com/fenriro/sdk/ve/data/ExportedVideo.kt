/*
 * Describes one exported video: its source URI, pixel size, sound track and interactive preview
 * URIs, and its duration in milliseconds. It implements Parcelable so that ExportResult.Success
 * can write each video inline in its own parcel.
 */
package com.fenriro.sdk.ve.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ExportedVideo(
    var sourceUri: Uri,
    val width: Int,
    val height: Int,
    val soundTrackUri: Uri,
    val interactivePreviewUri: Uri,
    val durationMs: Long
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExportedVideo> {
            override fun createFromParcel(parcel: Parcel) =
                ExportedVideo(
                    parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                    parcel.readParcelable(ExportedVideo::class.java.classLoader)!!,
                    parcel.readLong()
                )

            override fun newArray(size: Int): Array<ExportedVideo?> =
                arrayOfNulls(size)
        }
    }
    /**
     * Writes the fields in the order createFromParcel reads them. The !! on each URI read there
     * throws if a null was read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeParcelable(soundTrackUri, flags)
        parcel.writeParcelable(interactivePreviewUri, flags)
        parcel.writeLong(durationMs)
    }

    /**
     * Zero means the contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
