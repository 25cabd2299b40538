/*
 * Plays one video in a full-screen screen; despite the name, it is an activity, not a fragment.
 * When the launching intent carries the video URL extra, onCreate loads that path into the
 * VideoView, starts playback, and attaches a MediaController anchored to the same view. The cross
 * button finishes the screen, and onPause stops playback through releasePlayer.
 */
package com.lordato.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import com.lordato.view.R
import com.lordato.view.base.BaseActivity

class CreatePostVideoFragment : BaseActivity() {
    private lateinit var mediaController: MediaController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_create_post_video)
        // Without the extra, no path is set and the lateinit mediaController is never assigned, so
        // nothing else in this class may read it in that case.
        if(intent.hasExtra("Intent_POST_VIDEO_URL")) {
            val videoUrl = intent.getStringExtra("Intent_POST_VIDEO_URL")

            findViewById<VideoView>(R.id.post_video_view).setVideoPath(videoUrl)
            findViewById<VideoView>(R.id.post_video_view).start()

            mediaController = MediaController(this)
            mediaController.setMediaPlayer(findViewById<VideoView>(R.id.post_video_view))
            findViewById<VideoView>(R.id.post_video_view).setMediaController(mediaController)
            mediaController.setAnchorView(findViewById<VideoView>(R.id.post_video_view))

            findViewById<VideoView>(R.id.post_video_view).requestFocus()
        }
        findViewById<ImageView>(R.id.video_cross_button).setOnClickListener{
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    /**
     * Playback is started only in onCreate, so a video stopped here is not restarted when the
     * screen resumes.
     */
    fun releasePlayer() {
        findViewById<VideoView>(R.id.post_video_view).stopPlayback()
    }
}
