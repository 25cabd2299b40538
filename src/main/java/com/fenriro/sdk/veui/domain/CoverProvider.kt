/*
 * Enumerates the cover provider options, with NONE as an explicit choice beside SIMPLE and
 * EXTENDED.
 */
package com.fenriro.sdk.veui.domain

enum class CoverProvider {
    SIMPLE, EXTENDED, NONE
}
