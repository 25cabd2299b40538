/*
 * Holds a sound with its media, filled by Gson and able to cross an Android Parcel. isLoading is
 * @Transient, so Gson and Java serialization skip it and writeToParcel does not carry it; a
 * parcelled Sound comes back with isLoading false. isActive lives outside the constructor, so
 * createFromParcel builds the object from the first six values and then sets isActive from the
 * last int.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A sound (audio track) that posts use. isLoading marks the placeholder row of a sound list.
 */
data class Sound(
    @SerializedName("Id") var id: Int = 0,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Media") var media: Media? = null,
    @SerializedName("Views") var views: Int? = null,
    @SerializedName("PostCount") var postCount: Int? = null,
    @Transient var isLoading: Boolean = false
) : Parcelable, Serializable {

    @SerializedName("IsActive")
    var isActive: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeParcelable(media, flags)
        // views and postCount are nullable Ints, so writeValue is used to keep null apart from 0.
        parcel.writeValue(views)
        parcel.writeValue(postCount)
        parcel.writeInt(if (isActive) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Sound> {
        override fun createFromParcel(parcel: Parcel) = Sound(
            parcel.readInt(), parcel.readString(), parcel.readString(),
            parcel.readParcelable(Media::class.java.classLoader),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?
        ).also { it.isActive = parcel.readInt() == 1 }

        override fun newArray(size: Int): Array<Sound?> = arrayOfNulls(size)
    }
}
