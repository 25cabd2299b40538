/*
 * Holds a child category decoded by Gson and makes it Parcelable for passing between Android
 * components. The secondary constructor and writeToParcel walk the same eleven fields in
 * declaration order, with Booleans stored as single bytes.
 */
package com.lordato.model.marketplace.responses.categories_response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Children(
    @SerializedName("CategoryId") val categoryId: Int,
    @SerializedName("CategoryTypeId") val categoryTypeId: Int,
    @SerializedName("CommunityId") val communityId: Int,
    @SerializedName("IsActive") @get:JvmName("getIsActive") val isActive: Boolean,
    @SerializedName("LanguageId") val languageId: Int,
    @SerializedName("Name") val name: String?,
    @SerializedName("ParentCategoryId") val parentCategoryId: Int,
    @SerializedName("SortOrder") val sortOrder: Int,
    @SerializedName("ThumbnailUrl") val thumbnailUrl: String?,
    @SerializedName("IsUserInterest") @get:JvmName("getIsUserInterest") val isUserInterest: Boolean,
    @SerializedName("ShowInDiscover") val showInDiscover: Boolean
) : Parcelable {
    /**
     * Reads values back by position, so any field added, removed or reordered here must change
     * writeToParcel the same way; any byte other than zero becomes true, and readString yields
     * null for a null name or thumbnail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeInt(categoryTypeId)
        parcel.writeInt(communityId)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeInt(languageId)
        parcel.writeString(name)
        parcel.writeInt(parentCategoryId)
        parcel.writeInt(sortOrder)
        parcel.writeString(thumbnailUrl)
        parcel.writeByte(if (isUserInterest) 1 else 0)
        parcel.writeByte(if (showInDiscover) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel readers find this companion as CREATOR; newArray returns an all-null array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel): Children {
            return Children(parcel)
        }

        override fun newArray(size: Int): Array<Children?> {
            return arrayOfNulls(size)
        }
    }
}
