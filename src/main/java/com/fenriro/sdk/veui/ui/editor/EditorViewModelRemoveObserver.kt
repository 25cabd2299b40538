/*
 * Detaches itself from its LiveData on the first value it receives and ignores that value, so it
 * fires once.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.fenriro.sdk.core.effects.Effect

class EditorViewModelRemoveObserver(private val liveData: LiveData<List<Effect>>) :
    Observer<List<Effect>?> {
    override fun onChanged(arMasks: List<Effect>?) {
        liveData.removeObserver(this)
    }
}
