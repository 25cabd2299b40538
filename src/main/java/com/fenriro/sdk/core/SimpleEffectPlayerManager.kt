/*
 * Supplies effect players that apply no effects: one shared camera player sized from the optimal
 * preview resolution, and a fresh video player per requested size.
 */
package com.fenriro.sdk.core

import android.util.Size

import com.fenriro.sdk.core.effects.SimpleEffectPlayer

import kotlin.LazyThreadSafetyMode

class SimpleEffectPlayerManager(
        private val mediaSizeResolver: MediaSizeResolver,
        private val mediaResolutionProvider: MediaResolutionProvider) : AREffectPlayerProvider {

    /**
     * Built lazily without locking on the first camera request; the resolved preview resolution
     * becomes a Size at the default aspect ratio.
     */
    private val noEffectsPlayerInstance by lazy(LazyThreadSafetyMode.NONE) {
        val resolution = mediaResolutionProvider.provideOptimalCameraPreviewSize().let {
            mediaSizeResolver.resolve(it)
        }
        val size = resolution.provideForAspect(AspectRatio.DEFAULT)

        SimpleEffectPlayer(size)
    }

    override fun provideCameraEffectPlayer(): IEffectPlayer {
        return noEffectsPlayerInstance
    }

    /**
     * Unlike the camera player, a new instance on each call.
     */
    override fun provideVideoEffectPlayer(size: Size): SimpleEffectPlayer {
        return SimpleEffectPlayer(size)
    }

    override fun canApplyEffects(): Boolean {
        return false
    }
}
