/*
 * Callback that gets the host activity and, when one is passed, a successful export result.
 */
package com.fenriro.sdk.ve.flow

import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.ve.data.ExportResult

interface ExportResultHandler {

    fun doAction(
        activity: AppCompatActivity,
        result: ExportResult.Success? = null
    )
}
