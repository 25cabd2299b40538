/*
 * Connects the audio browser to the host's content feature flow. requestContent wraps the caller's
 * extras in an intent and asks for UI. handleResult later reads that intent back, checks the
 * license and opens the browser bottom sheet on the host fragment. The fragment is only held
 * weakly, so each UI step does nothing once it has been collected.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserArgs
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserBottomSheet
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.ui.ActiveAudioTrackObserver
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import java.lang.ref.WeakReference

class AudioBrowserMusicProvider : ContentFeatureProvider<TrackData, Fragment> {
    override fun init(reference: WeakReference<Fragment>) {
        super<ContentFeatureProvider>.init(reference)
    }

    override fun requestContent(
        context: Context,
        extras: Bundle
    ): ContentFeatureProvider.Result<TrackData> {
        // The extras are copied unchanged so handleResult can read the same track params back out
        // of the intent.
        val intent = Intent().apply { putExtras(extras) }
        return ContentFeatureProvider.Result.RequestUi(intent)
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        // Without audio browser support in the license, only a toast is shown, and only if the
        // fragment still has a context.
        if (!EditorLicenseManager.license.supportsAudioBrowser) {
            hostComponent.get()?.context?.let { context ->
                context.showTopToast(context.getString(R.string.not_supported_audio_browser))
            }
            return
        }
        // Missing extras or unreadable params end the call silently, with no sheet shown.
        val params = intent.extras?.let { ProvideTrackContract.obtainParams(it) } ?: return
        // Whether the host implements ActiveAudioTrackObserver is passed as the first argument.
        // The sheet is attached to the fragment's child manager.
        hostComponent.get()?.let { fragment ->
            AudioBrowserBottomSheet.newInstance(
                AudioBrowserArgs(
                    fragment is ActiveAudioTrackObserver,
                    params.lastProvidedTrackData,
                    params.type,
                    params.minDuration,
                )
            )
                .show(fragment.childFragmentManager, "AudioBrowserBottomSheet")
        }
    }
}
