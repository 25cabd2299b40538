/*
 * Mutable holder for one ExportTaskParams, null until a caller sets it.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.ve.data.ExportTaskParams

class ExportParamsHolder {
    var exportTaskParams: ExportTaskParams? = null
}
