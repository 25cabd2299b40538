/*
 * Draws a blurred, tinted copy of whatever the activity window shows behind this view. While
 * attached, it registers a pre-draw listener on the activity decor view. Before a draw pass, that
 * listener renders the decor view into bitmapToBlur, scaled down and shifted to this view's screen
 * position, and the IBlur obtained from Koin writes the result into blurredBitmap. onDraw then
 * stretches blurredBitmap over the view and paints overlayColor on top. prepare sizes the bitmaps
 * from the radius and the downsample factor, and detaching recycles the bitmaps and releases the
 * backend.
 */
package com.fenriro.sdk.core.ui.widget.blur

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.R
import kotlin.math.max
import org.koin.java.KoinJavaComponent

/**
 * View that draws a blurred copy of the activity content behind it,
 * covered with an overlay color.
 */
class BlurView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    companion object {
        /**
         * This is the largest radius passed to the backend, measured in downsampled pixels;
         * prepare handles larger requested radii by downsampling further.
         */
        private const val MAX_BLUR_RADIUS = 25f
        private const val DEFAULT_DOWN_SAMPLE_FACTOR = 4f
    }

    private var decorView: View? = null
    private var blurImpl: IBlur? = null
    private val paint = Paint()
    private val srcRect = Rect()
    private val dstRect = Rect()
    private var downSampleFactor = DEFAULT_DOWN_SAMPLE_FACTOR
    private var overlayColor = ContextCompat.getColor(context, R.color.blur_view_default_color)
    private var blurRadius = context.resources.getDimension(R.dimen.blur_view_default_radius)
    /**
     * Set when the bitmaps are recreated, so that prepare hands the new buffer to
     * blurImpl.prepare.
     */
    private var dirty = false
    private var isRendering = false
    private var bitmapToBlur: Bitmap? = null
    private var blurringCanvas: Canvas? = null
    private var blurredBitmap: Bitmap? = null

    init {
        context.obtainStyledAttributes(attr, R.styleable.BlurView).apply {
            blurRadius = getDimension(R.styleable.BlurView_blur_radius, blurRadius)
            downSampleFactor = getFloat(R.styleable.BlurView_downsample_factor, downSampleFactor)
            overlayColor = getColor(R.styleable.BlurView_overlay_color, overlayColor)
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        blurImpl = getBlurImpl()
        decorView = getActivityDecorView()
        decorView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        decorView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        release()
        blurImpl = null
        // Clearing bitmapToBlur makes the next prepare reallocate all bitmaps, because release has
        // already recycled the old ones.
        bitmapToBlur = null
        super.onDetachedFromWindow()
    }

    override fun draw(canvas: Canvas) {
        // The decor view being rendered offscreen contains this view, so skipping here keeps the
        // view from painting itself into its own source image.
        if (isRendering) return
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        blurredBitmap?.let { bitmap ->
            srcRect.right = bitmap.width
            srcRect.bottom = bitmap.height
            dstRect.right = width
            dstRect.bottom = height
            canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        }
        // Process with the overlay color
        paint.color = overlayColor
        // Until a blurred bitmap has existed, dstRect is still empty and this overlay fill draws
        // nothing.
        canvas.drawRect(dstRect, paint)
    }

    /**
     * Rendering the blurred bitmap off the screen, then we show it
     * in the Canvas of the View's onDraw()
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        val location = IntArray(2)
        val oldBmp = blurredBitmap
        val decor = decorView
        // Work is skipped while this view or an ancestor is hidden, and when prepare returns false
        // because the radius is zero.
        if (decor != null && isShown && prepare()) {
            val canvas = blurringCanvas ?: return@OnPreDrawListener true
            val bitmap = bitmapToBlur ?: return@OnPreDrawListener true
            val newBmp = blurredBitmap ?: return@OnPreDrawListener true
            // A different instance after prepare means the bitmaps were reallocated and the view
            // has to be redrawn to show the new one.
            val shouldInvalid = newBmp != oldBmp

            // x and y become this view's offset from the decor view; for example, a decor at (0,0)
            // and this view at (0,120) give x=0 and y=120, and translating by their negatives puts
            // this view's area at the bitmap origin.
            decor.getLocationOnScreen(location)
            var x = -location[0]
            var y = -location[1]
            getLocationOnScreen(location)
            x += location[0]
            y += location[1]

            // Draw target a View into our own bitmap
            bitmap.eraseColor(overlayColor and 0x00ffffff) // clear with the overlay color made fully transparent
            val rc = canvas.save()
            isRendering = true
            // With a 400x800 view and a factor of 4, the bitmap is 100x200, so both scale factors
            // are 0.25.
            val scaleFactorW: Float = 1f * bitmap.width / width
            val scaleFactorH: Float = 1f * bitmap.height / height
            canvas.scale(scaleFactorW, scaleFactorH)
            canvas.translate(-x.toFloat(), -y.toFloat())
            decor.background?.draw(canvas)
            decor.draw(canvas)
            isRendering = false
            canvas.restoreToCount(rc)

            // Process the blur to our bitmap
            blur(bitmap, newBmp)

            // The blurred bitmap is drawn only in onDraw()
            // When we want to draw new blurred bitmap, we need to re-invalidate the BlurView
            if (shouldInvalid) invalidate()
        }
        true
    }

    /**
     * This should be call before the blur() function, it should create a new inBitmap,
     * outBitmap, and new Canvas as old inBitmap instance has been recycled
     * @return true is already created, you can call blur()
     */
    private fun prepare(): Boolean {
        // A zero radius frees the bitmaps and the backend and turns the blur off.
        if (blurRadius == 0f) {
            release()
            return false
        }
        // Create BlurBitmap and Canvas and call blurImpl.prepare()
        var downScaleFactor = downSampleFactor
        var radius = blurRadius / downScaleFactor

        // For example, blurRadius 200 with a factor of 4 gives a radius of 50; that exceeds 25, so
        // downScaleFactor becomes 50*4/25 = 8 and the radius becomes 25, which is again blurRadius
        // divided by downScaleFactor.
        if (radius > MAX_BLUR_RADIUS) {
            downScaleFactor = radius * downSampleFactor / MAX_BLUR_RADIUS
            radius = MAX_BLUR_RADIUS
        }

        // max keeps each bitmap at least 1x1, even for a zero-sized view.
        val width = max(1, (this.width / downScaleFactor).toInt())
        val height = max(1, (this.height / downScaleFactor).toInt())

        // The bitmaps are reused only while blurredBitmap matches the computed size; a resize or a
        // factor change recreates all of them.
        val hasInitialized = bitmapToBlur != null
                && blurringCanvas != null
                && blurredBitmap?.let { bitmap ->
            bitmap.width == width && bitmap.height == height
        } == true
        if (!hasInitialized) {
            dirty = true
            releaseBitmap()

            bitmapToBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            blurringCanvas = bitmapToBlur?.let { Canvas(it) }
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        if (dirty) {
            val inBitmap = bitmapToBlur ?: return false
            blurImpl?.prepare(inBitmap, radius)
            dirty = false
        }
        return true
    }

    private fun release() {
        releaseBitmap()
        blurImpl?.release()
    }

    private fun blur(bitmapToBlur: Bitmap, blurredBitmap: Bitmap) {
        blurImpl?.blur(bitmapToBlur, blurredBitmap)
    }

    private fun releaseBitmap() {
        bitmapToBlur?.recycle()
        blurredBitmap?.recycle()
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; any other context yields null, and
     * then no pre-draw listener is registered.
     */
    private fun getActivityDecorView(): View? {
        val ctx = context
        var activity: Activity? = null
        var ctxIterator = ctx
        while (ctxIterator != null) {
            if (ctxIterator is Activity) {
                activity = ctxIterator
                break
            } else if (ctxIterator is ContextWrapper) {
                ctxIterator = ctxIterator.baseContext
            } else {
                break
            }
        }
        return activity?.window?.decorView
    }

    /**
     * Called on each attach, because on detach the previous instance was released and cleared.
     */
    private fun getBlurImpl(): IBlur {
        // ref by a dependency injection library
        return KoinJavaComponent.inject(IBlur::class.java).value
    }
}
