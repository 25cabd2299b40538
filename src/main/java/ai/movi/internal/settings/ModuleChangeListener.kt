package ai.movi.internal.settings

/** Told when a settings page's options change, so the menu can re-read which pages to show. */
internal interface ModuleChangeListener {
    fun onModuleChanged(module: ModulePage)
}
