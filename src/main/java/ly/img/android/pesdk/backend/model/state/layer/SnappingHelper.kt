package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint

import kotlin.math.abs
import kotlin.math.min

import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

/**
 * Snaps a sprite's x/y position to the edges and center of an area, and its rotation to fixed
 * angles. It tracks the snap state used to draw guide lines.
 */
class SnappingHelper(
    snapRangeInDP: Float = 10f,
    snapPaddingInPercentage: Float = 0.05f,
    rotationSnapPoints: FloatArray,
) {

    var snapPaddingInPercentage: Float = snapPaddingInPercentage

    var isSnappedAtRotation = false
        private set

    var isSnappedAtX = false
        private set

    var isSnappedAtY = false
        private set

    var appliedOffsetX = 0f
        private set

    var appliedOffsetY = 0f
        private set

    private var uiDensity: Float = PESDK.getAppResource().displayMetrics.density
    /**
     * Range in screen pixels, e.g. 10dp at density 3 gives 30px, so the snap distance feels the
     * same on every screen.
     */
    private var snapRangeInPixel: Float = snapRangeInDP * uiDensity
    /**
     * Copied so that sorting never reorders the caller's array. It is kept ascending like the
     * position snap points, which are also sorted before use.
     */
    private var sortedRotationSnappingPoints: FloatArray = rotationSnapPoints.copyOf().also {
        it.sort()
    }

    private val posSnapLinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = Color.argb(255, 255, 0, 255)
        strokeWidth = uiDensity
    }
    private val rotationSnapLinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = Color.argb(255, 0, 255, 255)
        strokeWidth = uiDensity
        strokeCap = Paint.Cap.ROUND
        // Dashes of 3dp drawn, 3dp gap.
        pathEffect = DashPathEffect(floatArrayOf(3 * uiDensity, 3 * uiDensity), 0f)
    }
    private val boundingBoxSnapLinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = Color.argb(255, 255, 0, 255)
        strokeWidth = uiDensity
        strokeCap = Paint.Cap.ROUND
        pathEffect = DashPathEffect(floatArrayOf(3 * uiDensity, 3 * uiDensity), 0f)
    }

    /**
     * Scratch buffers reused on every call, so no array is allocated per touch event.
     */
    private val boolean1element = booleanArrayOf(false)
    private val floatArray3element1 = FloatArray(3)
    private val floatArray3element2 = FloatArray(3)

    /**
     * Reset the snapping state and the applied offsets
     */
    fun reset() {
        isSnappedAtX = false
        isSnappedAtY = false
        isSnappedAtRotation = false
        appliedOffsetX = 0f
        appliedOffsetY = 0f
    }

    /**
     * Returns the shared buffer floatArray3element1, so the next call overwrites the result. The
     * points are the padded left, the center and the padded right, each at the sprite's center.
     */
    fun getSnapPointsX(area: MultiRect, spriteRect: MultiRect): FloatArray {
        val snapLocations = floatArray3element1
        // Padding comes from the smaller side of the area, e.g. 1000x500 at 0.05 gives 25. With a
        // 200-wide sprite the points are left+125, center and left+875.
        val inTen = min(area.width, area.height) * snapPaddingInPercentage
        snapLocations[0] = area.left + inTen + spriteRect.width / 2
        snapLocations[1] = area.centerX()
        snapLocations[2] = area.left + area.width - inTen - spriteRect.width / 2
        // Sorting is needed because a sprite wider than the padded area swaps the outer points.
        // For example, width 100, padding 5 and sprite 200 give left+105 and left-5.
        snapLocations.sort()
        return snapLocations
    }

    fun getSnapPointsY(area: MultiRect, spriteRect: MultiRect): FloatArray {
        val snapLocations = floatArray3element2
        val inTen = min(area.width, area.height) * snapPaddingInPercentage
        snapLocations[0] = area.top + inTen + spriteRect.height / 2
        snapLocations[1] = area.centerY()
        snapLocations[2] = area.top + area.height - inTen - spriteRect.height / 2
        snapLocations.sort()
        return snapLocations
    }

    /**
     * Map a value to the snapping system.
     *
     * @param x needs to maybe snap
     * @param area Defines the "Snapping system" where the position x relies at.
     * @param spriteRect Defines the sprite rect which determine how the snap points will be calculated.
     * @return x mapped to the snapping system
     */
    fun mapXToSnapSystem(
        x: Float,
        area: MultiRect,
        spriteRect: MultiRect,
    ): Float = VectorUtils.mapToSnapSystem(
        value = x,
        snapLocations = getSnapPointsX(area, spriteRect),
        snapRange = snapRangeInPixel,
        snapInside = true,
    )

    /**
     * Map a value to the snapping system.
     *
     * @param y needs to maybe snap
     * @param area Defines the "Snapping system" where the position y relies at.
     * @param spriteRect Defines the sprite rect which determine how the snap points will be calculated.
     * @return y mapped to the snapping system
     */
    fun mapYToSnapSystem(
        y: Float,
        area: MultiRect,
        spriteRect: MultiRect,
    ): Float = VectorUtils.mapToSnapSystem(
        value = y,
        snapLocations = getSnapPointsY(area, spriteRect),
        snapRange = snapRangeInPixel,
        snapInside = true,
    )

    /**
     * Returns true if the SnappingHelper has applied an offset while a position
     * has been mapped from the snapping system.
     *
     * @see mapXFromSnapSystem
     * @see mapYFromSnapSystem
     */
    fun hasOffset() = appliedOffsetX != 0f || appliedOffsetY != 0f

    /**
     * Map a rotation to the snapping system.
     *
     * @param rotation degree, wrapped to the 0..360 range
     * @param pointDistanceToCenter distance in UI pixel from the rotation point
     * @return the rotation mapped to the snapping system
     */
    fun mapRotationToSnapSystem(rotation: Float, pointDistanceToCenter: Float): Float {
        // Converts the pixel snap range into an angle for this distance from the center.
        val rotationSnapAngle = VectorUtils.calcAngleSnapDistance(pointDistanceToCenter, snapRangeInPixel)
        // Rotation snapping uses the same wrapped angle and the same capped range in both
        // directions, so mapping to and back from the system stay consistent.
        return VectorUtils.mapToSnapSystem(
            value = MathUtils.wrapTo360(rotation),
            snapLocations = sortedRotationSnappingPoints,
            snapRange = butMax(rotationSnapAngle, 20f),
            snapInside = false,
        )
    }

    /**
     * Map back a rotation from the snapping system.
     *
     * @param rotation mapped rotation to the snapping system
     * @param pointDistanceToCenter distance in UI pixel from the rotation point
     * @param setSnappingState If true [isSnappedAtRotation] is set true or false, otherwise it is set false.
     * @return the rotation with snapping applied
     */
    fun mapRotationFromSnapSystem(
        rotation: Float,
        pointDistanceToCenter: Float,
        setSnappingState: Boolean
    ): Float {
        val rotationSnapAngle = VectorUtils.calcAngleSnapDistance(pointDistanceToCenter, snapRangeInPixel)
        val mappedRotation = VectorUtils.mapFromSnapSystem(
            positionInSnapSystem = MathUtils.wrapTo360(rotation),
            snapLocations = sortedRotationSnappingPoints,
            snapRange = butMax(rotationSnapAngle, 20f),
            snapInside = false,
        )
        // Counts as snapped only when the result equals a snap angle exactly. When
        // setSnappingState is false, the flag is always cleared.
        isSnappedAtRotation = setSnappingState && sortedRotationSnappingPoints.contains(mappedRotation)
        return mappedRotation
    }

    /**
     * Map back a x value from the snapping system.
     *
     * @param xInSnapSystem x-position mapped to the snapping system
     * @param area Defines the "Snapping system" where the position x relies at.
     * @param spriteRect Defines the sprite rect which determine how the snap points will be calculated.
     * @return x-position with inverse snapping applied
     */
    fun mapXFromSnapSystem(
        xInSnapSystem: Float,
        area: MultiRect,
        spriteRect: MultiRect,
    ): Float {
        // Keeps the position inside the area. The clamp distance is stored only when non-zero, so
        // an in-range call keeps an earlier offset until reset().
        val ptx = MathUtils.clamp(xInSnapSystem, area.left, area.right)
        val diff = ptx - xInSnapSystem

        // remember the offset applied by clamping
        if (diff != 0f) {
            appliedOffsetX = diff
        }
        return VectorUtils.mapFromSnapSystem(
            positionInSnapSystem = ptx,
            snapLocations = getSnapPointsX(area, spriteRect),
            snapRange = snapRangeInPixel,
            snapInside = true,
            isSnapped = boolean1element,
        ).also {
            // boolean1element is filled by mapFromSnapSystem as an output flag.
            isSnappedAtX = boolean1element[0]
        }
    }

    /**
     * Map back a y value from the snapping system.
     *
     * @param yInSnapSystem y-position mapped to the snapping system
     * @param area Defines the "Snapping system" where the position y relies at.
     * @param spriteRect Defines the sprite rect which determine how the snap points will be calculated.
     * @return y-position with inverse snapping applied
     */
    fun mapYFromSnapSystem(
        yInSnapSystem: Float,
        area: MultiRect,
        spriteRect: MultiRect,
    ): Float {
        val pty = MathUtils.clamp(yInSnapSystem, area.top, area.bottom)
        val diff = pty - yInSnapSystem

        // remember the offset applied by clamping
        if (diff != 0f) {
            appliedOffsetY = diff
        }
        return VectorUtils.mapFromSnapSystem(
            positionInSnapSystem = pty,
            snapLocations = getSnapPointsY(area, spriteRect),
            snapRange = snapRangeInPixel,
            snapInside = true,
            isSnapped = boolean1element,
        ).also {
            isSnappedAtY = boolean1element[0]
        }
    }

    fun drawSnappingGuides(
        canvas: Canvas,
        spriteVector: TransformedVector,
        spriteRect: MultiRect,
        spriteRectBounds: MultiRect,
        visibleArea: MultiRect,
    ) {
        // draw guidelines if snapped
        canvas.save()
        // Clips the full-length guide lines and the long rotation line to the visible area.
        canvas.clipRect(visibleArea)
        var drawSnappingBox = false

        if (isSnappedAtX) {

            val centerX = visibleArea.centerX()
            val posX = spriteRectBounds.centerX()
            val isTooSmall = spriteRectBounds.width - visibleArea.width < 0

            val lineX: Float = when {
                // Within 1px of the visible center it counts as centered: the line goes through
                // the sprite center and no box is drawn.
                abs(posX - centerX) <= 1 -> spriteRectBounds.centerX()
                (posX < centerX) == isTooSmall -> {
                    // A sprite smaller than the area and left of center gets its line on the left
                    // edge. A larger one gets it on the right edge.
                    drawSnappingBox = true
                    spriteRectBounds.left
                }
                (posX > centerX) == isTooSmall -> {
                    drawSnappingBox = true
                    spriteRectBounds.right
                }
                else -> 0f
            }

            canvas.drawLine(
                lineX,
                visibleArea.top,
                lineX,
                visibleArea.bottom,
                posSnapLinePaint
            )
        }

        if (isSnappedAtY) {

            val centerY = visibleArea.centerY()
            val posY = spriteRectBounds.centerY()
            val isTooSmall = spriteRectBounds.height - visibleArea.height < 0

            val lineY: Float = when {
                abs(posY - centerY) <= 1 -> spriteRectBounds.centerY()
                (posY < centerY) == isTooSmall -> {
                    drawSnappingBox = true
                    spriteRectBounds.top
                }
                (posY > centerY) == isTooSmall -> {
                    drawSnappingBox = true
                    spriteRectBounds.bottom
                }
                else -> 0f
            }

            canvas.drawLine(
                visibleArea.left,
                lineY,
                visibleArea.right,
                lineY,
                posSnapLinePaint
            )

        }

        // draw bounding box snap indicator
        if (drawSnappingBox) {
            canvas.save()
            // spriteRect is unrotated, so the canvas is rotated about its center to outline the
            // sprite as shown.
            canvas.rotate(spriteVector.destinationRotation, spriteRect.centerX(), spriteRect.centerY())
            canvas.drawRect(spriteRect, boundingBoxSnapLinePaint)
            canvas.restore()
        }

        // draw rotation snap indicator
        if (isSnappedAtRotation) {
            // A ±10000 segment along the x axis, rotated and moved to the sprite position. The
            // clip at the visible area makes it appear as an endless line through the sprite.
            val pts = floatArrayOf(-10000f, 0f, 10000f, 0f)
            // Pooled object, returned with recycle() once the points are mapped.
            Transformation
                .obtain()
                .also {
                    it.postRotate(spriteVector.destinationRotation)
                    it.postTranslate(spriteVector.destinationPositionX, spriteVector.destinationPositionY)
                }.also {
                    it.mapPoints(pts)
                }.recycle()
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], rotationSnapLinePaint)
        }
        canvas.restore()
    }
}
