/*
 * Koin helpers for the trimmer fragment. One resolves an ImageLoader from the Koin container. The
 * other obtains a VideoTrimmerViewModel whose owner, by default, is built from the fragment
 * itself.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.ComponentCallbacks
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.domain.ImageLoader
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal fun ComponentCallbacks.injectImageLoader(
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null,
) = getKoin().get<ImageLoader>(qualifier, parameters)

/**
 * The fragment is both the store owner and the saved-state owner, so the view model lives in this
 * fragment's store rather than its activity's.
 */
internal fun Fragment.viewModelOwner() = ViewModelOwner.from(this, this)

internal fun Fragment.createTrimmerViewModel(
    qualifier: Qualifier? = null,
    state: (() -> Bundle)? = null,
    owner: () -> ViewModelOwner = { viewModelOwner() },
    parameters: ParametersDefinition? = null,
) = getViewModel(
    qualifier, state, owner, VideoTrimmerViewModel::class, parameters
)
