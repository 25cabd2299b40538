/*
 * Builds the export result bundle on an IO coroutine. It pairs the launch input with an output
 * bundle of effect descriptor strings and music entries taken from the saved session. Effect
 * strings come from the session params JSON plus camera effect names from the session serializer.
 * Music entries come from the same JSON as MusicEffectExportData. ExportBundleHelper reads the
 * music array back using this same key layout.
 */
package com.fenriro.sdk.ve.flow.export

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Serialization
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class ExtendedExportBundleProvider(
    private val sessionHelper: EditorSessionHelper,
    private val sessionSerializer: SessionSerializer
) : ExportBundleProvider {

    /**
     * Bundle building reads the session params file, so it runs on the IO dispatcher. Every call
     * uses this one shared scope.
     */
    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)
    override fun createBundleAsync(inputData: Parcelable?): Deferred<Bundle> =
        scope.async {
            // Each extraction deserializes the session params file on its own, so the file is
            // parsed twice per call.
            val effects = extractEffects()
            val musicEffects = extractMusicEffects()

            val outputBundle = Bundle()
            outputBundle.putStringArrayList("effects", effects)
            // The music list is stored as an array of Parcelables, and ExportBundleHelper filters
            // it back by type.
            outputBundle.putParcelableArray("music", musicEffects.toTypedArray())

            // inputData may be null, and bundleOf then stores a null value under export_input.
            bundleOf(
                // original input data from launch
                "export_input" to inputData,
                // filled output data
                "export_output" to outputBundle
            )
        }

    private fun extractEffects(): ArrayList<String> {
        // Using serialized session JSON parameters to extract used effects
        // configurations.
        val sessionParamsFile = sessionHelper.sessionParamsFile
        // A color effect counts only when its title is non-empty. Otherwise colorParams stays null
        // and nothing is appended.
        val colorParams = SessionJsonSerializer.deserializeColorEffect(sessionParamsFile)
            ?.takeIf { it.title.isNotEmpty() }
            ?.let { Serialization.prepareLutEffect(it.title) }
        // Each typed effect maps to one descriptor string or to null. mapNotNull drops the nulls,
        // so unknown types, unresolved drawable classes and failed mask URIs are skipped without
        // error.
        var effects = SessionJsonSerializer.deserializeTypedEffects(sessionParamsFile)
            .mapNotNull { paramEffect ->
                when(paramEffect) {
                    is SerializableObjectEffectParams.Text -> Serialization.prepareTextEffect(paramEffect.appearanceParams.text)
                    is SerializableObjectEffectParams.Sticker -> Serialization.prepareStickerEffect(paramEffect.title)
                    is SerializableTimedEffectParams -> when(paramEffect.type) {
                        // fx effect
                        1 -> VideoEditorEffectsHelper.getResIdByEffectClass(paramEffect.drawableClassName)?.let {
                            // Types 1 and 3 resolve the drawable class to a resource id in the
                            // same way and differ only in the Serialization helper used. An
                            // unresolved class drops the effect.
                            Serialization.prepareFxEffect(it)
                        }
                        // time effect
                        3 -> VideoEditorEffectsHelper.getResIdByEffectClass(paramEffect.drawableClassName)?.let {
                            Serialization.prepareTimeEffect(it)
                        }
                        // mask effect
                        4 -> {
                            // Any exception from parsing or formatting becomes null, so one bad
                            // mask entry is dropped instead of failing the whole bundle.
                            try {
                                // Only the last path segment is kept. For example, a URI ending in
                                // /masks/a.png gives a.png, and a URI with no path gives null.
                                Uri.parse(paramEffect.additionalInfo).lastPathSegment?.let { Serialization.prepareMaskEffect(it) }
                            } catch (e: Exception) {
                                null
                            }
                        }
                        else -> null
                    }
                    else -> null
                }
            }
        // The color effect, when present, is appended after the other effects
        colorParams?.let { effects = effects + it }

        // Camera effect names saved to session data
        val cameraEffects = sessionSerializer.deserializeCameraEffects(true)

        return ArrayList<String>().also {
            // Camera effects come first. toSet keeps the first occurrence in order, so [a, b] +
            // [b, c] gives [a, b, c].
            it.addAll((cameraEffects + effects).toSet())
        }
    }

    /**
     * Only music-typed session effects are used, each copied with its source title, type and URI.
     */
    private fun extractMusicEffects(): List<MusicEffectExportData> =
        SessionJsonSerializer
            .deserializeTypedEffects(sessionHelper.sessionParamsFile)
            .filterIsInstance<SerializableMusicEffectParams>()
            .map {
                MusicEffectExportData(
                    title = it.sourceTitle,
                    type = it.type,
                    uri = it.sourceUri
                )
            }
}
