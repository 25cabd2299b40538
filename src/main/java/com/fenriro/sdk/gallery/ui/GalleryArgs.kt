/*
 * Moves one gallery page's settings (open mode, selection cap, multi-choice flag and media type)
 * through a Parcel. Enums are written by name and the boolean as 1 or 0.
 */
package com.fenriro.sdk.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.domain.OpenGalleryMode

data class GalleryArgs(
    val mode: OpenGalleryMode,
    val maxSelectedItems: Int = Int.MAX_VALUE,
    val supportsMultiChoice: Boolean = true,
    val galleryMediaType: GalleryMediaType = GalleryMediaType.EMPTY,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.name)
        parcel.writeInt(maxSelectedItems)
        // Parcel has no boolean write here, so true is stored as 1. Reading treats any non-zero
        // value as true.
        parcel.writeInt(if (supportsMultiChoice) 1 else 0)
        parcel.writeString(galleryMediaType.name)
    }

    companion object CREATOR : Parcelable.Creator<GalleryArgs> {
        override fun createFromParcel(parcel: Parcel): GalleryArgs {
            // Fields are read in the order writeToParcel wrote them. valueOf throws if a stored
            // name matches no constant.
            return GalleryArgs(
                OpenGalleryMode.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt() != 0,
                GalleryMediaType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<GalleryArgs?> {
            return arrayOfNulls(size)
        }
    }
}
