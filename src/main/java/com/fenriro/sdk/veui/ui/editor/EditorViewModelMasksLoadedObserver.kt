/*
 * Publishes each AR mask update to effects data in the title order captured at first load; a
 * shared flag requests scrolling to the first item only once.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.Observer

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.veui.ui.EffectsData

import kotlin.jvm.internal.Ref

internal class EditorViewModelMasksLoadedObserver(
    private val model: EditorViewModel,
    private val initialMasksOrder: List<String>,
    private val scrollToFirst: Ref.BooleanRef
) : Observer<List<Effect>> {
    override fun onChanged(masks: List<Effect>) {
        model.effectsData.value = EffectsData(
            masks.sortWithOrder(initialMasksOrder) { it.title },
            scrollToFirst.element
        )
        // Cleared after publishing so later updates keep their position.
        scrollToFirst.element = false
    }
}
