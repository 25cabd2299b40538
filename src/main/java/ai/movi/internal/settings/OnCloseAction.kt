/*
 * Forwards a close request to the owning menu's onClose callback, if set.
 */
package ai.movi.internal.settings

internal class OnCloseAction(private val owner: SettingsMenu) : () -> Unit {

    override fun invoke() {

        owner.onClose?.invoke()
    }
}
