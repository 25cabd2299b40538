/*
 * Shows a tinted volume icon and a text value inflated from view_video_volume. The constructor
 * reads icon, color, background and text size factor from the VideoVolumeView attributes and the
 * timeline height from the TimelineContainerView attributes, all before initIconView and
 * initTextView, which use them. setVolumeText changes only the text.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.fenriro.sdk.veui.R

class VideoVolumeView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(
    context,
    attr,
    defStyle
) {
    private val volumeIconResId: Int
    private val volumeColor: Int
    private val textSizeFactor: Float
    private val timelineHeight: Int

    init {
        inflate(context, R.layout.view_video_volume, this)
        var ta = context.obtainStyledAttributes(attr, R.styleable.VideoVolumeView)
        volumeIconResId = ta.getResourceId(
                R.styleable.VideoVolumeView_timeline_video_volume_icon,
                R.drawable.ic_default
            )
        volumeColor = ta.getColor(
            R.styleable.VideoVolumeView_timeline_video_volume_color,
            ContextCompat.getColor(context, R.color.white)
        )
        // A missing background attribute gives 0, which clears any background.
        setBackgroundResource(
            ta.getResourceId(
                R.styleable.VideoVolumeView_timeline_video_volume_background,
                0
            )
        )
        textSizeFactor = ta.getFloat(
            R.styleable.VideoVolumeView_timeline_video_volume_text_size_factor,
            DEFAULT_TEXT_SIZE_FACTOR
        )
        ta.recycle()
        // The same attribute set is read against a second styleable, so the timeline height
        // attribute can be set on this view too.
        ta = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
        timelineHeight = ta.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timeline_video_timeline_height,
            context.resources.getDimensionPixelSize(R.dimen.timeline_video_height)
        )
        ta.recycle()
        initIconView()
        initTextView()
    }

    private fun initTextView() {
        // Converts px to sp because the textSize setter takes sp. Example: height 120 px, factor
        // 0.5, scaledDensity 3 give 20 sp, which is 60 px, half the timeline.
        val textSize = timelineHeight * textSizeFactor / resources.displayMetrics.scaledDensity
        findViewById<TextView>(R.id.videoVolumeTextView).let { textView ->
            textView.setTextColor(volumeColor)
            textView.textSize = textSize
        }
    }

    private fun initIconView() {
        val drawable = context.resources.getDrawable(volumeIconResId, null)
        DrawableCompat.setTint(drawable, volumeColor)
        findViewById<ImageView>(R.id.videoVolumeIconView).setImageDrawable(drawable)
    }

    fun setVolumeText(text: String) {
        findViewById<TextView>(R.id.videoVolumeTextView).text = text
    }

    companion object {
        private const val DEFAULT_TEXT_SIZE_FACTOR = .5f
    }
}
