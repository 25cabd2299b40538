/*
 * Provides a state button whose core object is created through CreateSettingsButtonRef.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.StateButton
import android.content.Context

internal class SettingsButton(context: Context) : StateButton(context) {
    override val coreCreateFunc: CreateFunc = CreateSettingsButtonRef(MoviUICore)
}
