package com.fenriro.sdk.veui.ui.widget

import com.fenriro.sdk.core.effects.Effect

/** What an effect button in the editor asks for: download the effect, start or stop applying it. */
interface ActionableViewCallback {
    fun onDownloadEffect(effect: Effect)
    fun onStartEffect(effect: Effect)
    fun onStopEffect(effect: Effect)
}
