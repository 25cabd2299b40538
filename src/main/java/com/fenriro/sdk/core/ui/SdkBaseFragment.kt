/*
 * Base fragment that inflates the layout given by layoutId. Each time window insets are delivered
 * to its root view, it passes them to onApplyInsets and then applies them as margins to the views
 * from getViewsToApplyInsets. resetState does nothing unless a subclass overrides it.
 */
package com.fenriro.sdk.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.ui.ext.addSystemWindowMargins
import com.fenriro.sdk.core.ui.ext.doOnApplyWindowInsets

abstract class SdkBaseFragment : Fragment() {

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * Collection of views to apply system window insets to as margins
     */
    protected abstract fun getViewsToApplyInsets(): Sequence<View?>

    protected open val onApplyInsets: (WindowInsets) -> Unit = {
        //empty by default
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Apply window insets to the views
        view.doOnApplyWindowInsets { insets ->
            onApplyInsets(insets)
            // Null entries are dropped, so subclasses may list views that are absent from the
            // layout. The sequence is requested again on every insets pass.
            getViewsToApplyInsets().filterNotNull().addSystemWindowMargins(insets)
        }
    }

    open fun resetState() {}
}
