/*
 * Contract for an object that initializes itself from an Android Context.
 */
package com.fenriro.sdk.core

import android.content.Context

interface IFileNNInitializer {
    fun init(context: Context)
}
