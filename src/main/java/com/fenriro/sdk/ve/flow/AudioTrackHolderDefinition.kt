/*
 * Koin definition that builds a CameraAudioTrackHolder, resolving its single constructor
 * dependency from the scope by the inferred parameter type, with no qualifier or parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.CameraAudioTrackHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AudioTrackHolderDefinition : Function2<Scope, DefinitionParameters, AudioTrackHolder> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AudioTrackHolder {
        return CameraAudioTrackHolder(scope.get(null, null))
    }
}
