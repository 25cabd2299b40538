/*
 * Shows a bottom sheet for one draft, with its name, its thumbnail and a remove button.
 * newInstance puts the draft into the arguments bundle, and the lazy draft property reads it back
 * when onViewCreated calls initView. The remove button deletes nothing itself: it sends a remove
 * intent to the view model it shares with the parent fragment, then closes the sheet, and the
 * parent decides what to do.
 */
package com.fenriro.sdk.gallery.ui.drafts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.gallery.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class DraftsOptionDialog : BottomSheetDialogFragment() {

    // Shared with the parent fragment so remove intents reach its observers
    private val viewModel: DraftsViewModel by viewModel(
        owner = { ViewModelOwner.from(requireParentFragment(), requireParentFragment()) }
    )

    /**
     * Read once, on first access, from the arguments; LazyThreadSafetyMode.NONE uses no locking,
     * so it is only read from onViewCreated on the main thread.
     */
    private val draft: Draft by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Draft>(EXTRA_DRAFT)

        // Throws IllegalArgumentException when the bundle holds no draft, such as when the dialog
        // is built without newInstance.
        requireNotNull(parcelable) { "'parcelable' data must be set!" }

        parcelable
    }

    private val imageLoader: ImageLoader by inject { parametersOf(this) }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_draft_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(draft)
    }

    private fun initView(draft: Draft) {
        requireView().findViewById<AppCompatTextView>(R.id.draftOptionsName).text = draft.name
        val preview = requireView().findViewById<ImageView>(R.id.draftOptionsPreview)

        imageLoader.loadThumbnail(
            preview,
            draft.previewUri,
            errorPlaceholderRes = R.drawable.bg_image_placeholder_error
        )

        // The intent is set on the shared view model before dismiss, so the parent's observer gets
        // it even though this sheet then closes.
        requireView().findViewById<View>(R.id.draftOptionsRemoveButton).setOneFirePerIntervalClickListener {
            viewModel.sendDraftRemoveIntentEvent(draft)
            dismiss()
        }
    }

    companion object {
        const val TAG = "DraftsOptionDialog"

        private const val EXTRA_DRAFT = "EXTRA_DRAFT"

        /**
         * Arguments are kept when the fragment is recreated, so the draft can be read again after
         * a configuration change; the draft must be Parcelable, because it is read back with
         * getParcelable.
         */
        fun newInstance(draft: Draft) =
            DraftsOptionDialog().apply {
                arguments = bundleOf(
                    EXTRA_DRAFT to draft
                )
            }

    }
}
