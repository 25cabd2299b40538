/*
 * Routes trimmer results to the hosting VideoTrimmerFragment. Progress shows the wait dialog with
 * a loading text. Success passes the ranges and track data to the fragment's action callback.
 * Failure hides the dialog, shows any message as a top toast and may reset the fragment.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.TrimmerResultObserver

internal class FragmentTrimmerResultObserver(
    private val fragment: VideoTrimmerFragment,
    context: Context,
    minVideoDurationMs: Long,
    maxVideoDurationMs: Long,
) : TrimmerResultObserver(context, minVideoDurationMs, maxVideoDurationMs) {

    override fun doOnProgress() {
        // The `!!` throws if the fragment has no view, so these callbacks must only arrive while
        // the view exists.
        fragment.view?.findViewById<View>(R.id.trimmerWaitDialog)!!.isVisible = true
        fragment.view?.findViewById<WaitDialogView>(R.id.trimmerWaitDialog)!!
            .setText(R.string.alert_loading)
    }

    override fun doOnSuccess(success: VideoTrimmerViewModel.TrimmerResult.Success) {
        fragment.actionCallback?.onTrimmerOpenEditor(
            success.videoRecordRanges,
            success.trackData,
        )
    }

    override fun doOnFailure(failure: Failure) {
        fragment.view?.findViewById<View>(R.id.trimmerWaitDialog)!!.isVisible = false
        failure.message?.let { fragment.context?.showTopToast(it) }
        // Only failures with requireReset clear the fragment's state; other failures keep the
        // current selection.
        if (failure.requireReset)
            fragment.resetState()
    }
}
