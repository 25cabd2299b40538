/*
 * Shows an alert dialog with a title, an optional icon above it, an optional description, a
 * positive button and an optional negative button. Builder collects the settings and packs them
 * into a Parcelable Params stored in the fragment's arguments bundle. The fragment reads them
 * lazily from there: onCreateDialog applies the cancel flags and window setup, onStart sizes the
 * window, and onViewCreated binds the texts and click handlers. The caller assigns the callback
 * properties, and each button click dismisses the dialog before running its callback.
 */
package com.fenriro.sdk.core.ui.alert

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.fenriro.sdk.core.ui.R
import kotlinx.parcelize.Parcelize

class EditorAlertDialogFragment : DialogFragment() {

    /**
     * The button callbacks are captured when initViews attaches the click listeners, so assign
     * them before the view is created. Reassigning them later does not change the buttons.
     * doOnBack is read at each back press instead.
     */
    var doOnPositive: () -> Unit = {}
    var doOnNegative: () -> Unit = {}
    var doOnBack: () -> Unit = {}

    /**
     * No synchronization is needed because it is only read from main-thread lifecycle callbacks.
     * It fails if the fragment has no arguments or lacks the Params entry, which is why it should
     * be created through Builder.
     */
    private val params by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<Params>(EXTRA_ALERT_PARAMS) ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous subclass hooks back presses. doOnBack runs first, then the default
        // handling, which cancels the dialog only if it is cancelable.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                doOnBack()
                super.onBackPressed()
            }
        }.apply {
            setCancelable(params.isCancelable)
            setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
            // requestFeature must run before the dialog's content is added, which is why the
            // window is set up here rather than once the view exists. The transparent background
            // lets the inflated layout draw its own shape.
            window?.setupAlertDialogWindow()
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart because the dialog's window exists and has its content by then.
        setWidthPercent(params.screenWidthPercent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dialog_alert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        with(params.titleData) {
            requireView().findViewById<TextView>(R.id.alertTitleText).text = title

            // NO_RESOURCE (0) means no icon. Otherwise the drawable goes in the top slot, so it is
            // drawn above the title text.
            if (iconResId != NO_RESOURCE) {
                requireView().findViewById<TextView>(R.id.alertTitleText)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(requireContext(), iconResId),
                        null,
                        null
                    )
            }
        }

        // The Builder's default description is an empty string, so an unset description hides the
        // view.
        requireView().findViewById<View>(R.id.alertDescriptionText).isVisible = params.description.isNotEmpty()
        requireView().findViewById<TextView>(R.id.alertDescriptionText).text = params.description

        requireView().findViewById<TextView>(R.id.alertPositiveButton).applyTo(
            text = params.positiveButtonText,
            doOnClick = doOnPositive
        )

        // A null negative text hides the button entirely instead of leaving an empty one.
        params.negativeButtonText.let { negativeText ->
            if (negativeText == null) {
                requireView().findViewById<View>(R.id.alertNegativeButton).isVisible = false
            } else {
                requireView().findViewById<TextView>(R.id.alertNegativeButton).applyTo(
                    text = negativeText,
                    doOnClick = doOnNegative
                )
            }
        }
    }

    private fun Window.setupAlertDialogWindow() {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Dismiss is called before the callback, so the callback runs while the dialog is already
     * closing.
     */
    private fun TextView.applyTo(text: String, doOnClick: () -> Unit = {}) {
        this.text = text
        setOnClickListener {
            this@EditorAlertDialogFragment.dismiss()
            doOnClick()
        }
    }

    /**
     * The system display width is used. For example, 1080 px at 85 gives 1080 × 0.85 = 918 px. The
     * height wraps the content.
     */
    private fun setWidthPercent(percentage: Int) {
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val percent = percentage.toFloat() / 100
        val dialogWidth = (screenWidth * percent).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @Parcelize
    private data class Params(
        val isCancelable: Boolean,
        val isCanceledOnTouchOutside: Boolean,
        val screenWidthPercent: Int,
        val titleData: AlertDialogTitleData,
        val description: String,
        val positiveButtonText: String,
        val negativeButtonText: String?
    ) : Parcelable

    @Suppress("UNUSED")
    class Builder {

        private var isCancelable: Boolean = false
        private var isCanceledOnTouchOutside: Boolean = true
        private var description: String = ""
        private var negativeButtonText: String? = null
        private var positiveButtonText: String = ""
        private var titleData: AlertDialogTitleData? = null
        /**
         * The default is 85 unless setScreenWidthPercent is called.
         */
        private var screenWidthPercent = DEFAULT_SCREEN_WIDTH_PERCENT

        /**
         * Values are clamped to 50..100. For example, 30 becomes 50 and 120 becomes 100. The Long
         * limits are converted to Int for coerceIn.
         */
        fun setScreenWidthPercent(value: Int): Builder = apply {
            screenWidthPercent = value.coerceIn(
                LOWEST_SCREEN_WIDTH_PERCENT.toInt(),
                HIGHEST_SCREEN_WIDTH_PERCENT.toInt()
            )
        }

        fun setTitleData(titleData: AlertDialogTitleData) = apply {
            this.titleData = titleData
        }

        fun setDescription(description: String): Builder = apply {
            this.description = description
        }

        fun setNegativeButtonText(
            buttonText: String?,
            listener: () -> Unit = {}
        ): Builder = apply {
            this.negativeButtonText = buttonText
        }

        fun setPositiveButtonText(
            buttonText: String,
            listener: () -> Unit = {}
        ): Builder = apply {
            this.positiveButtonText = buttonText
        }

        fun setCancelable(cancelable: Boolean): Builder = apply {
            isCancelable = cancelable
        }

        fun setCanceledOnTouchOutside(cancelable: Boolean): Builder = apply {
            isCanceledOnTouchOutside = cancelable
        }

        /**
         * Throws IllegalStateException if setTitleData was never called. Params go into the
         * arguments bundle, which the fragment framework restores when it recreates the fragment.
         */
        fun build() = EditorAlertDialogFragment().also {
            Params(
                isCancelable = isCancelable,
                isCanceledOnTouchOutside = isCanceledOnTouchOutside,
                screenWidthPercent = screenWidthPercent,
                titleData = titleData ?: error("Title data must be set"),
                description = description,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText
            ).let { params ->
                it.arguments = bundleOf(
                    EXTRA_ALERT_PARAMS to params
                )
            }
        }
    }

    companion object {
        const val TAG = "EditorAlertDialogFragment"
        private const val EXTRA_ALERT_PARAMS = "EXTRA_ALERT_PARAMS"
        private const val DEFAULT_SCREEN_WIDTH_PERCENT = 85
        private const val HIGHEST_SCREEN_WIDTH_PERCENT = 100L
        private const val NO_RESOURCE = 0
        private const val LOWEST_SCREEN_WIDTH_PERCENT = 50L
    }
}
