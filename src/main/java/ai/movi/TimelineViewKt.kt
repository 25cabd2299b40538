/*
 * Maps the controller's state and canvas size to the position, size and alpha of each child of
 * TimelineView. The 40-wide settings button sits at the right edge. When settings are enabled, the
 * other boxes move left by 40 plus a gap. The spinner and the remaining-time box share a slot next
 * to it, and their alpha rules keep them from showing together.
 */
@file:JvmName("TimelineViewKt")

package ai.movi

import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.TimelineController.TimelineViewState

// Embedded component transforms
internal val timelineTransform: (TransformData<TimelineViewState>) -> ViewProperties =
  { transformData ->
    val h = transformData.height
    val w = if (transformData.state.settingsEnabled) {
      // Leaves 40 for the button plus a 10 gap, so a width of 300 gives a bar 250 wide. Alpha is
      // always 1, so the bar never fades.
      transformData.width - 40.0f - 10.0f
    } else transformData.width

    ViewProperties(
      alpha = 1.0f,
      x = 0.0f,
      y = 0.0f,
      width = w,
      height = h
    )
  }

/**
 * A 41x25 box, vertically centred. With h 40, y is 7.5. It is visible only on a live source that
 * is not buffering.
 */
internal val remainingTimeTransform: (TransformData<TimelineViewState>) -> ViewProperties =
  { transformData ->
    val state = transformData.state
    val w = transformData.width
    val h = transformData.height
    val remainingTimeWidth = 41.0f
    val remainingTimeHeight = 25.0f
    val originY = h * 0.5f - remainingTimeHeight * 0.5f

    val originX = if (state.settingsEnabled) {
      // With w 300 and settings enabled, x is 214. Without settings it is 259.
      w - remainingTimeWidth - 40.0f - 5.0f
    } else w - remainingTimeWidth

    val alpha = if (state.liveSource && !state.buffering) 1.0f else 0.0f

    ViewProperties(
      alpha = alpha,
      x = originX,
      y = originY,
      width = remainingTimeWidth,
      height = remainingTimeHeight
    )
  }

/**
 * A 40x40 box at the right edge, vertically centred. It keeps its position while hidden. For
 * example, w 300 gives x 260.
 */
internal val settingsButtonTransform: (TransformData<TimelineViewState>) -> ViewProperties =
  { transformData ->
    val state = transformData.state
    val w = transformData.width
    val h = transformData.height
    val buttonSize = 40.0f
    val originX = w - buttonSize
    val originY = h * 0.5f - buttonSize * 0.5f
    val alpha = if (state.settingsEnabled) 1.0f else 0.0f

    ViewProperties(
      alpha = alpha,
      x = originX,
      y = originY,
      width = buttonSize,
      height = buttonSize
    )
  }

/**
 * A 45x20 box, vertically centred, so h 40 gives y 10. It is opaque only while buffering, which is
 * the opposite of the remaining-time box, so the two never show at once.
 */
internal val loadingTransform: (TransformData<TimelineViewState>) -> ViewProperties =
  { transformData ->
    val state = transformData.state
    val w = transformData.width
    val h = transformData.height
    val alpha = if (state.buffering) 1.0f else 0.0f

    var originY = h * 0.5f - 10.0f
    val originX = if (state.settingsEnabled) {
      // With w 300, x is 210 here and 255 in the else branch.
      w - 45.0f - 40.0f - 5.0f
    } else {
      w - 45.0f
    }

    ViewProperties(
      alpha = alpha,
      x = originX,
      y = originY,
      width = 45.0f,
      height = 20.0f
    )
  }
