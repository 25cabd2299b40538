package com.fenriro.sdk.veui.di

import org.koin.core.module.Module

/**
 * Module body that declares no definitions.
 * */
internal val AbstractEditorModuleModule = { _: Module ->
}
