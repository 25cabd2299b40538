/*
 * Declares an effects capability check and factories for camera and sized video effect players.
 */
package com.fenriro.sdk.core

import android.util.Size

interface AREffectPlayerProvider {
    fun canApplyEffects(): Boolean

    fun provideCameraEffectPlayer(): IEffectPlayer

    fun provideVideoEffectPlayer(
        size: Size,
    ): IEffectPlayer
}
