/*
 * Holds pager-level settings and moves them through a Parcel. These are an optional forced start
 * type, a support flag and item cap for each media type, a shared minimum count and the open mode.
 * forceOpenType travels as a nested Parcelable, booleans as 0 or 1, and the mode by its enum name.
 */
package com.fenriro.sdk.gallery.ui

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.media.MediaType

data class GalleryPagerArgs(

    // media type the gallery is forced to open with, if any
    val forceOpenType: MediaType? = null,
    // specifies behaviour of the pager
    val supportsVideo: Boolean = true,
    val maxVideoItems: Int = Int.MAX_VALUE,
    val supportsImage: Boolean = true,
    val maxImageItems: Int = Int.MAX_VALUE,
    // shared parameters
    val minItems: Int = 1,
    val mode: OpenGalleryMode = OpenGalleryMode.NORMAL,

    ) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeParcelable accepts null, so a missing forceOpenType comes back as null from
        // readParcelable.
        writeParcelable(forceOpenType, flags)
        writeInt(if (supportsVideo) 1 else 0)
        writeInt(maxVideoItems)
        writeInt(if (supportsImage) 1 else 0)
        writeInt(maxImageItems)
        writeInt(minItems)
        writeString(mode.name)
    }

    companion object CREATOR : Parcelable.Creator<GalleryPagerArgs> {
        override fun createFromParcel(parcel: Parcel): GalleryPagerArgs = with(parcel) {
            // Values are read in the exact order they were written. Reordering either method alone
            // shifts every later field, for example putting maxVideoItems into supportsImage.
            GalleryPagerArgs(
                forceOpenType = readParcelable(GalleryPagerArgs::class.java.classLoader),
                supportsVideo = readInt() != 0,
                maxVideoItems = readInt(),
                supportsImage = readInt() != 0,
                maxImageItems = readInt(),
                minItems = readInt(),
                mode = OpenGalleryMode.valueOf(readString()!!))
        }

        override fun newArray(size: Int) = arrayOfNulls<GalleryPagerArgs>(size)
    }
}
