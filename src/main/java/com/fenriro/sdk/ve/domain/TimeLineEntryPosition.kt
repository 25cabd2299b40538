/*
 * A timeline entry's mutable start and end positions as floats, plus a packed color int.
 */
package com.fenriro.sdk.ve.domain

data class TimeLineEntryPosition(var startPosition: Float, var endPosition: Float, var colorInt: Int)
