/*
 * Gives each way loading can fail its own exception type, so callers can match on the subclass.
 * Each type carries the string and drawable resources the browser shows for it. Every subclass
 * here passes only a message, so they all share the default error icon.
 */
package com.fenriro.sdk.audiobrowser.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.audiobrowser.R

/**
 * Why tracks or categories could not be loaded, with the text and icon the browser shows for it.
 */
sealed class TrackLoadingException(
    @StringRes val messageResId: Int,
    @DrawableRes val iconResId: Int = R.drawable.ic_audio_browser_error
) : Exception() {
    /**
     * Subclasses take no arguments, so a new instance is made for each failure. The mappers fall
     * back to Unknown when an answer has neither data nor an error object.
     */
    class Unknown : TrackLoadingException(R.string.audio_browser_error_unknown)
    class TracksNotFound : TrackLoadingException(R.string.audio_browser_error_tracks_not_found)
    class CategoriesNotFound : TrackLoadingException(R.string.audio_browser_error_categories_not_found)
    class ClientError : TrackLoadingException(R.string.audio_browser_error_client)
    class ServerError : TrackLoadingException(R.string.audio_browser_error_server)
    class NoMoreTracks : TrackLoadingException(R.string.audio_browser_error_no_more_tracks)
    class EmptyCategory : TrackLoadingException(R.string.audio_browser_error_empty_category)
    class ApiLincenseNotActive : TrackLoadingException(R.string.audio_browser_error_license_not_active)
    class ApiLicenseExpired : TrackLoadingException(R.string.audio_browser_error_license_expired)
    class ApiLicenseNoAccess : TrackLoadingException(R.string.audio_browser_error_license_no_access)
    class ApiLicenseWrongApi : TrackLoadingException(R.string.audio_browser_error_license_wrong_api)
}
