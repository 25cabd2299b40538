/*
 * Channel orders of packed pixels, with or without alpha.
 */
package com.fenriro.sdk.core.params

enum class PixelFormatType {
    RGB, RGBA, BGR, BGRA, ARGB
}
