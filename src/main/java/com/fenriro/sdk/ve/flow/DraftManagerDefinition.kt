/*
 * Koin definition that builds DraftManagerImpl from dependencies the scope already holds: the
 * application's internal files directory, the URI and draft-name helpers, a GifMaker and the
 * Android context. Each scope.get call resolves its dependency at once and fails if that type is
 * not registered. The two session helpers come in as Lazy handles, so building the draft manager
 * does not depend on them being resolvable yet.
 */
package com.fenriro.sdk.ve.flow

import android.app.Application
import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.flow.session.DraftManagerImpl
import com.fenriro.sdk.ve.flow.session.DraftNameProvider
import com.fenriro.sdk.ve.processing.GifMaker
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftManagerDefinition : Function2<Scope, DefinitionParameters, DraftManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DraftManager {
        return DraftManagerImpl(
            scope.get<Application>().applicationContext.filesDir,
            scope.get<UriHelper>(),
            scope.get<DraftNameProvider>(),
            // Session helpers are resolved lazily on first use
            scope.inject<CameraSessionHelper>(),
            scope.inject<EditorSessionHelper>(),
            scope.get<GifMaker>(),
            scope.androidContext()
        )
    }
}
