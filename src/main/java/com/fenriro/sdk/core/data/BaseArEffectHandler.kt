/*
 * Holds the list of lut effects and the selected one, and publishes the list as checkable items
 * through LiveData. submitLutsEffects rebuilds the list with the normal effect first, and the
 * toggle and reset methods change the selection and republish it through postCheckableLuts. The
 * normal effect stands for no filter, so comparing the selection with it gives the applied flag.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ext.sortWithOrder

open class BaseArEffectHandler(
    val context: Context,
    val lutEffectTypeId: Int,
    val colorFilterOrderProvider: OrderProvider
) {

    val luts = mutableListOf<ArEffect>()

    val checkableLutsData = MutableLiveData<List<CheckableArEffect>>()

    val lutEffectAppliedData = MutableLiveData<Boolean>()

    val normalLutEffect by lazy {
        ArEffect(
            typeId = lutEffectTypeId
        )
    }

    /**
     * Reading normalLutEffect here creates it during construction, so the selection starts as the
     * normal effect.
     */
    var lastLutEffect = normalLutEffect
        private set

    fun prepare() {
        lastLutEffect = normalLutEffect
    }

    fun submitLutsEffects(effectsList: List<ArEffect>)  {
        luts.clear()
        luts.add(normalLutEffect)

        // Sorting uses the original names before the first letter is title-cased, e.g. "sepia"
        // becomes "Sepia".
        val lutsList = effectsList
            .filter { it.typeId == lutEffectTypeId }
            .sortWithOrder(order = colorFilterOrderProvider.provide(), selector = { it.name })
            .map {
                it.copy(
                    name = it.name.replaceFirstChar { char -> char.titlecase() }
                )
            }

        luts.addAll(lutsList)

        postCheckableLuts()
    }

    fun resetLastLutEffect() {
        lastLutEffect = normalLutEffect
        postCheckableLuts()
    }

    fun isLutEffectApplied(): Boolean = lastLutEffect != normalLutEffect

    fun toggleLastLutEffect(checkableEffect: CheckableArEffect) {
        // A checked item toggles back to the normal effect; an unchecked one becomes the
        // selection.
        lastLutEffect = if (!checkableEffect.checked) {
            checkableEffect.arEffect
        } else {
            normalLutEffect
        }

        // Setting value directly needs the main thread, unlike the postValue in postCheckableLuts.
        lutEffectAppliedData.value = lastLutEffect != normalLutEffect
        postCheckableLuts()
    }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        // Only the field changes here; neither LiveData is updated.
        lastLutEffect = checkableEffect.arEffect
    }

    fun mapToCheckableList(
        list: List<ArEffect>,
        last: ArEffect?,
        uncheckableEffect: ArEffect,
        downloadingEffects: List<String>? = null
    ): List<CheckableArEffect> {
        // A null downloadingEffects list marks no item as downloading.
        return list.map {
            CheckableArEffect(
                it,
                it == last,
                it == uncheckableEffect,
                downloadingEffects?.contains(it.name) ?: false
            )
        }
    }

    fun postCheckableLuts() {
        checkableLutsData.postValue(mapToCheckableList(luts, lastLutEffect, normalLutEffect,))
    }

    protected companion object {
        const val TAG = "BaseArEffectHandler"
    }
}
