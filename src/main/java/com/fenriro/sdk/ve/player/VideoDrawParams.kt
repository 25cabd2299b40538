/*
 * Holds a scale type and a normalized crop rectangle as a parcelable value. The default instance
 * is not stored: it is looked up in the Koin container on every access. writeToParcel and the
 * CREATOR must use the same field order.
 */
package com.fenriro.sdk.ve.player

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import org.koin.java.KoinJavaComponent

data class VideoDrawParams(
    val scaleType: VideoScaleType,
    val normalizedCropRect: RectF
) : Parcelable {

    companion object {
        /**
         * Provide parameters that should be used by default.
         */
        @JvmStatic
        val default: VideoDrawParams
            get() = DEFAULT

        /**
         * Each read asks Koin for a VideoDrawParams, so one must be registered before the first
         * access.
         */
        val DEFAULT: VideoDrawParams
            get() = KoinJavaComponent.get(VideoDrawParams::class.java)

        @JvmField
        val CREATOR: Parcelable.Creator<VideoDrawParams> = object : Parcelable.Creator<VideoDrawParams> {
            // The !! turns a null value read from the parcel into a NullPointerException instead
            // of a partly built object.
            override fun createFromParcel(source: Parcel): VideoDrawParams = VideoDrawParams(
                scaleType = source.readParcelable(VideoDrawParams::class.java.classLoader)!!,
                normalizedCropRect = source.readParcelable(VideoDrawParams::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<VideoDrawParams?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match createFromParcel: the scale type first, then the crop rect.
        dest.writeParcelable(scaleType, flags)
        dest.writeParcelable(normalizedCropRect, flags)
    }
}
