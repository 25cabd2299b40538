/*
 * IOException whose message defaults to "Encoding error" when none is given.
 */
package com.fenriro.sdk.ve.processing

import java.io.IOException

class ExportEncodingException(override val message: String? = "Encoding error") : IOException(message)
