/*
 * Parcelable wrapper for a list of VideoRecordRange items. The list is written as a count followed
 * by each item's own parcel data. Reading uses the count to size the list, then rebuilds each item
 * in order through VideoRecordRange.CREATOR.
 */
package com.fenriro.sdk.ve.domain

import android.os.Parcel
import android.os.Parcelable

data class VideoRangeList(val data: List<VideoRecordRange>) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // The count goes first so the reader knows how many items follow. An empty list writes
        // only 0, and reading 0 gives back an empty list.
        writeInt(data.size)
        data.forEach {
            it.writeToParcel(this, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoRangeList> {
            override fun createFromParcel(parcel: Parcel): VideoRangeList {
                val size = parcel.readInt()
                val list = ArrayList<VideoRecordRange>(size)
                repeat(size) {
                    // Items come back in write order, so ranges written as A, B, C are read as A,
                    // B, C.
                    list.add(VideoRecordRange.CREATOR.createFromParcel(parcel))
                }
                return VideoRangeList(list)
            }
            override fun newArray(size: Int) = arrayOfNulls<VideoRangeList>(size)
        }
    }
}
