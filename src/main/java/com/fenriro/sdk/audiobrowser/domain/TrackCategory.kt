/*
 * Each category is a node in a tree linked upward through its parent, and the node is passed
 * between Android components as a Parcelable. getParentByType walks up the chain to the nearest
 * ancestor of a given type. writeToParcel writes this node's fields, then a 0/1 flag, then the
 * parent recursively. createFromParcel reads back in that same order.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class TrackCategory(
    val id: Int,
    val title: String,
    val type: Type,
    val imageUri: Uri,
    private val parent: TrackCategory?
) : Parcelable {

    enum class Type {
        CATEGORY,
        GROUPS,
        TRACKS
    }

    val hasParent get() = parent != null

    /**
     * Only TRACKS nodes are leaves. CATEGORY and GROUPS nodes both report sub-categories.
     */
    val hasSubCategories get() = (type != Type.TRACKS)

    // Get the most near parent by its target type.
    // If parent with that type doesn't exist, return null
    fun getParentByType(type: Type): TrackCategory? = when (this.type) {
        // The current node counts as a match, so a GROUPS node asked for GROUPS returns itself.
        type -> this
        else -> parent?.getParentByType(type)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeString(type.name)
        out.writeParcelable(imageUri, flags)

        // The parent chain is written inline. For example, TRACKS under GROUPS under CATEGORY
        // writes three records, and the last one ends with flag 0.
        if (parent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            parent.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackCategory> {
        /**
         * The arguments are read in exactly the order writeToParcel wrote them. A nonzero flag
         * recurses to rebuild the parent.
         */
        override fun createFromParcel(parcel: Parcel): TrackCategory = TrackCategory(
            parcel.readInt(), parcel.readString()!!, Type.valueOf(parcel.readString()!!),
            parcel.readParcelable(TrackCategory::class.java.classLoader)!!,
            if (parcel.readInt() == 0) null else createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<TrackCategory>(size)
    }
}
