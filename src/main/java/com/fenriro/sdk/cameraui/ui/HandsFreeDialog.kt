/*
 * Shows a bottom sheet where the user picks a timer delay and a requested recording length on a
 * duration timeline, then starts recording through a CameraViewModel shared with the activity.
 * onViewCreated wires the timer picker, the timeline switch, the timeline bounds, the max label,
 * the record button and the data observers in that order. setRecordedDuration compares the time
 * already recorded with the timeline's min/max to enable or disable the timeline and record button
 * and to place the min label. updatePositionLabel centres the current-duration label under the
 * requested point and fades the min and max labels as it nears them. Both place labels at once if
 * the views are laid out, or else in a one-shot layout listener, and both reuse the timelineRect
 * scratch rect.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.isEnabled
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_hands_free.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.named
import java.util.concurrent.TimeUnit

class HandsFreeDialog : BottomSheetDialogFragment() {
    /**
     * The named qualifiers select two separate Koin bindings: this one formats the timeline
     * labels, the next one formats the timer picker items.
     */
    private val timelineDurationFormatter: DurationFormatter by inject(named("handsFreeTimelineDurationFormatter"))

    private val timerDurationFormatter: DurationFormatter by inject(named("handsFreeTimerDurationFormatter"))

    /**
     * Created on first access, which needs requireActivity, so it must not be read before the
     * fragment is attached; NONE skips locking, so access stays on the main thread.
     */
    private val cameraViewModel: CameraViewModel by lazy(LazyThreadSafetyMode.NONE) {
        initViewModel()
    }

    private val handler: Handler

    /**
     * Scratch rect that getHitRect fills with the timeline's bounds in its parent's coordinates;
     * the label x values below are computed against those bounds.
     */
    private val timelineRect: Rect = Rect()

    init {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment;
        // it is used only to post the recording start.
        handler = Handler()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hands_free, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initTimeline must run before initTimeLabels and observeData, since those read the
        // timeline's min and max values.
        initTimer()
        initSwitch()
        initTimeline()
        initTimeLabels()
        initStartButton()
        observeData()
    }

    public override fun onStart() {
        super.onStart()
        // Places the current-duration label for the timeline's current request once the dialog is
        // visible; if it is not laid out yet, placement waits for layout.
        updatePositionLabel(handsFreeTimeline.requestedDurationMs)
    }

    private fun initTimer() {

        val timerStates = cameraViewModel.timerStateProvider.timerStates
        val timerViews = timerStates.map {
                val view = requireContext().layoutInflater.inflate(R.layout.item_timer_entry, handsFreeTimerItemsParent, false) as TextView
                // The TimerEntry is kept in the tag so that the selection callback and
                // setSelectedByTag can map views back to entries.
                view.tag = it
                view.text = timerDurationFormatter.format(it.durationMs)
                view
            }

        handsFreeTimerItemsParent.setItems(timerViews)
        handsFreeTimerItemsParent.clipToOutline = true
        handsFreeTimerItemsParent.changeCallback = object : ItemPickerView.ActionCallback {
            override fun onSelectionChanged(selectedItem: View) {
                val entry = selectedItem.tag as TimerEntry
                cameraViewModel.setTimerState(entry)

                val msgRes = if (entry.isEnabled()) {
                    // Long division truncates to whole seconds: 3000 ms shows 3, and 1500 ms shows
                    // 1.
                    getString(R.string.notification_timer_on, entry.durationMs / 1000)
                } else {
                    getString(R.string.notification_timer_off)
                }

                requireContext().showTopToast(msgRes)
            }
        }
    }

    private fun initSwitch() {
        // When canTakePhoto is true, the timeline starts hidden and only the switch shows;
        // otherwise the timeline shows and the switch is gone.
        val isHideUiMode = cameraViewModel.canTakePhoto

        val params = cameraViewModel.timerActionProvider.arguments
        // A missing arguments bundle counts as off.
        val switchState = params?.getBoolean(EXTRA_SWITCH_ENABLED) ?: false

        handsFreeTimelineGroup.visibility = if(isHideUiMode) View.GONE else View.VISIBLE
        handsFreeTimelineCurrentDuration.visibility = if(isHideUiMode) View.GONE else View.VISIBLE
        handsFreeTimelineMinDuration.visibility = if(isHideUiMode) View.GONE else View.VISIBLE
        handsFreeTimelineEnableSwitch.visibility = if(isHideUiMode) View.VISIBLE else View.GONE

        // Toggling the switch shows or hides the timeline widgets, then reruns
        // setRecordedDuration, which can hide the labels again if no time is left.
        handsFreeTimelineEnableSwitch.setOnCheckedChangeListener { _, isChecked ->
            handsFreeTimelineGroup.visibility = if (isChecked) View.VISIBLE else View.GONE
            handsFreeTimelineMinDuration.visibility = if (isChecked) View.VISIBLE else View.GONE
            handsFreeTimelineCurrentDuration.visibility = if (isChecked) View.VISIBLE else View.GONE
            setRecordedDuration(cameraViewModel.videoRecordingTimeline.recordedDurationMs())

            // Writing the state back to the provider's bundle lets the next initSwitch on that
            // bundle restore it.
            cameraViewModel.timerActionProvider.arguments?.putBoolean(EXTRA_SWITCH_ENABLED, isChecked)
        }

        // The saved state is applied only in the mode where the switch is visible.
        if(isHideUiMode) {
            handsFreeTimelineEnableSwitch.isChecked = switchState
        }
    }

    private fun initTimeline() {
        handsFreeTimeline.onActionCallback = (object : VideoDurationTimeline.ActionCallback {
            override fun onRequestedDurationChanged(requestedDurationMs: Long) {
                updatePositionLabel(requestedDurationMs)
            }
        })
        // The minimum is the shortest chunk that may be recorded, and the maximum is the total
        // allowed across all recordings.
        handsFreeTimeline.minDurationMs = cameraViewModel.minRecordedChunkVideoDurationMs
        handsFreeTimeline.maxDurationMs = cameraViewModel.maxRecordedTotalVideoDurationsMs
    }

    private fun initStartButton() {
        handsFreeRecordButton.setOneFirePerIntervalClickListener {
            // isActivated is set by setRecordedDuration and is false when the time already
            // recorded leaves no room for another minimum chunk.
            if (it.isActivated) {
                dismiss()
                // The duration is read before posting, so the posted block does not touch the
                // dialog's views after dismiss; the post moves the start into a later main-looper
                // message.
                val requestedDurationMs = handsFreeTimeline.requestedDurationMs
                handler.post { cameraViewModel.sendStartRecordingWithRequestedDuration(requestedDurationMs) }
            } else {
                // The toast shows the total limit in seconds, truncated and then shown as a float:
                // 60500 ms gives 60.0.
                requireContext().showTopToast(
                    getString(
                        R.string.err_no_time_left,
                        TimeUnit.MILLISECONDS.toSeconds(cameraViewModel.maxRecordedTotalVideoDurationsMs).toFloat()
                    )
                )
            }
        }
    }

    private fun initTimeLabels() {
        // Reads maxDurationMs from the timeline, so this must run after initTimeline has set it.
        handsFreeTimelineMaxDuration.text =
            timelineDurationFormatter.format(handsFreeTimeline.maxDurationMs)
    }

    private fun observeData() {
        cameraViewModel.timerStateData.nonNull().observe(this.viewLifecycleOwner) {
            // The picker's selection follows the view model's timer state, including changes made
            // through onSelectionChanged.
            handsFreeTimerItemsParent.setSelectedByTag(it)
        }
        // Read once when the view is created; later changes to the recorded time only reach the
        // dialog through the switch listener.
        setRecordedDuration(cameraViewModel.videoRecordingTimeline.recordedDurationMs())
    }

    private fun setRecordedDuration(recordedDurationMs: Long) {
        // This is the room left for another minimum chunk. With max 60000 and min 3000 the limit
        // is 57000: 58000 recorded disables the timeline and button, and 57000 still leaves them
        // enabled.
        val requestedDuration = handsFreeTimeline.maxDurationMs - handsFreeTimeline.minDurationMs
        val isDisable = recordedDurationMs > requestedDuration
        handsFreeTimeline.isEnabled = !isDisable
        handsFreeRecordButton.isActivated = !isDisable

        // Both labels show only while the timeline group is visible and recording is still
        // possible.
        handsFreeTimelineCurrentDuration.visibility = if(handsFreeTimelineGroup.visibility == View.VISIBLE && !isDisable) View.VISIBLE else View.GONE
        handsFreeTimelineMinDuration.visibility = if(handsFreeTimelineGroup.visibility == View.VISIBLE && !isDisable) View.VISIBLE else View.GONE

        handsFreeTimeline.recordedDurationMs = recordedDurationMs

        // The label shows whichever is larger, the minimum or the time recorded: with min 3000,
        // 10000 ms recorded shows 10000.
        handsFreeTimelineMinDuration.text =
            timelineDurationFormatter.format(handsFreeTimeline.minDurationMs.coerceAtLeast(recordedDurationMs))

        if (ViewCompat.isLaidOut(handsFreeTimeline) && !handsFreeTimeline.isLayoutRequested) {
            handsFreeTimeline.getHitRect(timelineRect)
            val width = handsFreeTimelineMinDuration.width / 2f
            // Offset is recorded minus min, at least zero. With min 3000 ms, 10000 ms
            // recorded gives 7000, and 4000 ms recorded gives 1000.
            val position = handsFreeTimeline.durationToPosition(
                maxOf(
                    0L,
                    recordedDurationMs - handsFreeTimeline.minDurationMs
                )
            )
            // Centres the label on left + position, clamped so it stays inside the timeline. With
            // left 100, right 500 and a 60 px label, position 200 gives 270, and position 0 gives
            // 70, which is clamped to 100.
            val targetX = (timelineRect.left - width + position)
                .coerceIn(timelineRect.left.toFloat(), timelineRect.right - width * 2f)
            handsFreeTimelineMinDuration.x = targetX
        } else {
            // Each call made before layout adds its own listener; each one removes itself after
            // its first layout change and uses the recordedDurationMs captured by that call.
            handsFreeTimeline.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    handsFreeTimeline.getHitRect(timelineRect)
                    val width = handsFreeTimelineMinDuration.width / 2f
                    val position = handsFreeTimeline.durationToPosition(
                        maxOf(
                            0L,
                            recordedDurationMs - handsFreeTimeline.minDurationMs
                        )
                    )
                    val targetX = (timelineRect.left - width + position)
                        .coerceIn(timelineRect.left.toFloat(), timelineRect.right - width * 2f)
                    handsFreeTimelineMinDuration.x = targetX
                }
            })
        }
    }

    private fun updatePositionLabel(requestedDurationMs: Long) {
        // With the timeline group hidden, the labels are neither updated nor moved.
        if(handsFreeTimelineGroup.visibility != View.VISIBLE) return
        handsFreeTimelineCurrentDuration.text =
            timelineDurationFormatter.format(requestedDurationMs)
        if (ViewCompat.isLaidOut(handsFreeTimelineCurrentDuration) && !handsFreeTimelineCurrentDuration.isLayoutRequested) {
            handsFreeTimeline.getHitRect(timelineRect)
            // An empty hit rect means the timeline has no size yet, so placement is skipped.
            if (!timelineRect.isEmpty) {
                val width = handsFreeTimelineCurrentDuration.width / 2f
                // Unlike the min label, this offset is not clamped at zero; requests below the
                // minimum rely on the coerceIn clamp.
                val position = handsFreeTimeline.durationToPosition(requestedDurationMs - handsFreeTimeline.minDurationMs)
                val targetX = (timelineRect.left - width + position)
                    .coerceIn(timelineRect.left.toFloat(), timelineRect.right - width * 2f)
                handsFreeTimelineCurrentDuration.x = targetX
                // The alpha is the gap between the min label's right edge and the current label's
                // left edge, divided by the min label's width. With min label x 100 and width 50,
                // targetX 200 gives 1, 175 gives 0.5, and 150 gives 0.
                handsFreeTimelineMinDuration.alpha = if(handsFreeTimelineCurrentDuration.visibility ==  View.VISIBLE) {
                    ((targetX - handsFreeTimelineMinDuration.x) - handsFreeTimelineMinDuration.width) / handsFreeTimelineMinDuration.width
                } else {
                    1f
                }
                // The same gap rule applies on the right side: max label x 400, targetX 300 and
                // both widths 50 give (400 - 300 - 50) / 50 = 1. Wider gaps give values above 1.
                handsFreeTimelineMaxDuration.alpha = if(handsFreeTimelineCurrentDuration.visibility ==  View.VISIBLE) {
                    ((handsFreeTimelineMaxDuration.x - targetX) - handsFreeTimelineCurrentDuration.width) / handsFreeTimelineMaxDuration.width
                } else {
                    1f
                }
            }
        } else {
            // This runs the same placement once the current-duration label has been laid out,
            // using the requestedDurationMs captured when this call was made.
            handsFreeTimelineCurrentDuration.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    handsFreeTimeline.getHitRect(timelineRect)
                    if (!timelineRect.isEmpty) {
                        val width = handsFreeTimelineCurrentDuration.width / 2f
                        val position = handsFreeTimeline.durationToPosition(requestedDurationMs - handsFreeTimeline.minDurationMs)
                        val targetX = (timelineRect.left - width + position)
                            .coerceIn(timelineRect.left.toFloat(), timelineRect.right - width * 2f)
                        handsFreeTimelineCurrentDuration.x = targetX
                        handsFreeTimelineMinDuration.alpha = if(handsFreeTimelineCurrentDuration.visibility ==  View.VISIBLE) {
                            ((targetX - handsFreeTimelineMinDuration.x) - handsFreeTimelineMinDuration.width) / handsFreeTimelineMinDuration.width
                        } else {
                            1f
                        }
                        handsFreeTimelineMaxDuration.alpha = if(handsFreeTimelineCurrentDuration.visibility ==  View.VISIBLE) {
                            ((handsFreeTimelineMaxDuration.x - targetX) - handsFreeTimelineCurrentDuration.width) / handsFreeTimelineMaxDuration.width
                        } else {
                            1f
                        }
                    }
                }
            })
        }
    }

    // The view model is shared with the hosting activity
    private fun initViewModel(): CameraViewModel {
        return getViewModel<CameraViewModel>(
            owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
        )
    }

    companion object {
        const val TAG = "HandsFreeDialog"
        /**
         * Bundle key for the switch state in timerActionProvider's arguments.
         */
        private const val EXTRA_SWITCH_ENABLED = "EXTRA_SWITCH_ENABLED"

        fun newInstance() = HandsFreeDialog()
    }
}
