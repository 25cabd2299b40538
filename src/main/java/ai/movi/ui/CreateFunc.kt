package ai.movi.ui

/** Creates a native UI object from its width, height, owning view and display density. */
internal typealias CreateFunc = (Float, Float, Any, Float) -> Long
