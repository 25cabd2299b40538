/*
 * Supplies a picture-in-picture video source built from an Android Context.
 */
package com.fenriro.sdk.core.pip

import android.content.Context

interface IPictureInPictureProvider {
    fun providePictureInPictureVideoSource(context: Context): IPictureInPictureSource
}
