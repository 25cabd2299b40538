/*
 * Configures and starts slideshow video generation. Callers build an immutable Params through its
 * Builder, then pass it to makeVideo, which hands it to SlideShowTask. The Builder holds mutable
 * settings with defaults: balanced scaling, animation on and debug off. Its build method validates
 * them before creating Params.
 */
package com.fenriro.sdk.ve.processing

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Pair
import android.util.Size
import java.io.File

object SlideShowManager {

    /**
     * Nothing is caught here, so any failure from SlideShowTask.makeVideo reaches the caller; the
     * annotation makes Java callers handle it.
     */
    @Throws(Throwable::class)
    fun makeVideo(params: Params) {
        SlideShowTask.makeVideo(params)
    }

    enum class SlideShowScaleMode {
        SCALE_INSIDE,
        SCALE_BALANCED,
        SCALE_OUTSIDE
    }

    /**
     * The private constructor means instances come only from Builder.build, which ensures that
     * slides or picture (or both) is non-null.
     */
    class Params private constructor(
        val size: Size,
        val debugEnabled: Boolean,
        val animationEnabled: Boolean,
        val destFile: File,
        val scaleMode: SlideShowScaleMode,
        val slides: List<Pair<ParcelFileDescriptor, Long>>?,
        val picture: Pair<Bitmap, Long>?
    ) {

        /**
         * Size is the only required argument; each setter returns this builder via apply so calls
         * chain.
         */
        data class Builder(
            private var size: Size,
            private var debugEnabled: Boolean = false,
            private var animationEnabled: Boolean = true,
            private var destFile: File? = null,
            private var scaleMode: SlideShowScaleMode = SlideShowScaleMode.SCALE_BALANCED,
            private var slides: List<Pair<ParcelFileDescriptor, Long>>? = null,
            private var picture: Pair<Bitmap, Long>? = null
        ) {

            fun debugEnabled(debugEnabled: Boolean) = apply {
                this.debugEnabled = debugEnabled
            }

            fun animationEnabled(animationEnabled: Boolean) = apply {
                this.animationEnabled = animationEnabled
            }

            fun destFile(destFile: File) = apply {
                this.destFile = destFile
            }

            fun scaleMode(mode: SlideShowScaleMode) = apply {
                this.scaleMode = mode
            }

            fun setSlides(slides: List<Pair<ParcelFileDescriptor, Long>>) = apply {
                this.slides = slides
            }

            /**
             * Like setSlides, this replaces any earlier slides rather than appending, storing a
             * one-element list.
             */
            fun setSlide(slide: Pair<ParcelFileDescriptor, Long>) = apply {
                this.slides = listOf(slide)
            }

            fun setPicture(bitmap: Bitmap, time: Long) = apply {
                this.picture = Pair(bitmap, time)
            }

            fun build(): Params {
                // At least one source (picture or slides) is required before the destination is checked
                require(picture != null || slides != null) { "SlideShow. picture or slides must be set!" }
                // A null destFile throws IllegalArgumentException here, so Params.destFile is
                // never null.
                return Params(
                    size,
                    debugEnabled,
                    animationEnabled,
                    destFile ?: throw IllegalArgumentException("'destDir' must be set!"),
                    scaleMode,
                    slides,
                    picture
                )
            }
        }
    }
}
