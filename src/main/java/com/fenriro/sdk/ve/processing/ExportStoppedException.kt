/*
 * Exception whose message defaults to "Export was stopped" when none is given.
 */
package com.fenriro.sdk.ve.processing

class ExportStoppedException(override val message: String? = "Export was stopped") : Exception(message)
