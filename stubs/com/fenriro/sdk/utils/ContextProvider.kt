// Stand-in for the AR engine's context holder (the native engine is not available).
package com.fenriro.sdk.utils

import android.content.Context

object ContextProvider {
    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }
}
