/*
 * Loads the native core library when the provider is constructed, then hands out effect players
 * built through FenriroClassFactory. The camera player is created once, on first request, and
 * reused afterwards, while every video request builds a new player. The camera player's size is
 * the optimal preview size resolved to the default aspect ratio.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.util.Size
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.IEffectPlayer
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver

class FenriroAREffectPlayerProvider(
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val maxFaces: Int,
) : AREffectPlayerProvider {

    /**
     * Runs at construction, so the native library is loaded before any player can be created.
     */
    init {
        System.loadLibrary(CORE_LIB_NAME)
    }

    /**
     * Uses no locking, so the first access is not guarded against concurrent callers.
     */
    private val cameraEffectPlayerInstance by lazy(LazyThreadSafetyMode.NONE) {
        createCameraEffectPlayer()
    }

    override fun provideCameraEffectPlayer(): IEffectPlayer {
        return cameraEffectPlayerInstance
    }

    /**
     * The player is not cached, so each call creates a separate native instance for the given
     * size.
     */
    override fun provideVideoEffectPlayer(size: Size): IEffectPlayer {
        return createVideoEffectPlayer(size)
    }

    private fun createCameraEffectPlayer(): IEffectPlayer {
        val videoResolution = mediaResolutionProvider.provideOptimalCameraPreviewSize()
        val aspectSize = mediaSizeResolver.resolve(videoResolution).provideForAspect(AspectRatio.DEFAULT)
        return FenriroClassFactory.createCameraEffectPlayer(aspectSize, maxFaces)
    }

    private fun createVideoEffectPlayer(size: Size): IEffectPlayer {
        return FenriroClassFactory.createOfflineVideoEffectPlayer(size, maxFaces)
    }

    override fun canApplyEffects(): Boolean {
        return true
    }

    companion object {
        private const val CORE_LIB_NAME = "native-core-sdk"
    }
}
