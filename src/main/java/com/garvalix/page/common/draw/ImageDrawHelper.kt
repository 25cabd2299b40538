/*
 * Defines a single contract for drawing onto a Canvas, given page coordinates and an ImageView.
 */
package com.garvalix.page.common.draw

import android.graphics.Canvas
import android.widget.ImageView

import com.garvalix.page.common.data.PageCoordinates

interface ImageDrawHelper {
    fun draw(pageCoordinates: PageCoordinates, canvas: Canvas, image: ImageView)
}
