package com.dradetra.musictok.SoundLists

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.dradetra.musictok.SimpleClasses.Variables
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The video editor's music source: the app's sound list (discover search, Sounds tab). The editor hands the request
 * back to handleResult, which opens the picker; a picked sound is downloaded to SelectedAudio.aac in the app's hidden
 * folder and comes back with isSelected, sound_name and sound_id, and goes on to the editor as a track.
 */
class ActivityMusicProvider : ContentFeatureProvider<TrackData, Fragment> {

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> =
        ContentFeatureProvider.Result.RequestUi(
            Intent().setClassName(context, "com.dradetra.musictok.Discover.DiscoverActivity").putExtras(extras)
        )

    override fun handleResult(hostComponent: WeakReference<Fragment>, data: Intent, sendFlow: (TrackData) -> Unit) {
        val activity = hostComponent.get()?.activity ?: return
        // Registered for this one pick, so it may start after the host is resumed, and dropped when it answers.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(KEY, ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            val picked = result.data
            if (result.resultCode == Activity.RESULT_OK && picked?.getStringExtra("isSelected") == "yes") {
                val file = File(Variables.app_hided_folder, "SelectedAudio.aac")
                sendFlow(TrackData(UUID.randomUUID(), picked.getStringExtra("sound_name") ?: "", Uri.fromFile(file)))
            }
        }
        launcher.launch(data)
    }

    private companion object {
        const val KEY = "ActivityMusicProvider"
    }
}
