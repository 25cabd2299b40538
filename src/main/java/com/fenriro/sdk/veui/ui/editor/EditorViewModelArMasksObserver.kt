/*
 * Reacts once to the first AR mask list: it unsubscribes itself, fixes a title order with
 * downloaded masks first, and hands later mask updates to a loaded-masks observer.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.fenriro.sdk.core.effects.Effect

import kotlin.jvm.internal.Ref

class EditorViewModelArMasksObserver(
    private val liveData: LiveData<List<Effect>>,
    private val model: EditorViewModel
) : Observer<List<Effect>> {
    override fun onChanged(arMasks: List<Effect>) {
        liveData.removeObserver(this)

        // initial order of mask titles, downloaded masks first
        val order = arMasks.sortedWith(EditorViewModelDownloadedComparator()).map { it.title }
        // The shared flag starts true, so only the first forwarded update asks to scroll.
        val scrollToTop = Ref.BooleanRef().apply { element = true }
        model.effectsData.addSource(
            model.arEffectHandler.arMasksData,
            EditorViewModelMasksLoadedObserver(model, order, scrollToTop)
        )
    }
}
