/*
 * Helpers for nullable values: run a block only when non-null, gather results until a null, or
 * pick a fallback.
 */
package ai.movi.internal.utils

infix fun <T : Any> T?.forEachNonNull(f: (T) -> Unit) {
    if (this != null) {
        f(this)
    }
}

/**
 * The first null ends the loop and is not added to the list.
 */
fun <T> collectUntilNull(fetchFun: () -> T?): ArrayList<T> {
    val list = ArrayList<T>()
    var temp: T? = fetchFun()

    while (temp != null) {
        list.add(temp)
        temp = fetchFun()
    }

    return list
}

fun <T : Any> T?.firstNonNull(other: T): T = if (this != null) this else other
