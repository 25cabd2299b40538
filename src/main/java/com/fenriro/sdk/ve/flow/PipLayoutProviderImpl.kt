/*
 * Builds the list of picture-in-picture layout options for the editor from the Android context
 * held by the Koin scope. The two layouts that take a top offset get a dimension resource plus the
 * caller's insets offset.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.util.Size
import com.fenriro.sdk.cameraui.data.EditorPipLayoutSettings
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

class PipLayoutProviderImpl(private val scope: Scope) : PipLayoutProvider {

    override fun provide(
        insetsOffset: Int,
        screenSize: Size
    ): List<EditorPipLayoutSettings> {
        val context: Context = scope.androidContext()

        // getDimension returns pixels as a Float, so adding the Int insetsOffset yields a Float.
        // For example, 24.0 plus 48 gives 72.0.
        val floatingTopOffset = context.resources.getDimension(R.dimen.pip_floating_top_offset)

        // Only Floating and React take the screen size and an offset. TopBottom and LeftRight are
        // built with their defaults.
        return listOf(
            EditorPipLayoutSettings.Floating(
                context = context,
                physicalScreenSize = screenSize,
                floatingTopOffset + insetsOffset
            ),
            EditorPipLayoutSettings.TopBottom(),
            EditorPipLayoutSettings.React(
                context = context,
                physicalScreenSize = screenSize,
                context.resources.getDimension(R.dimen.pip_react_top_offset) + insetsOffset
            ),
            EditorPipLayoutSettings.LeftRight(),
        )
    }
}
