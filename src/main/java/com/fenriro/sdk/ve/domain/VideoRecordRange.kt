/*
 * Describes one video clip as a playback window of playFromMs to playToMs inside its source, along
 * with a rotation and draw params, and lets it be passed through an Android Parcel. The window
 * bounds and the rotation are mutable, so editing code changes them in place. Playback length is
 * derived from the window, and the thumbnail id is derived from the source uri. writeToParcel and
 * CREATOR.createFromParcel must keep exactly the same field order.
 */
package com.fenriro.sdk.ve.domain

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.ve.player.VideoDrawParams
import java.util.UUID

/**
 * playToMs defaults to durationMs, so a new range covers the whole clip. mediaId defaults to a
 * random id, so two ranges built from the same source are still distinct.
 */
data class VideoRecordRange(
    override val mediaId: ParcelUuid = ParcelUuid(UUID.randomUUID()),
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri,
    override val mimeType: String = "video/mp4",
    override var playFromMs: Long = 0L,
    override var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0,
    override val drawParams: VideoDrawParams = VideoDrawParams.DEFAULT,
) : Parcelable, VideoDetails, ThumbDataProvider, MediaDataProvider {

    // Same source uri always yields the same thumbnail id
    private val thumbId = ParcelUuid(UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray()))

    /**
     * Changes this range in place to whatever value Rotation.rotate returns.
     */
    fun rotate() {
        rotation = rotation.rotate()
    }

    /**
     * Gives the window length, not the source length, and speed is not applied. For example,
     * playFromMs 1000 and playToMs 4000 give 3000.
     */
    override fun providePlaybackDurationMs(): Long = playToMs - playFromMs

    override fun provideThumbId(): ParcelUuid = thumbId

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.mediaId, flags)
        parcel.writeLong(this.durationMs)
        parcel.writeFloat(this.speed)
        parcel.writeParcelable(this.sourceUri, flags)
        parcel.writeString(this.mimeType)
        parcel.writeLong(this.playFromMs)
        parcel.writeLong(this.playToMs)
        // Rotation is written by its enum name and read back with valueOf, so renaming a constant
        // breaks parcels that were already written.
        parcel.writeString(this.rotation.name)
        // drawParams is written inline rather than as a Parcelable, so createFromParcel must read
        // it last through VideoDrawParams.CREATOR.
        drawParams.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoRecordRange> {
        override fun createFromParcel(parcel: Parcel): VideoRecordRange {
            return VideoRecordRange(
                parcel.readParcelable(VideoRecordRange::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readParcelable(VideoRecordRange::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                Rotation.valueOf(parcel.readString()!!),
                VideoDrawParams.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<VideoRecordRange?> {
            return arrayOfNulls(size)
        }
    }
}
