/*
 * Shows a transparent popup with a drafts hint above an anchor view, with its arrow on whichever
 * side has room. The content is measured before anything else is decided, because both the arrow
 * side and the window origin depend on its measured width and height. The arrow's constraint is
 * then rewritten in place, and the popup is shown relative to the anchor's position. The caller
 * gets back the shown PopupWindow and must dismiss it.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.PopUpManager

class DraftsPopUpManager() : PopUpManager {


    override fun show(parent: View, anchor: View) : PopupWindow {
        // The midpoint of the anchor's top edge, in the anchor's parent coordinates; an anchor at
        // x=900 with width 100 gives x=950.
        val anchorPoint = Point(
            /*x = */anchor.x.toInt() + anchor.width / 2,
            /*y = */anchor.y.toInt()
        )
        val popUpRoot = PopupWindow(anchor.context)
        popUpRoot.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popUpRoot.contentView = LayoutInflater.from(anchor.context)
            .inflate(R.layout.layout_drafts_popup, null).also { popupView ->
                popupView.findViewById<TextView>(R.id.popupText).text =
                    anchor.context.getString(R.string.drafts_popup_hint)
            }
        // With this set, touches outside the popup are delivered to the popup window.
        popUpRoot.isOutsideTouchable = true

        // Measure the popup content view so we can calculate some data
        popUpRoot.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // If the anchor's midpoint is farther right than the popup is wide, the popup can extend
        // left, so the arrow goes on the END side. For example, 950 > 600 gives END; a midpoint of
        // 150 with width 600 gives START.
        val arrowSide = when (anchorPoint.x > popUpRoot.contentView.measuredWidth) {
            true -> ArrowSide.END
            false -> ArrowSide.START
        }

        // The corner radius is used as the arrow's inset so that the arrow sits clear of the
        // rounded corner.
        val margin = anchor.context.resources.getDimensionPixelSize(R.dimen.popup_corner_radius)

        // This needs the root of layout_drafts_popup to be a ConstraintLayout; otherwise both
        // casts throw.
        ConstraintSet().apply {
            clone(popUpRoot.contentView as ConstraintLayout)
            when (arrowSide) {
                ArrowSide.END -> {
                    connect(R.id.popupArrow,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        margin
                    )
                }
                ArrowSide.START -> {
                    connect(R.id.popupArrow,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START,
                        margin
                    )
                }
            }
            applyTo(popUpRoot.contentView as ConstraintLayout)
        }

        // For END, the popup's right edge lines up with the anchor's right edge: 900 - 600 + 100 =
        // 400. For START, the left edges line up. In both cases the popup sits its full height
        // plus popup_view_margin above the anchor's top.
        val shiftedPopUpOrigin = when(arrowSide) {
            ArrowSide.END -> Point(
                anchor.x.toInt() - popUpRoot.contentView.measuredWidth + anchor.width,
                (anchor.y.toInt() - popUpRoot.contentView.measuredHeight) - anchor.context.resources.getDimensionPixelSize(R.dimen.popup_view_margin)
            )
            ArrowSide.START -> Point (
                anchor.x.toInt(),
                (anchor.y.toInt() - popUpRoot.contentView.measuredHeight) - anchor.context.resources.getDimensionPixelSize(R.dimen.popup_view_margin)
            )
        }

        // The parent supplies the window token, and NO_GRAVITY treats x and y as offsets from the
        // top-left corner.
        popUpRoot.showAtLocation(parent, Gravity.NO_GRAVITY, shiftedPopUpOrigin.x, shiftedPopUpOrigin.y)
        return popUpRoot
    }

    enum class ArrowSide {
        START, END
    }
}
