/*
 * Exception whose optional message defaults to an empty string.
 */
package com.fenriro.sdk.ve.processing

class ExportProcessException(msg: String = "") : Exception(msg)
