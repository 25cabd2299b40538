package com.fenriro.sdk.veui.ui

import androidx.lifecycle.ViewModel

/** Base of the editor screens' view models. */
abstract class EditorBaseViewModel : ViewModel()
