package com.fenriro.sdk.audiobrowser.data

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.core.domain.AlertType

/** Alerts of the audio browser. */
enum class AudioBrowserAlertType(
    @StringRes override val messageResId: Int,
    @StringRes override val descriptionResId: Int,
    @AttrRes override val iconResId: Int,
    @StringRes override val positiveTextResId: Int,
    @StringRes override val negativeTextResId: Int
) : AlertType {
    ERROR(
        R.string.audio_browser_alert_error, R.string.audio_browser_alert_error_desc, R.attr.alert_audio_browser_error,
        R.string.audio_browser_alert_error_positive, R.string.audio_browser_alert_error_negative
    )
}
