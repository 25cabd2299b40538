/*
 * Supplies the scanner effect with a single runScan call whose argument is an empty JSON object.
 * The same list is returned on recording start, on an explicit action and on activation, and the
 * params are ignored in all three.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.EffectPlayerActionData
import com.fenriro.sdk.core.effects.ArEffectInfo
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class ScannerActionDataProvider(
    override val effectInfo: ArEffectInfo
) : EffectPlayerActionDataProvider() {

    companion object {
        const val EFFECT_NAME = "XYScanner"
        private const val METHOD_SCAN = "runScan"
    }

    /**
     * Built once on first use without synchronization, then shared by every caller.
     */
    private val scanAction: List<EffectPlayerActionData> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(EffectPlayerActionData(METHOD_SCAN, JSONObject().toString()))
    }

    override fun doOnStartRecording(
        params: ArEffectActionParams
    ): List<EffectPlayerActionData> = scanAction

    override fun doAction(
        params: ArEffectActionParams
    ): List<EffectPlayerActionData> = scanAction

    override fun doOnActivate(
        params: ArEffectActionParams
    ): List<EffectPlayerActionData> = scanAction
}
