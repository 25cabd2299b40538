/*
 * Builds an effect preview from an inflated layout. The constructor reads the styled attributes
 * once to set the inner BorderedImageView's corners and border, the download button icon, the item
 * margins, where the title sits and which text appearances to use. Each assignment to effect
 * refreshes the border, title text and appearance from the effect's checked and downloading flags,
 * while animateScale separately animates the image's scale from the same flags. effect must be
 * assigned before animateScale is called, because animateScale reads the lateinit field behind
 * effect, which throws if unset. Label position is fixed at construction.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.core.ui.ext.withTextAppearance

/**
 * Effect preview with an optional title which can be checked and scaled.
 */
class CheckableArEffectView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * The id values match the integers read from the label_position attribute; getFromId throws
     * NoSuchElementException for any other id.
     */
    enum class LabelPosition(val id: Int) {
        ON_PREVIEW(0),
        BELOW_PREVIEW(1),
        NONE(2);

        companion object {
            fun getFromId(id: Int): LabelPosition = values().first { it.id == id }
        }
    }

    companion object {
        /**
         * Scale factors used when the XML does not set scale_checked or scale_unchecked.
         */
        private const val DEFAULT_CHECKED_SCALE = 1.2f
        private const val DEFAULT_UNCHECKED_SCALE = 1.0f
        private const val DEFAULT_RADIUS = 0f
        private const val ANIMATION_DURATION_MS = 200L
    }

    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float
    private lateinit var checkableArEffect: CheckableArEffect
    private val labelPosition: LabelPosition
    private val normalAppearance: Int
    private val activeAppearance: Int

    init {
        inflate(context, R.layout.view_checkable_effect, this)
        val array = context.obtainStyledAttributes(attr, R.styleable.CheckableEffectView)

        scaleFactorAnimationChecked = array.getFloat(
            R.styleable.CheckableEffectView_scale_checked,
            DEFAULT_CHECKED_SCALE
        )
        scaleFactorAnimationUnchecked = array.getFloat(
            R.styleable.CheckableEffectView_scale_unchecked,
            DEFAULT_UNCHECKED_SCALE
        )
        val cornerRadius = array.getDimension(
            R.styleable.CheckableEffectView_corner_radius,
            DEFAULT_RADIUS
        )
        findViewById<BorderedImageView>(R.id.effectImageView).setCornerRadius(cornerRadius)

        val borderDrawable = array.getResourceId(
            R.styleable.CheckableEffectView_border_drawable,
            0
        )
        findViewById<BorderedImageView>(R.id.effectImageView).setBorderDrawable(borderDrawable)

        val downloadIcon = array.getResourceId(
            R.styleable.CheckableEffectView_download_icon,
            R.drawable.ic_default
        )
        findViewById<ImageView>(R.id.effectDownloadBtn).setImageResource(downloadIcon)

        val itemMargin = array.getDimensionPixelOffset(R.styleable.CheckableEffectView_item_margin, 0)
        val labelMargin = array.getDimensionPixelOffset(R.styleable.CheckableEffectView_label_margin, 0)
        findViewById<BorderedImageView>(R.id.effectImageView).updateMargin(itemMargin, itemMargin, itemMargin)

        // Defaults to NONE when the attribute is absent; constraints are applied here, after
        // inflation, so the cloned ConstraintSet already holds the layout's children.
        labelPosition = LabelPosition.getFromId(
            array.getInt(
                R.styleable.CheckableEffectView_label_position,
                CheckableArEffectView.LabelPosition.NONE.id
            )
        ).also {
            updateConstraints(it, itemMargin, labelMargin)
        }

        findViewById<TextView>(R.id.effectTitleView).isVisible = labelPosition != LabelPosition.NONE

        normalAppearance = array.getResourceId(
            R.styleable.CheckableEffectView_normal_appearance,
            R.style.TextEffectItemNormal
        )
        activeAppearance = array.getResourceId(
            R.styleable.CheckableEffectView_active_appearance,
            R.style.TextEffectItemActive
        )

        array.recycle()
        // Lets the image draw beyond this layout's bounds when animateScale enlarges it, for
        // example to 1.2 times its size with the default checked factor.
        clipChildren = false
    }

    var isTitleVisible: Boolean
        get() {
            return findViewById<TextView>(R.id.effectTitleView).isVisible
        }
        set(value) {
            // NONE keeps the title hidden whatever value is assigned.
            findViewById<TextView>(R.id.effectTitleView).isVisible = value && (labelPosition != LabelPosition.NONE)
        }

    var effect: CheckableArEffect
        get() = checkableArEffect
        set(newEffect: CheckableArEffect) {
            this.checkableArEffect = newEffect
            invalidateState()
        }

    fun animateScale() {
        val view = findViewById<BorderedImageView>(R.id.effectImageView)
        // Checked and downloading gives the unchecked factor (1.0 by default), checked and not
        // downloading gives the checked factor (1.2 by default), and unchecked always gives the
        // unchecked factor.
        val scale = if (checkableArEffect.checked) {
            if (checkableArEffect.isDownloading) {
                scaleFactorAnimationUnchecked
            } else {
                scaleFactorAnimationChecked
            }
        } else {
            scaleFactorAnimationUnchecked
        }
        // The ViewPropertyAnimator starts from the image's current scale, so repeated calls move
        // between the two factors over 200 ms.
        view.animate().apply {
            scaleX(scale)
            scaleY(scale)
            duration = ANIMATION_DURATION_MS
        }.start()
    }

    private fun invalidateState() {
        findViewById<BorderedImageView>(R.id.effectImageView).apply {
            // The border shows only for a checked effect that is not downloading, matching the
            // title appearance and scale rules below.
            drawBorder = checkableArEffect.checked && !checkableArEffect.isDownloading
        }
        findViewById<TextView>(R.id.effectTitleView).apply {
            text = checkableArEffect.arEffect.name
            val appearance = if (checkableArEffect.checked) {
                if (checkableArEffect.isDownloading) {
                    normalAppearance
                } else {
                    activeAppearance
                }
            } else {
                normalAppearance
            }
            withTextAppearance(appearance)
        }
        // Resets this container's own scale to the unchecked factor; animateScale scales the inner
        // image view, not this layout.
        scaleX = scaleFactorAnimationUnchecked
        scaleY = scaleFactorAnimationUnchecked
    }

    /**
     * Positions the title and the preview image according to the label position.
     */
    private fun updateConstraints(position: LabelPosition, margin: Int, labelMargin: Int) {
        val set = ConstraintSet()
        // Cloning copies the constraints of the current children, so only the connections set
        // below change when applyTo runs.
        set.clone(this)

        when (position) {
            // The image is pinned to the parent bottom with the item margin, and the title's
            // bottom is aligned to the image's bottom inset by labelMargin, so the title overlays
            // the preview.
            LabelPosition.ON_PREVIEW -> {
                set.connect(
                    R.id.effectImageView,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    margin
                )
                set.connect(
                    R.id.effectTitleView,
                    ConstraintSet.BOTTOM,
                    R.id.effectImageView,
                    ConstraintSet.BOTTOM,
                    labelMargin
                )
            }
            LabelPosition.BELOW_PREVIEW -> {
                // image is above title
                set.connect(
                    R.id.effectImageView,
                    ConstraintSet.BOTTOM,
                    R.id.effectTitleView,
                    ConstraintSet.TOP,
                    labelMargin
                )
                // The title sits at the parent bottom, and the item margin is applied as its
                // bottom padding instead of as a constraint margin.
                set.connect(
                    R.id.effectTitleView,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                findViewById<TextView>(R.id.effectTitleView).apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, margin)
                }
                // if title effect is gone then image view is bottom view
                set.setGoneMargin(
                    R.id.effectImageView,
                    ConstraintSet.BOTTOM,
                    margin
                )
            }
            LabelPosition.NONE -> {
                // Without a title, the image alone takes the bottom item margin.
                set.connect(
                    R.id.effectImageView,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    margin
                )
            }
        }

        set.applyTo(this)
    }
}
