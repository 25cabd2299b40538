/*
 * Loads wave data one effect at a time, skipping effects that already have it, and switches to the
 * main dispatcher for each updateEffect call.
 */
package com.fenriro.android.sdk.ve.timeline.music

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.withContext

suspend fun MusicEditorViewModel.loadWaveDataForMusicEffects(musicEffects: List<EditorMusicEffect>) {
    musicEffects
        .asSequence()
        .filter { it.waveData == null }
        .forEach { musicEffect ->
            val fullLoaded = getMusicEffectWithWaveData(musicEffect)
            withContext(CoroutineDispatcherProvider.main) {
                updateEffect(fullLoaded)
            }
        }
}
