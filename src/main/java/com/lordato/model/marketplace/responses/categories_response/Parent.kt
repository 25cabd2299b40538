/*
 * Holds one top-category row that Room stores and that can also travel inside an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must walk the twelve properties in the same order and
 * with the same primitive for each, since a Parcel carries no field names; adding, removing or
 * moving a property means changing both in step.
 */
package com.lordato.model.marketplace.responses.categories_response

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row of table Parent (a top category), built from a CategoryParent with its country ids
 * joined by commas. The columns and their order are those of CategoryDao_Impl.
 */
@Entity(tableName = "Parent")
data class Parent(
    @PrimaryKey @ColumnInfo(name = "CategoryId") val categoryId: Int,
    @ColumnInfo(name = "CountryId") val countryId: String?,
    @ColumnInfo(name = "CategoryTypeId") val categoryTypeId: Int,
    @ColumnInfo(name = "CommunityId") val communityId: Int,
    @ColumnInfo(name = "IsActive") @get:JvmName("getIsActive") val isActive: Boolean,
    @ColumnInfo(name = "LanguageId") val languageId: Int,
    @ColumnInfo(name = "Name") val name: String?,
    @ColumnInfo(name = "ParentCategoryId") val parentCategoryId: Int,
    @ColumnInfo(name = "SortOrder") val sortOrder: Int,
    @ColumnInfo(name = "ThumbnailUrl") val thumbnailUrl: String?,
    @ColumnInfo(name = "IsUserInterest") @get:JvmName("getIsUserInterest") val isUserInterest: Boolean,
    @ColumnInfo(name = "ShowInDiscover") val showInDiscover: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        // writeString accepts null, so countryId, name and thumbnailUrl may be null here and come
        // back null.
        parcel.writeString(countryId)
        parcel.writeInt(categoryTypeId)
        parcel.writeInt(communityId)
        // Booleans go out as one byte, 1 or 0, and createFromParcel reads any nonzero byte as
        // true.
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeInt(languageId)
        parcel.writeString(name)
        parcel.writeInt(parentCategoryId)
        parcel.writeInt(sortOrder)
        parcel.writeString(thumbnailUrl)
        parcel.writeByte(if (isUserInterest) 1 else 0)
        parcel.writeByte(if (showInDiscover) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Parent> {
        /**
         * The reads are passed positionally to the constructor, so they must follow its parameter
         * order as well as the write order; for example, the fifth read, a byte, becomes isActive.
         */
        override fun createFromParcel(parcel: Parcel) = Parent(
            parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(),
            parcel.readByte() != 0.toByte(), parcel.readInt(), parcel.readString(), parcel.readInt(),
            parcel.readInt(), parcel.readString(), parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte()
        )

        override fun newArray(size: Int): Array<Parent?> = arrayOfNulls(size)
    }
}
