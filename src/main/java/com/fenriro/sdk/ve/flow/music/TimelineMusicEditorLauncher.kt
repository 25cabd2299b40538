/*
 * Opens the timeline music editor by putting a MusicEditorFragment, built from the video ranges
 * and track list, into the given container of the activity held by the weak reference. The
 * transaction goes on the back stack, so Back returns to the previous screen.
 */
package com.fenriro.sdk.ve.flow.music

import androidx.appcompat.app.AppCompatActivity

import com.fenriro.android.sdk.ve.timeline.music.MusicEditorFragment
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.data.MusicEditorLauncher

import java.lang.ref.WeakReference

class TimelineMusicEditorLauncher : MusicEditorLauncher {

    /**
     * The value is fixed at true for every instance.
     */
    override val shouldReleaseResources: Boolean
        get() = true

    override fun launchMusicEditor(
        containerId: Int,
        activityRef: WeakReference<AppCompatActivity>,
        videoRanges: VideoRangeList,
        trackDataList: List<TrackData>
    ) {
        // If the activity has already been collected, nothing happens and no fragment is created.
        activityRef.get()?.let { activity ->
            activity.supportFragmentManager.let { fragmentManager ->
                fragmentManager.replaceFragment(
                    fragment = MusicEditorFragment.newInstance(
                        videoRanges = videoRanges,
                        audioData = trackDataList
                    ),
                    tag = "MusicEditorFragment",
                    containerId = containerId,
                    addToBackStack = true
                )
            }
        }
    }
}
