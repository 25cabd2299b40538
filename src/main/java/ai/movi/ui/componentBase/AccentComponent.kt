/*
 * A UI component whose accent colour is pushed to its native object on every assignment.
 */
package ai.movi.ui.componentBase

import ai.movi.ui.MoviUICore
import android.content.Context

abstract class AccentComponent : UIComponent {
	/**
	 * The default is opaque white, and it is not sent to native code until the first assignment.
	 */
	internal var accentColor: Int = 0xFFFFFFFF.toInt()
		set(accentColor) {
			field = accentColor
			MoviUICore.setIconAccentColor(this.coreNativeUIObjRef, accentColor)
		}

	constructor(context: Context) : super(context)
}
