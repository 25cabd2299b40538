/*
 * Applies or clears an equalizer on a timeline music effect. With a non-null equalizer, it filters
 * the source into a new file in the session directory. If the filter fails, it falls back to the
 * source file. In both cases it updates the effect on the main thread with the chosen equalizer
 * and the resulting file's URI. With null, the source URI stays as it is.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.core.ui.ext.showTopToastError
import com.fenriro.sdk.ve.processing.FFmpegException
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.applyEqualizerEffectBody(
    track: EditorMusicEffect,
    equalizerEffect: IEqualizerEffect?
) {
    val sourceFile = track.sourceUri.toFile()
    var resultFile: File = sourceFile
    if (equalizerEffect != null) {
        // The output name depends only on the source file name, so applying again overwrites the
        // previous output; any old file is deleted and an empty one is created first.
        resultFile = File(draftManager.getStorageProvider().sessionDir, "transformed_${sourceFile.name}").apply {
            if (exists()) {
                delete()
            }
            createNewFile()
        }
        // Only FFmpegException is caught here; other exceptions leave the effect unchanged.
        val success = try {
            equalizer.apply(sourceFile, resultFile, equalizerEffect.filterGraph)
        } catch (e: FFmpegException) {
            val errorText = context.getString(R.string.gif_maker_error)
            Log.e("MusicEditorViewModel", errorText, e)
            // The toast is launched in its own main scope and not awaited, so the update below
            // does not wait for it.
            CoroutineScope(CoroutineDispatcherProvider.main).launch {
                context.showTopToastError(errorText)
            }
            false
        }
        // Play the original file when the filter could not be applied
        if (!success) {
            // This fallback uses the same URI as sourceFile.
            resultFile = track.sourceUri.toFile()
        }
    }

    withContext(CoroutineDispatcherProvider.main) {
        val newSourceUri = resultFile.toUri()
        updateEffect(track.copy(equalizerEffect = equalizerEffect, sourceUri = newSourceUri))
    }
}
