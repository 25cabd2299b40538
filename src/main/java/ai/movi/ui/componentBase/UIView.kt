/*
 * Draws a shape described by a native header handle as one Path painted in up to three layers: an
 * offset shadow, a fill and a stroke or dotted stroke. update() reads the header's flag bits and
 * applies frame, style, geometry, corner radius, animation, text and font changes in a fixed
 * order. Subclasses fill `path` and react through the open hooks. Stroke start and end fractions
 * become dash effects that show only part of the path, and ObjectAnimator can animate them by
 * property name. One AnimatorSet per view is kept, cancelled on detach and restarted on attach if
 * it loops.
 */
package ai.movi.ui.componentBase

import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.MoviFloat2
import ai.movi.internal.utils.MoviFrame
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.ui.MoviUICore
import ai.movi.ui.drawing.AnimationType
import ai.movi.ui.drawing.Arc
import ai.movi.ui.drawing.Easing
import ai.movi.ui.drawing.ElementType
import ai.movi.ui.drawing.Header
import ai.movi.ui.drawing.Rectangle
import ai.movi.ui.drawing.StrokePattern
import ai.movi.ui.drawing.Style

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathDashPathEffect
import android.graphics.PathEffect
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

import java.nio.IntBuffer

abstract class UIView : AbsoluteLayout {

    /**
     * Subclasses build the outline here and every draw step paints it; a child with the cut-out
     * flag also adds its own outline to this path.
     */
    protected var path = Path()
    /**
     * Filled from the header on each frame update; frame.size drives layout, the gradient and the
     * bitmap scale, and frame.position drives translation and animation start points.
     */
    protected var frame = MoviFrame()

    /**
     * Installed as the view background, so the header's background color and corner radius are
     * applied through it rather than through `path`.
     */
    private val gradientBackground = GradientDrawable()

    private val shadowPath = Path()

    /**
     * Each paint stays null until a style update creates it, and the matching draw step is skipped
     * while it is null.
     */
    private var fillPaint: Paint? = null
    private var strokePaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var strokePattern = StrokePattern.NONE
    private var pathStrokeEffect: PathEffect? = null
    /**
     * Dot shape stamped along the path for dotted rectangles; it starts as a zero-radius circle
     * until setStrokePattern replaces it.
     */
    private var pathDot = Path()
    private var dotPaint: Paint? = null
    /**
     * Fractions of the path length; the default 0 to 1 shows the whole stroke.
     */
    private var strokeStartValue = 0f
    private var strokeEndValue = 1f

    /**
     * Told to delete this view when an animation flagged for removal ends.
     */
    internal var viewListener: ViewDeletionListener? = null

    /**
     * Only the latest set is kept, so a new animation update cancels the running one before
     * starting its own.
     */
    private var animatorSet: AnimatorSet? = null


    protected val type: ElementType
    /**
     * Opaque handle passed to every Header and MoviUICore query; type and style are read from it
     * once, at construction.
     */
    internal val headerHandle: Long
    private val style: Style?

    constructor(context: Context, headerHandle: Long = 0) : super(context) {
        this.setBackground(gradientBackground)
        this.setClipChildren(false)

        // Placeholder dot; it draws nothing until a dotted rectangle pattern swaps in a circle
        // sized to the stroke width.
        pathDot.addCircle(0.0f, 0.0f, 0.0f, Path.Direction.CW)

        // White fill until a dotted rectangle recolors it with the style's stroke color.
        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotPaint!!.color = Color.WHITE
        dotPaint!!.style = Paint.Style.FILL

        this.headerHandle = headerHandle
        type = Header.getShapeType(headerHandle)
        style = MoviUICore.getStyle(headerHandle)
    }

    /**
     * Does the same setup as the other constructor, for views inflated with an attribute set.
     */
    constructor(context: Context, attributeSet: AttributeSet, headerHandle: Long = 0) : super(context, attributeSet) {
        this.setBackground(gradientBackground)
        this.setClipChildren(false)

        pathDot.addCircle(0.0f, 0.0f, 0.0f, Path.Direction.CW)

        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotPaint!!.color = Color.WHITE
        dotPaint!!.style = Paint.Style.FILL

        this.headerHandle = headerHandle
        type = Header.getShapeType(headerHandle)
        style = MoviUICore.getStyle(headerHandle)
    }

    /**
     * Detach cancels the set, and the loop listener then stops restarting it, so only a set
     * carrying that listener and not currently started is restarted here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A looping set that the last detach cancelled starts again.
        animatorSet?.let { set ->
            if (!set.isStarted && set.listeners.orEmpty().any { it is LoopAnimatorListener }) set.start()
        }
    }

    /**
     * Cancelling first keeps a looping animation from running while the view is off screen.
     */
    override fun onDetachedFromWindow() {
        animatorSet?.cancel()
        super.onDetachedFromWindow()
    }

    internal fun addChild(child: UIView) {
        this.addView(child)
    }

    internal fun focusRequested(): Boolean {
        return focusRequestedImpl()
    }

    /**
     * Subclasses may override this to send focus to an inner view instead.
     */
    protected open fun focusRequestedImpl() = this.requestFocus()

    /**
     * Paint order matters: the shadow is drawn first so the fill and stroke cover it, leaving only
     * the 1.5 px offset visible.
     */
    override fun onDraw(canvas: Canvas) {
        drawShadow(canvas)
        drawFill(canvas)
        // The dot path is used only for a dotted pattern without a dash effect, which is the
        // rectangle case; a dotted arc gets a dash effect and goes through drawStroke.
        if (strokePattern == StrokePattern.DOTTED && pathStrokeEffect == null) {
            drawDottedPath(canvas)
        } else {
            drawStroke(canvas)
        }
    }

    /**
     * ObjectAnimator finds this setter by the name "strokeEnd", so its name and public visibility
     * must stay as they are.
     */
    fun setStrokeEnd(fraction: Float) {
        strokeEndValue = fraction
        strokePathEffect(strokeStartValue, fraction)
        invalidate()
    }

    /**
     * Also found by ObjectAnimator through the name "strokeStart".
     */
    fun setStrokeStart(fraction: Float) {
        strokeStartValue = fraction
        strokePathEffect(fraction, strokeEndValue)
        invalidate()
    }

    /**
     * Each header flag bit selects one step, and the order is needed: the frame is read before the
     * style, because gradient points scale with frame.size, and before animations, which start
     * from frame.position.
     */
    internal fun update() {
        val flags = Header.getFlags(headerHandle)
        var anyChanges = false

        // Bit 0x10: text changed.
        if ((flags and 0x10) != 0) {
            updateText()
            anyChanges = true
        }
        // Bit 0x1: position and size. Position goes to translation, and size is truncated to whole
        // pixels, so 99.7 becomes 99.
        if ((flags and 0x1) != 0) {
            Header.getFrame(headerHandle, frame.size, frame.position)
            this@UIView.translationX = frame.position.x
            this@UIView.translationY = frame.position.y

            val params = this@UIView.layoutParams
            // Layout params are reassigned only when the size really changes, since assigning them
            // asks for a new layout pass.
            if (params != null && (this@UIView.layoutParams.width != frame.size.x.toInt()
                        || this@UIView.layoutParams.height != frame.size.y.toInt())
            ) {
                params.width = frame.size.x.toInt()
                params.height = frame.size.y.toInt()
                this@UIView.layoutParams = params
            }

            updateFrame()
            anyChanges = true
        }
        // Bit 0x2: opacity, background color and the stroke, fill, pattern and shadow style.
        if ((flags and 0x2) != 0) {
            this@UIView.alpha = Header.getOpacity(headerHandle)
            gradientBackground.setColor(Header.getBackgroundColor(headerHandle))

            updateStyle(flags)
            anyChanges = true
        }
        // Bit 0x4: geometry. The stroke range effect is rebuilt after the hook because it measures
        // the new path length.
        if ((flags and 0x4) != 0) {

            updateCoordinates()
            strokePathEffect(strokeStartValue, strokeEndValue)
            anyChanges = true
        }
        if ((flags and 0x40) != 0) {
            // The header value is scaled by screen density, so 4 at density 2 gives an 8 px
            // radius.
            val cornerRadius = Header.getCornerRadius(headerHandle) * DisplayUtils.density
            gradientBackground.setCornerRadius(cornerRadius)
            anyChanges = true
        }
        // Bit 0x8 starts animations without forcing a redraw; the animated properties and stroke
        // setters cause their own redraws.
        if ((flags and 0x8) != 0) {
            addAnimations(flags)
        }
        if ((flags and 0x20) != 0) {
            updateFont()
            anyChanges = true
        }
        // Cut this view's path out of the parent's path
        if (flags and 0x200 != 0 && parent is UIView) {
            val parent = parent as UIView
            parent.path.fillType = Path.FillType.EVEN_ODD
            parent.path.addPath(path, frame.position.x, frame.position.y)
            path.reset()
        }

        if (anyChanges) {
            this.invalidate()
        }
    }

    protected open fun updateText() {}

    /**
     * Stretches the background bitmap to the frame: a 50x50 bitmap in a 100x200 frame gets scale
     * factors 2 and 4. It only affects a fill paint that already has a shader.
     */
    protected fun updateBackgroundScale() {
        if (style != null) {
            val width = style.backgroundPixelWidth.toFloat()
            val height = style.backgroundPixelHeight.toFloat()
            val scaleX = frame.size.x
            val scaleY = frame.size.y

            val scaleFactorX = scaleX / width
            val scaleFactorY = scaleY / height

            val shaderMatrix = Matrix()
            shaderMatrix.setScale(scaleFactorX, scaleFactorY)

            fillPaint?.shader?.setLocalMatrix(shaderMatrix)
        }
    }

    protected open fun updateFrame() { }

    /**
     * Bit 0x2 handler. Stroke width and color are set first, which creates the stroke paint if it
     * is missing. This way the shadow, which copies the stroke width and effect, sees current
     * values.
     */
    protected open fun updateStyle(flags: Int) {
        if (style != null) {
            setStrokeWidth(style.strokeThickness)
            setStrokeColor(style.strokeArgb)

            // Only stored here; they take effect the next time strokePathEffect runs, for example
            // in the geometry step or when an animator sets them.
            strokeStartValue = style.strokeStartFraction
            strokeEndValue = style.strokeEndFraction

            val colorCount = style.fillColorCount
            val colors = style.fillColorList
            val backgroundPixels = style.backgroundPixels
            if (backgroundPixels != null) {
                // The bitmap shader is built only while no fill paint exists. A fill paint made
                // earlier, even a plain-color one, is left as is.
                if (fillPaint == null) {
                    val bitmap = Bitmap.createBitmap(
                        style.backgroundPixelWidth,
                        style.backgroundPixelHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    bitmap.setHasAlpha(true)
                    // Copies the style's ARGB ints straight into the bitmap; the array must hold
                    // at least width × height values.
                    bitmap.copyPixelsFromBuffer(IntBuffer.wrap(backgroundPixels))

                    val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                        style = Paint.Style.FILL
                        this.shader = shader
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
                    }
                    // Called once the new paint exists, because it scales the shader of the
                    // current fill paint.
                    updateBackgroundScale()
                }
            } else {
                when {
                    // No colors gives a transparent fill; one color gives a plain fill that also
                    // clears any old shader.
                    colorCount <= 0 -> setFillColor(Color.TRANSPARENT)
                    colorCount == 1 -> setFillColor(colors[0])
                    else -> {
                        val startPoint: MoviFloat2 = style.gradientStartPoint
                        val endPoint: MoviFloat2 = style.gradientEndPoint
                        val offsets = style.gradientOffsets

                        // Gradient points are fractions of the frame. Start (0, 0) and end (1, 0)
                        // in a 200 px wide frame give a horizontal gradient from x 0 to x 200.
                        var startX = startPoint.x * frame.size.x
                        var startY = startPoint.y * frame.size.y
                        var endX = endPoint.x * frame.size.x
                        var endY = endPoint.y * frame.size.y

                        val gradient = LinearGradient(
                            startX, startY, endX, endY, colors, offsets,
                            Shader.TileMode.CLAMP
                        )
                        if (fillPaint == null) {
                            fillPaint = PaintFactory.createPaint(Paint.Style.FILL, true)
                        }
                        fillPaint?.shader = gradient
                    }
                }
            }

            // Bit 0x800: the stroke pattern changes only when this bit is set, so other style
            // updates keep the current pattern.
            if (flags and 0x800 != 0) {
                setStrokePattern(style.pattern)
            }

            // Bit 0x400 turns the shadow on; an update without it removes the shadow paint.
            val hasShadow = flags and 0x400 != 0
            setStrokeShadow(hasShadow)
        }
    }

    protected open fun updateFont() { }

    protected open fun updateCoordinates() { }

    /**
     * Builds one animator per animated property (two for ScaleSize) and plays them together, each
     * with its own delay. An empty list leaves any running set untouched.
     */
    private fun addAnimations(flags: Int) {
        val list = Header.getAnimations(headerHandle)
        if (list.count > 0) {
            val animArray = list.animationArray

            val set = AnimatorSet()
            val animations = ArrayList<Animator>()

            for (animation in animArray) {
                val newValue = animation.newValue

                // A null animation type throws here.
                for (objAnimator in when(animation.type!!) {
                    AnimationType.Opacity ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.ALPHA, this.alpha, newValue))
                    AnimationType.XPosition ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.TRANSLATION_X, frame.position.x, newValue))
                    AnimationType.YPosition ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, frame.position.y, newValue))
                    AnimationType.ScaleWidth ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, newValue))
                    AnimationType.ScaleHeight ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, newValue))
                    AnimationType.ScaleSize ->
                        arrayOf(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, newValue),
                                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, newValue)
                        )
                    AnimationType.StrokeStart ->
                        arrayOf(ObjectAnimator.ofFloat(this, cStrokeStart, this.strokeStartValue, newValue))
                    AnimationType.StrokeEnd ->
                        arrayOf(ObjectAnimator.ofFloat(this, cStrokeEnd, this.strokeEndValue, newValue))
                }) {
                    // Header times are in seconds: a duration of 0.35 becomes 350 ms.
                    objAnimator.duration = (animation.duration * 1000).toLong()
                    objAnimator.startDelay = (animation.startTime * 1000).toLong()

                    when (animation.easing) {
                        Easing.Linear -> objAnimator.interpolator = LinearInterpolator()
                        // These are the usual cubic-bezier ease-in and ease-out curves; any other
                        // easing value keeps the animator's default interpolator.
                        Easing.EaseIn -> objAnimator.interpolator = PathInterpolatorCompat.create(0.42f, 0.0f, 1.0f, 1.0f)
                        Easing.EaseOut -> objAnimator.interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f)
                    }

                    animations.add(objAnimator)
                }
            }

            // Only an infinite repeat count loops, by restarting the whole set from its end
            // callback; a finite count plays once.
            if (list.repeatCount == Float.POSITIVE_INFINITY) {
                set.addListener(LoopAnimatorListener())
            }
            val uiView = this
            if (flags and 0x100 != 0) {
                // Remove the view once the animation has finished
                set.addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        viewListener?.deleteUIView(uiView)
                    }
                })
            } else {
                // Restore the frame position and scale once the animation has finished
                set.addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@UIView.translationX = frame.position.x
                        this@UIView.translationY = frame.position.y
                        this@UIView.scaleX = 1f
                        this@UIView.scaleY = 1f
                    }
                })
            }
            set.playTogether(animations)
            // Cancelling the old set runs its end listeners, so the old set's reset or delete
            // callback fires before the new set starts.
            animatorSet?.cancel()
            animatorSet = set
            set.start()
        }
    }

    /**
     * The shadow is a copy of the outline shifted 1.5 px right and down, stroked with the shadow
     * paint; the outline itself is not changed.
     */
    private fun drawShadow(canvas: Canvas) {
        shadowPaint?.let {
            path.transform(sShadowTranslation, shadowPath)
            canvas.drawPath(shadowPath, it)
        }
    }

    private fun drawFill(canvas: Canvas) {
        fillPaint?.let {
            canvas.drawPath(path, it)
        }
    }

    private fun drawStroke(canvas: Canvas) {
        strokePaint?.let {
            canvas.drawPath(path, it)
        }
    }

    private fun drawDottedPath(canvas: Canvas) {
        dotPaint?.let {
            canvas.drawPath(path, it)
        }
    }

    /**
     * Reads 0 when no fill paint exists.
     */
    private fun getFillColor(): Int {
        return fillPaint?.color ?: 0
    }

    /**
     * Clearing the shader first lets a plain color replace an earlier gradient or bitmap fill.
     */
    private fun setFillColor(value: Int) {
        if (fillPaint != null) {
            fillPaint?.shader = null
            fillPaint?.color = value
        } else {
            val paint = PaintFactory.createPaint(Paint.Style.FILL, true)
            paint.color = value
            fillPaint = paint
        }
    }

    private fun getStrokeWidth(): Float {
        return strokePaint?.strokeWidth ?: 0f
    }

    private fun setStrokeWidth(value: Float) {
        if (strokePaint != null) {
            strokePaint?.strokeWidth = value
        } else {
            val paint = PaintFactory.createPaint(Paint.Style.STROKE, true)
            paint.strokeWidth = value
            strokePaint = paint
        }
    }

    private fun getStrokeColor(): Int {
        return strokePaint?.color ?: 0
    }

    /**
     * Round joins are set on every call, so strokes from either branch have round corners.
     */
    private fun setStrokeColor(value: Int) {
        if (strokePaint != null) {
            strokePaint?.color = value
            strokePaint?.strokeJoin = Paint.Join.ROUND
        } else {
            val paint = PaintFactory.createPaint(Paint.Style.STROKE, true)
            paint.strokeJoin = Paint.Join.ROUND
            paint.color = value
            strokePaint = paint
        }
    }

    /**
     * The stored effect also decides the draw path in onDraw. A non-null effect creates a stroke
     * paint if needed, while null only clears an existing one.
     */
    private fun setPathStrokeEffect(pattern: PathEffect?) {
        pathStrokeEffect = pattern
        if (pattern != null) {
            strokePaint?.let {
                it.pathEffect = pattern
            } ?: apply {
                val paint = PaintFactory.createPaint(Paint.Style.STROKE, true)
                paint.pathEffect = pattern
                strokePaint = paint
            }
        } else {
            strokePaint?.pathEffect = pattern
        }
    }

    private fun getStrokeShadow(): Boolean {
        return shadowPaint != null
    }

    /**
     * The shadow copies the stroke's current width, or 1.5 px with no stroke, and its path effect.
     * A dashed or partial stroke therefore gets a matching shadow.
     */
    private fun setStrokeShadow(value: Boolean) {
        if (value) {
            if (shadowPaint == null) {
                shadowPaint = PaintFactory.createPaint(Paint.Style.STROKE, true)
            }
            // Half-transparent black
            shadowPaint?.color = 0x80000000.toInt()
            shadowPaint?.strokeWidth = strokePaint?.strokeWidth ?: 1.5f
            shadowPaint?.pathEffect = strokePaint?.pathEffect
        } else {
            shadowPaint = null
        }
    }

    private fun setStrokePattern(value: StrokePattern) {
        when(value) {
            StrokePattern.NONE -> {
                setPathStrokeEffect(null)
            }
            // Dash uses the shared 6 px on, 5 px off effect.
            StrokePattern.DASH -> {
                setPathStrokeEffect(cDashPathEffect)
            }
            StrokePattern.DOTTED -> {
                when (this) {
                    is Arc -> {
                        // Splits the circumference into 30 segments, each 20% dot and 80% gap.
                        // Radius 10 gives a circumference near 62.83, segments near 2.09 and
                        // intervals near 0.42 and 1.68.
                        val array = PaintFactory.dotDashArray(0.2f, 0.8f, this.radius, 30)
                        setPathStrokeEffect(DashPathEffect(array, 0f))
                    }
                    is Rectangle -> {
                        strokePaint?.let { paint ->
                            val dot = Path()
                            // Dot radius equals the stroke width, so thicker strokes give bigger
                            // dots.
                            dot.addCircle(0.0f, 0.0f, paint.strokeWidth, Path.Direction.CW)
                            pathDot = dot
                            style?.let { style ->
                                dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                                dotPaint!!.color = style.strokeArgb
                                dotPaint!!.style = Paint.Style.FILL
                            }
                        }
                        val measure = PathMeasure(path, false)
                        // Stamps the dot every one-twentieth of the path length measured at this
                        // moment: a 400 px outline gives a dot every 20 px. pathStrokeEffect is
                        // left unchanged, so onDraw picks drawDottedPath when it is null.
                        dotPaint!!.pathEffect = PathDashPathEffect(
                            pathDot,
                            measure.length / 20,
                            0f,
                            PathDashPathEffect.Style.TRANSLATE
                        )
                    }
                    else -> Log.d(cTag, "Dotted path effect not supported for Shapes other than arc & rectangle")
                }
            }
            StrokePattern.GENERATED -> {
                strokePathEffect(strokeStartValue, strokeEndValue)
            }
        }
        // Stored last, so the branches above still see the previous pattern.
        strokePattern = value
    }

    // Draws only the part of the path between the start and end fractions
    private fun strokePathEffect(start: Float, end: Float) {
        // A full, unpatterned stroke needs no dash effect, so any previous one is cleared.
        if (start == 0.0f && end == 1.0f && strokePattern == StrokePattern.NONE) {
            strokePaint?.pathEffect = null
            shadowPaint?.pathEffect = null
            return
        }

        strokePaint?.let {
            when (strokePattern) {
                StrokePattern.NONE, StrokePattern.GENERATED -> {
                    // DashPathEffect intervals alternate on and off. For length 100, start 0.25
                    // and end 0.75, the array is [0, 25, 50, 25]: 25 px hidden, 50 px shown, 25 px
                    // hidden. The period equals the path length, so the pattern does not repeat.
                    val measure = PathMeasure(path, false)
                    val length = measure.length
                    val before = start * length
                    val filled = (end - start) * length
                    val after = (1 - end) * length

                    val effect = if (strokePattern == StrokePattern.GENERATED) {
                        val dashes = PaintFactory.buildDashIntervals(before, filled, after)
                        DashPathEffect(dashes.toFloatArray(), 0f)
                    } else {
                        DashPathEffect(floatArrayOf(0f, before, filled, after), 0f)
                    }

                    // The shadow gets the same effect so it covers the same part of the path.
                    strokePaint?.pathEffect = effect
                    shadowPaint?.pathEffect = effect
                }
                else -> {}
            }
        }
    }

    private companion object {
        private const val cTag = "UIView"
        private const val cStrokeStart = "strokeStart"
        private const val cStrokeEnd = "strokeEnd"
        /**
         * One matrix shared by all views; it only ever holds the 1.5 px shadow offset.
         */
        private val sShadowTranslation = Matrix()
        /**
         * 6 px dash, 5 px gap, used both for the dash pattern and as the step lengths in
         * buildDashIntervals.
         */
        private val cDashArray = floatArrayOf(6.0f, 5.0f)
        private val cDashPathEffect = DashPathEffect(cDashArray, 0.0f)

        init {
            sShadowTranslation.setTranslate(1.5f, 1.5f)
        }
    }

    private object PaintFactory {

        fun createPaint(style: Paint.Style, antialias: Boolean): Paint {
            val paint =
                if (antialias) { Paint(Paint.ANTI_ALIAS_FLAG) }
                else { Paint() }
            paint.style = style
            return paint
        }

        // Splits the circumference into count segments of dot and gap lengths
        fun dotDashArray(dotWidth: Float, dashWidth: Float, radius: Float, count: Int): FloatArray {
            val circumference = 2 * Math.PI * radius
            // Length of one dot-plus-gap segment, split by the two width fractions.
            val length = (circumference / count).toFloat()
            return floatArrayOf(dotWidth * length, dashWidth * length)
        }

        // Dashes the visible part of the path and hides the parts before and after it
        fun buildDashIntervals(beginLen: Float, fillLen: Float, endLen: Float): Array<Float> {
            val intervals = arrayListOf(0f, beginLen)
            val dash = cDashArray[0]
            val gap = cDashArray[1]

            var remaining = fillLen
            while(remaining > 0f) {
                if (remaining > dash) {
                    intervals.add(dash)
                    remaining -= dash

                    if (remaining > gap) {
                        intervals.add(gap)
                        remaining -= gap
                    } else {
                        // The fill ran out inside a gap, so the leftover and the hidden end merge
                        // into one off interval. This keeps the interval count even.
                        intervals.add(remaining + endLen)
                        break
                    }
                } else {
                    // The fill ran out inside a dash, so a shorter final dash is followed by the
                    // hidden end.
                    intervals.add(remaining)
                    intervals.add(endLen)
                    break
                }
            }
            return intervals.toTypedArray()
        }
    }
    
    // Restarts the animation when it ends, unless it was cancelled
    private class LoopAnimatorListener : AnimatorListenerAdapter()  {
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            // Reset on every start, so a set cancelled on detach and restarted on attach loops
            // again.
            cancelled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                animation.start()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }
    }
}
