/*
 * Koin definition binding the generic PopUpManager type to a new DraftsPopUpManager, built without
 * looking anything up in the scope or parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.ui.DraftsPopUpManager
import com.fenriro.sdk.core.ui.PopUpManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftsPopupManagerDefinition :
    Function2<Scope, DefinitionParameters, PopUpManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PopUpManager {
        return DraftsPopUpManager()
    }
}
