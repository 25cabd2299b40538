package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CheckableThumbsHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Returns the default [CheckableThumbsHolder].
 */
internal val FlowEditorModuleCheckableThumbsHolder = { scope: Scope, _: DefinitionParameters ->
    CheckableThumbsHolder(
        context = scope.get(),
        simpleMediaDataProvider = scope.get(),
        emptyThumbRes = R.drawable.bg_empty_gallery_thumb,
        dispatcher = scope.get(named("ioDispatcher"))
    )
}
