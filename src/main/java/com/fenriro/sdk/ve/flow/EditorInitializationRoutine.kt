/*
 * Runs as a coroutine block that gives the license manager an analytics action to run when
 * initialized, passing along the Koin scope this routine holds.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope

internal class EditorInitializationRoutine(
    private val scope: Scope,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        EditorLicenseManager.doWhenInitialized(EditorInitializedAnalyticsAction(scope))
    }
}
