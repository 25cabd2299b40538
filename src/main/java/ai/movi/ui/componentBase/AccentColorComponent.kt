/*
 * Stores a component's accent color and passes each new value, with coreNativeUIObjRef, to
 * MoviUICore.
 */
package ai.movi.ui.componentBase

import ai.movi.ui.MoviUICore

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

abstract class AccentColorComponent(viewContext: Context, viewAttrs: AttributeSet) : UIComponent(viewContext, viewAttrs) {
  internal var accentColor : Int = Color.WHITE
    set(value) {
      field = value
      // The initial white is only stored here; MoviUICore sees a color only after an assignment.
      MoviUICore.setIconAccentColor(coreNativeUIObjRef, value)
    }
}
