/*
 * Koin definition that provides IBlur as a BlurImpl backed by a RenderScript context.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.renderscript.RenderScript
import com.fenriro.sdk.core.ui.widget.blur.BlurImpl
import com.fenriro.sdk.core.ui.widget.blur.IBlur
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BlurDefinition : Function2<Scope, DefinitionParameters, IBlur> {

    override fun invoke(scope: Scope, params: DefinitionParameters): IBlur {
        // RenderScript.create runs on every invocation, so each BlurImpl gets its own RenderScript
        // instance made from the scope's Context.
        return BlurImpl(
            RenderScript.create(scope.get<Context>())
        )
    }

}
