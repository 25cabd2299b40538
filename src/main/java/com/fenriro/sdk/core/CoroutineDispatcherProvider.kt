package com.fenriro.sdk.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Provides CoroutineDispatcher via shorthand properties
 * (i.e., [main], [IO], [default], [unconfined])
 * backed by an instance of [DispatcherProvider].
 *
 * The default dispatchers for each property are as follows:
 *
 * * `main`            -> [Dispatchers.Main]
 * * `default`         -> [Dispatchers.Default]
 * * `io`              -> [Dispatchers.IO]
 * * `unconfined`      -> [Dispatchers.Unconfined]
 *
 * These can be overridden by implementing [DispatcherProvider] with the relevant
 * coroutine dispatcher properties and passing it to [set].
 */
object CoroutineDispatcherProvider {

    /**
     * Volatile so that a provider passed to set is seen by reads on other threads. Each getter
     * reads the provider at call time.
     */
    @Volatile
    private var provider: DispatcherProvider = DefaultProvider()

    val main: CoroutineDispatcher
        get() = provider.main
    val default: CoroutineDispatcher
        get() = provider.default
    val IO: CoroutineDispatcher
        get() = provider.io
    val unconfined: CoroutineDispatcher
        get() = provider.unconfined

    /**
     * Swaps all four dispatchers for later reads. Dispatchers already fetched by callers are not
     * affected.
     */
    fun set(provider: DispatcherProvider) {
        this.provider = provider
    }

    interface DispatcherProvider {
        val main: CoroutineDispatcher
        val default: CoroutineDispatcher
        val io: CoroutineDispatcher
        val unconfined: CoroutineDispatcher
    }

    private class DefaultProvider : DispatcherProvider {
        override val main: MainCoroutineDispatcher = Dispatchers.Main
        override val default: CoroutineDispatcher = Dispatchers.Default
        override val io: CoroutineDispatcher = Dispatchers.IO
        override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
    }

}
