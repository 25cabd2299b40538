/*
 * Carries an interaction overlay's look, which is one background plus three color ints, across
 * Parcel boundaries. writeToParcel writes the fields in declaration order and CREATOR reads them
 * back in that same order, so both sides must change together.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Parcel
import android.os.Parcelable

data class InteractionOnVideoAppearanceParams(
    val bgType: Background,
    val hintTextColor: Int,
    val textColor: Int,
    val answerBgColor: Int,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InteractionOnVideoAppearanceParams> {
        override fun createFromParcel(parcel: Parcel): InteractionOnVideoAppearanceParams {
            // The background is read first, using this class's loader, and asserted non-null. The
            // three ints then follow as the hint text, text and answer background colors.
            return InteractionOnVideoAppearanceParams(
                parcel.readParcelable(InteractionOnVideoAppearanceParams::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<InteractionOnVideoAppearanceParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bgType, flags)
        parcel.writeInt(hintTextColor)
        parcel.writeInt(textColor)
        parcel.writeInt(answerBgColor)
    }
}
