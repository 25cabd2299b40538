/*
 * Implements publishing as a no-op that returns at once without using the video.
 */
package com.fenriro.sdk.ve.data

internal class DefaultPublishManager : PublishManager {

    override suspend fun publish(video: ExportedVideo) {
        // do nothing here
    }
}
