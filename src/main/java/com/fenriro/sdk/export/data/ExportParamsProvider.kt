package com.fenriro.sdk.export.data

import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.processing.ExportManager

/**
 * Returns a list, so one export request may produce several outputs, one per Params entry.
 */
interface ExportParamsProvider {

    /**
     * Provide configuration that determines how export to video processor will do its job
     */
    fun provideExportParams(
        effects: Effects,
        videoRangeList: VideoRangeList,
        musicEffects: List<MusicEffect>,
        videoVolume: Float
    ): List<ExportManager.Params>
}
