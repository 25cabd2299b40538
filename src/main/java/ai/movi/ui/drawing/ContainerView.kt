/*
 * Container view whose updateCoordinates is empty, so it builds no path of its own and only hosts
 * the child views added to it.
 */
package ai.movi.ui.drawing

import ai.movi.ui.componentBase.UIView

import android.content.Context
import android.util.AttributeSet

open class ContainerView : UIView {
    constructor(context: Context, headerHandle: Long = 0L) : super(context, headerHandle)
    constructor(context: Context, attributeSet: AttributeSet, headerHandle: Long = 0L) : super(context, attributeSet, headerHandle)

    override fun updateCoordinates() {

    }
}
