/*
 * Holds one server reply with a success flag, message, exception text, HTTP status code and an
 * optional list of hashtag items. Gson fills it from JSON by the SerializedName keys. The
 * Parcelable methods let it pass between Android components. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, since a Parcel is read back strictly in
 * the order it was written.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DiscoverHashtagResponse(
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: String?,
    @SerializedName("Exception") val exception: String?,
    @SerializedName("HttpStatusCode") val httpStatusCode: Int,
    @SerializedName("Data") val data: List<DiscoverHashtagData>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DiscoverHashtagResponse> {
        override fun createFromParcel(parcel: Parcel) = DiscoverHashtagResponse(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else {
                // Presence flag is followed by the item count and the items themselves
                val size = parcel.readInt()
                val list = ArrayList<DiscoverHashtagData>(size)
                for (i in 0 until size) {
                    // Each item is rebuilt by DiscoverHashtagData's own creator. This relies on
                    // its writeToParcel having consumed exactly its own fields.
                    list.add(DiscoverHashtagData.CREATOR.createFromParcel(parcel))
                }
                list
            }
        )

        override fun newArray(size: Int): Array<DiscoverHashtagResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as an int, and a nonzero value reads back as true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
        parcel.writeString(exception)
        parcel.writeInt(httpStatusCode)
        // A null list writes only the 0 flag, while an empty list writes 1 and then a count of 0.
        // This keeps null and empty distinct after a round trip.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(parcel, flags)
            }
        }
    }
}
