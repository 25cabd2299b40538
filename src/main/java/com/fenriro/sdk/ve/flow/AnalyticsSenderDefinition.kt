package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.AnalyticsSender
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.flow.analytics.FenriroAnalyticsSender
import com.fenriro.sdk.ve.flow.analytics.EmptyAnalyticsSender
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AnalyticsSenderDefinition : Function2<Scope, DefinitionParameters, AnalyticsSender> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AnalyticsSender {
        // The license is checked when this definition is resolved. When collectAnalytics is off,
        // an EmptyAnalyticsSender is returned and the "fenriroToken" string is never resolved.
        return if (EditorLicenseManager.license.collectAnalytics) {
            FenriroAnalyticsSender(scope.get<String>(named("fenriroToken")))
        } else {
            EmptyAnalyticsSender()
        }
    }
}
