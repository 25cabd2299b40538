/*
 * Shows a cover-picking screen where the user either scrubs through video thumbnails or picks a
 * gallery image, then confirms to produce the cover. The fragment shares CoverImageViewModel with
 * its activity, gives it the preview surface holder when the view is created and releases its
 * resources when the view is destroyed. The Done button starts takeCover and only then subscribes
 * to videoCoverData, whose observer switches the progress overlay and Done button and passes the
 * final uri to actionCallback. A back press while the state is Progress stops generation and stays
 * on screen. Export callbacks hide the preview and pause thumbnail work, then restore both.
 */
package com.fenriro.sdk.veui.ui.cover

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.domain.handleOneActionPerInterval
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.CoverActionCallback
import com.fenriro.sdk.veui.domain.CoverDataState
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class ExtendedCoverImageFragment : SdkBaseFragment(), OnExportHandler {
    override val layoutId: Int = R.layout.fragment_extended_cover_image

    /**
     * Set in onAttach from the parent fragment or the host context. It stays null when neither
     * implements CoverActionCallback, so every use goes through a safe call.
     */
    private var actionCallback: CoverActionCallback? = null

    /**
     * Owned by the activity, so every fragment of that activity that asks for it gets this same
     * instance and state.
     */
    private val coverViewModel: CoverImageViewModel by sharedViewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )
    /**
     * Koin receives this fragment as the construction parameter for the loader.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(this)
    }
    /**
     * Registered while the fragment is constructed, because activity result launchers must be
     * registered before the fragment is started.
     */
    private val choosePhotoFromGallery =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onGalleryPhotoChosen(uri)
        }

    /**
     * Lazy so one instance is added in initViews and removed in handleBackPressed; removeObserver
     * only works with the same object. getContentIfNotHandled makes each event act once, and an
     * already handled event yields null and is ignored.
     */
    private val coverImageObserver by lazy(LazyThreadSafetyMode.NONE) {
        Observer<Event<CoverDataState>> {
            when (val state = it.getContentIfNotHandled()) {
                is CoverDataState.Success -> {
                    showProgress(false)
                    actionCallback?.onCoverNext(state.uri)
                }
                is CoverDataState.Progress -> {
                    requireView().findViewById<WaitDialogView>(R.id.extendedCoverImageWaitDialog)
                        .setText(R.string.cover_progress_text)
                    showProgress(true)
                }
                null -> Unit
                is CoverDataState.Stopped -> {
                    requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled =
                        true
                    showProgress(false)
                }
                is CoverDataState.Failed -> {
                    requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled =
                        true
                    showProgress(false)
                    context?.showTopToast(
                        getString(R.string.err_cover_image)
                    )
                }
            }
        }
    }

    /**
     * When handleBackPressed returns false, the callback disables itself before re-dispatching to
     * the activity, so the same press is not routed back here.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val result = handleBackPressed()
            if (!result) {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Passes the picker's per-screen thumbnail count and scrub position straight to the view
     * model.
     */
    private val thumbnailPickerActionCallback = object : ThumbnailPickerView.ActionCallback {
        override fun onLoadThumbs(imagesCountPerScreen: Int) {
            coverViewModel.setThumbParams(imagesCountPerScreen)
        }

        override fun onPositionChanged(positionMs: Long) {
            coverViewModel.setVideoPosition(positionMs)
        }
    }

    // The sequence holds null when the view is not created
    @Suppress("UNCHECKED_CAST")
    override fun getViewsToApplyInsets(): Sequence<View> {
        return sequenceOf(
            view?.findViewById<ConstraintLayout>(R.id.extendedCoverImageParentView)
        ) as Sequence<View>
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context, so a parent implementing the
        // callback wins even if the activity also implements it.
        actionCallback = when {
            parentFragment is CoverActionCallback -> parentFragment as CoverActionCallback
            this.context is CoverActionCallback -> this.context as CoverActionCallback
            this.context == null -> {
                Log.wtf(
                    javaClass.simpleName,
                    "Fragment not attached to host"
                )
                null
            }
            else -> {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get ${CoverActionCallback::class.java.simpleName} callback"
                )
                null
            }
        }

        // Tied to this fragment's lifecycle, so the callback only receives presses while the
        // fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model draws the video preview into this holder; releaseResources in
        // onDestroyView is its counterpart.
        coverViewModel.setup(
            requireView().findViewById<SurfaceView>(R.id.extendedCoverImageSurfaceView).holder
        )
        initViews()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coverViewModel.releaseResources()
    }

    /**
     * Disabling Done keeps a cover from being taken while an export runs; onExportStopped undoes
     * each step and forces the picker to redraw.
     */
    override fun onExportStarted() {
        requireView().findViewById<View>(R.id.extendedCoverImageSurfaceView).visibility =
            View.GONE
        coverViewModel.stopVideoThumbsThread()
        requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled = false
    }

    override fun onExportStopped() {
        requireView().findViewById<ThumbnailPickerView>(R.id.extendedCoverImageThumbnailPicker)
            .forceInvalidate()
        requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled = true
        requireView().findViewById<View>(R.id.extendedCoverImageSurfaceView).visibility =
            View.VISIBLE
    }

    /**
     * The Done button is always enabled exactly when the wait overlay is hidden.
     */
    private fun showProgress(show: Boolean) {
        requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled = !show
        requireView().findViewById<View>(R.id.extendedCoverImageWaitDialog).isVisible = show
    }

    /**
     * Returns true when the press is consumed. Example: state Progress means generation is
     * stopped, the observer is detached, true is returned and the screen stays. Any other state,
     * or no value yet, clears the gallery photo and returns false.
     */
    fun handleBackPressed(): Boolean {
        // onBackPressed action is ignored while cover image processing
        val state = coverViewModel.videoCoverData.value?.peekContent()
        return if (state == CoverDataState.Progress) {
            coverViewModel.stopCoverProgress()
            coverViewModel.videoCoverData.removeObserver(coverImageObserver)
            true
        } else {
            coverViewModel.removeExternalPhoto()
            false
        }
    }

    private fun initViews() {
        val handler = coverViewModel.actionHandler
        // Every button click goes through handleOneActionPerInterval with the view model's shared
        // handler. Done is disabled before takeCover, and showProgress(false) re-enables it on
        // Success, Stopped or Failed. Re-observing with the same observer and owner on a later
        // click adds no duplicate.
        requireView().findViewById<View>(R.id.extendedCoverImageDoneButton).handleOneActionPerInterval(handler) {
            requireView().findViewById<TextView>(R.id.extendedCoverImageDoneButton).isEnabled =
                false
            coverViewModel.takeCover()
            coverViewModel.videoCoverData.observe(viewLifecycleOwner, coverImageObserver)
        }
        requireView().findViewById<View>(R.id.extendedCoverImageCancelButton).handleOneActionPerInterval(handler) {
            actionCallback?.onCoverCancel()
        }
        requireView().findViewById<View>(R.id.extendedCoverImageChooseGalleryButton).handleOneActionPerInterval(handler) {
            // Limits the picker to image MIME types.
            choosePhotoFromGallery.launch("image/*")
        }
        requireView().findViewById<View>(R.id.extendedCoverImageDeleteCoverButton).handleOneActionPerInterval(handler) {
            coverViewModel.removeExternalPhoto()
        }

        requireView().findViewById<ThumbnailPickerView>(R.id.extendedCoverImageThumbnailPicker)
            .actionCallback = thumbnailPickerActionCallback
    }

    private fun observeData() {
        coverViewModel.apply {
            // Uri.EMPTY means no gallery photo. In that case the delete controls are hidden and
            // the thumbnail picker is enabled. Any other uri shows the delete controls and
            // disables the picker, so only one cover source is active.
            externalPhotoData.nonNull()
                .observe(viewLifecycleOwner) { photoUri ->
                    requireView().findViewById<View>(R.id.extendedCoverImageDeleteCoverButton).isVisible =
                        photoUri != Uri.EMPTY
                    requireView().findViewById<View>(R.id.extendedCoverImageDeleteCoverBackground).isVisible =
                        photoUri != Uri.EMPTY
                    imageLoader.loadImage(
                        requireView().findViewById<ImageView>(R.id.extendedCoverImageExternalPhoto),
                        photoUri
                    )
                    // Disable thumbs picker while a photo from gallery is chosen
                    requireView().findViewById<ThumbnailPickerView>(R.id.extendedCoverImageThumbnailPicker).setEnabled(! (photoUri != Uri.EMPTY))
                }
            // Thumbnail metadata and indexed bitmaps go to the picker separately, so bitmaps can
            // arrive one at a time after the layout is known.
            thumbnailsMetaData.nonNull()
                .observe(viewLifecycleOwner) {
                    requireView().findViewById<ThumbnailPickerView>(R.id.extendedCoverImageThumbnailPicker)
                        .setThumbsMeta(it)
                }
            thumbnailsBitmapData.nonNull()
                .observe(viewLifecycleOwner) {
                    requireView().findViewById<ThumbnailPickerView>(R.id.extendedCoverImageThumbnailPicker)
                        .setIndexedThumbBitmap(it ?: return@observe)
                }
            playbackError.nonNull()
                .observe(viewLifecycleOwner, Observer {
                    // The error is consumed once, so re-observing after a view re-creation does
                    // not show the same toast again.
                    it?.getContentIfNotHandled()?.let { error ->
                        context?.showTopToast(error)
                    }
                })
        }
    }

    private fun onGalleryPhotoChosen(uri: Uri) {
        // A false result from the view model means the chosen file cannot be used, and only a
        // toast is shown.
        if (!coverViewModel.onExternalPhotoChosen(uri, requireContext().contentResolver)) {
            context?.showTopToast(
                getString(R.string.err_file_not_supported)
            )
        }
    }

    /**
     * TAG is available for transactions that look the fragment up by name.
     */
    companion object {
        const val TAG = "ExtendedCoverImageFragment"

        @JvmStatic
        fun newInstance() = ExtendedCoverImageFragment()
    }
}
