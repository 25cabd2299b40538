/*
 * Declares one read-write Boolean, isEnable, for implementations to hold.
 */
package com.fenriro.sdk.export.data

interface EnableExportAudioProvider {
    var isEnable: Boolean
}
