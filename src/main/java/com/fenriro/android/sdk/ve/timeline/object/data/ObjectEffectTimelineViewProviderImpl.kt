/*
 * Supplies the timeline item views for object effects and their background styling. provideView
 * builds a text or sticker view sized by effect duration, and updateViewIfNeeded later refreshes
 * text views in place when the effect changes. The background methods give each view a random
 * translucent color and a fixed outline drawable.
 */
package com.fenriro.android.sdk.ve.timeline.`object`.data

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import kotlin.math.roundToInt
import kotlin.random.Random

internal class ObjectEffectTimelineViewProviderImpl : TimelineViewProvider {
    /**
     * Width in pixels is the duration times pixelsPerMs, rounded. For example, 3000 ms × 0.05
     * gives 150 px. roundToInt throws if the product is NaN.
     */
    override fun provideView(context: Context, info: TimedEffect, pixelsPerMs: Double): View {
        // Throws IllegalArgumentException for any effect that is not an ObjectEffect; the smart
        // cast lets the when below branch on its subtypes.
        require(info is ObjectEffect)
        val itemView = when (info) {
            is ObjectEffect.TextEffect -> {
                // The style resource is resolved from the timelineTextViewStyle theme attribute
                // and wrapped as a theme around the context, so the view picks up attributes from
                // it.
                TextView(
                    ContextThemeWrapper(
                        context,
                        context.getResIdFromAttr(R.attr.timelineTextViewStyle)
                    )
                ).apply {
                    text = info.appearanceParams.text
                }
            }

            is ObjectEffect.StickerEffect -> {
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = info.title
                    setImageURI(info.uri)
                }
            }

            else -> View(context)
        }
        itemView
            .layoutParams = ViewGroup.LayoutParams(
            (info.effectDurationMs * pixelsPerMs).roundToInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return itemView
    }

    override fun updateViewIfNeeded(view: View, newEffect: TimedEffect, previousEffect: TimedEffect) {
        // Only text effects are refreshed; views for other effect types are left as they are.
        if(newEffect is ObjectEffect.TextEffect) {
            // Throws if a text effect is paired with a view that is not a TextView, or with a
            // previous effect of another type.
            require(view is TextView && previousEffect is ObjectEffect.TextEffect)
            if (newEffect.appearanceParams.text != previousEffect.appearanceParams.text || newEffect.effectDurationMs != previousEffect.effectDurationMs) {
                view.text = newEffect.appearanceParams.text
            }
        }
    }

    override fun provideBackgroundColor(view: View, alpha: Int): Int {
        // Each call draws new random RGB values, so the same view can get a different color each
        // time.
        return Color.argb(alpha, Random.nextInt(256), Random.nextInt(256), Random.nextInt(256))
    }

    override fun provideBackgroundOutlineResource(view: View): Int {
        return R.drawable.bg_selectable_object_effect
    }
}
