/*
 * Koin definition binding IMaskRendererFactory to a MaskRenderFactory around the
 * AREffectPlayerProvider from scope; ExportManagerDefinition resolves this interface, so export
 * setup needs an AREffectPlayerProvider definition too.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.render.MaskRenderFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MaskRendererFactoryDefinition : Function2<Scope, DefinitionParameters, IMaskRendererFactory> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): IMaskRendererFactory = MaskRenderFactory(scope.get<AREffectPlayerProvider>())
}
