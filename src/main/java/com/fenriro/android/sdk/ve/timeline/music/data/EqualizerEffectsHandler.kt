/*
 * Turns the editor's equalizer effects into a checkable list published through LiveData. When
 * there is at least one equalizer effect, the list starts with a nameless normal effect previewed
 * with bgNormalEffectRes; otherwise it is empty. onStartApplyingEffect marks the selected entry as
 * loading with nothing checked, and postEffects then marks it checked with nothing loading. Both
 * find the entry by filterGraph and fall back to the normal effect.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectData
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectStatus
import com.fenriro.sdk.core.data.BitmapLoader
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.ve.effects.EditorEffects

class EqualizerEffectsHandler(
    editorEffects: EditorEffects,
    context: Context,
    bitmapLoader: BitmapLoader,
    @DrawableRes val bgNormalEffectRes: Int
) {

    private val normalEffect = Effect(
        name = "",
        typeId = 2004,
        previewUri = context.buildResourceUri(bgNormalEffectRes)
    )

    @Suppress("UNCHECKED_CAST")
    private val allEffects :List<Effect> = editorEffects.equalizer
        .map {
            Effect(
                name = context.getString(it.nameRes),
                typeId = 2004,
                effectProvider = it as EffectProvider<IEqualizerEffect>,
                colorRes = it.colorRes,
                previewUri = context.buildResourceUri(it.iconRes)
            )
        }
        .run {
            if (isNotEmpty()) {
                // The normal entry is added only alongside real equalizer effects, so an editor
                // without them publishes an empty list.
                listOf(normalEffect) + this
            } else this
        }

    private val _equalizerEffectData = MutableLiveData<List<EqualizerEffectData>>()
    val equalizerEffectData: LiveData<List<EqualizerEffectData>>
        get() = _equalizerEffectData

    fun onStartApplyingEffect(selectedEffect: IEqualizerEffect?) {
        val loadingEffect = findEffect(selectedEffect)
        val dataEffectList = allEffects.mapToCheckableList(null, loadingEffect)
        // Setting value directly means this must be called on the main thread.
        _equalizerEffectData.value = dataEffectList
    }

    fun postEffects(selectedEffect: IEqualizerEffect?) {
        val effect = findEffect(selectedEffect)
        val dataEffectList = allEffects.mapToCheckableList(effect, null)
        _equalizerEffectData.value = dataEffectList
    }

    private fun findEffect(selectedEffect: IEqualizerEffect?) : Effect {
        // Matching compares only filterGraph, so effects with equal graphs resolve to the first in
        // list order; with no match the normal effect is returned, even when the list is empty.
        return allEffects.find { (it.provider?.provide() as? IEqualizerEffect)?.filterGraph == selectedEffect?.filterGraph } ?: normalEffect
    }

    private fun List<Effect>.mapToCheckableList(checked: Effect?, loading: Effect?): List<EqualizerEffectData> {
        return map {
            EqualizerEffectData(
                effect = CheckableEffect(
                    effect = it,
                    checked = it === checked,
                    isEnabled = true
                ),
                effectStatus = if (it == loading) EqualizerEffectStatus.Loading else EqualizerEffectStatus.Normal
            )
        }
    }
}
