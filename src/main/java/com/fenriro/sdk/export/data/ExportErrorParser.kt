package com.fenriro.sdk.export.data

import com.fenriro.sdk.ve.data.ExportError

/**
 * Turns any Throwable raised during export into an ExportError for the caller.
 */
interface ExportErrorParser {

    /**
     * Convert raw error produced by export to [ExportError]
     */
    fun parse(t: Throwable?): ExportError
}
