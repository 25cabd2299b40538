/*
 * Defines the fixed set of editor actions shown for object effects on the timeline, each pairing a
 * themed icon attribute, a name string and a category with the base editor action. The four
 * subclasses hold no state of their own, so parceling writes a single int marker, and unparceling
 * reads it back and builds a fresh instance. The add actions use category 1, and Edit and Delete
 * use category 2.
 */
package com.fenriro.android.sdk.ve.timeline.`object`.data

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorAction

/**
 * The class is sealed, so when expressions over these actions can cover AddText, AddSticker, Edit
 * and Delete without an else branch.
 */
sealed class ObjectEffectTimelineEditorAction(
    iconAttrResId: Int,
    nameResId: Int,
    category: Int
) : TimelineEffectEditorAction(iconAttrResId, nameResId, category) {
    class AddText(
    ) : ObjectEffectTimelineEditorAction(
        iconAttrResId = R.attr.object_editor_icon_text,
        nameResId = R.string.action_add_text_effect,
        category = 1
    ) {
        /**
         * The companion is named CREATOR so Android finds it as the static Parcelable creator
         * field when unparceling AddText.
         */
        companion object CREATOR : Parcelable.Creator<AddText> {
            override fun createFromParcel(parcel: Parcel): AddText {
                // The marker is read only to move the parcel past what writeToParcel wrote; its
                // value is ignored.
                parcel.readInt()
                return AddText()
            }

            override fun newArray(size: Int): Array<AddText?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Writes 1 as the only payload; the matching creator must read exactly one int to keep
         * later parcel reads aligned.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    class AddSticker(
    ) : ObjectEffectTimelineEditorAction(
        iconAttrResId = R.attr.object_editor_icon_sticker,
        nameResId = R.string.action_add_sticker_effect,
        category = 1
    ) {
        companion object CREATOR : Parcelable.Creator<AddSticker> {
            override fun createFromParcel(parcel: Parcel): AddSticker {
                parcel.readInt()
                return AddSticker()
            }

            override fun newArray(size: Int): Array<AddSticker?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    class Edit(
    ) : ObjectEffectTimelineEditorAction(
        iconAttrResId = R.attr.object_editor_icon_edit,
        nameResId = R.string.action_edit,
        category = 2
    ) {
        companion object CREATOR : Parcelable.Creator<Edit> {
            override fun createFromParcel(parcel: Parcel): Edit {
                parcel.readInt()
                return Edit()
            }

            override fun newArray(size: Int): Array<Edit?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    class Delete(
    ) : ObjectEffectTimelineEditorAction(
        iconAttrResId = R.attr.object_editor_icon_delete,
        nameResId = R.string.action_delete,
        category = 2
    ) {
        companion object CREATOR : Parcelable.Creator<Delete> {
            override fun createFromParcel(parcel: Parcel): Delete {
                parcel.readInt()
                return Delete()
            }

            override fun newArray(size: Int): Array<Delete?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
