/*
 * Shows a video frame on a surface as the user drags a seek bar, and on Done asks the shared view
 * model to take a cover from it. The view model gets the surface holder when the view is created
 * and releases it when the view is destroyed. Done starts an observation of the cover event
 * stream: Progress shows the wait dialog, Success hands the resulting uri to the callback found in
 * onAttach, and Stopped or Failed re-enable Done. Back presses stop an in-progress cover or else
 * fall through to the activity. Export notifications lock and unlock Done and back handling.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.domain.CoverDataState
import com.fenriro.sdk.veui.ui.OnExportHandler
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * UI of choosing correct video cover screen
 */
class SimpleCoverImageFragment : SdkBaseFragment(), OnExportHandler {
    companion object {
        const val TAG = "CoverImageFragment"

        @JvmStatic
        fun newInstance() = SimpleCoverImageFragment()
    }
    /**
     * Insets go to every direct child of the parent layout except the surface and the wait dialog.
     */
    override fun getViewsToApplyInsets(): Sequence<View> = requireView()
        .findViewById<ViewGroup>(R.id.coverImageParentView).children
        .filter { it != requireView().findViewById<SurfaceView>(R.id.coverImageSurfaceView) &&
                it != requireView().findViewById<WaitDialogView>(R.id.coverImageWaitDialog)}

    override val layoutId: Int = R.layout.fragment_simple_cover_image

    private val coverViewModel: CoverImageViewModel by sharedViewModel()
    private var actionCallback: CoverActionCallback? = null

    /**
     * One observer instance is kept so that handleBackPressed removes the same object that Done
     * registered; a null event content ends the lambda with no UI change.
     */
    private val coverImageObserver by lazy(LazyThreadSafetyMode.NONE) {
        Observer<Event<CoverDataState>> { event ->
            when(val videoCoverScreenState = event.contentIfNotHandled) {
                is CoverDataState.Success -> {
                    showProgress(false)
                    actionCallback?.onCoverNext(videoCoverScreenState.uri)
                }
                CoverDataState.Progress -> {
                    requireView().findViewById<WaitDialogView>(R.id.coverImageWaitDialog).setText(R.string.cover_progress_text)
                    showProgress(true)
                }
                CoverDataState.Stopped -> {
                    requireView().findViewById<TextView>(R.id.coverImageDoneView).isEnabled = true
                    showProgress(false)
                }
                is CoverDataState.Failed -> {
                    requireView().findViewById<TextView>(R.id.coverImageDoneView).isEnabled = true
                    showProgress(false)
                    context?.showTopToast(getString(R.string.err_cover_image))
                }
                null-> return@Observer
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Callback from parent fragment or host context
        actionCallback = when {
            parentFragment is CoverActionCallback -> parentFragment as CoverActionCallback
            this.context is CoverActionCallback -> this.context as CoverActionCallback
            this.context == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                Log.wtf(javaClass.simpleName, "Can not get ${CoverActionCallback::class.java.simpleName} callback")
                null
            }
        }
        // Registering with this fragment as owner ties the back callback to the fragment's
        // lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val surfaceView = requireView().findViewById<SurfaceView>(R.id.coverImageSurfaceView)
        // The surface holder is handed over before initViews wires up the seek bar that moves the
        // video.
        coverViewModel.setup(surfaceView.holder)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setup in onViewCreated, so each new view gets a fresh setup.
        coverViewModel.releaseResources()
    }

    /**
     * While exporting, Done is disabled and this fragment stops intercepting back presses.
     */
    override fun onExportStarted() {
        requireView().findViewById<TextView>(R.id.coverImageDoneView).isEnabled = false
        onBackCallback.isEnabled = false
    }

    override fun onExportStopped() {
        requireView().findViewById<TextView>(R.id.coverImageDoneView).isEnabled = true
        onBackCallback.isEnabled = true
    }

    private fun showProgress(show: Boolean) {
        requireView().findViewById<TextView>(R.id.coverImageDoneView).isEnabled = !show
        requireView().findViewById<WaitDialogView>(R.id.coverImageWaitDialog).isVisible = show
    }

    /**
     * Peeks at the latest state without consuming it; only Progress is intercepted, stopping the
     * cover and detaching the observer so later events are not handled here until Done observes
     * again.
     */
    fun handleBackPressed(): Boolean =
        if (coverViewModel.videoCoverData.value?.peekContent() == CoverDataState.Progress) {
            coverViewModel.stopCoverProgress()
            coverViewModel.videoCoverData.removeObserver(coverImageObserver)
            true
        } else false

    private fun initViews() =  with(requireView()) {
        // Done is disabled at once so a second tap cannot call takeCover before the Progress event
        // arrives; observing again with the same owner reuses the same observer.
        findViewById<View>(R.id.coverImageDoneView).setOneFirePerIntervalClickListener {
            findViewById<TextView>(R.id.coverImageDoneView).isEnabled = false
            coverViewModel.takeCover()
            coverViewModel.videoCoverData.observe(viewLifecycleOwner, coverImageObserver)
        }

        findViewById<View>(R.id.coverImageCancelView).setOneFirePerIntervalClickListener {
            actionCallback?.onCoverCancel()
        }
        findViewById<AppCompatSeekBar>(R.id.coverImageSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // fromUser is ignored, so programmatic progress changes also move the video.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                coverViewModel.setVideoProgress(normalizeProgress(progress))

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

        })
    }

    /**
     * Maps the bar position to a fraction of its max, e.g. progress 25 with max 100 gives 0.25.
     */
    private fun normalizeProgress(progress: Int): Double =
        progress / requireView().findViewById<AppCompatSeekBar>(R.id.coverImageSeekBar).max.toDouble()

    /**
     * When not consumed, the callback disables itself before calling the activity's onBackPressed
     * so the dispatcher skips it and default handling runs, then re-enables it for later presses.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!handleBackPressed()) {
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }
    }
}
