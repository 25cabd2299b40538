/*
 * Carries one applied music track (title, type, URI) through a Parcel. The enum is written by
 * name, and the fields are read back in the same order they were written.
 */
package com.fenriro.sdk.ve.flow.export

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

data class MusicEffectExportData(
    val title: String,
    val type: MusicEffectType,
    val uri: Uri
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type.name)
        parcel.writeParcelable(uri, flags)
    }

    companion object CREATOR : Parcelable.Creator<MusicEffectExportData> {
        /**
         * Reads must follow the write order. An unknown type name makes valueOf throw, and a
         * missing string or URI fails the !! checks.
         */
        override fun createFromParcel(parcel: Parcel) = MusicEffectExportData(
            title = parcel.readString()!!,
            type = MusicEffectType.valueOf(parcel.readString()!!),
            uri = parcel.readParcelable(MusicEffectExportData::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<MusicEffectExportData?> =
            arrayOfNulls(size)
    }
}
