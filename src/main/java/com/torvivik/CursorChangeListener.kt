/*
 * Callback contract that receives a text selection's new start and end offsets.
 */
package com.torvivik

interface CursorChangeListener {
    fun onCursorPositionChanged(selStart: Int, selEnd: Int)
}
