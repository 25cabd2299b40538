/*
 * Shows one selectable effect as a preview image with an optional title, laid out from XML
 * attributes read once in init. The init block inflates the layout and reads scales, corner
 * radius, border, margins, icon size, label position and text appearances. It then rewires the
 * bottom constraints to match the chosen label position. Assigning effect stores the item,
 * refreshes the title text and appearance, and resets the scale. animateScale then animates toward
 * the checked or unchecked scale, so effect must be assigned before animateScale or the effect
 * getter is used.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.core.ui.ext.withTextAppearance
import kotlinx.android.synthetic.main.view_checkable_effect.view.*

/**
 * View for interactive element of effect collections that has selected
 * state.
 * Supports displaying effect name below or on the image.
 * Uses [BorderedImageView] for displaying effect preview.
 */
class CheckableEffectView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    // Backing field for effect; reading it before the first assignment throws
    // UninitializedPropertyAccessException.
    private lateinit var checkableEffect: CheckableEffect
    // Scale targets come from attributes and default to 1.2 and 1.0; the unchecked scale is also
    // the resting scale that invalidateState applies.
    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float

    private val normalAppearance: Int
    private val activeAppearance: Int
    // Fixed at construction; NONE keeps the title hidden even when isTitleVisible is set to true.
    private val labelPosition: LabelPosition

    /**
     * Title visibility of the view
     */
    var isTitleVisible: Boolean
        get() = findViewById<TextView>(R.id.effectTitleView).isVisible
        set(value) {
            // Visibility needs both the requested value and a label position other than NONE, so
            // the getter can return false right after true is set.
            findViewById<TextView>(R.id.effectTitleView).isVisible =
                value && labelPosition != LabelPosition.NONE
        }

    /**
     * bordered image of effect [BorderedImageView].
     */
    val effectImage: BorderedImageView
        get() = effectImageView

    /**
     * Holder of [CheckableEffect] element for displaying on [BorderedImageView]
     */
    var effect: CheckableEffect
        set(newEffect) {
            checkableEffect = newEffect
            // Refreshes the title and its appearance at once, so a reused view shows the newly
            // assigned item.
            invalidateState()
        }
        get() {
            return checkableEffect
        }

    init {
        inflate(context, R.layout.view_checkable_effect, this)
        // Attributes come only from this view's styleable; the defaults below apply to any
        // attribute that is absent.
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
        effectImageView.setCornerRadius(cornerRadius)

        val borderDrawable = array.getResourceId(R.styleable.CheckableEffectView_border_drawable, 0)
        effectImageView.setBorderDrawable(borderDrawable)

        val itemMargin = array.getDimensionPixelOffset(R.styleable.CheckableEffectView_item_margin, 0)
        val labelMargin = array.getDimensionPixelOffset(R.styleable.CheckableEffectView_label_margin, 0)
        // The item margin is reused later as the bottom spacing in updateConstraints.
        effectImageView.updateMargin(itemMargin, itemMargin, itemMargin)

        val iconSize = array.getDimensionPixelSize(R.styleable.CheckableEffectView_iconSize, 0)
        // A zero or missing iconSize leaves the preview size from the inflated layout untouched.
        if (iconSize > 0) {
            effectImageView.updateLayoutParams<LayoutParams> {
                width = iconSize
                height = iconSize
            }
        }

        // Attribute values map to LabelPosition by id: 0 is on preview, 1 is below, and 2 is none,
        // which is also the default.
        val labelPositionId = array.getInt(R.styleable.CheckableEffectView_label_position, LabelPosition.NONE.id)
        labelPosition = LabelPosition.getFromId(labelPositionId)
        // Must run after inflation, because the constraint set is cloned from the inflated
        // children.
        updateConstraints(labelPosition, itemMargin, labelMargin)
        effectTitleView.isVisible = labelPosition != LabelPosition.NONE

        normalAppearance = array.getResourceId(
            R.styleable.CheckableEffectView_normal_appearance,
            R.style.TextEffectItemNormal
        )
        activeAppearance = array.getResourceId(
            R.styleable.CheckableEffectView_active_appearance,
            R.style.TextEffectItemActive
        )

        // Recycled only after every attribute has been read, since the array must not be used
        // after this.
        array.recycle()

        // Lets children draw outside this layout's bounds instead of being clipped.
        clipChildren = false
    }

    /**
     * Plays animation of view scale for selected and unselected state
     */
    fun animateScale() {
        // Animates from the current scale toward the checked target when checked, otherwise toward
        // the unchecked one; with the defaults that is 1.0 to 1.2 over 200 ms.
        animate().apply {
            scaleX(
                if (checkableEffect.checked) scaleFactorAnimationChecked
                else scaleFactorAnimationUnchecked
            )
            scaleY(
                if (checkableEffect.checked) scaleFactorAnimationChecked
                else scaleFactorAnimationUnchecked
            )
            duration = ANIMATION_DURATION_MS
            start()
        }
    }

    private fun invalidateState() {
        effectTitleView.apply {
            text = checkableEffect.effect.title
            val appearance = if (checkableEffect.checked) activeAppearance else normalAppearance
            // Checked items use the active text appearance and others the normal one; it is
            // reapplied each time an effect is assigned.
            withTextAppearance(appearance)
        }

        // Scale is reset without animation whatever the checked state, so a checked item only
        // looks enlarged after animateScale.
        scaleX = scaleFactorAnimationUnchecked
        scaleY = scaleFactorAnimationUnchecked
    }

    private fun updateConstraints(labelPosition: LabelPosition, itemMargin: Int, labelMargin: Int) {
        ConstraintSet().apply {
            // Cloning captures the inflated constraints, so only the bottom links below change
            // before applyTo writes them back.
            clone(this@CheckableEffectView)
            when (labelPosition) {
                LabelPosition.ON_PREVIEW -> {
                    connect(effectImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, itemMargin)
                    // The title's bottom is pinned to the image's bottom, so the label overlays
                    // the preview, inset by labelMargin.
                    connect(effectTitleView.id, ConstraintSet.BOTTOM, effectImageView.id, ConstraintSet.BOTTOM, labelMargin)
                }
                LabelPosition.BELOW_PREVIEW -> {
                    // The image sits above the title with labelMargin between them, while the
                    // title reaches the parent bottom and takes itemMargin as bottom padding.
                    connect(effectImageView.id, ConstraintSet.BOTTOM, effectTitleView.id, ConstraintSet.TOP, labelMargin)
                    connect(effectTitleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    effectTitleView.updatePadding(bottom = itemMargin)
                    // When the title is gone, the image keeps itemMargin from its bottom link
                    // instead of labelMargin.
                    setGoneMargin(effectImageView.id, ConstraintSet.BOTTOM, itemMargin)
                }
                LabelPosition.NONE -> {
                    connect(effectImageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, itemMargin)
                }
            }
            applyTo(this@CheckableEffectView)
        }
    }

    internal enum class LabelPosition(val id: Int) {
        ON_PREVIEW(0),
        BELOW_PREVIEW(1),
        NONE(2);

        companion object {
            /**
             * Throws NoSuchElementException for an id outside 0 to 2.
             */
            fun getFromId(id: Int): LabelPosition = values().first { it.id == id }
        }
    }

    companion object {
        private const val DEFAULT_CHECKED_SCALE = 1.2f
        private const val DEFAULT_UNCHECKED_SCALE = 1.0f
        private const val ANIMATION_DURATION_MS = 200L

        private const val DEFAULT_RADIUS = 0f
    }
}
