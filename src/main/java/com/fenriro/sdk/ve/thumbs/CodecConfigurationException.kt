/*
 * Exception that carries a message about codec configuration.
 */
package com.fenriro.sdk.ve.thumbs

internal class CodecConfigurationException constructor(
    override val message: String
) : Exception(message)
