package com.fenriro.sdk.token.storage

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Object to get context for coroutines.
 *
 * Keep in mind that the object can be replaced in runtime and another
 * DispatcherProvider will be retrieved as a result of [main],[default],[IO] or [unconfined] calls.
 *
 * The provider can be replaced with a custom implementation via [set].
 *
 */
object CoroutineDispatcherProvider {

    /**
     * Volatile, so a provider swapped through set is seen by getters on other threads without
     * locking.
     */
    @Volatile
    private var provider: DispatcherProvider = DefaultProvider()

    /**
     * See [kotlinx.coroutines.Dispatchers.Main.immediate]
     * @see [CoroutineDispatcherProvider.main]
     */
    val immediate: CoroutineDispatcher
        get() = provider.immediate

    /**
     * See [kotlinx.coroutines.Dispatchers.Main]
     */
    val main: CoroutineDispatcher
        get() = provider.main

    /**
     * See [kotlinx.coroutines.Dispatchers.Default]
     */
    val default: CoroutineDispatcher
        get() = provider.default

    /**
     * See [kotlinx.coroutines.Dispatchers.IO]
     */
    val IO: CoroutineDispatcher
        get() = provider.io

    /**
     * See [kotlinx.coroutines.Dispatchers.Unconfined]
     */
    val unconfined: CoroutineDispatcher
        get() = provider.unconfined

    /**
     * Allows to replace the default implementation of DispatcherProvider
     * with a custom one.
     */
    fun set(provider: DispatcherProvider) {
        // Only later reads see the new provider. Dispatchers already read and held by callers or
        // running coroutines keep the old ones.
        this.provider = provider
    }

    interface DispatcherProvider {
        val immediate: CoroutineDispatcher
        val main: CoroutineDispatcher
        val default: CoroutineDispatcher
        val io: CoroutineDispatcher
        val unconfined: CoroutineDispatcher
    }

    /**
     * Dispatchers.Main needs a platform main dispatcher, such as the Android main looper. Tests
     * without one should install their own provider via set.
     */
    private class DefaultProvider : DispatcherProvider {

        /**
         * Main.immediate runs at once, without re-dispatch, when already on the main thread.
         */
        override val immediate: MainCoroutineDispatcher = Dispatchers.Main.immediate
        override val main: MainCoroutineDispatcher = Dispatchers.Main
        override val default = Dispatchers.Default
        override val io = Dispatchers.IO
        override val unconfined = Dispatchers.Unconfined
    }

}
