/*
 * Defines a parcelable base for editor actions whose equality and hash use only the icon
 * attribute, name and category resource values plus the concrete runtime class.
 */
package com.fenriro.android.sdk.ve.timeline.domain

import android.os.Parcelable

abstract class TimelineEffectEditorAction(
    val iconAttrResId: Int,
    val nameResId: Int,
    val category: Int,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Subclasses with identical resource values still differ if their runtime classes differ.
        if (javaClass != other?.javaClass) return false

        other as TimelineEffectEditorAction

        if (iconAttrResId != other.iconAttrResId) return false
        if (nameResId != other.nameResId) return false
        return category == other.category
    }

    override fun hashCode(): Int {
        var result = iconAttrResId
        result = 31 * result + nameResId
        result = 31 * result + category
        return result
    }
}
