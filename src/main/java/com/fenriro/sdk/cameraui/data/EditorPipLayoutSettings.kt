/*
 * Computes, for four two-video picture-in-picture editor layouts, where each source is drawn on a
 * canvas and which clip mask trims it. Each subclass keeps mutable layout state that handleAction
 * updates before returning the same instance, and getAvailableActions offers the supported actions
 * minus those currently applied. getComposition wraps a CAMERA and an EXTRA source in a
 * PiPParamsComposition whose drawDataProducer lambdas read the instance's properties only when
 * invoked, so later handleAction calls change their output; React's source swap is the one choice
 * fixed when getComposition runs. Each producer maps a draw size and an image size to a
 * rounded-out Rect in draw coordinates plus an optional PathShape in that rect's local
 * coordinates.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.shapes.PathShape
import android.util.Size

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.pip.params.PiPParamsComposition
import com.fenriro.sdk.core.pip.params.PiPParamsSource
import com.fenriro.sdk.core.pip.params.PiPParamsSourceDrawData
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType

sealed class EditorPipLayoutSettings(
    override val iconRes: Int,
    override val stringRes: Int
) : PipLayoutSettings {

    /**
     * 2 vertical videos with left-right align
     */
    class LeftRight : EditorPipLayoutSettings(
        iconRes = R.drawable.ic_pip_layout_left_right,
        stringRes = R.string.pip_mode_left_right
    ) {

        /**
         * getAvailableActions subtracts only appliedRectAction from this set, so SwitchHorizontal
         * stays offered while the currently applied rect action is hidden.
         */
        private val allAvailableActions = setOf(
            EditorPipLayoutAction.SwitchHorizontal,
            EditorPipLayoutAction.Original,
            EditorPipLayoutAction.Centered
        )

        // Centered by default
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Centered
        /**
         * Toggled by SwitchHorizontal; the CAMERA source uses it as is and EXTRA uses its
         * negation, so the two videos always land in opposite horizontal halves.
         */
        private var isSwitchApplied = false

        override fun getAvailableActions(): Set<PipLayoutAction> = allAvailableActions - appliedRectAction

        /**
         * Any action other than SwitchHorizontal replaces appliedRectAction; rendering only checks
         * whether it equals Centered. Returning this means callers keep the same mutated instance.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchHorizontal) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * CAMERA always passes true as the crop flag, while EXTRA passes true only while Centered
         * is applied. Both lambdas read the properties at call time, so a composition obtained
         * earlier follows later actions.
         */
        override fun getComposition(): PiPParamsComposition {
            return PiPParamsComposition(
                params = listOf(
                    PiPParamsSource(
                        type = PiPParamsSourceType.CAMERA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateDrawParams(drawSize, imageSize,
                                isCameraSource = true,
                                isSwitchApplied = isSwitchApplied
                            )
                        }
                    ),
                    PiPParamsSource(
                        type = PiPParamsSourceType.EXTRA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateDrawParams(drawSize, imageSize,
                                isCameraSource = appliedRectAction == EditorPipLayoutAction.Centered,
                                isSwitchApplied = !isSwitchApplied
                            )
                        }
                    )
                )
            )
        }

        private fun calculateDrawParams(
            drawSize: Size,
            imageSize: Size,
            isCameraSource: Boolean,
            isSwitchApplied: Boolean
        ): PiPParamsSourceDrawData {
            val targetHeight = drawSize.height.toFloat()
            val targetWidth = drawSize.width / 2f

            // Scaling the draw height by the half-width ratio always yields half the draw height,
            // so the clip window is half the draw width by half the draw height; a 1080x1920 draw
            // size gives a 540x960 window.
            val targetVideoHeight = targetWidth / drawSize.width * drawSize.height

            val availableVideoHeight: Float
            val availableVideoWidth: Float

            // With the flag true, landscape or square images are scaled to the window height and
            // portrait ones to the window width; with it false the cases swap. Example: draw
            // 1080x1920, image 1920x1080, flag true gives height 960 and width 960/1080*1920 ≈
            // 1706.67.
            if (((imageSize.width >= imageSize.height) && isCameraSource) ||
                ((imageSize.width < imageSize.height) && !isCameraSource)
            ) {
                availableVideoHeight = targetVideoHeight
                availableVideoWidth = targetVideoHeight / imageSize.height * imageSize.width
            } else {
                availableVideoHeight = targetWidth / imageSize.width * imageSize.height
                availableVideoWidth = targetWidth
            }

            val drawRect = RectF(
                0f,
                0f,
                availableVideoWidth,
                availableVideoHeight
            )
            // In the example, x is (540 − 1706.67)/2 ≈ −583.33, plus one half-width when the
            // switch flag, through intValue(), selects the right half; y is (1920 − 960)/2 = 480.
            drawRect.offset(
                // center crop for X axis (if needed)
                (targetWidth - availableVideoWidth) / 2f +
                    // right align with offset
                    isSwitchApplied.intValue() * targetWidth,
                // center align for Y axis
                (targetHeight - availableVideoHeight) / 2f
            )

            // roundOut floors the left and top and ceils the right and bottom, so the integer rect
            // never drops a partial pixel at the image's edges.
            val drawRectRounded = Rect()
            drawRect.roundOut(drawRectRounded)

            // The mask is in the image rect's local coordinates: excess over the window is split
            // equally on both sides, e.g. xOffset (1706.67 − 540)/2 ≈ 583.33 keeps the central
            // 540x960; an axis where the image is smaller clamps to 0.
            val videoPath = Path().apply {
                // crop for X axis (if needed)
                val xOffset = (availableVideoWidth - targetWidth).coerceAtLeast(0f) / 2f
                // crop for Y axis (if needed)
                val yOffset = (availableVideoHeight - targetVideoHeight).coerceAtLeast(0f) / 2f
                addRect(
                    xOffset,
                    yOffset,
                    targetWidth + xOffset,
                    targetVideoHeight + yOffset,
                    Path.Direction.CW
                )
            }

            // PathShape gets the unrounded image size as its standard size, so the path is scaled
            // to whatever size the shape is drawn at.
            return PiPParamsSourceDrawData(
                rect = drawRectRounded,
                shape = PathShape(videoPath,
                    availableVideoWidth,
                    availableVideoHeight
                )
            )
        }
    }

    /**
     * 2 vertical videos with top-bottom align
     */
    class TopBottom : EditorPipLayoutSettings(
        iconRes = R.drawable.ic_pip_layout_top_bottom,
        stringRes = R.string.pip_mode_top_bottom
    ) {

        /**
         * Same scheme as LeftRight with SwitchVertical as the toggle; only appliedRectAction is
         * removed from the offered actions.
         */
        private val allAvailableActions = setOf(
            EditorPipLayoutAction.SwitchVertical,
            EditorPipLayoutAction.Original,
            EditorPipLayoutAction.Centered
        )

        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Centered
        /**
         * CAMERA uses this flag and EXTRA its negation, so the two videos take opposite vertical
         * halves.
         */
        private var isSwitchApplied = false

        override fun getAvailableActions(): Set<PipLayoutAction> = allAvailableActions - appliedRectAction

        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchVertical) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * CAMERA always passes centerCrop = true; EXTRA passes true only while Centered is applied
         * and otherwise gets the opposite scaling choice per orientation.
         */
        override fun getComposition(): PiPParamsComposition {
            return PiPParamsComposition(
                params = listOf(
                    PiPParamsSource(
                        type = PiPParamsSourceType.CAMERA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateDrawParams(
                                drawSize,
                                imageSize,
                                centerCrop = true,
                                isSwitchApplied = isSwitchApplied
                            )
                        }
                    ),
                    PiPParamsSource(
                        type = PiPParamsSourceType.EXTRA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateDrawParams(
                                drawSize,
                                imageSize,
                                centerCrop = appliedRectAction == EditorPipLayoutAction.Centered,
                                isSwitchApplied = !isSwitchApplied
                            )
                        }
                    )
                )
            )
        }

        /**
         * Places an image into the top or bottom half with a full-width, half-height clip window.
         * Example: draw 1080x1920 gives a 1080x960 window; a 1920x1080 image with centerCrop true
         * becomes 1706.67x960, shifted by (1080 − 1706.67)/2 ≈ −313.33 on x.
         */
        private fun calculateDrawParams(
            drawSize: Size,
            imageSize: Size,
            centerCrop: Boolean,
            isSwitchApplied: Boolean
        ): PiPParamsSourceDrawData {
            val targetVideoWidth = drawSize.width.toFloat()
            val targetVideoHeight = drawSize.height / 2f

            val availableVideoHeight: Float
            val availableVideoWidth: Float

            // centerCrop true scales landscape or square images to the window height and portrait
            // ones to the full width; false swaps the two cases.
            if ((imageSize.width >= imageSize.height && centerCrop) ||
                (imageSize.width < imageSize.height && !centerCrop)
            ) {
                availableVideoHeight = targetVideoHeight
                availableVideoWidth = targetVideoHeight / imageSize.height * imageSize.width
            } else {
                availableVideoHeight = targetVideoWidth / imageSize.width * imageSize.height
                availableVideoWidth = targetVideoWidth
            }

            val drawRect = RectF(
                0f,
                0f,
                availableVideoWidth,
                availableVideoHeight
            )

            // The y offset adds one half-height, 960 in the example, when the flag through
            // intValue() selects the bottom half, then centers the image inside that half.
            drawRect.offset(
                // center crop for X axis (if needed)
                (targetVideoWidth - availableVideoWidth) / 2f,
                // bottom align with offset
                isSwitchApplied.intValue() * targetVideoHeight +
                (targetVideoHeight - availableVideoHeight) / 2f
            )

            val drawRectRounded = Rect()
            drawRect.roundOut(drawRectRounded)

            // Excess beyond the window is trimmed equally from both sides, e.g. xOffset ≈ 313.33
            // keeps the central 1080x960; smaller axes get offset 0.
            val videoPath = Path().apply {
                // crop for X axis (if needed)
                val xOffset = (availableVideoWidth - targetVideoWidth).coerceAtLeast(0f) / 2f
                // crop for Y axis (if needed)
                val yOffset = (availableVideoHeight - targetVideoHeight).coerceAtLeast(0f) / 2f
                addRect(
                    xOffset,
                    yOffset,
                    targetVideoWidth + xOffset,
                    targetVideoHeight + yOffset,
                    Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(
                rect = drawRectRounded,
                shape = PathShape(videoPath,
                    availableVideoWidth,
                    availableVideoHeight
                )
            )
        }
    }

    /**
     * React layout
     */
    class React(
        context: Context,
        private val physicalScreenSize: Size,
        private val topOffsetPx: Float = context.resources.getDimension(R.dimen.pip_react_top_offset),
        private val startOffsetPx: Float = context.resources.getDimension(R.dimen.pip_react_start_offset),
        private val videoRadiusPx: Float = context.resources.getDimension(R.dimen.pip_react_video_radius),
    ) : EditorPipLayoutSettings(
        iconRes = R.drawable.ic_pip_layout_react,
        stringRes = R.string.pip_mode_react
    ) {

        /**
         * Fractions of the draw size for the windowed video: both the square and circle modes take
         * their target width from PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT, and square mode takes its
         * target height from PLAYBACK_VIDEO_MAX_HEIGHT_PERCENT.
         */
        companion object {
            private const val PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT = 0.4f
            private const val PLAYBACK_VIDEO_MAX_HEIGHT_PERCENT = 0.3f
            private const val PLAYBACK_VIDEO_MAX_WIDTH_PERCENT = 0.4f
        }

        /**
         * Rect actions (Square, Round) and scale actions (Centered, Original) are tracked in
         * separate fields, and getAvailableActions hides the applied value of each.
         */
        private val allAvailableActions = setOf(
            EditorPipLayoutAction.SwitchVertical,
            EditorPipLayoutAction.Square,
            EditorPipLayoutAction.Round,
            EditorPipLayoutAction.Centered,
            EditorPipLayoutAction.Original
        )

        // Round by default
        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Round
        /**
         * Controls how the full-screen source is scaled; handleAction sets it only from Centered
         * or Original.
         */
        private var appliedScaleAction: PipLayoutAction = EditorPipLayoutAction.Centered
        /**
         * Unlike the other layouts, this flag is read when getComposition builds the composition,
         * not inside the producers.
         */
        private var isSwitchApplied = false

        override fun getAvailableActions(): Set<PipLayoutAction> =
            allAvailableActions - appliedRectAction - appliedScaleAction

        /**
         * Any action besides SwitchVertical, Centered and Original becomes appliedRectAction;
         * calculateWindowedDrawParams accepts only Round and Square and throws
         * IllegalArgumentException otherwise, at the time the producer runs.
         */
        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            when(action) {
                EditorPipLayoutAction.SwitchVertical -> {
                    isSwitchApplied = !isSwitchApplied
                }
                EditorPipLayoutAction.Centered -> {
                    appliedScaleAction = EditorPipLayoutAction.Centered
                }
                EditorPipLayoutAction.Original -> {
                    appliedScaleAction = EditorPipLayoutAction.Original
                }
                else -> {
                    appliedRectAction = action
                }
            }

            return this
        }

        override fun getComposition(): PiPParamsComposition {
            // The switch swaps which source type is full-screen and which is windowed; this
            // pairing is fixed in the returned composition, so a toggle only takes effect after
            // getComposition is called again.
            val (topSource: PiPParamsSourceType, bottomSource: PiPParamsSourceType) = if (isSwitchApplied) {
                Pair(PiPParamsSourceType.EXTRA, PiPParamsSourceType.CAMERA)
            } else {
                Pair(PiPParamsSourceType.CAMERA, PiPParamsSourceType.EXTRA)
            }

            return PiPParamsComposition(
                params = listOf(
                    PiPParamsSource(
                        type = topSource,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateFullScreenSourceDrawParams(drawSize, imageSize)
                        }
                    ),
                    PiPParamsSource(
                        type = bottomSource,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateWindowedDrawParams(drawSize, imageSize)
                        }
                    )
                )
            )
        }

        /**
         * Fills the whole draw area with the top source and clips it to a draw-sized window.
         * Centered scales landscape or square images to the draw height and portrait ones to the
         * draw width; Original swaps the cases. Example: draw 1080x1920, image 1920x1080, Centered
         * gives 3413.33x1920 offset by ≈ −1166.67 on x.
         */
        private fun calculateFullScreenSourceDrawParams(drawSize: Size, imageSize: Size): PiPParamsSourceDrawData {

            val targetHeight = drawSize.height.toFloat()
            val targetWidth = drawSize.width.toFloat()

            val availableVideoHeight: Float
            val availableVideoWidth: Float

            if ((imageSize.width >= imageSize.height && appliedScaleAction == EditorPipLayoutAction.Centered) ||
                (imageSize.width < imageSize.height && appliedScaleAction == EditorPipLayoutAction.Original)
            ) {
                availableVideoHeight = targetHeight
                availableVideoWidth = targetHeight / imageSize.height * imageSize.width
            } else {
                availableVideoHeight = targetWidth / imageSize.width * imageSize.height
                availableVideoWidth = targetWidth
            }

            val drawRect = RectF(
                0f,
                0f,
                availableVideoWidth,
                availableVideoHeight
            )
            drawRect.offset(
                // center crop for X axis (if needed)
                (targetWidth - availableVideoWidth) / 2f,
                // center align for Y axis
                (targetHeight - availableVideoHeight) / 2f,
            )

            val drawRectRounded = Rect()
            drawRect.roundOut(drawRectRounded)

            // The mask keeps a draw-sized window centered in the image, e.g. xOffset ≈ 1166.67 in
            // the example; axes where the image is smaller get offset 0.
            val videoPath = Path().apply {
                // crop for X axis (if needed)
                val xOffset = (availableVideoWidth - targetWidth).coerceAtLeast(0f) / 2f
                // crop for Y axis (if needed)
                val yOffset = (availableVideoHeight - targetHeight).coerceAtLeast(0f) / 2f
                addRect(
                    xOffset,
                    yOffset,
                    targetWidth + xOffset,
                    targetHeight + yOffset,
                    Path.Direction.CW
                )
            }

            return PiPParamsSourceDrawData(
                rect = drawRectRounded,
                shape = PathShape(videoPath,
                    availableVideoWidth,
                    availableVideoHeight
                )
            )
        }

        /**
         * Reads appliedRectAction each time the producer runs, so shape changes apply without
         * rebuilding the composition.
         */
        private fun calculateWindowedDrawParams(drawSize: Size, imageSize: Size): PiPParamsSourceDrawData {
            return when (appliedRectAction) {
                EditorPipLayoutAction.Round -> {
                    calculateWindowedCircleDrawParams(drawSize, imageSize)
                }
                EditorPipLayoutAction.Square -> {
                    calculateWindowedSquareDrawParams(drawSize, imageSize)
                }
                else -> {
                    throw IllegalArgumentException("Not supported mode")
                }
            }
        }

        /**
         * Fits the windowed video inside a box of 40% of the draw width by 30% of the draw height.
         * Example: draw 1080x1920 gives 432x576 (ratio 0.75); a 1920x1080 video (ratio ≈ 1.78)
         * becomes 432x243, a 1080x1920 video (0.5625) becomes 324x576.
         */
        private fun calculateWindowedSquareDrawParams(drawSize: Size, playbackVideoSize: Size): PiPParamsSourceDrawData {
            // Draw playback square size
            var playbackVideoTargetWidth = drawSize.width * PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT
            var playbackVideoTargetHeight = drawSize.height * PLAYBACK_VIDEO_MAX_HEIGHT_PERCENT

            // Physical radius scaled to draw size
            val radiusFixed = physicalScreenSize.scaleInSize(
                src = PointF(videoRadiusPx, videoRadiusPx),
                dst = drawSize
            )

            // Calc emulated playback video size
            val playbackVideoDrawWidth: Float
            val playbackVideoDrawHeight: Float
            // The corner radius takes the x component of the scaled point when width is the
            // limiting side and the y component when height is.
            val videoBorderRadius: Float

            // video aspect ratio is wider than (or equal to) the target box
            if ((playbackVideoSize.width.toDouble() / playbackVideoSize.height) >= (playbackVideoTargetWidth / playbackVideoTargetHeight)) {
                // reduce height for width be at target value
                playbackVideoDrawHeight =
                    playbackVideoSize.height * (playbackVideoTargetWidth / playbackVideoSize.width)
                playbackVideoDrawWidth = playbackVideoTargetWidth
                videoBorderRadius = radiusFixed.x
            } else {
                // reduce width for height be at target value
                playbackVideoDrawWidth =
                    playbackVideoSize.width * (playbackVideoTargetHeight / playbackVideoSize.height)
                playbackVideoDrawHeight = playbackVideoTargetHeight
                videoBorderRadius = radiusFixed.y
            }

            // video relative position
            val playbackVideoRectF = RectF(
                0f,
                0f,
                playbackVideoDrawWidth,
                playbackVideoDrawHeight
            )

            // video offset to preview
            val leftOffset = physicalScreenSize.scaleInSize(
                PointF(startOffsetPx, topOffsetPx),
                drawSize
            )

            // x starts at the left edge of a region with the physical screen's aspect ratio,
            // scaled to the draw height and centered in the draw width, then adds leftOffset.x.
            // Example: draw 1080x1920, physical 1080x2400: 1920/2400*1080 = 864, so x = 540 − 432
            // + leftOffset.x = 108 + leftOffset.x; y is leftOffset.y.
            playbackVideoRectF.offset(
                drawSize.width / 2f -
                    // half of the physical screen width scaled to draw height
                    drawSize.height / physicalScreenSize.height.toFloat() * physicalScreenSize.width / 2f +
                    leftOffset.x,
                leftOffset.y
            )

            // The mask covers the whole fitted video, so nothing is cropped and only the corners
            // are rounded.
            val playbackVideoMaskPath = Path().apply {
                addRoundRect(
                    0f,
                    0f,
                    playbackVideoDrawWidth,
                    playbackVideoDrawHeight,
                    videoBorderRadius,
                    videoBorderRadius,
                    Path.Direction.CW
                )
            }

            val playbackVideoRectRoundedF = Rect()
            playbackVideoRectF.roundOut(playbackVideoRectRoundedF)

            val playbackShapeF = PathShape(
                playbackVideoMaskPath,
                playbackVideoDrawWidth,
                playbackVideoDrawHeight
            )

            return PiPParamsSourceDrawData(
                rect = playbackVideoRectRoundedF,
                shape = playbackShapeF
            )
        }

        /**
         * Scales the video so its shorter side equals 40% of the draw width, then masks the
         * centered square of that side to a circle. Example: draw width 1080 gives 432, and a
         * 1920x1080 video becomes 768x432.
         */
        private fun calculateWindowedCircleDrawParams(drawSize: Size, playbackVideoSize: Size): PiPParamsSourceDrawData {
            // Draw playback circle size
            val playbackVideoTargetWidth = drawSize.width * PLAYBACK_VIDEO_CIRCLE_SIZE_PERCENT

            val playbackVideoDrawWidth: Float
            val playbackVideoDrawHeight: Float

            if ( playbackVideoSize.width >= playbackVideoSize.height) {
                playbackVideoDrawHeight = playbackVideoTargetWidth
                playbackVideoDrawWidth = playbackVideoDrawHeight / playbackVideoSize.height * playbackVideoSize.width
            } else {
                playbackVideoDrawWidth = playbackVideoTargetWidth
                playbackVideoDrawHeight = playbackVideoDrawWidth / playbackVideoSize.width * playbackVideoSize.height
            }

            val xCrop: Float
            val yCrop: Float

            // Half the difference between the sides is trimmed from the longer axis, e.g. xCrop =
            // 384 − 216 = 168, leaving a 432x432 square from 168 to 600.
            if (playbackVideoDrawWidth >= playbackVideoDrawHeight) {
                xCrop = (playbackVideoDrawWidth / 2f) - (playbackVideoDrawHeight / 2f)
                yCrop = 0f
            } else {
                xCrop = 0f
                yCrop = (playbackVideoDrawHeight / 2f) - (playbackVideoDrawWidth / 2f)
            }


            // video relative position
            val playbackVideoRectF = RectF(
                0f,
                0f,
                playbackVideoDrawWidth,
                playbackVideoDrawHeight
            )

            // video offset to preview
            val leftOffset = physicalScreenSize.scaleInSize(
                PointF(startOffsetPx, topOffsetPx),
                drawSize
            )

            // Subtracting the crops moves the rect so the visible square, not the full video,
            // starts at the same origin the square mode uses.
            playbackVideoRectF.offset(
                drawSize.width / 2f -
                    // half of the physical screen width scaled to draw height
                    drawSize.height / physicalScreenSize.height.toFloat() * physicalScreenSize.width / 2f +
                    leftOffset.x - xCrop,
                leftOffset.y - yCrop
            )

            // The corner radius is the full video draw height, which is never smaller than the
            // square's side, so the rounding spans the whole square and yields a circle.
            val playbackVideoMaskPath = Path().apply {
                addRoundRect(
                    xCrop,
                    yCrop,
                    playbackVideoDrawWidth - xCrop,
                    playbackVideoDrawHeight - yCrop,
                    playbackVideoDrawHeight,
                    playbackVideoDrawHeight,
                    Path.Direction.CW
                )
            }

            val playbackVideoRectRoundedF = Rect()
            playbackVideoRectF.roundOut(playbackVideoRectRoundedF)

            val playbackShapeF = PathShape(
                playbackVideoMaskPath,
                playbackVideoDrawWidth,
                playbackVideoDrawHeight
            )

            return PiPParamsSourceDrawData(
                rect = playbackVideoRectRoundedF,
                shape = playbackShapeF
            )
        }
    }

    /**
     * Floating layout
     */
    class Floating(
        context: Context,
        private val physicalScreenSize: Size,
        private val topOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_top_offset),
        private val bottomOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_bottom_offset),
        private val centerOffsetPx: Float = context.resources.getDimension(R.dimen.pip_floating_center_offset),
        private val cameraVideoRadiusPx: Float = context.resources.getDimension(R.dimen.pip_floating_camera_radius),
    ) : EditorPipLayoutSettings(
        iconRes = R.drawable.ic_pip_layout_floating,
        stringRes = R.string.pip_mode_floating
    ) {

        /**
         * The camera square's side is half the draw width; the playback video reuses that width to
         * reserve the square's space when placing itself.
         */
        companion object {
            private const val MAIN_VIDEO_WIDTH_PERCENT = 0.5f
        }

        /**
         * Only switch and shape actions exist here; appliedRectAction is hidden from the offered
         * actions, and only Round changes the camera mask.
         */
        private val allAvailableActions = setOf(
                EditorPipLayoutAction.SwitchVertical,
                EditorPipLayoutAction.Square,
                EditorPipLayoutAction.Round
        )

        private var appliedRectAction: PipLayoutAction = EditorPipLayoutAction.Round
        /**
         * Read inside both producers: it moves the camera square to the bottom and the playback
         * video above it.
         */
        private var isSwitchApplied = false

        override fun getAvailableActions(): Set<PipLayoutAction> = allAvailableActions - appliedRectAction

        override fun handleAction(action: PipLayoutAction): PipLayoutSettings {
            if (action == EditorPipLayoutAction.SwitchVertical) {
                isSwitchApplied = !isSwitchApplied
            } else {
                appliedRectAction = action
            }
            return this
        }

        /**
         * Source types never swap here; the switch only changes vertical positions computed inside
         * each producer.
         */
        override fun getComposition(): PiPParamsComposition {
            return PiPParamsComposition(
                params = listOf(
                    PiPParamsSource(
                        type = PiPParamsSourceType.CAMERA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculateCameraVideoDrawParams(drawSize, imageSize)
                        }
                    ),
                    PiPParamsSource(
                        type = PiPParamsSourceType.EXTRA,
                        drawDataProducer = { drawSize, imageSize ->
                            calculatePlaybackVideoDrawParams(drawSize, imageSize)
                        }
                    )
                )
            )
        }

        /**
         * Places the camera video in a square of side half the draw width, centered horizontally.
         * offsetX holds the square's top: the scaled top offset, or when switched the draw height
         * minus the scaled bottom offset minus the side.
         */
        private fun calculateCameraVideoDrawParams(drawSize: Size, cameraVideoSize: Size): PiPParamsSourceDrawData {
            var offsetX = physicalScreenSize.scaleInSize(
                PointF(0f, topOffsetPx),
                drawSize
            ).y
            val bottomOffsetScaled = physicalScreenSize.scaleInSize(
                PointF(0f, bottomOffsetPx),
                drawSize
            ).y

            var radius = physicalScreenSize.scaleInSize(
                PointF(cameraVideoRadiusPx, cameraVideoRadiusPx),
                drawSize
            ).x

            val mainVideoWidth = drawSize.width * MAIN_VIDEO_WIDTH_PERCENT
            val mainVideoHeight = mainVideoWidth / cameraVideoSize.width * cameraVideoSize.height

            // Allow next settings only for CAMERA source
            if (isSwitchApplied) {
                // Leaves exactly one square side plus the scaled bottom offset below the square's
                // top.
                offsetX = drawSize.height - bottomOffsetScaled - mainVideoWidth
            }

            // Centers the square horizontally, e.g. (1080 − 540)/2 = 270 for a 1080-wide draw
            // size.
            val xOffset = (drawSize.width - mainVideoWidth) / 2

            // Round uses the whole side as the radius so the square mask becomes a circle;
            // otherwise the radius stays the x component of the scaled cameraVideoRadiusPx.
            if (appliedRectAction == EditorPipLayoutAction.Round) {
                radius = mainVideoWidth.toFloat()
            }

            val videoRect = RectF(
                0f + xOffset,
                0f + offsetX,
                mainVideoWidth + xOffset,
                mainVideoHeight + offsetX
            )

            // dy = side/2 − height/2 puts the video's vertical center at offsetX + side/2, the
            // square's center. Example: draw 1080x1920 and a 1080x1920 camera image give side 540,
            // height 960, dy = −210, so the rect spans offsetX − 210 to offsetX + 750.
            val dy = videoRect.width()/2f - videoRect.height()/2f
            videoRect.offset(0f, dy)
            val shapePath = Path().apply {
                moveTo(mainVideoWidth.toFloat(), mainVideoHeight.toFloat())
                // The mask spans the full width and, vertically, from (height − side)/2 to (height
                // + side)/2 in local coordinates: 210 to 750 in the example, which lands on
                // offsetX through offsetX + 540 on the canvas.
                addRoundRect(
                    0f,
                    mainVideoHeight + dy,
                    mainVideoWidth - 0f,
                    mainVideoHeight + dy - mainVideoWidth,
                    radius,
                    radius,
                    Path.Direction.CW
                )
            }

            val shape = PathShape(
                shapePath,
                mainVideoWidth.toFloat(),
                mainVideoHeight.toFloat()
            )

            val drawRect = Rect()
            videoRect.roundOut(drawRect)

            return PiPParamsSourceDrawData(
                rect = drawRect,
                shape = shape
            )
        }

        /**
         * Places the playback video in the vertical space beside the camera square: landscape or
         * square videos fill the draw width at their aspect ratio, and portrait videos take all of
         * availableVideoHeight and are centered horizontally. The shape is null, so no mask path
         * is supplied.
         */
        private fun calculatePlaybackVideoDrawParams(
            drawSize: Size,
            playbackVideoSize: Size
        ): PiPParamsSourceDrawData {
            val topOffsetScaled = physicalScreenSize.scaleInSize(
                PointF(0f, topOffsetPx),
                drawSize
            ).y
            val bottomOffsetScaled = physicalScreenSize.scaleInSize(
                PointF(0f, bottomOffsetPx),
                drawSize
            ).y
            val centerSpaceHeight = physicalScreenSize.scaleInSize(
                PointF(0f, centerOffsetPx),
                drawSize
            ).y

            val videoWidth = drawSize.width * MAIN_VIDEO_WIDTH_PERCENT
            // Example with scaled top 100, bottom 100 and center 40 on a 1080x1920 draw size: 1920
            // − 540 − 100 − 100 − 40 = 1140.
            val availableVideoHeight = drawSize.height - videoWidth - topOffsetScaled - bottomOffsetScaled - centerSpaceHeight

            // horizontal or square video fills the draw width, vertical video takes the remaining height
            val videoHeight = when (playbackVideoSize.width >= playbackVideoSize.height) {
                true -> {
                    // Landscape height comes from the aspect ratio alone, e.g. a 1920x1080 video
                    // on a 1080-wide draw size gives 607.5.
                    drawSize.width.toFloat() / playbackVideoSize.width * playbackVideoSize.height
                }
                else -> {
                    availableVideoHeight
                }
            }

            // Switched, a portrait video in the example starts at 1920 − 100 − 40 − 540 − 1140 =
            // 100 and ends where the gap above the bottom camera square begins; otherwise it
            // starts at 100 + 540 + 40 = 680 and ends at 1820.
            val additionalYOffset = when (isSwitchApplied) {
                true -> {
                    drawSize.height - bottomOffsetScaled - centerSpaceHeight - videoWidth - videoHeight
                }
                // place video below the camera video
                else -> {
                    topOffsetScaled + videoWidth + centerSpaceHeight
                }
            }

            val videoRect = when (playbackVideoSize.width >= playbackVideoSize.height) {
                true -> {
                    RectF(
                        0f,
                        0f + additionalYOffset,
                        drawSize.width.toFloat(),
                        videoHeight + additionalYOffset
                    )
                }
                else -> {
                    // ratio holds the scaled width, e.g. 1140/1920*1080 = 641.25, centered with
                    // xOffset (1080 − 641.25)/2 = 219.375.
                    val ratio = videoHeight / playbackVideoSize.height * playbackVideoSize.width
                    val xOffset = (drawSize.width - ratio) / 2
                    RectF(
                        0f + xOffset,
                        0f + additionalYOffset,
                        ratio + xOffset,
                        videoHeight + additionalYOffset
                    )
                }
            }

            val drawRect = Rect()
            videoRect.roundOut(drawRect)

            return PiPParamsSourceDrawData(
                rect = drawRect,
                shape = null
            )
        }
    }

    /**
     * Only iconRes and stringRes are compared, so instances with the same resources are equal
     * whatever their switch state, applied actions, sizes or offsets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorPipLayoutSettings) return false

        if (iconRes != other.iconRes) return false
        if (stringRes != other.stringRes) return false

        return true
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, so equal instances
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = iconRes
        result = 31 * result + stringRes
        return result
    }
}
