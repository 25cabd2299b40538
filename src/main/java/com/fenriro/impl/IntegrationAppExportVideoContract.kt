package com.fenriro.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.EXTRA_EXPORTED_SUCCESS

/**
 * Opens the video creation flow with the given intent (VideoCreationActivity.startFromCamera etc.)
 * and gives back its export result: the ExportResult the flow sets with RESULT_OK, else null
 * (cancelled, or the editor could not start).
 */
class IntegrationAppExportVideoContract : ActivityResultContract<Intent, ExportResult?>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ExportResult? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.getParcelableExtra(EXTRA_EXPORTED_SUCCESS)
    }
}
