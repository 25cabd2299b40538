/*
 * Models how an export ends: success carries the exported videos, the bundle and a preview, while
 * failure carries an optional cause.
 */
package com.fenriro.sdk.export.data

import android.os.Bundle
import com.fenriro.sdk.ve.data.ExportedPreview
import com.fenriro.sdk.ve.data.ExportedVideo

sealed class ExportFlowState {
    data class Success(
            val videoList: List<ExportedVideo>,
            val exportBundle: Bundle,
            val preview: ExportedPreview
    ) : ExportFlowState()

    data class Failure(val exportedTaskException: Throwable?) : ExportFlowState()
}
