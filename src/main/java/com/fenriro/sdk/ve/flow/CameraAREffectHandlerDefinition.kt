/*
 * Koin definition that assembles a CameraAREffectHandler from the scope. The resolved CameraConfig
 * supplies the masks assets path and the beauty setting. ArEffectsRepositoryProvider supplies a
 * repository through provide(). The dispatcher and both order providers are looked up by qualifier
 * name.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CameraAREffectHandlerDefinition : Function2<Scope, DefinitionParameters, CameraAREffectHandler> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraAREffectHandler {
       // CameraConfig is resolved once and read twice. Each named lookup below must match a
       // qualifier registered under exactly that string, or Koin fails to resolve it and this
       // definition throws.
       return scope.get<CameraConfig>(null, null).let { cameraConfig ->
            CameraAREffectHandler(
                scope.get<Context>(null, null),
                scope.get<CameraSdkManager>(null, null),
                cameraConfig.fenriroMasksAssetsPath,
                cameraConfig.fenriroMaskBeauty,
                scope.get<ArEffectsRepositoryProvider>(null, null)
                    .provide(),
                scope.get(
                    named("ioDispatcher"),
                    null
                ),
                scope.get(
                    named("colorFilterOrderProvider"),
                    null
                ),
                scope.get(
                    named("maskOrderProvider"),
                    null
                ),
                scope.get<EffectPlayerActionDataManager>(null, null)
            )
        }
    }
}
