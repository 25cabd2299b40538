/*
 * Reacts to the editor license. When the license allows analytics collection, it adds a reporter
 * built from scope dependencies to AppAnalytics. It then reports the video-editor-initialized
 * event.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.token.storage.license.EditorLicense
import com.fenriro.sdk.ve.flow.analytics.FenriroAnalyticsReporter
import com.fenriro.sdk.ve.flow.analytics.FlowAnalyticsEvent
import org.koin.core.scope.Scope

internal class EditorInitializedAnalyticsAction(private val scope: Scope) : suspend (EditorLicense) -> Unit {
    override suspend fun invoke(editorLicense: EditorLicense) {
        if(editorLicense.collectAnalytics) {
            // do not enable analytics if this is prohibited
            val fenriroAnalyticsReporter: AppAnalytics.Reporter = FenriroAnalyticsReporter(
                sender = scope.get(),
                sessionSerializer = scope.get(),
            )
            AppAnalytics.add(fenriroAnalyticsReporter)
        }

        // Runs after the add so that the new reporter, when one was added, also receives this
        // event.
        AppAnalytics.report(FlowAnalyticsEvent.VideoEditorInitialized)
    }
}
