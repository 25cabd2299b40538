/*
 * Supplies InteractionOnVideoViewModel through Koin's fragment getViewModel, wrapped as a
 * no-argument function. The owner, state and parameter suppliers are passed through as functions
 * rather than values, leaving Koin to evaluate them. The owner returned decides which
 * ViewModelStore holds the instance, so a fragment owner and an activity owner give different
 * lifetimes.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class InteractionOnVideoViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val stateProvider: (() -> Bundle)?,
    private val ownerProvider: () -> ViewModelOwner,
    private val parametersProvider: (() -> DefinitionParameters)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return fragment.getViewModel(
            qualifier = qualifier,
            state = stateProvider,
            owner = ownerProvider,
            clazz = InteractionOnVideoViewModel::class,
            parameters = parametersProvider
        )
    }
}
