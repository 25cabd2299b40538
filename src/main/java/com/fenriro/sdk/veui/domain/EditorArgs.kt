/*
 * Carries the editor's video ranges and draft-saving flag through a Parcel, writing and reading
 * both fields in the same order.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.domain.VideoRangeList

data class EditorArgs(
    val videoRanges: VideoRangeList,
    val saveDrafts: Boolean = true,
) : Parcelable {
    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(videoRanges, flags)
        // The flag is stored as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (saveDrafts) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<EditorArgs> {
        /**
         * Reads must follow the write order, and the !! throws if no ranges come back.
         */
        override fun createFromParcel(parcel: Parcel): EditorArgs {
            return EditorArgs(
                parcel.readParcelable(EditorArgs::class.java.classLoader)!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EditorArgs?> {
            return arrayOfNulls(size)
        }
    }
}
