package com.dradetra.musictok.SoundLists

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dradetra.musictok.SimpleClasses.Variables
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The video editor's music source: the app's sound list (discover search, Sounds tab). A picked sound is
 * downloaded to SelectedAudio.aac in the app's hidden folder and returned with isSelected, sound_name and sound_id.
 */
class ActivityMusicProvider : ContentFeatureProvider<TrackData, Fragment> {

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> =
        ContentFeatureProvider.Result.RequestUi(
            Intent().setClassName(context, "com.dradetra.musictok.Discover.DiscoverActivity").putExtras(extras)
        )

    override fun handleResult(hostComponent: WeakReference<Fragment>, data: Intent, sendFlow: (TrackData) -> Unit) {
        if (data.getStringExtra("isSelected") != "yes") return
        val file = File(Variables.app_hided_folder, "SelectedAudio.aac")
        sendFlow(TrackData(UUID.randomUUID(), data.getStringExtra("sound_name") ?: "", Uri.fromFile(file)))
    }
}
