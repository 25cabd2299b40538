/*
 * Hosts the single edit field of an interest interaction over video and exposes its text as
 * interaction params. Attaching to the window captures the field's original hint once, refreshes
 * it and registers a text watcher. That watcher calls back into this view to resize the field,
 * toggle the hint, forward the query and report readiness. Detaching removes the watcher and drops
 * both listeners, so they must be set again after each reattach.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.domain.InterestData
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.InterestQueryListener
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener

import kotlin.LazyThreadSafetyMode

/**
 * Custom controls container
 */
internal class InterestView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    private var interactionReadyListener: OnInteractionReadyListener? = null

    internal var interestQueryListener: InterestQueryListener? = null

    private lateinit var initialHint: CharSequence

    /**
     * Created on first attach, after inflation. The same instance is added and removed, so removal
     * matches the registration.
     */
    private val textWatcher by lazy(LazyThreadSafetyMode.NONE) {
        InterestViewTextWatcher(
            this,
            findViewById<AppCompatEditText>(R.id.interestEditView),
        )
    }

    override var userRole: InteractionRole = InteractionRole.AUTHOR

    /**
     * Reading builds fresh params from the field's current text. Writing ignores any params that
     * are not the interest kind.
     */
    override var params: InteractionParams
        get() = InteractionParams.Interest(
            InterestData(
                findViewById<AppCompatEditText>(R.id.interestEditView).text.toString()
            )
        )
        set(value) {
            (value as? InteractionParams.Interest)?.let {
                setupWithParams(it)
            }
        }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
        interactionReadyListener = listener
    }


    fun setQueryListener(listener: InterestQueryListener) {
        interestQueryListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard stops a reattach from capturing the emptied hint that updateHint sets as if it
        // were the original.
        if (!::initialHint.isInitialized) {
            initialHint = findViewById<AppCompatEditText>(R.id.interestEditView).hint
        }
        updateHint()
        findViewById<AppCompatEditText>(R.id.interestEditView).addTextChangedListener(textWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<AppCompatEditText>(R.id.interestEditView).removeTextChangedListener(textWatcher)
        interestQueryListener = null
        interactionReadyListener = null
    }

    override fun startEdit() {
        findViewById<AppCompatEditText>(R.id.interestEditView).startEdit()
    }

    override fun finishEdit() {
        findViewById<AppCompatEditText>(R.id.interestEditView).finishEdit()
    }

    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (message: String?) -> Unit) {
        // Null or empty text fails with the interest error message. Any other text, even
        // whitespace, passes.
        if (findViewById<AppCompatEditText>(R.id.interestEditView).text.isNullOrEmpty()) {
            doOnFailure(context.getString(R.string.interaction_interest_err))
        } else {
            doOnSuccess()
        }
    }

    private fun setupWithParams(params: InteractionParams.Interest) {
        with(findViewById<AppCompatEditText>(R.id.interestEditView)) {
            // While attached, setText also fires the watcher, which applies the size. The explicit
            // applySize below also covers a detached view.
            setText(params.interestData.interest)

            applySize(params.interestData.interest)

            invalidate()
        }
    }

    internal fun sendViewReadyCallback(isViewReady: Boolean) {
        interactionReadyListener?.onInteractionReady(isViewReady)
    }

    /**
     * Shows the captured hint only while the field is empty. Calling this before the first attach
     * throws, because the lateinit initialHint is not yet set.
     */
    internal fun updateHint() {
        findViewById<AppCompatEditText>(R.id.interestEditView).hint =
            if (findViewById<AppCompatEditText>(R.id.interestEditView).text.isNullOrEmpty()) {
                initialHint
            } else {
                ""
            }
    }

    override fun setAppearanceParams(params: InteractionOnVideoAppearanceParams) {
        super.setAppearanceParams(params)
    }
}
