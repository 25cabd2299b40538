/*
 * Shows the selected settings module's view and hides the previous one as tabs change. It also
 * recolours each module's accent with the selected or unselected text colour. Each call looks up
 * the module by filtering owner.modules to entries whose third element is true and indexing by tab
 * position.
 */
package ai.movi.internal.settings

import ai.movi.movitech.R
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

internal class TabSelectionListener(
    private val owner: SettingsMenu
) : TabLayout.OnTabSelectedListener {

    /**
     * Reselecting leaves the module's view and colour as they are.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

        // Tabs exist only for the enabled modules, in module order, so the tab position indexes
        // the enabled modules.
        val (moduleParentView, module, _) = owner.modules.filter { it.third }[tab.position]

        // INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
        moduleParentView.visibility = View.INVISIBLE

        module.accentColor = ContextCompat.getColor(
            owner.context,
            R.color.settings_menu_text_unselected
        )
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

        val (moduleParentView, module, _) = owner.modules.filter { it.third }[tab.position]

        moduleParentView.visibility = View.VISIBLE


        module.accentColor = ContextCompat.getColor(
            owner.context,
            R.color.settings_menu_text_selected
        )
    }
}
