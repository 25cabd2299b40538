/*
 * Koin definition that resolves the switchable feature provider from the scope and returns
 * whichever provider it selects at the moment of invocation.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.flow.objecteditor.SwitchableObjectEditorFeatureProvider
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ObjectEffectEditorFeatureProviderDefinition :
    Function2<Scope, DefinitionParameters, ObjectEffectEditorFeatureProvider> {

    override fun invoke(
        scopeInstance: Scope,
        parameters: DefinitionParameters
    ): ObjectEffectEditorFeatureProvider {
        // getProvider is called once per resolution, and the returned provider is not re-evaluated
        // afterwards.
        return scopeInstance.get<SwitchableObjectEditorFeatureProvider>().getProvider()
    }
}
