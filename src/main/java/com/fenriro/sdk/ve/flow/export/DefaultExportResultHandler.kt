/*
 * Ends the export activity: a null result only finishes it, while a success result is first
 * returned to the caller as RESULT_OK under the EXTRA_EXPORTED_SUCCESS extra.
 */
package com.fenriro.sdk.ve.flow.export

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.flow.ExportResultHandler

internal class DefaultExportResultHandler : ExportResultHandler {

    override fun doAction(
        activity: AppCompatActivity,
        result: ExportResult.Success?
    ) {
        // With a null result no setResult call happens here, so the caller gets whatever result
        // was set earlier, by default RESULT_CANCELED.
        if (result == null) {
            activity.finish()
        } else {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("EXTRA_EXPORTED_SUCCESS", result as Parcelable)
                }
            )
            activity.finish()
        }
    }
}
