/*
 * Ends a video download by dismissing the determinate loader; on success it hands the feed item,
 * if any, to the activity's scanFile, and on error it shows a short Toast.
 */
package com.dradetra.musictok.WatchVideos

import android.widget.Toast

import com.downloadersp.Error
import com.downloadersp.OnDownloadListener
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.model.svf.response.Feed

import org.json.JSONObject

class SaveVideoDownloadListener(private val context:WatchSPVideoActivity, private val data: Feed?):OnDownloadListener{
    override fun onDownloadComplete(jsonObject: JSONObject) {

        Functions.cancel_determinent_loader()
        data?.let { context.scanFile(it) }

    }

    override fun onError(error: Error, jsonObject: JSONObject) {
        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
        Functions.cancel_determinent_loader()
    }
}
