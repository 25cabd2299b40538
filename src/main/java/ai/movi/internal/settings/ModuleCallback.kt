package ai.movi.internal.settings

/** Told by an option adapter when its options change. */
internal interface ModuleCallback {
    fun onAttached()
}
