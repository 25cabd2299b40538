/*
 * Exposes video-creation limits taken from the post-video section of the cached app settings. Each
 * property reads those settings on its own when the object is first used, and it keeps that value
 * for the rest of the process.
 */
package com.lordato.constant

import com.lordato.application.EndorsementApplication
import com.lordato.sharedpreference.LocalCacheDataHandler

object PinchVideoConstants {

    /**
     * The application instance must exist before first access. If the cached settings change
     * later, these values do not update.
     */
    val CREATE_VIDEO_FRAME_WIDTH = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchFrameWidth

    val CREATE_VIDEO_SIZE_LIMIT = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.videoSize

    val CREATE_VIDEO_DURATION_FOR_PINCH = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchRecordVideoLength

    val CREATE_VIDEO_DURATION_BOOMBERANG_PINCH = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchRecordVideoBoomerangLength

    val CREATE_VIDEO_DURATION_LIMIT = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.videoLength

    val PINCH_GIF_LIMIT = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchGifLimit

    val PINCH_TEXT_LIMIT = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchTextLimit

    val PINCH_STICKER_LIMIT = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).postVideoSettings.pinchStickerLimit
}
