/*
 * Builds a settings overlay that shows the quality, subtitle and audio module pages either side by
 * side or, when too narrow, one at a time behind a TabLayout. Each page reports to
 * onModuleChanged, which checks which pages have choices and then rebuilds the tabs and layout.
 * Size changes run layoutModules, which picks compact mode and places the pages, the tabs and the
 * close button, while onDraw draws a divider line only in wide mode. Player subscription is passed
 * on to every page, and release frees the page icons, tab frames and close button.
 */
package ai.movi.internal.settings

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.movitech.R
import ai.movi.ui.AudioIconView
import ai.movi.ui.CrossButton
import ai.movi.ui.GenericCoreView
import ai.movi.ui.SubtitleView2
import ai.movi.ui.componentBase.AccentComponent
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

internal class SettingsMenu(context: Context) : AbsoluteLayout(context), MoviPlayerListener, ModuleChangeListener {

    internal var onClose: (() -> Unit)? = null

    private val density: Float = context.resources.displayMetrics.densityDpi / 160f
    private val tabLayout = TabLayout(context)
    private val closeButton = CrossButton(context)
    /**
     * Starts true so onDraw skips indicatorPath until layoutModules has built it in wide mode.
     */
    private var compact = true
    private val indicatorPath = Path()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xffffffff.toInt()
        strokeWidth = density
    }

    /**
     * Each entry holds the page, a separate accent component sized 64x56 dp that serves as its tab
     * view, and whether the page is enabled; all three start enabled.
     */
    internal var modules: Array<Triple<ModulePage, AccentComponent, Boolean>> = arrayOf(
        Triple(ModulePage(context, GenericCoreView(context), "QUALITY", QualityAdapter()),
            GenericCoreView(context).apply {
                layoutParams = ViewGroup.LayoutParams((64 * density).toInt(), (56 * density).toInt())
            }, true),
        Triple(ModulePage(context, SubtitleView2(context), "SUBTITLES", SubtitleTrackAdapter()),
            SubtitleView2(context).apply {
                layoutParams = ViewGroup.LayoutParams((64 * density).toInt(), (56 * density).toInt())
            }, true),
        Triple(ModulePage(context, AudioIconView(context), "AUDIO", AudioTrackAdapter()),
            AudioIconView(context).apply {
                layoutParams = ViewGroup.LayoutParams((64 * density).toInt(), (56 * density).toInt())
            }, true)
    )

    init {
        addView(tabLayout)
        addView(closeButton)
        setBackgroundColor(0x90_00_00_00.toInt())
        modules.forEach { (module, frame) ->
            addView(module)
            module.setListener(this)
            val tab = tabLayout.newTab()
            tab.customView = frame
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.setSelectedTabIndicatorHeight(1)
        tabLayout.setSelectedTabIndicatorColor(0xffffffff.toInt())
        tabLayout.setTabIndicatorFullWidth(true)
        // modules must not be empty here, since first() throws on an empty array; the first page
        // starts shown and accented, and the rest start hidden with the unselected color.
        val first = modules.first()
        first.first.visibility = VISIBLE
        first.second.accentColor = ContextCompat.getColor(context, R.color.settings_menu_text_selected)
        for (other in modules.drop(1)) {
            other.first.visibility = INVISIBLE
            other.second.accentColor = ContextCompat.getColor(context, R.color.settings_menu_text_unselected)
        }
        closeButton.onPress = OnCloseAction(this)
    }

    private fun layoutModules() {
        val elementHeight = (56 * density).toInt()
        val closeButtonWidth = (32 * density).toInt()
        val spacerWidth = (8 * density).toInt()
        val elementWidth = width - closeButtonWidth - (spacerWidth * 2)
        val enabledModules = modules.filter { it.third }
        // Too narrow to show all modules side by side: switch to tabs
        compact = width < (180 * density * enabledModules.size)
        if (compact) {
            modules.forEach { (module, _, enabled) -> if (!enabled) module.visibility = INVISIBLE }
            // The index lines up with the tab index because rebuildTabs adds tabs only for enabled
            // modules, in the same order.
            enabledModules.forEachIndexed { index, (module) ->
                module.layoutParams = LayoutParams(0, 0, width, height)
                val tab = tabLayout.getTabAt(index)
                // Only show the selected module
                module.visibility = if (tab?.isSelected == true) VISIBLE else INVISIBLE
                // In compact mode the tab frames show the icons, so the page's own icon and label
                // are hidden.
                module.setActive(false)
            }
            tabLayout.layoutParams = LayoutParams(0, 0, elementWidth, elementHeight)
            tabLayout.visibility = VISIBLE
        } else {
            // Example: width 1000 px at density 2 gives close 64, spacer 16, elementWidth
            // 1000-64-32=904, and with three modules tabWidth is 301; the leftover pixel is not
            // assigned.
            val tabWidth = elementWidth / enabledModules.size
            var offsetX = 0
            for ((module, _, enabled) in modules) {
                module.visibility = if (enabled) VISIBLE else INVISIBLE
                if (enabled) {
                    module.setActive(true)
                    module.layoutParams = LayoutParams(offsetX, 0, tabWidth, height)
                    offsetX += tabWidth
                }
            }
            tabLayout.visibility = INVISIBLE
            val strokeOffset = strokePaint.strokeWidth
            // The line sits one stroke width above the bottom of the 56 dp header so it stays
            // inside that row.
            val linePosition = (56 * density) - strokeOffset
            indicatorPath.reset()
            indicatorPath.moveTo(0f , linePosition)
            indicatorPath.lineTo(elementWidth.toFloat() , linePosition)
        }
        // The close button starts one spacer past the module area and leaves one spacer at the
        // right edge, so the widths add up to the full width.
        closeButton.layoutParams = LayoutParams(elementWidth + spacerWidth, 0, closeButtonWidth, elementHeight)
    }

    private fun rebuildTabs() {
        // Tabs are recreated only for enabled modules so that their indices match enabledModules
        // in layoutModules.
        tabLayout.removeAllTabs()
        val enabledModules = modules.filter { it.third }
        for ((_, frame) in enabledModules) {
            val tab = tabLayout.newTab()
            tab.customView = frame
            tabLayout.addTab(tab)
        }
        layoutModules()
    }

    private fun setModules(modules: Array<Triple<ModulePage, AccentComponent, Boolean>>) {
        this.modules = modules
        rebuildTabs()
    }

    fun release() {
        modules.forEach { (module, view) ->
            module.removeListener(this)
            module.release()
            view.release()
        }
        closeButton.release()
    }

    fun finalize() {
        release()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!compact) {
            canvas.drawPath(indicatorPath, strokePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutModules()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only single-pointer down events are taken; all other events pass through unhandled.
        if (event.pointerCount != 1) {
            return false
        }
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_POINTER_DOWN) {
            return false
        }
        // event.y is local to this view while top is its offset in the parent, so this fires only
        // when the touch y is smaller than that offset.
        if (event.y < top) {
            onClose?.invoke()
        }
        // Every accepted down event is consumed and the parent is stopped from intercepting, so
        // touches do not reach views behind the overlay.
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    override fun subscribedTo(player: MoviPlayer) {
        for ((module, _, _) in modules) {
            // Only the page itself is registered as a listener here; the page's subscribedTo hook
            // is what registers its adapter.
            player.addListener(module)
        }
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        for ((module, _, _) in modules) {
            player.removeListener(module)
        }
    }

    override fun onModuleChanged(module: ModulePage) {
        // The lambda's module shadows the parameter: every page's shouldDisplay is checked again,
        // not only the caller's, and setModules then rebuilds the tabs and layout.
        setModules(modules.map { (module, frame) ->
            Triple(module, frame, module.shouldDisplay)
        }.toTypedArray())
    }
}
