package com.fenriro.sdk.export.data

import android.os.Bundle
import android.os.Parcelable
import kotlinx.coroutines.Deferred

/**
 * Builds the extra Bundle handed out with an export; Keys names the entries readers look up.
 */
interface ExportBundleProvider {

    object Keys {
        /**
         * Key of export input data
         */
        const val EXTRA_EXPORT_INPUT_INFO = "export_input"

        /**
         * Key of export output data
         */
        const val EXTRA_EXPORT_OUTPUT_INFO = "export_output"
    }

    /**
     * Initiates creation of app specific Bundle data received with [inputData]
     */
    fun createBundleAsync(inputData: Parcelable?): Deferred<Bundle>
}
