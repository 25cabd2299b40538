/*
 * Represents the state of a video export as one of five cases: inactive, stopped, in progress with
 * a preview URI, succeeded with the exported videos, or failed with an error type. Only Success
 * and Error can be put in a Parcel. Each of them writes its fields in a fixed order, and its
 * CREATOR reads them back in that same order.
 */
package com.fenriro.sdk.ve.data

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

sealed class ExportResult {
    object Inactive : ExportResult()
    object Stopped : ExportResult()
    data class Progress(val preview: Uri) : ExportResult()
    data class Success(
        val message: String,
        val videoList: List<ExportedVideo>,
        val preview: Uri,
        val metaUri: Uri,
        val additionalExportData: Bundle
    ) : ExportResult(), Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Success> {
                override fun createFromParcel(parcel: Parcel) =
                    Success(
                        parcel.readString()!!,
                        parcel.readInt().let { size ->
                            ArrayList<ExportedVideo>(size)
                                .apply {
                                    // This loop reads exactly the count that writeToParcel stored.
                                    // ExportedVideo.CREATOR takes each video's fields from the
                                    // same parcel in turn.
                                    repeat(size) {
                                        add(ExportedVideo.CREATOR.createFromParcel(parcel))
                                    }
                                }
                        },
                        parcel.readParcelable<Uri>(Success::class.java.classLoader)!!,
                        parcel.readParcelable<Uri>(Success::class.java.classLoader)!!,
                        parcel.readBundle(Success::class.java.classLoader)!!
                    )

                override fun newArray(size: Int): Array<Success?> =
                    arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        /**
         * A Parcel holds no field names, so this write order must match createFromParcel exactly.
         * For example, two videos are written as the size 2 followed by two complete ExportedVideo
         * records.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(message)
            dest.writeInt(videoList.size)
            videoList.forEach { it.writeToParcel(dest, flags) }
            dest.writeParcelable(preview, flags)
            dest.writeParcelable(metaUri, flags)
            dest.writeBundle(additionalExportData)
        }
    }

    data class Error(val type: ExportError) : ExportResult(), Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Error> {
                override fun createFromParcel(parcel: Parcel) =
                    Error(ExportError.valueOf(parcel.readString()!!))

                override fun newArray(size: Int): Array<Error?> =
                    arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        /**
         * Only the enum constant's name is stored.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type.name)
        }
    }
}
