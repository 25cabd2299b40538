/*
 * Carries one hashtag entry from a discover response, which Gson maps from JSON and writeToParcel
 * flattens into a Parcel field by field. Only name, createdOn and image may be null. The ints and
 * booleans are non-null, so they are written without presence flags, and createFromParcel must
 * read them back in constructor order.
 */
package com.lordato.model.svf.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DiscoverHashtagData(
    @SerializedName("CatTagId")
    val catTagId: Int,
    @SerializedName("TagId")
    val tagId: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("IsActive")
    var isActive: Boolean,

    @SerializedName("CreatedOn")
    val createdOn: String?,
    @SerializedName("Image")
    var image: String?,
    @SerializedName("SortOrder")
    var sortOrder: Int,
    @SerializedName("Views")
    var views: Int,
    @SerializedName("PostCount")
    var postCount: Int,
    @SerializedName("IsTrending")
    var isTrending: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(catTagId)
        writeInt(tagId)
        writeString(name)
        // Each boolean is stored as 1 or 0 and decoded with != 0, so isActive = true writes 1 and
        // reads back as true.
        writeInt(if (isActive) 1 else 0)
        writeString(createdOn)
        writeString(image)
        writeInt(sortOrder)
        writeInt(views)
        writeInt(postCount)
        writeInt(if (isTrending) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoverHashtagData> = object : Parcelable.Creator<DiscoverHashtagData> {
            override fun createFromParcel(parcel: Parcel): DiscoverHashtagData = with(parcel) {
                // The positional arguments follow constructor order, which matches the write
                // order. Swapping two reads of the same type, such as views and postCount, would
                // silently exchange their values.
                DiscoverHashtagData(
                    readInt(),
                    readInt(),
                    readString(),
                    readInt() != 0,
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<DiscoverHashtagData?> = arrayOfNulls(size)
        }
    }
}
