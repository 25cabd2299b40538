/*
 * Copies timeline position lists and stacks so that edits to a copy leave the source untouched. It
 * also adds small set, array and stack helpers.
 */
package com.fenriro.sdk.veui.ext

import com.fenriro.sdk.ve.domain.TimeLineEntryPosition
import java.util.Stack

internal fun ArrayList<TimeLineEntryPosition>.deepCopy() = arrayListOf<TimeLineEntryPosition>()
    .also { list ->
        forEach { position -> list.add(position.copy()) }
    }

internal fun List<ArrayList<TimeLineEntryPosition>>.deepCopy() = arrayListOf<ArrayList<TimeLineEntryPosition>>()
    .also { list ->
        forEach { timelineEntryList -> list.add(timelineEntryList.deepCopy()) }
    }

internal fun <T> List<ArrayList<T>>.toStack() = Stack<ArrayList<T>>()
    .also { it.addAll(this) }

/**
 * toList keeps the bottom-to-top order, so the copied stack has the same top.
 */
internal fun Stack<ArrayList<TimeLineEntryPosition>>.deepCopy(): Stack<ArrayList<TimeLineEntryPosition>> =
    toList().deepCopy().toStack()

internal fun <T> MutableSet<T>.replace(value: T) {
    // Removing first swaps an equal element for this instance, since add alone would keep the old
    // one.
    remove(value)
    add(value)
}

fun <T> Array<T>.plusIf(condition: Boolean, elements: Array<T>): Array<T> =
    if (condition) plus(elements) else this

fun <T> Stack<T>.peekOrDefault(default: () -> T): T =
    if (isEmpty()) default() else peek()
