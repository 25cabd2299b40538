package ai.movi.internal.settings

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener
import ai.movi.MoviPlayerTrackListener
import ai.movi.internal.utils.forEachNonNull
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.movitech.R
import ai.movi.ui.componentBase.AccentComponent
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * View to hold a module in the [AbsoluteLayout] of a menu module. It contains the icon, label and
 * selection list of the module.
 */
internal class ModulePage(
    context: Context, private val icon: AccentComponent, labelText: String, private val adapter: OptionAdapter
) : AbsoluteLayout(context), MoviPlayerListener, ModuleCallback {

    /**
     * Held weakly so a page does not keep its menu alive.
     */
    private var listenerRef: WeakReference<ModuleChangeListener>? = null

    private val label = TextView(context)

    private val list = RecyclerView(context)

    init {
        addView(icon)
        addView(label)
        addView(list)
        val density = context.resources.displayMetrics.densityDpi / 160f
        // Header cell is 64 x 56 dp, which is 128 x 112 px at density 2. The label fills the row
        // to the right of the icon.
        val elementHeight = (56f * density).toInt()
        val elementWidth = (density * 64f).toInt()
        icon.layoutParams = LayoutParams(0, 0 , elementWidth, elementHeight)
        label.text = labelText
        label.setTextColor(ContextCompat.getColor(context, R.color.settings_menu_text_selected))
        label.textSize = 13f
        label.gravity = Gravity.CENTER_VERTICAL
        // Width and height are still zero before layout, so these sizes are recomputed in
        // onSizeChanged.
        label.layoutParams = LayoutParams(elementWidth, 0, width - elementWidth, elementHeight)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.layoutParams = LayoutParams(0, elementHeight, width, height - elementHeight)
        adapter.setListener(this)
    }

    /**
     * Whether this module has any options available, and so is shown in the menu.
     */
    internal val shouldDisplay: Boolean
        get() = adapter.hasChoices()

    /**
     * Only the label and list depend on the page size. The icon keeps its fixed cell.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val density = context.resources.displayMetrics.densityDpi / 160f
        val elementHeight = (56f * density).toInt()
        val elementWidth = (density * 64f).toInt()
        label.layoutParams = LayoutParams(elementWidth, 0, width - elementWidth, elementHeight)
        list.layoutParams = LayoutParams(0, elementHeight, width, height - elementHeight)
    }

    override fun subscribedTo(player: MoviPlayer) {
        val adapter = adapter
        // Track-aware adapters register through the track listener API. unsubscribedFrom must take
        // the same branch to remove them.
        if (adapter is MoviPlayerTrackListener) { player.addTrackListener(adapter) } else { player.addListener(adapter) }
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        val adapter = adapter
        if (adapter is MoviPlayerTrackListener) { player.removeTrackListener(adapter) } else { player.removeListener(adapter) }
    }

    override fun onAttached() {
        // Asks the menu to re-read shouldDisplay. Does nothing once the listener is removed or
        // collected.
        listenerRef?.get()?.onModuleChanged(this)
    }

    /**
     * Utility method to toggle visibility of accent views.
     * @param active Whether the icon and label of this module are shown.
     */
    fun setActive(active: Boolean) {
        icon.visibility = if (active) VISIBLE else INVISIBLE
        label.visibility = if (!active) INVISIBLE else VISIBLE
    }

    /**
     * Sets the [ModuleChangeListener] listener to notify on displayed menu items changes.
     * @param listener The callback listener; only held through a weak reference.
     */
    fun setListener(listener: ModuleChangeListener) {
        listenerRef = WeakReference(listener)
    }

    /**
     * Removes [ModuleChangeListener] listener if it is the current subscriber.
     * @param listener The callback listener; used for instance identification.
     */
    fun removeListener(listener: ModuleChangeListener) {
        // A different listener leaves the current reference in place.
        listenerRef?.get().forEachNonNull { value -> if (value == listener) listenerRef = null }
    }

    /**
     * Clean up resources.
     */
    fun release() {
        icon.release()
    }
}
