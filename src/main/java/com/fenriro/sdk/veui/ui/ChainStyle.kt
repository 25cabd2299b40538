/*
 * Maps chain style ids 0 to 2 to named values; getFromId throws NoSuchElementException for any
 * other id.
 */
package com.fenriro.sdk.veui.ui

enum class ChainStyle(val id: Int) {
    SPREAD(0),
    SPREAD_INSIDE(1),
    PACKED(2);

    companion object {
        fun getFromId(id: Int): ChainStyle = values().first { it.id == id }
    }
}
