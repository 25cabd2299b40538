package com.lordato.model.marketplace.responses.categories_response

import android.os.Parcel
import android.os.Parcelable

data class Children(
    val CategoryId: Int,
    val CategoryTypeId: Int,
    val CommunityId: Int,
    val IsActive: Boolean,
    val LanguageId: Int,
    val Name: String?,
    val ParentCategoryId: Int,
    val SortOrder: Int,
    val ThumbnailUrl: String?,
    val IsUserInterest: Boolean,
    val ShowInDiscover: Boolean
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; changing the order on one side
     * alone shifts every later value.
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
        parcel.writeInt(CategoryId)
        parcel.writeInt(CategoryTypeId)
        parcel.writeInt(CommunityId)
        // Booleans are stored as one byte, 1 or 0; on reading, any nonzero byte becomes true.
        parcel.writeByte(if (IsActive) 1 else 0)
        parcel.writeInt(LanguageId)
        parcel.writeString(Name)
        parcel.writeInt(ParentCategoryId)
        parcel.writeInt(SortOrder)
        parcel.writeString(ThumbnailUrl)
        parcel.writeByte(if (IsUserInterest) 1 else 0)
        parcel.writeByte(if (ShowInDiscover) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android uses to rebuild
     * instances from a parcel.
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
