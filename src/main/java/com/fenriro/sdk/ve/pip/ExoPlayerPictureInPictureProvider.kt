/*
 * Hands out a new ExoPlayerPiPSource, built from the given context, on every request for a
 * picture-in-picture video source.
 */
package com.fenriro.sdk.ve.pip

import android.content.Context

import com.fenriro.sdk.core.pip.IPictureInPictureProvider
import com.fenriro.sdk.core.pip.IPictureInPictureSource

internal class ExoPlayerPictureInPictureProvider : IPictureInPictureProvider {

    override fun providePictureInPictureVideoSource(context: Context): IPictureInPictureSource {
        return ExoPlayerPiPSource(context)
    }
}
