package com.fenriro.sdk.export.data

/**
 * Clears what the exported session leaves behind once the export is done.
 */
interface ExportSessionHelper {
    fun cleanSessionData()
}

/** Keeps the session data. */
class EmptyExportSessionHelper : ExportSessionHelper {
    override fun cleanSessionData() = Unit
}
