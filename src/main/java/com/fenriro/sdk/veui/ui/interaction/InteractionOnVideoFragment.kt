package com.fenriro.sdk.veui.ui.interaction

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.widget.InteractionOnVideoCallback
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Edits an interaction (poll, interest) put on the video: a new one of the type just chosen in
 * the interactions list, or an existing one (by its uuid). Done checks the input, draws the
 * interaction into a picture and puts it on the video in place of the edited one.
 */
internal class InteractionOnVideoFragment : Fragment() {

    private val editorViewModel: EditorViewModel by sharedViewModel()
    private val viewModel: InteractionOnVideoViewModel by viewModel()

    lateinit var interactionOnVideoCallback: InteractionOnVideoCallback
        private set

    private val editedEffect: ObjectEffect.InteractionEffect? by lazy(LazyThreadSafetyMode.NONE) {
        val uuid = arguments?.getParcelable<ParcelUuid>(EXTRA_EFFECT_UUID)
        editorViewModel.objectsEffectsData.value.orEmpty()
            .filterIsInstance<ObjectEffect.InteractionEffect>()
            .firstOrNull { it.uuid == uuid }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_interaction_on_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = editedEffect?.interactionParams?.type
            ?: editorViewModel.interactionOnVideoJustAdded.value?.peekContent()
            ?: InteractionOnVideoType.POLL
        val interactionView: View = when (type) {
            // The poll's question and two answers, one under another
            InteractionOnVideoType.POLL -> PollView(requireContext()).apply {
                var above = ConstraintLayout.LayoutParams.PARENT_ID
                for (field in intArrayOf(R.id.pollQuestionView, R.id.pollPositiveEditView, R.id.pollNegativeEditView)) {
                    addView(AppCompatEditText(context).apply { id = field }, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply { if (field == R.id.pollQuestionView) topToTop = above else topToBottom = above })
                    above = field
                }
            }
            InteractionOnVideoType.INTEREST -> InterestView(requireContext()).apply {
                setQueryListener(object : InterestQueryListener {
                    override fun sendQuery(query: String?) = viewModel.loadInterests(query.orEmpty())
                })
            }
            else -> {
                context?.showTopToast(getString(R.string.interaction_not_supported))
                parentFragmentManager.popBackStack()
                return
            }
        }
        interactionOnVideoCallback = interactionView as InteractionOnVideoCallback
        editedEffect?.let { interactionOnVideoCallback.params = it.interactionParams }
        view.findViewById<FrameLayout>(R.id.editorInteractionContainer).addView(
            interactionView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = android.view.Gravity.CENTER
            }
        )
        view.findViewById<View>(R.id.editorInteractionCancelBtn).setOneFirePerIntervalClickListener {
            parentFragmentManager.popBackStack()
        }
        view.findViewById<View>(R.id.editorInteractionDoneBtn).setOneFirePerIntervalClickListener {
            interactionOnVideoCallback.validate(
                doOnSuccess = { applyInteraction(interactionView) },
                doOnFailure = { message -> ShowMessageToastListener(this).invoke(message.orEmpty()) }
            )
        }
        interactionView.post { interactionOnVideoCallback.startEdit() }
    }

    /** Marks the interaction as not yet complete (after a failed check). */
    fun showInteractionViewInvalid() {
        view?.findViewById<View>(R.id.editorInteractionContainer)?.let { container ->
            container.animate().translationX(SHAKE_PX).withEndAction {
                container.animate().translationX(0f).start()
            }.start()
        }
    }

    private fun applyInteraction(interactionView: View) {
        interactionOnVideoCallback.finishEdit()
        val width = interactionView.width.coerceAtLeast(1)
        val height = interactionView.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        interactionView.draw(Canvas(bitmap))
        val previous = editedEffect
        if (previous != null) editorViewModel.removeObjectEffect(previous, false, true)
        editorViewModel.putFullRangedInteractionEffect(
            previous?.coordinatesParams?.x ?: ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE,
            previous?.coordinatesParams?.y ?: ObjectEffectCoordinatesParams.UNSPECIFIED_COORDINATE,
            bitmap,
            interactionOnVideoCallback.params
        )
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val EXTRA_EFFECT_UUID = "EXTRA_EFFECT_UUID"
        private const val SHAKE_PX = 16f

        fun newInstance(effectUuid: ParcelUuid?) = InteractionOnVideoFragment().apply {
            arguments = bundleOf(EXTRA_EFFECT_UUID to effectUuid)
        }
    }
}
