package com.fenriro.sdk.ve.data

/**
 * Base method to publish video.
 * Contains only logic related to API. Do not any UI logic here.
 */
interface PublishManager {

    /**
     * Publishing method which may be called when  video was exported.
     *
     * @param video Video model to be published
     */
    suspend fun publish(video: ExportedVideo)
}
