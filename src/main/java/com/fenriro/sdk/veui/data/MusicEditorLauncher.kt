/*
 * Contract for opening a music editor inside a container view, given a weakly held activity, the
 * video ranges and the track data.
 */
package com.fenriro.sdk.veui.data

import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.domain.VideoRangeList
import java.lang.ref.WeakReference

interface MusicEditorLauncher {
    val shouldReleaseResources: Boolean

    fun launchMusicEditor(
        containerId: Int,
        activityRef: WeakReference<AppCompatActivity>,
        videoRanges: VideoRangeList,
        trackDataList: List<TrackData>
    )
}
