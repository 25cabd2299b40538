package com.fenriro.sdk.core.ext

/**
 * Sums in Long, so totals past Int range stay exact; an empty iterable gives 0.
 */
fun <T> Iterable<T>.sumByLong(selector: ((T) -> Long)): Long {
    var sum: Long = 0
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

fun <T> Sequence<T>.sumByLong(selector: ((T) -> Long)): Long {
    var sum: Long = 0
    for (element in this) {
        sum += selector(element)
    }
    return sum
}


/**
 * Returns the overlap of both ranges, e.g. 5..20 with 10..30 gives 10..20; disjoint ranges give
 * EMPTY.
 */
fun LongRange.containedIn(other: LongRange): LongRange = if (last >= other.first && first <= other.last) {
    val max = first.coerceAtLeast(other.first)
    val min = last.coerceAtMost(other.last)
    max..min
} else {
    LongRange.EMPTY
}

/**
 * Sort elements by [order] Uids list first and then other elements if Uid not in [order] list.
 * If [order] is empty return default items sorting.
 */
inline fun <T> Iterable<T>.sortWithOrder(order: List<String>, crossinline selector: (T) -> String): List<T> {
    return if (order.isEmpty()) {
        sortedWith { first, second -> compareValues(selector(first), selector(second)) }
    } else {
        mutableListOf<T>().apply {
            // Only the first element per uid is taken; uids with no matching element add nothing.
            order.forEach { uid -> firstOrNull { selector(it) == uid }?.also { lens -> this += lens } }
            // distinctBy keeps first occurrences, so ordered items beat their copies in this
            // sorted tail.
            addAll(sortedWith { first, second -> compareValues(selector(first), selector(second)) })
        }.distinctBy { selector(it) }
    }
}
