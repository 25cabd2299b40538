/*
 * View helpers for layout and drawing. They set a view's height, read its bounds on screen and
 * animate its bottom margin, first cancelling any animator kept in the view's tag. A further
 * helper builds a rounded background with a shadow, whose padding, shadow offset and insets are
 * derived from an elevation dimension and the shadow's direction.
 */
package com.fenriro.sdk.veui.ext

import android.animation.Animator
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

import com.fenriro.sdk.veui.R

/**
 * Returns the same view so that calls can be chained.
 */
fun View.setHeight(height: Int): View {
    layoutParams.height = height
    requestLayout()
    return this
}

fun View.getLocationRect(): Rect {
    val xy = IntArray(2)
    getLocationOnScreen(xy)
    // Screen position plus current size: a 100x50 view at (10, 200) gives Rect(10, 200, 110, 250).
    return Rect(xy[0], xy[1], xy[0] + width, xy[1] + height)
}

fun View.updateBottomMarginWithAnimation(margin: Int): Animator =
    (getTag(R.id.tag_current_animator) as? Animator)?.cancel().run {
        // Views without margin params are treated as having margin 0, so their animation starts
        // from 0.
        val currentMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        this@updateBottomMarginWithAnimation.bottomMarginAnimator(
            from = currentMargin,
            to = margin
        ).apply { start() }
    }

fun View.createInteractionShadowDrawable(
    @ColorRes bgColorRes: Int,
    @DimenRes cornerRadiusRes: Int,
    @ColorRes shadowColorRes: Int,
    @DimenRes elevationRes: Int,
    shadowGravity: Int
): Drawable {
    val bgPrimaryColor = ContextCompat.getColor(context, bgColorRes)
    val shadowColor = ContextCompat.getColor(context, shadowColorRes)

    val cornerRadiusF = context.resources.getDimensionPixelSize(cornerRadiusRes).toFloat()
    val elevation = context.resources.getDimensionPixelSize(elevationRes)

    // Eight values: an x and y radius for each of the four corners, all equal.
    val cornerRadii = floatArrayOf(
        cornerRadiusF, cornerRadiusF, cornerRadiusF,
        cornerRadiusF, cornerRadiusF, cornerRadiusF,
        cornerRadiusF, cornerRadiusF
    )
    val paddingInner = Rect()
    var dx = 0
    var dy: Int
    // The shadow direction sets the vertical offset and the extra padding. With elevation 12, TOP
    // gives dy -4, top 24 and bottom 12. CENTER gives dy 0 with 12 on both. Any other value gives
    // dy 4, top 12 and bottom 24.
    when (shadowGravity) {
        Gravity.TOP -> {
            dy = -elevation / 3
            paddingInner.apply {
                top = elevation * 2
                bottom = elevation
            }
        }
        Gravity.CENTER -> {
            dy = 0
            paddingInner.apply {
                top = elevation
                bottom = elevation
            }
        }
        else -> {
            dy = elevation / 3
            paddingInner.apply {
                top = elevation
                bottom = elevation * 2
            }
        }
    }
    paddingInner.apply {
        left = elevation
        right = elevation
    }

    val shapeDrawable = ShapeDrawable().apply {
        setPadding(paddingInner)
        paint.color = bgPrimaryColor
        // The blur radius is a third of the corner radius, and the horizontal offset stays 0.
        paint.setShadowLayer(
            cornerRadiusF / 3,
            dx.toFloat(),
            dy.toFloat(),
            shadowColor
        )
        shape = RoundRectShape(cornerRadii, null, null)
    }

    // The single layer is inset by elevation on the sides and by twice elevation on top and
    // bottom, whatever the gravity.
    return LayerDrawable(arrayOf(shapeDrawable))
        .apply { setLayerInset(0, elevation, elevation * 2, elevation, elevation * 2) }
}
