package com.fenriro.sdk.core.ui

/**
 * A value sent through LiveData that is to be handled once (a navigation, a message).
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * @return the content the first time, null after
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /** Marks the content as handled without reading it. */
    fun decline() {
        hasBeenHandled = true
    }

    /** The content whether handled or not. */
    fun peekContent(): T = content

    @get:JvmName("contentIfNotHandledValue")
    val contentIfNotHandled: T?
        get() = getContentIfNotHandled()
}
