/*
 * Receives trimmer result events and routes each one to an overridable hook. Success and progress
 * results pass straight through, while a failure is first turned into a Failure that holds a
 * user-facing message and a reset flag. The base hooks do nothing, so subclasses override only the
 * outcomes they care about. When the event is null or yields no content, no hook is called.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import androidx.lifecycle.Observer
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.InvalidTrimmerDurationException
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerViewModel.TrimmerResult
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

open class TrimmerResultObserver(
    context: Context,
    private val minVideoDurationMs: Long,
    private val maxVideoDurationMs: Long
) : Observer<Event<TrimmerResult>> {

    /**
     * The context is held weakly, so if it has been collected, every message built in
     * parseFailureException comes out null.
     */
    private val contextWrapper = WeakReference(context)

    override fun onChanged(event: Event<TrimmerResult>?) {
        when (val result = event?.getContentIfNotHandled()) {
            is TrimmerResult.Success -> doOnSuccess(result)
            is TrimmerResult.Progress -> doOnProgress()
            is TrimmerResult.Failure -> doOnFailure(parseFailureException(result.reason))
            else -> {} // do nothing as we already handle this event
        }
    }

    /**
     * NoSpaceLeftException and InvalidTrimmerDurationException get their own strings, a
     * StoppedTrimmerTaskException gets no message and needs a reset, and any other exception or
     * null gets the internal-error string. TimeUnit.toSeconds truncates, so limits of 3500 ms and
     * 60000 ms are shown as 3 and 60.
     */
    private fun parseFailureException(exception: Exception? = null): Failure {
        val message =
            when (exception) {
                is NoSpaceLeftException -> contextWrapper.get()
                    ?.getString(R.string.err_no_space_left)

                is InvalidTrimmerDurationException -> contextWrapper.get()?.getString(
                    R.string.err_trimmer_invalid_duration,
                    TimeUnit.MILLISECONDS.toSeconds(minVideoDurationMs),
                    TimeUnit.MILLISECONDS.toSeconds(maxVideoDurationMs)
                )

                is StoppedTrimmerTaskException -> null

                else -> contextWrapper.get()?.getString(R.string.err_trimmer_internal)
            }

        return Failure(
            message = message,
            requireReset = exception is StoppedTrimmerTaskException
        )
    }

    open fun doOnFailure(failure: Failure) {}

    open fun doOnProgress() {}

    open fun doOnSuccess(success: TrimmerResult.Success) {}

    /**
     * message is null when the task was stopped or the context is gone.
     */
    data class Failure(
        val message: String?,
        val requireReset: Boolean
    )
}
