/*
 * Describes a video draft and parcels it by hand. It writes its own fields and then its parent
 * chain recursively, so a whole ancestry travels in one parcel.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * Data class for draft of video.
 *
 * @param name      The name of draft
 */
data class Draft(
    val name: String,
    val creationTimestampMs: Long,
    val previewUri: Uri,
    val dir: File,
    val parent: Draft?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(name)
            writeLong(creationTimestampMs)
            writeParcelable(previewUri, flags)
            writeSerializable(dir)
            // A 0 or 1 flag marks whether a nested parent follows. createFromParcel reads the
            // fields in the same order and uses this flag to decide whether to recurse.
            if (parent == null) {
                writeInt(0)
            } else {
                writeInt(1)
                parent.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Two drafts count as the same when their creation timestamps match, whatever their other
     * fields hold.
     */
    fun sameAs(other: Draft) = creationTimestampMs == other.creationTimestampMs

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Draft> = object : Parcelable.Creator<Draft> {
            override fun createFromParcel(source: Parcel): Draft = Draft(
                source.readString()!!,
                source.readLong(),
                source.readParcelable<Uri>(Draft::class.java.classLoader)!!,
                source.readSerializable() as File,
                if (source.readInt() == 0) null else createFromParcel(source)
            )

            override fun newArray(size: Int): Array<Draft?> = arrayOfNulls(size)
        }
    }
}
