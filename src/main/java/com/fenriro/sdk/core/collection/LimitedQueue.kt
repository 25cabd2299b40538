package com.fenriro.sdk.core.collection

import java.util.LinkedList

/**
 * Limited queue with a limit constraints defined by [limit].
 * When the limit is exceeded, the oldest element is removed.
 */
class LimitedQueue<E>(private val limit: Int) : LinkedList<E>() {

    init {
        check(limit > 0)
    }

    override val size: Int
        get() {
            return super.size
        }

    override fun removeAt(index: Int): E {
        return super.removeAt(index)
    }

    /**
     * Example: limit 3, adding 1, 2, 3, 4 leaves 2, 3, 4. Only this method trims, so addFirst or
     * add(index, element) can exceed the limit.
     */
    override fun add(element: E): Boolean {
        super.add(element)
        if (size > limit) {
            removeFirst()
        }
        return true
    }
}
