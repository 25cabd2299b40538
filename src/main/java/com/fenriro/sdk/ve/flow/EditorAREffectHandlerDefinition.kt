/*
 * Koin definition that assembles the EditorAREffectHandler from the context, the camera
 * configuration, the AR effects repository, two separate OrderProviders and a ColorGenerator. Both
 * OrderProviders have the same type, so each is picked by its qualifier name, and both named
 * definitions must be registered or resolution throws.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.domain.ColorGenerator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EditorAREffectHandlerDefinition :
    Function2<Scope, DefinitionParameters, EditorAREffectHandler> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorAREffectHandler {
        // CameraConfig is fetched once, and only its fenriroMaskBeauty value is passed on, next to
        // the fixed 1000.
        val cameraConfig = scope.get<CameraConfig>()
        return EditorAREffectHandler(
            scope.get<Context>(),
            1000,
            cameraConfig.fenriroMaskBeauty,
            scope.get<ArEffectsRepositoryProvider>().provide(),
            scope.get<OrderProvider>(named("colorFilterOrderProvider")),
            scope.get<OrderProvider>(named("maskOrderProvider")),
            scope.get<ColorGenerator>()
        )
    }
}
