/*
 * Defines the aspect-ratio choices offered by the editor as a sealed set of AspectSettings, each
 * pairing an icon resource with an AspectRatio. The four fixed ratios are singletons. Original and
 * Free are classes whose ratio starts at AspectRatio.DEFAULT and changes only through their own
 * setters.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.KoinComponent

sealed class EditorAspectSettings(
    override val iconRes: Int,
    override val textRes: Int = 0
) : AspectSettings {

    @OptIn(org.koin.core.component.KoinApiExtension::class)
    class Original() : EditorAspectSettings(R.drawable.ic_aspect_original), KoinComponent {

        /**
         * Resolved from Koin only on first access, so the container must be ready before
         * setVideoRanges is first called.
         */
        private val appContext by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            getKoin().get<Context>(Context::class)
        }

        override var aspectRatio: AspectRatio = AspectRatio.DEFAULT
            private set

        private constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        /**
         * Only the first range's source is measured; an empty list yields Uri.EMPTY, and a null
         * retriever returns early, keeping the previous ratio.
         */
        fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
            val videoUri = videoRanges.firstOrNull()?.sourceUri ?: Uri.EMPTY
            val aspectRatio = FileMetadataRetriever.getForUri(appContext, videoUri)?.use { mr ->
                var videoWidth = mr.getWidth()
                var videoHeight = mr.getHeight()
                // rotated videos have width and height swapped
                mr.getVideoRotationDegrees().let { videoRotationDegrees ->
                    if (videoRotationDegrees == 90 || videoRotationDegrees == 270) {
                        // Example: a 1920x1080 stream with rotation 90 becomes width 1080 and
                        // height 1920, giving 0.5625.
                        videoHeight = mr.getWidth()
                        videoWidth = mr.getHeight()
                    }
                }

                videoWidth.toDouble() / videoHeight.toDouble()
            } ?: return

            // A zero height gives Infinity, or NaN when the width is also zero; either keeps the
            // old ratio.
            if (!(aspectRatio.isInfinite() || aspectRatio.isNaN())) {
                this.aspectRatio = AspectRatio(aspectRatio)
            }
        }
    }

    class Free() : EditorAspectSettings(R.drawable.ic_aspects_free) {
        override var aspectRatio: AspectRatio = AspectRatio.DEFAULT
            private set

        private constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        /**
         * The only way to change Free's ratio after construction; any value is accepted.
         */
        fun setAspect(value: AspectRatio) {
            aspectRatio = value
        }
    }

    /**
     * Fixed ratios are computed in Double, so 16.0 / 9 is about 1.778.
     */
    object _16_9 : EditorAspectSettings(R.drawable.ic_aspect_16_9) {
        override val aspectRatio: AspectRatio = AspectRatio(16.0 / 9)
    }

    object _9_16 : EditorAspectSettings(R.drawable.ic_aspect_9_16) {
        override val aspectRatio: AspectRatio = AspectRatio(9.0 / 16)
    }

    object _4_3 : EditorAspectSettings(R.drawable.ic_aspect_4_3) {
        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 3)
    }

    object _4_5 : EditorAspectSettings(R.drawable.ic_aspect_4_5) {
        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 5)
    }
}
