/*
 * Exception that takes a required non-null cause and passes it to the superclass.
 */
package com.fenriro.sdk.ve.processing

class ExportDecodingException(override val cause: Throwable) : Exception(cause)
