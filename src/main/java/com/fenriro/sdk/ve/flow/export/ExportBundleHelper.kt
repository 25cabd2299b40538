/*
 * Reads the music entries back out of an export bundle laid out like the one
 * ExtendedExportBundleProvider builds, under export_output and then music.
 */
package com.fenriro.sdk.ve.flow.export

import android.os.Bundle

internal object ExportBundleHelper {
    /**
     * Extracts data about applied Music effect from export data [Bundle]
     */
    @Suppress("UNCHECKED_CAST")
    fun getExportedMusicEffect(exportData: Bundle): List<MusicEffectExportData> =
        exportData.run {
            // A missing key or a value of the wrong type at any step gives an empty list rather
            // than an exception.
            if (containsKey("export_output")) {
                val output = get("export_output")
                if (output is Bundle && output.containsKey("music")) {
                    val musicArray = output.get("music")
                    if (musicArray is Array<*>) {
                        // filterIsInstance drops nulls and elements of any other type, so a mixed
                        // array yields only its MusicEffectExportData entries.
                        musicArray.filterIsInstance(MusicEffectExportData::class.java)
                    } else {
                        emptyList()
                    }
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }
}
