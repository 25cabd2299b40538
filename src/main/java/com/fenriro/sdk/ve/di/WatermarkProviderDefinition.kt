/*
 * Koin definition supplying a WatermarkProvider as an anonymous object whose getWatermarkBitmap
 * returns null on every call, so any consumer always receives no watermark bitmap.
 */
package com.fenriro.sdk.ve.di

import android.graphics.Bitmap
import com.fenriro.sdk.ve.effects.WatermarkProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WatermarkProviderDefinition : Function2<Scope, DefinitionParameters, WatermarkProvider> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): WatermarkProvider = (object : WatermarkProvider {
    override fun getWatermarkBitmap(): Bitmap? = null
  })
}
