/*
 * Koin definition that creates a Glide-backed image loader tied to whichever Android object the
 * caller passes as the first definition parameter.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.data.GlideImageLoader

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ImageLoaderDefinition : Function2<Scope, DefinitionParameters, ImageLoader> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ImageLoader {

        // The first parameter must be a Fragment, View or Context, and each goes to the matching
        // constructor; anything else throws IllegalArgumentException, so callers must pass one of
        // these when requesting the loader.
        return when (val source = parameters.elementAt<Any>(0, Any::class)) {
            is Fragment -> GlideImageLoader(fragment = source)
            is View -> GlideImageLoader(view = source)
            is Context -> GlideImageLoader(context = source)
            else -> {
                throw IllegalArgumentException("Illegal source for GlideImageLoader")
            }
        }
    }
}
