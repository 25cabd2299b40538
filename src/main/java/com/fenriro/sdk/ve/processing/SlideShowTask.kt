/*
 * Renders a list of still images into an encoded video. makeVideo wraps an optional in-memory
 * bitmap and any descriptor-backed slides into TextureLoader objects, with parallel per-slide
 * durations in milliseconds, and picks a Scaler from the scale mode. makeVideoInternal sets up EGL
 * with an offscreen surface and the encoder's window surface. For each slide it loads the scaled
 * image into one shared texture, adds a timed zoom or shift effect, and draws frames at 30 fps,
 * waiting on the sync object after each frame. The finally blocks stop the muxer, release EGL and
 * close the slide descriptors even when encoding throws.
 */
package com.fenriro.sdk.ve.processing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLES20
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Size

import androidx.exifinterface.media.ExifInterface

import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.encoding.AudioEncodeData
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper
import com.fenriro.sdk.core.encoding.sync.EncoderVideoSync
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.gl.WindowSurface
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.shift.ShiftDrawable
import com.fenriro.sdk.ve.effects.zoom.ZoomInOutDrawable
import com.fenriro.sdk.ve.render.GLEffectsDrawer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

object SlideShowTask {

    const val TAG = "SlideShow"

    @JvmStatic
    fun makeVideo(params: SlideShowManager.Params) {
        // textures and times are parallel lists: the duration of textures[i] is times[i], and the
        // in-memory picture, when present, is the first slide.
        val textures = ArrayList<TextureLoader>()
        val times = ArrayList<Long>()
        val picture = params.picture
        if (picture != null) {
            val image = picture.first
            textures.add(BitmapTextureLoader(image, params.size))
            times.add(picture.second)
        }
        val slides = params.slides
        if (slides != null) {
            for (slide in slides) {
                textures.add(FileTextureLoader(slide.first, params.size))
                times.add(slide.second)
            }
        }
        // Any scale mode other than inside or balanced falls back to ScalerOutside.
        val scaler: Scaler = when (params.scaleMode) {
            SlideShowManager.SlideShowScaleMode.SCALE_INSIDE -> ScalerInside()
            SlideShowManager.SlideShowScaleMode.SCALE_BALANCED -> ScalerBalanced()
            else -> ScalerOutside()
        }
        try {
            makeVideoInternal(params, textures, times, scaler)
        } finally {
            // Descriptors are closed here even when makeVideoInternal throws, including those of
            // slides the loop never reached.
            slides?.forEach { it.first?.close() }
        }
    }

    @JvmStatic
    private fun makeVideoInternal(
        params: SlideShowManager.Params,
        textures: List<TextureLoader>,
        times: List<Long>,
        scaler: Scaler
    ) {
        Log.d(TAG, "Start making slideshow with size = ${params.size}")
        val viewWidth = params.size.width
        val viewHeight = params.size.height
        val FPS = 30.0
        // Nanoseconds per frame, about 33,333,333.3, kept as a double so each timestamp is
        // computed as frameCount * delta without adding up rounding: frame 3 gives 100,000,000 ns.
        val delta = TimeUnit.SECONDS.toNanos(1).toDouble() / FPS
        val eglCore = EglCore(null, 2)
        // Prepare EGL and an offscreen surface.
        val offscreenSurface = OffscreenSurface(eglCore, viewWidth, viewHeight)
        // A GL context must be current before makeTexture runs, and the encoder surface does not
        // exist yet, so the offscreen surface supplies it.
        offscreenSurface.makeCurrent()
        val texID = BnBGLUtils.makeTexture()

        val syncWrapper = EncoderVideoSync()
        val mediaMuxer = MediaMuxerWrapper(
            null,
            null,
            params.destFile.path,
            AudioEncodeData.getEmpty(Uri.EMPTY),
            syncWrapper,
            0L,
            1.0f,
            RecordingParams.prepareVideoFormatForRecording(params.size, 1.0f),
            params.size
        )
        // prepare must run before inputSurface is read, because the window surface below is built
        // on that surface.
        mediaMuxer.prepare()
        val inputSurface = mediaMuxer.inputSurface

        // Prepare EGL output. We need a window surface for the encoder, to which we will
        // draw the video frames.
        val windowSurface = WindowSurface(eglCore, inputSurface, false)
        windowSurface.makeCurrent()
        // Gains one timed effect per slide. When animation is enabled the list is passed to the
        // drawer again after each append.
        val visualEffectDrawers = ArrayList<VisualTimedEffect>()
        val effectsDrawer = GLEffectsDrawer.getEffectsDrawerForSlideShow(visualEffectDrawers, viewWidth, viewHeight)

        val viewPort = GlViewPortSize(0, 0, viewWidth, viewHeight)

        // Identity matrix is used for both the texture and the object transform.
        // The clear color is opaque black.
        val identityMatrix = BnBGLUtils.getIdentityMatrix()
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        BnBGLUtils.checkGlError( "ViewPort")

        mediaMuxer.startRecording()
        // index walks times in step with the loop over textures.
        var index = 0
        var frameCount = 0L
        // Separate alternators for portrait and non-portrait slides: the first portrait slide gets
        // true and the next false, while the first non-portrait slide gets false.
        val zoomToggle = Toggle(true)
        val shiftedToggle = Toggle(false)

        // Process all images into the SlideShow
        var startTime = 0
        try {
            for (bitmapLoader in textures) {
                val slideSize = bitmapLoader.load(texID, scaler)
                val slideTime = times[index].toInt()
                val endTime = startTime + slideTime
                val timeBundleStart = TimeBundle(0, startTime)
                val timeBundleEnd = TimeBundle(0, endTime)
                val effect = getEffect(slideSize, slideTime, zoomToggle, shiftedToggle)
                visualEffectDrawers.add(VisualTimedEffect(effect, timeBundleStart, startTime, timeBundleEnd, endTime))
                if (params.animationEnabled)
                    effectsDrawer.setEffects(visualEffectDrawers)
                // Frame count is the duration rounded to whole frames: 2500 ms gives 75 frames and
                // 1010 ms gives 30.3, rounded to 30. Timestamps come from the global frameCount,
                // so they can differ from startTime by up to half a frame per slide.
                val slideFrames = Math.round(times[index] / 1000.0 * FPS)
                // Iterates by the slide frames
                var slideFrame = 0L
                while (slideFrame < slideFrames) {
                    slideFrame++
                    val timeStamp = (frameCount * delta).toLong()
                    if (params.debugEnabled)
                        Log.d(TAG, "Process frame = $frameCount time = ${CoreTimeUtils.nano2sec(timeStamp)}")
                    // Marking the start before drawing and waiting after the swap lets only one
                    // frame be in flight, so the next frame is not drawn until the encoder reports
                    // ready.
                    syncWrapper.setEncodingStarted()
                    // The effect time is passed both in seconds and as a millisecond TimeBundle,
                    // both derived from the same frame timestamp.
                    effectsDrawer.drawTexture(CoreTimeUtils.nano2sec(timeStamp).toFloat(), texID, TimeBundle(0, CoreTimeUtils.nano2milli(timeStamp).toInt()), viewPort, identityMatrix, identityMatrix, 0, false)
                    mediaMuxer.frameAvailableSoon()
                    // The presentation time applies to the next swap, so it has to be set before
                    // swapBuffers.
                    windowSurface.setPresentationTime(timeStamp)
                    windowSurface.swapBuffers()

                    syncWrapper.waitForEncodingReady()
                    frameCount++
                }
                startTime = endTime
                index++
            }
        } finally {
            // The muxer is stopped and drained before the surfaces it draws into are released.
            mediaMuxer.stopRecording()
            mediaMuxer.waitForFinish()

            offscreenSurface.release()
            windowSurface.release()
            // The context is detached before release so that no surface is still bound to it.
            eglCore.makeNothingCurrent()
            eglCore.release()
        }
    }

    /**
     * Integer division truncates the duration: 2500 ms gives 2 s, and anything under 1000 ms gives
     * 0. Only slides taller than wide get the zoom effect; square and landscape slides get the
     * shift effect.
     */
    private fun getEffect(slideSize: Size, durationMilliSec: Int, zoomChaser: Toggle, shiftChaser: Toggle): IVisualEffectDrawable {
        val durationSec = durationMilliSec / 1000
        if (slideSize.height > slideSize.width) {
            return ZoomInOutDrawable(zoomChaser.andChange, durationSec)
        } else {
            return ShiftDrawable(shiftChaser.andChange, durationSec)
        }
    }

    /**
     * andChange returns the stored value and then flips it, so successive reads alternate starting
     * from the constructor value.
     */
    private class Toggle(private var value: Boolean) {
        val andChange: Boolean
            get() {
                val result = value
                value = !value
                return result
            }
    }

    /**
     * Uploads the bitmap as is when it already matches the video size. Otherwise it uploads a
     * scaled copy, calling the scaler with recycle false so the caller's bitmap is kept. It always
     * reports the original bitmap size.
     */
    private class BitmapTextureLoader(
        private val slide: Bitmap,
        private val videoSize: Size
    ) : TextureLoader {
        override fun load(textureID: Int, scaler: Scaler): Size {
            if (slide.width == videoSize.width && slide.height == videoSize.height) {
                BnBGLUtils.loadTextureBitmap(textureID, slide, false)
            } else {
                BnBGLUtils.loadTextureBitmap(textureID, scaler.scale(videoSize, slide, false), true)
            }
            return Size(slide.width, slide.height)
        }
    }

    class FileTextureLoader(
        private val parcelFd: ParcelFileDescriptor?,
        private val videoSize: Size
    ) : TextureLoader {
        /**
         * Decodes the image, reads its EXIF orientation from the same descriptor, and rotates it.
         * The scaler may then recycle the rotated source. The use block closes the descriptor, and
         * a null descriptor raises a RuntimeException.
         */
        override fun load(textureID: Int, scaler: Scaler): Size {
            parcelFd?.use {
                val fd = it.fileDescriptor
                var source = BitmapFactory.decodeFileDescriptor(fd)
                val exif = ExifInterface(fd)
                val orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                source = rotateBitmap(orient, source)
                // The size is captured after the EXIF rotation, so the portrait test in getEffect
                // sees the displayed dimensions.
                val sourceSize = Size(source.width, source.height)
                BnBGLUtils.loadTextureBitmap(textureID, scaler.scale(videoSize, source, true), true)
                return sourceSize
            } ?: throw RuntimeException("Error load image")
        }
    }

    /**
     * Undefined, normal and unknown orientation values return the source unchanged. Every other
     * value builds a transformed copy and recycles the source. If the copy runs out of memory, the
     * error is logged and the unrotated source is returned.
     */
    private fun rotateBitmap(orient: Int, source: Bitmap): Bitmap {
        var result = source
        val matrix = Matrix()
        when (orient) {
            ExifInterface.ORIENTATION_UNDEFINED -> return source
            ExifInterface.ORIENTATION_NORMAL -> return source
            ExifInterface.ORIENTATION_TRANSVERSE -> matrix.run { setRotate(-90f); postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.run { setScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.run { setRotate(180f) }
            ExifInterface.ORIENTATION_TRANSPOSE -> matrix.run { setRotate(90f); postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.run { setRotate(180f); postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return source
        }
        try {
            result = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            source.recycle()
        } catch (err: OutOfMemoryError) {
            Log.d(TAG, "Create Bitmap: " + err.message)
        }
        return result
    }

    /**
     * Loads one slide into the given texture and returns the slide's pixel size, which getEffect
     * uses for its portrait test.
     */
    interface TextureLoader {
        fun load(textureID: Int, scaler: Scaler): Size
    }

    interface Scaler {
        /**
         * Returns a bitmap of the viewport size. When recycle is true the input bitmap is
         * recycled.
         */
        fun scale(viewPort: Size, bitmap: Bitmap, recycle: Boolean): Bitmap
    }

    class ScalerInside : BaseScaler() {

        /**
         * Fits the whole image inside the viewport. For a 720x1280 viewport and a 1000x1000
         * bitmap, aspect 1 is below 1.78, so correctH pads by (1280 - 720) / 2 = 280 and gives a
         * 720x720 image centred between black bars.
         */
        override fun makeScaleRect(viewPort: Size, bitmap: Bitmap): Rect {
            val rect = Rect(0, 0, viewPort.width, viewPort.height)
            val bitmapAspect = bitmap.height.toFloat() / bitmap.width.toFloat()
            val viewPortAspect = viewPort.height.toFloat() / viewPort.width.toFloat()
            if (bitmapAspect < viewPortAspect) {
                // Add vertical padding
                correctH(viewPort, bitmapAspect, rect)
            } else if (bitmapAspect > viewPortAspect) {
                // Add horizontal padding
                correctW(viewPort, bitmapAspect, rect)
            }

            return rect
        }
    }

    class ScalerOutside : BaseScaler() {

        /**
         * Fills the viewport and crops the overflow. For the same 720x1280 viewport and square
         * bitmap, correctW gives a target width of 1280 and a pad of -280. The rect runs from -280
         * to 1000, cutting off the sides.
         */
        override fun makeScaleRect(viewPort: Size, bitmap: Bitmap): Rect {
            val rect = Rect(0, 0, viewPort.width, viewPort.height)
            val bitmapAspect = bitmap.height.toFloat() / bitmap.width.toFloat()
            val viewPortAspect = viewPort.height.toFloat() / viewPort.width.toFloat()
            if (bitmapAspect < viewPortAspect) {
                // Add horizontal padding
                correctW(viewPort, bitmapAspect, rect)
            } else if (bitmapAspect > viewPortAspect) {
                // Add vertical padding
                correctH(viewPort, bitmapAspect, rect)
            }

            return rect
        }
    }

    class ScalerBalanced : BaseScaler() {

        /**
         * Chooses by bitmap aspect alone. Below 1.6 it fits the width, from 1.6 to 16:9 it fills
         * the height, and between 16:9 and 2.0 it uses correctH. Above 2.0 it uses correctW, and
         * at exactly 1.7777778 it stretches to the full viewport. With a 720x1280 viewport, h =
         * 1.9 gives a top of -44 (cropped), while h = 2.1 gives columns 55 to 664 (side bars).
         */
        override fun makeScaleRect(viewPort: Size, bitmap: Bitmap): Rect {
            val rect = Rect(0, 0, viewPort.width, viewPort.height)
            val h = bitmap.height.toFloat() / bitmap.width.toFloat()
            if (h < 1.6f) {
                // Add vertical padding
                correctH(viewPort, h, rect)
            } else if (h < 1.7777778f) {
                // Add horizontal padding
                correctW(viewPort, h, rect)
            } else if (h > 2.0f) {
                // Add horizontal padding
                correctW(viewPort, h, rect)
            } else if (h > 1.7777778f) {
                // Add vertical padding
                correctH(viewPort, h, rect)
            }
            return rect
        }
    }

    abstract class BaseScaler : Scaler {

        /**
         * Starts from an opaque black ARGB_8888 canvas, so any padding left by makeScaleRect shows
         * black. The whole bitmap is drawn into that rect with bitmap filtering.
         */
        final override fun scale(viewPort: Size, bitmap: Bitmap, recycle: Boolean): Bitmap {
            val result = Bitmap.createBitmap(viewPort.width, viewPort.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawARGB(0xff, 0, 0, 0)
            val transform = Paint(Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(bitmap, null, makeScaleRect(viewPort, bitmap), transform)
            if (recycle)
                bitmap.recycle()
            return result
        }

        abstract fun makeScaleRect(viewPort: Size, bitmap: Bitmap): Rect

        /**
         * Centres a width of viewport height / aspect horizontally. When that width exceeds the
         * viewport the pad is negative and the sides are cropped.
         */
        protected fun correctW(viewPort: Size, aspect: Float, rect: Rect) {
            val viewPortWidth = viewPort.width.toFloat()
            val targetWidth = viewPort.height.toFloat() / aspect
            val pad = (viewPortWidth - targetWidth) / 2.0f
            rect.left = pad.toInt()
            rect.right = (viewPortWidth - pad).toInt()
        }

        /**
         * Centres a height of viewport width * aspect vertically. When that height exceeds the
         * viewport the pad is negative and the top and bottom are cropped.
         */
        protected fun correctH(viewPort: Size, aspect: Float, rect: Rect) {
            val viewPortWidth = viewPort.width.toFloat()
            val viewPortHeight = viewPort.height.toFloat()
            val pad = (viewPortHeight - viewPortWidth * aspect) / 2.0f
            rect.top = pad.toInt()
            rect.bottom = (viewPortHeight - pad).toInt()
        }
    }

}
