/*
 * Shared base for settings-menu option lists: a RecyclerView adapter that also listens to a
 * player, holds one module callback and reports whether it offers a real choice.
 */
package ai.movi.internal.settings

import ai.movi.MoviPlayerListener
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

internal abstract class OptionAdapter : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>(), MoviPlayerListener {

    class OptionViewHolder(val view: LinearLayout) : RecyclerView.ViewHolder(view)

    private var listener: ModuleCallback? = null

    protected fun getListener(): ModuleCallback? = listener

    fun setListener(listener: ModuleCallback) {
        this.listener = listener
    }

    /**
     * Each subclass decides when its list counts as having choices.
     */
    abstract fun hasChoices(): Boolean
}
