package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.DefaultDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [DurationFormatter].
 */
internal val FlowEditorModuleCameraTimelineDurationFormatter = { _: Scope, _: DefinitionParameters ->
    DefaultDurationFormatter()
}
