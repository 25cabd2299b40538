/*
 * Resolves CameraViewModel through Koin's fragment getViewModel, forwarding the qualifier, the
 * optional saved-state bundle supplier, the owner supplier and the definition parameters.
 */
package com.fenriro.sdk.cameraui.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Reified type parameter injector for [CameraViewModel] in [CameraFragment].
 */
internal class CameraFragmentViewModelInjector(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> DefinitionParameters)?
) : () -> CameraViewModel {
    /**
     * The owner supplier picks the ViewModelStore, and repeated calls with the same owner return
     * the same instance, so pairing this with the shared owner helper scopes the view model to the
     * activity.
     */
    override fun invoke(): CameraViewModel = fragment.getViewModel(qualifier, state, owner, CameraViewModel::class, parameters)
}
