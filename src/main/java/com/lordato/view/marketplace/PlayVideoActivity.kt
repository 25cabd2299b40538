/*
 * Plays one video full screen with ExoPlayer, taking its location and a stream-type flag from the
 * launching intent. The flag picks an HLS source or a progressive source for the same data source
 * factory. A new player is built in onStart and released in onStop, and the position read just
 * before release is sought back to on the next start, so playback resumes where it stopped. State
 * callbacks from the player show the progress bar while buffering and hide it when ready or ended.
 */
package com.lordato.view.marketplace

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import com.zalvevio.base.BaseActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lordato.view.R
import com.lordato.view.marketplace.helper.Constants

class PlayVideoActivity : BaseActivity(), Player.EventListener {
    /**
     * Passed to Uri.parse when the player is prepared, and stays empty when the intent has no
     * extras.
     */
    private var videoPath = ""
    /**
     * Written by releasePlayer and read by initializePlayer's seek; it starts at 0, so the first
     * start plays from the beginning.
     */
    private var playbackPosition: Long = 0
    /**
     * Assigned only in initializePlayer, which onStart calls, so releasePlayer in onStop always
     * finds it set after a start.
     */
    private lateinit var simpleExoplayer: SimpleExoPlayer
    /**
     * True selects HLS playback in preparePlayer; false selects a progressive file.
     */
    private var isEditAd: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android accepts requestWindowFeature only
        // before content is set.
        Hide_navigation()
        setContentView(R.layout.activity_play_video)
        findViewById<AppCompatImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }

        videoPath = intent.extras?.getString(Constants.MP_CATEGORIES, "").toString()
        if(intent.extras!=null) {
            videoPath = intent.extras?.getString(Constants.MP_CATEGORIES, "").toString()
            // A missing key reads as false, which means progressive playback.
            isEditAd = intent.extras?.getBoolean(Constants.MP_IS_EDIT_AD)!!
        }

    }

    /**
     * Order matters here: the player must exist before preparePlayer uses it, and the seek and
     * auto-play follow prepare.
     */
    private fun initializePlayer() {
        simpleExoplayer = SimpleExoPlayer.Builder(this)
            .setTrackSelector(DefaultTrackSelector())
            .setLoadControl(DefaultLoadControl()).build()

        preparePlayer(videoPath!!)
        findViewById<PlayerView>(R.id.playerView).setPlayer(simpleExoplayer)
        findViewById<PlayerView>(R.id.playerView).showController()
        simpleExoplayer?.seekTo(playbackPosition)
        // Playback starts by itself as soon as enough media is buffered.
        simpleExoplayer?.playWhenReady = true
        simpleExoplayer.addListener(this)


    }

    private fun preparePlayer(videoUrl: String) {
        val uri = Uri.parse(videoUrl)
        // The user agent sent with requests is built from the app name string.
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, resources.getString(R.string.app_name)))

        val mediaSource: MediaSource
        if (isEditAd) {
            mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        simpleExoplayer.prepare(mediaSource)
    }

    private fun releasePlayer() {
            // The position is read before release so that the next initializePlayer can seek back
            // to it.
            playbackPosition = simpleExoplayer.currentPosition
       simpleExoplayer?.release()
    }


    /**
     * Only three states are handled, so STATE_IDLE leaves the progress bar as it was.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> findViewById<ProgressBar>(R.id.pbVideo).visibility = View.GONE
            Player.STATE_ENDED -> findViewById<ProgressBar>(R.id.pbVideo).visibility = View.GONE
            Player.STATE_BUFFERING -> findViewById<ProgressBar>(R.id.pbVideo).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    override fun onStop() {
        super.onStop()
       releasePlayer()
    }

    /**
     * Hides the title, status bar and navigation bar, and uses sticky immersive mode so swiped-in
     * bars hide again.
     */
    fun Hide_navigation() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        decorView.systemUiVisibility = uiOptions
        // Re-apply immersive mode whenever the system bars come back
        decorView.setOnSystemUiVisibilityChangeListener { i ->
            if ((i and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
    }

}
