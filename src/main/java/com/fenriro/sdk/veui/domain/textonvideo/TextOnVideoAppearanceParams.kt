/*
 * Carries the look of one text overlay (text, alignment, colors, typeface index and
 * background-fill flag) across a Parcel. The fields are written and read by hand, in a fixed
 * order.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.os.Parcel
import android.os.Parcelable

data class TextOnVideoAppearanceParams(
    val text: String,
    val alignmentType: Int,
    val foregroundColorRes: Int,
    val backgroundColorRes: Int,
    val typefaceIndex: Int,
    val isTextFillBackground: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel exactly; reordering either
        // side shifts every later field.
        parcel.apply {
            writeString(text)
            writeInt(alignmentType)
            writeInt(foregroundColorRes)
            writeInt(backgroundColorRes)
            writeInt(typefaceIndex)
            // Writing boolean
            writeInt(if (isTextFillBackground) 1 else 0)
        }
    }

    /**
     * Zero because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextOnVideoAppearanceParams> {
        override fun createFromParcel(parcel: Parcel): TextOnVideoAppearanceParams {
            return TextOnVideoAppearanceParams(
                text = parcel.readString()!!,
                alignmentType = parcel.readInt(),
                foregroundColorRes = parcel.readInt(),
                backgroundColorRes = parcel.readInt(),
                typefaceIndex = parcel.readInt(),
                // Reading boolean
                isTextFillBackground = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TextOnVideoAppearanceParams?> {
            // Required by Parcelable.Creator for typed array unmarshalling.
            return arrayOfNulls(size)
        }
    }
}
