// Stand-in for the AR engine's neural network file helper (the native engine is not available): keeps where the models are.
package com.fenriro.utils

import android.content.Context

object FileUtilsNN {
    @Volatile
    var resourcesBasePath: String = ""
        private set

    @JvmStatic
    fun setContext(context: Context) = Unit

    @JvmStatic
    fun setResourcesBasePath(path: String) {
        resourcesBasePath = path
    }
}
