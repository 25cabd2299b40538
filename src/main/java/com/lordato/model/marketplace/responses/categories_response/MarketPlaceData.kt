/*
 * Pairs a parent category with its list of child categories and makes the pair Parcelable.
 */
package com.lordato.model.marketplace.responses.categories_response

import android.os.Parcel
import android.os.Parcelable

data class MarketPlaceData(
    val parent: Parent?,
    val children: List<Children>?
) : Parcelable {
    /**
     * Reads the parent first with Parent's class loader, then the children through
     * Children.CREATOR, the same order writeToParcel writes them; either may come back null when
     * null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Parent::class.java.classLoader),
        parcel.createTypedArrayList(Children.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(parent, flags)
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketPlaceData> {
        override fun createFromParcel(parcel: Parcel): MarketPlaceData {
            return MarketPlaceData(parcel)
        }

        override fun newArray(size: Int): Array<MarketPlaceData?> {
            return arrayOfNulls(size)
        }
    }
}
