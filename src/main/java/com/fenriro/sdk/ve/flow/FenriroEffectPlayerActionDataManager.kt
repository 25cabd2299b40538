/*
 * Chooses an action data provider for each AR effect by the last segment of its path, and gates
 * effect availability on the editor license. Only the background separation provider gets the
 * context, effects directory and file cache that this class holds. Any effect that matches neither
 * name gets the default provider.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.domain.BackgroundSeparationActionDataProvider
import com.fenriro.sdk.core.domain.DefaultActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.FileCacheManager
import com.fenriro.sdk.core.domain.ScannerActionDataProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.token.storage.license.EditorLicenseManager

class FenriroEffectPlayerActionDataManager(
    private val context: Context,
    private val storageEffectsDir: String,
    private val cacheManager: FileCacheManager
) : EffectPlayerActionDataManager {

    override fun createProvider(arEffectInfo: ArEffectInfo): EffectPlayerActionDataProvider {
        // The match is exact and case-sensitive on the text after the last slash, so
        // effects/XYScanner matches, and a path with no slash is compared whole.
        return if (arEffectInfo.path.substringAfterLast(delimiter = "/") == "XYScanner") {
            // The scanner effect gets a copy with its fourth flag turned on
            ScannerActionDataProvider(arEffectInfo.copy(skipAnalyzeData = true))
        } else if (arEffectInfo.path.substringAfterLast(delimiter = "/") == "Background") {
            BackgroundSeparationActionDataProvider(context, arEffectInfo, storageEffectsDir, cacheManager)
        } else {
            DefaultActionDataProvider(arEffectInfo)
        }
    }

    /**
     * This check uses the effect's name, not its path, so it can differ from provider selection.
     */
    override fun isEffectAvailable(effect: ArEffect): Boolean {
        return if (effect.name == "Background") {
            EditorLicenseManager.license.supportsBgSeparation
        } else {
            true
        }
    }
}
