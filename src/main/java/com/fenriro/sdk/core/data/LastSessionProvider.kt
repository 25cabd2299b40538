/*
 * Gives the last saved editor and trimmer sessions; either may be null.
 */
package com.fenriro.sdk.core.data

interface LastSessionProvider {
    fun getLastEditorSession(): Session?

    fun getLastTrimmerSession(): Session?
}
