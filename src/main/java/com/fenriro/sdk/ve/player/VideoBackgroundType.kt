/*
 * Parcelable background choice for a video: a blur with a percent, or plain black. Each case
 * writes exactly one int. Black is a singleton, so reading it consumes that int and returns the
 * same object.
 */
package com.fenriro.sdk.ve.player

import android.os.Parcel
import android.os.Parcelable

sealed class VideoBackgroundType : Parcelable {

    data class Blur(val percent: Int) : VideoBackgroundType() {
        override fun describeContents(): Int = 0
        /**
         * The only field written is percent, which createFromParcel reads back in the same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(percent)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Blur> {
                override fun createFromParcel(parcel: Parcel) = Blur(parcel.readInt())
                override fun newArray(size: Int) = arrayOfNulls<Blur>(size)
            }
        }
    }

    object Black : VideoBackgroundType() {
        override fun describeContents(): Int = 0
        /**
         * Writes a constant 1 so that each case writes one int.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

        @JvmField
        val CREATOR = object : Parcelable.Creator<Black> {
            // The int is read and thrown away to keep the parcel position aligned, then the
            // singleton is returned.
            override fun createFromParcel(parcel: Parcel) = Black.also { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<Black>(size)
        }
    }
}
