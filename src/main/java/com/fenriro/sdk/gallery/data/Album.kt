/*
 * Describes gallery albums as parent or child entries that share a thumbnail source, a title and
 * an item count.
 */
package com.fenriro.sdk.gallery.data

import android.net.Uri

sealed class Album {

    abstract val thumbnailSourceUri: Uri
    
    abstract val title: String
    
    abstract val itemsCount: Int
    
    data class Parent(
        override val thumbnailSourceUri: Uri,
        override val title: String,
        override val itemsCount: Int
    ) : Album()
    
    data class Child(
        override val thumbnailSourceUri: Uri,
        override val title: String,
        override val itemsCount: Int
    ) : Album()
    
    companion object {
        /**
         * A fixed sample parent album with an empty thumbnail Uri and ten items.
         */
        val TEST = Parent(
            Uri.EMPTY,
            "Test",
            10
        )
    }
}
