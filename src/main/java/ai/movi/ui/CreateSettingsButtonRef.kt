/*
 * Adapts MoviUICore's settings-button creation to the CreateFunc interface by forwarding every
 * argument unchanged.
 */
package ai.movi.ui

internal class CreateSettingsButtonRef(
        private val core: MoviUICore
) : CreateFunc {
    override fun invoke(x: Float, y: Float, parent: Any, toolTipTextSize: Float): Long =
            this.core.createSettingsButton(x, y, parent, toolTipTextSize)
}
