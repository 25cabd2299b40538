package com.fenriro.sdk.core.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import java.lang.ref.WeakReference

/**
 * Feature provider
 * Returns content or request starts of feature activity
 * @param T - Feature result
 * @param V - hostComponent type for feature provider
 */
interface ContentFeatureProvider<T, V> {

    /**
     * RequestUi means the caller starts the intent and later passes its result to handleResult.
     * Content carries the result directly, with no activity involved.
     */
    sealed class Result<T> {
        data class RequestUi<T>(val intent: Intent) : Result<T>()
        data class Content<T>(val content: T) : Result<T>()
    }

    /**
     * Save reference to host component(activity)
     */
    fun init(hostComponent: WeakReference<V>): Unit = Unit

    /**
     * Return content or intent associated with request
     * in case intent - should be delivered result after activity started
     * in case not requested activity - should deliver result immediately
     */
    fun requestContent(context: Context, extras: Bundle): Result<T>?

    /**
     * Delivers content result from [data] to [sendFlow]
     */
    fun handleResult(hostComponent: WeakReference<V>, data: Intent, sendFlow: (T) -> Unit)
}
