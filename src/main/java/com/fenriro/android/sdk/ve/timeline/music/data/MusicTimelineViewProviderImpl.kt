/*
 * Supplies the timeline views for music effects. provideView builds a themed SoundWaveView from an
 * EditorMusicEffect, and updateViewIfNeeded pushes new sound data into that view when the effect
 * changes. The two background methods return a random fill color and a fixed outline drawable. The
 * view methods throw IllegalArgumentException when given other view or effect types.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.music.widget.SoundWaveView
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import kotlin.random.Random

internal class MusicTimelineViewProviderImpl : TimelineViewProvider {

    companion object {
        /**
         * This is the upper bound for blue in provideBackgroundColor whenever red or green is
         * above it.
         */
        private const val MAX_COLOR_COMPONENT = 150
    }

    override fun provideView(
        context: Context,
        info: TimedEffect,
        pixelsPerMs: Double
    ): View {
        require(info is EditorMusicEffect)

        // The style is resolved from the caller's theme, and the context is wrapped in it so
        // SoundWaveView reads its attributes from that style.
        return SoundWaveView(
            ContextThemeWrapper(
                context,
                context.getResIdFromAttr(R.attr.musicEditorTimelineSoundWaveStyle)
            )
        ).apply {
            descriptionText = info.sourceTitle
            // blockWidth is in pixels, so dividing it by pixels per ms gives a block span in ms.
            // For example, 40 px at 0.2 px/ms gives 200 ms.
            setBlockDurationMs(blockWidth / pixelsPerMs.toFloat())
            setSoundData(info.waveData, info.sourceDurationMs, info.effectDurationMs, info.startOnSourceMs)
        }
    }

    override fun updateViewIfNeeded(
        view: View,
        newEffect: TimedEffect,
        previousEffect: TimedEffect
    ) {
        require(view is SoundWaveView)
        require(newEffect is EditorMusicEffect && previousEffect is EditorMusicEffect)

        // Only wave data and effect duration are compared. If only startOnSourceMs or
        // sourceDurationMs changes, the view keeps its current data.
        if (newEffect.waveData != previousEffect.waveData
            || newEffect.effectDurationMs != previousEffect.effectDurationMs) {
            view.setSoundData(
                newEffect.waveData,
                newEffect.sourceDurationMs,
                newEffect.effectDurationMs,
                newEffect.startOnSourceMs
            )
        }
    }

    override fun provideBackgroundColor(view: View, alpha: Int): Int {
        val red = Random.nextInt(256)
        val green = Random.nextInt(256)
        // If red and green are both at most 150, blue ranges over 0 to 255. Otherwise blue is
        // drawn from 0 to 149; for example, red 200 limits blue to at most 149.
        val blue =
            if (red <= MAX_COLOR_COMPONENT &&  green <= MAX_COLOR_COMPONENT) {
                Random.nextInt(256)
            } else {
                Random.nextInt(MAX_COLOR_COMPONENT)
            }
        // The caller's alpha is used unchanged, and the color differs on every call.
        return Color.argb(alpha, red, green, blue)
    }

    override fun provideBackgroundOutlineResource(view: View): Int =
        R.drawable.bg_selectable_music_effect
}
