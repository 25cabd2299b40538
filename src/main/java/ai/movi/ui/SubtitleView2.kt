/*
 * An accent component whose native object is created through createSubtitleIcon; all other
 * behaviour comes from AccentComponent.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.AccentComponent

import android.content.Context

class SubtitleView2(context: Context) : AccentComponent(context) {
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long = SubtitleIconRef(MoviUICore)
}
