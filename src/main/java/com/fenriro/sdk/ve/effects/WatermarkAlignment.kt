/*
 * Computes where a watermark sits on the screen for each of five placements and returns its
 * rectangle as a RectParams built from eight floats. The floats are four x,y corner pairs in the
 * order top-left, top-right, bottom-left, bottom-right, with y growing downward.
 */
package com.fenriro.sdk.ve.effects

import android.util.Size

enum class WatermarkAlignment {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
}

/**
 * The default inset is the screen width divided by this value, so a screen 1080 pixels wide gives
 * a 54-pixel margin from the nearest edges.
 */
private const val OFFSET_WIDTH_RATIO = 20.0f

/**
 * Int sizes combine with the Float offset, so every corner comes out as a Float.
 */
internal fun WatermarkAlignment.rectParams(
    screenSize: Size,
    waterSize: Size,
    offset: Float = screenSize.width / OFFSET_WIDTH_RATIO
): RectParams = when (this) {
    WatermarkAlignment.TOP_LEFT -> RectParams(
        offset,
        offset,
        offset + waterSize.width,
        offset,
        offset,
        offset + waterSize.height,
        offset + waterSize.width,
        offset + waterSize.height,
    )
    // With a 1080x1920 screen, a 270x135 watermark and an offset of 54, x runs from 756 to 1026
    // and y runs from 54 to 189.
    WatermarkAlignment.TOP_RIGHT -> RectParams(
        screenSize.width - waterSize.width - offset,
        offset,
        screenSize.width - offset,
        offset,
        screenSize.width - waterSize.width - offset,
        offset + waterSize.height,
        screenSize.width - offset,
        offset + waterSize.height,
    )
    WatermarkAlignment.BOTTOM_LEFT -> RectParams(
        offset,
        screenSize.height - waterSize.height - offset,
        offset + waterSize.width,
        screenSize.height - waterSize.height - offset,
        offset,
        screenSize.height - offset,
        offset + waterSize.width,
        screenSize.height - offset,
    )
    WatermarkAlignment.BOTTOM_RIGHT -> RectParams(
        screenSize.width - waterSize.width - offset,
        screenSize.height - waterSize.height - offset,
        screenSize.width - offset,
        screenSize.height - waterSize.height - offset,
        screenSize.width - waterSize.width - offset,
        screenSize.height - offset,
        screenSize.width - offset,
        screenSize.height - offset,
    )
    // This branch ignores offset, and dividing by 2f keeps an odd leftover's half pixel. For
    // example, 1081 minus 270 gives a left edge of 405.5 and a right edge of 675.5.
    WatermarkAlignment.CENTER -> RectParams(
        (screenSize.width - waterSize.width) / 2f,
        (screenSize.height - waterSize.height) / 2f,
        screenSize.width - (screenSize.width - waterSize.width) / 2f,
        (screenSize.height - waterSize.height) / 2f,
        (screenSize.width - waterSize.width) / 2f,
        screenSize.height - (screenSize.height - waterSize.height) / 2f,
        screenSize.width - (screenSize.width - waterSize.width) / 2f,
        screenSize.height - (screenSize.height - waterSize.height) / 2f,
    )
}
