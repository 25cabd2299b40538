/*
 * Holds one media file's address, preview images, type, size and timing, filled by Gson from keys
 * such as Url and Mimetype. writeToParcel and CREATOR.createFromParcel move the nine properties in
 * the same order. createFromParcel passes them positionally to the primary constructor, so its
 * parameter order is a third list that must agree. Every parameter has a default, so Media()
 * builds an empty instance with zero sizes.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One media file of a post, an ad or a sound. Parcelable for intents and Serializable for the
 * creation queue that stores MpBazarCreateAd.
 */
data class Media(
    @SerializedName("Url") var url: String? = null,
    @SerializedName("Thumbnail") var thumbnail: String? = null,
    @SerializedName("Gif") var gif: String? = null,
    @SerializedName("Mimetype") var mimetype: String? = null,
    @SerializedName("Duration") var duration: Int = 0,
    @SerializedName("Height") var height: Int = 0,
    @SerializedName("Width") var width: Int = 0,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("CreatedUTCDateTime") var createdUTCDateTime: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(thumbnail)
        parcel.writeString(gif)
        parcel.writeString(mimetype)
        parcel.writeInt(duration)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(fileName)
        parcel.writeString(createdUTCDateTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Media> {
        /**
         * The reads are four strings, then duration, height and width as ints, then fileName and
         * createdUTCDateTime; null strings come back null.
         */
        override fun createFromParcel(parcel: Parcel) = Media(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
    }
}
