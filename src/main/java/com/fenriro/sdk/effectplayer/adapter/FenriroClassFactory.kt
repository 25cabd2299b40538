/*
 * Converts core SDK parameter types and enums into their effect_player and types counterparts, and
 * builds effect players and resource managers. Frame conversion dispatches on the params type to
 * one of three builders, and all three share the same camera-orientation mapping. Both player
 * builders create a native EffectPlayer from one configuration, turn a null result into an
 * IllegalStateException, and wrap the player in FenriroEffectPlayer with a new EffectConfigParser.
 * The object holds no state, so its methods can be called in any order.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.content.Context
import android.graphics.Rect
import android.util.Size
import com.fenriro.sdk.core.EffectConfigParser
import com.fenriro.sdk.core.IEffectPlayer
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.core.params.PixelFormatType
import com.fenriro.sdk.core.params.TouchParams
import com.fenriro.sdk.effect_player.CameraOrientation
import com.fenriro.sdk.effect_player.ConsistencyMode
import com.fenriro.sdk.effect_player.EffectPlayer
import com.fenriro.sdk.effect_player.EffectPlayerConfiguration
import com.fenriro.sdk.effect_player.NnMode
import com.fenriro.sdk.effect_player.ProcessImageParams
import com.fenriro.sdk.effect_player.Touch
import com.fenriro.sdk.recognizer.FaceSearchMode
import com.fenriro.sdk.types.FullImageData
import com.fenriro.sdk.types.PixelFormat
import com.fenriro.sdk.types.PixelRect

object FenriroClassFactory {

    /**
     * The utility manager gets a new resource manager built from the same context.
     */
    fun createUtilityManager(context: Context, faceArToken: String): FenriroUtilityManager =
        FenriroUtilityManager(context, createEffectResourceManager(context), faceArToken)

    /**
     * The when is exhaustive over the three types, so adding a Type breaks compilation until that
     * type is mapped here.
     */
    fun createFullImageData(fullImageDataParams: FullImageDataParams): FullImageData =
        when (fullImageDataParams.type) {
            FullImageDataParams.Type.PUSH_FRAME -> asPushFrameFullImageData(fullImageDataParams)
            FullImageDataParams.Type.HQ_PHOTO -> asHqPhotoFullImageData(fullImageDataParams)
            FullImageDataParams.Type.PLAY_VIDEO -> asPlayVideoFullImageData(fullImageDataParams)
        }

    fun createPixelFormat(pixelFormatType: PixelFormatType) = getPixelFormat(pixelFormatType)

    fun createProcessImageParams(processImageParams: com.fenriro.sdk.core.params.ProcessImageParams) =
        asProcessImageParams(processImageParams)

    fun createBunubaTouch(touchParams: TouchParams) = asFenriroTouch(touchParams)

    /**
     * Maps each orientation one-to-one by degree, and the push-frame, photo and video builders all
     * use it.
     */
    private fun getFenriroCameraOrientation(params: FullImageDataParams) =
        when (params.cameraOrientation) {
            com.fenriro.sdk.core.params.CameraOrientation.DEG_0 -> CameraOrientation.DEG_0
            com.fenriro.sdk.core.params.CameraOrientation.DEG_90 -> CameraOrientation.DEG_90
            com.fenriro.sdk.core.params.CameraOrientation.DEG_180 -> CameraOrientation.DEG_180
            com.fenriro.sdk.core.params.CameraOrientation.DEG_270 -> CameraOrientation.DEG_270
        }


    private fun getPixelFormat(pixelFormatType: PixelFormatType) = when (pixelFormatType) {
        PixelFormatType.RGB -> PixelFormat.RGB
        PixelFormatType.RGBA -> PixelFormat.RGBA
        PixelFormatType.BGR -> PixelFormat.BGR
        PixelFormatType.BGRA -> PixelFormat.BGRA
        PixelFormatType.ARGB -> PixelFormat.ARGB
    }

    /**
     * The single-plane branch passes only plane0 and rowStride0, while the three-plane branch also
     * passes every plane's pixel stride.
     */
    private fun asPushFrameFullImageData(params: FullImageDataParams): FullImageData =
        // Pixel format 1 is a single-plane image, otherwise three planes are used
        if (params.pixelFormat == 1) {
            FullImageData(
                params.plane0, Size(params.width, params.height), params.rowStride0,
                FullImageData.Orientation(
                    getFenriroCameraOrientation(params),
                    params.isRequireMirroring, params.faceOrientation
                )
            )
        } else {
            FullImageData(
                Size(params.width, params.height), params.plane0, params.plane1, params.plane2,
                params.rowStride0, params.rowStride1, params.rowStride2,
                params.pixelStride0, params.pixelStride1, params.pixelStride2,
                FullImageData.Orientation(
                    getFenriroCameraOrientation(params),
                    params.isRequireMirroring, params.faceOrientation
                )
            )
        }

    /**
     * Only the image and orientation are used, so width, height and the planes are ignored for
     * photos.
     */
    private fun asHqPhotoFullImageData(params: FullImageDataParams) = FullImageData(
        params.image,
        FullImageData.Orientation(
            getFenriroCameraOrientation(params),
            params.isRequireMirroring, params.faceOrientation
        )
    )

    /**
     * The row stride is width times 4, so a width of 1280 gives 5120 bytes per row and plane0 must
     * be tightly packed at 4 bytes per pixel. Face orientation is fixed at 0 here.
     */
    private fun asPlayVideoFullImageData(params: FullImageDataParams) = FullImageData(
        params.plane0,
        Size(params.width, params.height), params.width * 4,
        FullImageData.Orientation(getFenriroCameraOrientation(params), params.isRequireMirroring, 0)
    )

    /**
     * The configuration matches the offline builder's. The max-face limit is set on the native
     * player before it is wrapped.
     */
    fun createCameraEffectPlayer(size: Size, maxFaces: Int): IEffectPlayer {
        val effectPlayer = EffectPlayer.create(
            EffectPlayerConfiguration(
                size.width, size.height, NnMode.ENABLE, FaceSearchMode.GOOD,
                false, true
            )
        ) ?: throw IllegalStateException("Instance must be initialized!")
        effectPlayer.setMaxFaces(maxFaces)
        return FenriroEffectPlayer(effectPlayer, EffectConfigParser())
    }

    /**
     * Each call creates a fresh native player whose configuration matches the camera player's.
     */
    fun createOfflineVideoEffectPlayer(size: Size, maxFaces: Int): IEffectPlayer {
        val effectPlayer = EffectPlayer.create(
            EffectPlayerConfiguration(
                size.width, size.height, NnMode.ENABLE, FaceSearchMode.GOOD,
                false, true
            )
        ) ?: throw IllegalStateException("EffectPlayer for offline video must be initialized!")
        return FenriroEffectPlayer(effectPlayer, EffectConfigParser())
    }

    /**
     * Three modes map to the same name. DEFAULT_SYNCHRONOUS_WHEN_TRACKING maps to the differently
     * named SYNCHRONOUS_WHEN_EFFECT_LOADED.
     */
    fun createConsistencyMode(consistencyMode: com.fenriro.sdk.core.params.ConsistencyMode): ConsistencyMode =
        when (consistencyMode) {
            com.fenriro.sdk.core.params.ConsistencyMode.SYNCHRONOUS -> ConsistencyMode.SYNCHRONOUS
            com.fenriro.sdk.core.params.ConsistencyMode.ASYNCHRONOUS_CONSISTENT -> ConsistencyMode.ASYNCHRONOUS_CONSISTENT
            com.fenriro.sdk.core.params.ConsistencyMode.ASYNCHRONOUS_INCONSISTENT -> ConsistencyMode.ASYNCHRONOUS_INCONSISTENT
            com.fenriro.sdk.core.params.ConsistencyMode.DEFAULT_SYNCHRONOUS_WHEN_TRACKING ->
                ConsistencyMode.SYNCHRONOUS_WHEN_EFFECT_LOADED
        }

    fun createEffectResourceManager(context: Context): EffectPlayerResourceManager =
        EffectPlayerResourceManager(context.assets, context.filesDir)

    /**
     * Converts corner coordinates to origin plus size, so Rect(10, 20, 110, 70) becomes
     * PixelRect(10, 20, 100, 50).
     */
    fun createPixelRect(rect: Rect) = PixelRect(rect.left, rect.top, rect.width(), rect.height())

    /**
     * A null acneUserAreas list gives an empty list, never a null one, and each area's x, y, w and
     * h are copied over in the same order.
     */
    private fun asProcessImageParams(processImageParams: com.fenriro.sdk.core.params.ProcessImageParams) =
        ProcessImageParams(
            processImageParams.acneProcessing,
            ArrayList<PixelRect>().apply {
                addAll(
                    processImageParams.acneUserAreas?.map { PixelRect(it.x, it.y, it.w, it.h) } ?: emptyList()
                )
            },
            null
        )

    private fun asFenriroTouch(touchParams: TouchParams) =
        Touch(touchParams.x, touchParams.y, touchParams.id)
}
