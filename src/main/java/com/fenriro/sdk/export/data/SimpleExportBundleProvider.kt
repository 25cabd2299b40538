/*
 * Builds the export bundle asynchronously on the IO dispatcher.
 */
package com.fenriro.sdk.export.data

import android.os.Bundle
import android.os.Parcelable
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class SimpleExportBundleProvider() : ExportBundleProvider {

    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)

    override fun createBundleAsync(inputData: Parcelable?): Deferred<Bundle> {
        return scope.async {
            Bundle().apply {
                // A null inputData is stored as a null entry under this key. No output entry is
                // ever added here.
                putParcelable(ExportBundleProvider.Keys.EXTRA_EXPORT_INPUT_INFO, inputData)
            }
        }
    }
}
