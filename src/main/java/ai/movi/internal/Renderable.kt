/*
 * Describes content that a renderer draws at a given size and can redirect to another Surface.
 */
package ai.movi.internal

import android.view.Surface

interface Renderable {
    fun render(width: Float, height: Float, format: Int)
    fun setTarget(targetSurface: Surface?)
    fun targetResized(width: Float, height: Float, format: Int)
    fun needsRender()
}
