/*
 * Carries a dialog title and a drawable resource id across a Parcel, writing the title and then
 * the icon id; the Creator reads them back in that same order.
 */
package com.fenriro.sdk.core.ui.alert

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

data class AlertDialogTitleData(
    val title: String,
    @DrawableRes
    val iconResId: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(iconResId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlertDialogTitleData> =
            object : Parcelable.Creator<AlertDialogTitleData> {
                // Reads must follow the write order, and the !! throws if the parcel yields a null
                // title.
                override fun createFromParcel(parcel: Parcel): AlertDialogTitleData =
                    AlertDialogTitleData(parcel.readString()!!, parcel.readInt())

                override fun newArray(size: Int): Array<AlertDialogTitleData?> = arrayOfNulls(size)
            }
    }
}
