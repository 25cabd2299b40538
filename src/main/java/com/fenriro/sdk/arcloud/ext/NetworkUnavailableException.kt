/*
 * A single shared IOException that signals no usable network.
 */
package com.fenriro.sdk.arcloud.ext

import java.io.IOException

internal object NetworkUnavailableException : IOException("Network unavailable")
