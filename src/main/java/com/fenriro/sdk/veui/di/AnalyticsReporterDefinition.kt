/*
 * Koin definition that ignores its scope and parameters and builds a new
 * AbstractEditorModule.SimpleAnalyticsReporter as the AppAnalytics.Reporter each time it is
 * invoked.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.analytics.AppAnalytics
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnalyticsReporterDefinition : Function2<Scope, DefinitionParameters, AppAnalytics.Reporter> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AppAnalytics.Reporter {
        return AbstractEditorModule.SimpleAnalyticsReporter()
    }
}
