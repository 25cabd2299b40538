/*
 * Shows one gallery thumbnail as a custom layout whose image gets a border and a larger scale when
 * its item is checked. Scale factors and the image margin come from the CheckableEffectView
 * attributes at construction. Callers pass an item with setResource, which resets the scale, then
 * call animateScale to animate toward the checked or unchecked scale.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.core.ui.widget.BorderedImageView

internal class CheckableThumbView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        private const val DEFAULT_CHECKED_SCALE = 1.2F
        private const val DEFAULT_UNCHECKED_SCALE = 1.0F

        private const val ANIMATION_DURATION_MS = 200L
    }

    /**
     * Calling animateScale before the first setResource throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var galleryResource: CheckableSimpleGalleryResource

    private val scaleFactorAnimationChecked: Float

    private val scaleFactorAnimationUnchecked: Float

    init {
        ConstraintLayout.inflate(context, R.layout.view_checkable_gallery_item, this)
        // Unset attributes fall back to a scale of 1.2 when checked, 1.0 when unchecked, and a
        // zero margin.
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.CheckableEffectView)
        scaleFactorAnimationChecked = typedArray.getFloat(
            R.styleable.CheckableEffectView_scale_checked, DEFAULT_CHECKED_SCALE
        )
        scaleFactorAnimationUnchecked = typedArray.getFloat(
            R.styleable.CheckableEffectView_scale_unchecked, DEFAULT_UNCHECKED_SCALE
        )

        val margin = typedArray.getDimensionPixelOffset(R.styleable.CheckableEffectView_item_margin, 0)
        // The same pixel offset is applied to all four sides of the thumbnail image.
        findViewById<BorderedImageView>(R.id.thumbImageView).updateMargin(margin, margin, margin, margin)

        typedArray.recycle()

        // Lets children draw past this layout's bounds.
        clipChildren = false
    }

    fun setResource(newEffect: CheckableSimpleGalleryResource) {
        galleryResource = newEffect
        prepareView()
    }

    fun animateScale() {
        with(animate()) {
            // With the defaults, a checked item animates to 1.2 over 200 ms; an unchecked one
            // stays at 1.0, because prepareView already set that scale.
            scaleX(if (galleryResource.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            scaleY(if (galleryResource.checked) scaleFactorAnimationChecked else scaleFactorAnimationUnchecked)
            duration = ANIMATION_DURATION_MS
            start()
        }
    }

    private fun prepareView() {
        // The border is drawn only for checked items, and the scale is reset so that the following
        // animateScale starts from the unchecked value.
        findViewById<BorderedImageView>(R.id.thumbImageView).drawBorder = galleryResource.checked

        scaleX = scaleFactorAnimationUnchecked
        scaleY = scaleFactorAnimationUnchecked
    }
}
