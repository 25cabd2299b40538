package com.fenriro.sdk.export.data

import androidx.lifecycle.LiveData
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.ExportTaskParams

interface ExportFlowManager {
    /**
     * Whether export is provided in background
     */
    val provideExportInBackground: Boolean
    
    /**
     * Observers receive the ExportResult of exports launched through startExport.
     */
    val resultData: LiveData<ExportResult>
    
    fun startExport(exportTaskParams: ExportTaskParams)
    
    fun stopExport()
    
    /**
     * Marks [ExportFlowManager] as inactive
     */
    fun setInactive()
}
