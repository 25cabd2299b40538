/*
 * Lets a type return a copy of itself; the depth of the copy depends on the implementer.
 */
package com.fenriro.sdk.core

interface Copyable<T> {
    fun createCopy(): T
}
