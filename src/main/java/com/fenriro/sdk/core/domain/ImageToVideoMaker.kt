package com.fenriro.sdk.core.domain

import android.graphics.Bitmap
import com.fenriro.sdk.core.media.VideoDetails

/**
 * Interface with needed methods to create video from image
 */

interface ImageToVideoMaker {
    /**
     * Method for cancel video create
     */
    fun cancelCreateVideo()

    /**
     * Method to build video with image
     * @param picture - image file to create video
     * @param videoDataResult callback with video data
     */
    fun createVideo(picture: Bitmap, videoDataResult: (videoData: VideoDetails?) -> Unit)
}
