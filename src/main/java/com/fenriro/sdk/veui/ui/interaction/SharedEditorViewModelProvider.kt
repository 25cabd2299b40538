/*
 * Supplies EditorViewModel through Koin's fragment getViewModel, wrapped as a no-argument
 * function. When it is paired with an activity-level owner such as SharedViewModelOwnerProvider,
 * the instance lives in the activity's store. Fragments of that activity that ask the same way
 * then get the same editor view model.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

internal class SharedEditorViewModelProvider(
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
            clazz = EditorViewModel::class,
            parameters = parametersProvider
        )
    }
}
