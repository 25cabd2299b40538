package com.fenriro.sdk.gallery.ext

import android.content.Context
import com.fenriro.sdk.core.ui.ext.getIntFromAttr

private const val COLUMNS_NUMBER_WRAP_CONTENT = -1

private const val THUMBNAIL_VIEW_SIZE = 120

/**
 * Columns number attr for GridLayoutManager. If attr is not set
 * then = screenWidthDp / thumbnailSize
 */
internal fun Context.getColumnsNumber(attr: Int): Int {
    val columnNumber =
        getIntFromAttr(attr, COLUMNS_NUMBER_WRAP_CONTENT)
    // When the attr is left at the -1 default, columns come from screen width. For example, 360dp
    // / 120 = 3, with the remainder dropped.
    return if (columnNumber == COLUMNS_NUMBER_WRAP_CONTENT) {
        resources.configuration.screenWidthDp / THUMBNAIL_VIEW_SIZE
    } else {
        columnNumber
    }
}
