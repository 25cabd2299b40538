/*
 * Callbacks for when an export begins and when it ends.
 */
package com.fenriro.sdk.veui.ui

internal interface OnExportHandler {

    fun onExportStarted()

    fun onExportStopped()
}
