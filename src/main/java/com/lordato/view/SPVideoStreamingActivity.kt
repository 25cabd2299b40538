/*
 * Plays one streamed video in a Movi player view and can keep playing in the background behind a
 * media notification. onCreate builds the view model, configures the player, then takes the item
 * to play from SharedInstance; private links first fetch cookies through SPVideoVM, whose LiveData
 * callback starts playback. Player state callbacks rebuild the notification, whose buttons send
 * broadcasts back to this activity's receiver. In the mode set by the INTENT_SALAMPLAY_NAVIGATION
 * extra, next and previous go out through LocalMessageManager, and the next item comes back as an
 * EventBus event that replaces urlPreviewModel and prepares it again.
 */
package com.lordato.view

import ai.movi.Media
import ai.movi.MixerMode
import ai.movi.Movi
import ai.movi.MoviError
import ai.movi.MoviPlayer
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.MoviPlayerView
import ai.movi.MoviStreamQuality
import ai.movi.PlayerState
import ai.movi.RollImage
import ai.movi.Time

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.media.app.NotificationCompat.MediaStyle

import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.model.URLPreviewModel
import com.lordato.model.VideoStreamCookiesModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.Log
import com.lordato.utils.Utils
import com.lordato.viewmodels.SPVideoVM

import eu.inloop.localmessagemanager.LocalMessageManager

import java.net.HttpCookie

import kotlinx.android.synthetic.main.activity_spvideo_streaming.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Plays the item from setMediaForPlay and listens to its own player so that notification, flags
 * and finishing follow the player state.
 */
@Suppress("RedundantOverride")
class SPVideoStreamingActivity : AppCompatActivity(), MoviPlayerPlaybackListener {

    /**
     * Set true on the first PLAYING state after prepareMedia; until then the notification's play,
     * pause, next and previous broadcasts are ignored.
     */
    private var hasCompletedStreaming = false
    private lateinit var viewModel: SPVideoVM
    private lateinit var media: Media
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Holds the last nonzero playback position reported by onPositionChanged.
     */
    private var stopTime: Time? = null
    private lateinit var urlPreviewModel: URLPreviewModel
    /**
     * Tracks the last PAUSED or PLAYING transition; the cookie callback reads it so a pause during
     * the cookie fetch ends the activity instead of playing.
     */
    private var isPaused = false
    private val TAG = SPVideoStreamingActivity::class.java.simpleName
    /**
     * True only when the launching intent carries the INTENT_SALAMPLAY_NAVIGATION key; it turns on
     * next and previous navigation and RESULT_OK on finish.
     */
    private var isSalamPlay = false
    /**
     * The last PAUSED or PLAYING state seen, starting at STOPPED, so repeated callbacks for the
     * same state do not rebuild the notification.
     */
    var savePlayerState = PlayerState.STOPPED
    /**
     * The same ID is used for every notify and cancel, so each new notification replaces the
     * previous one.
     */
    private val NOTIFICATION_ID = 10123161

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spvideo_streaming)
        // The view model must exist before setMediaForPlay, because a private link calls
        // viewModel.fetchCookies during preparation.
        createViewModel()
        initViews()
        setMediaForPlay()
    }

    private fun initViews() {
        moviPlayerView.isGestureHintsEnabled = true
        moviPlayerView.isErrorViewEnabled = false
        moviPlayerView.player.mixerMode = MixerMode.LINEAR
        moviPlayerView.transcoder.isAudioEnabled = true
        // The string is passed as the sharing provider authority and must match the authority
        // declared for that provider.
        moviPlayerView.enableSharing(this,
            "com.garlaren.lordato.view.provider")

        // On first use the background playback preference defaults to true; later values are left
        // untouched.
        if (!SharedPreferenceManager.contain(baseContext, "Pref_Background_playback")) {
            SharedPreferenceManager.saveFlag(baseContext, true, "Pref_Background_playback")
        }

        if (this.intent.extras != null && this.intent.extras?.containsKey("INTENT_SALAMPLAY_NAVIGATION") == true) {
            isSalamPlay = true
        }
        val postVideoSettings = LocalCacheDataHandler.getAppSettings(this)?.postVideoSettings
        if (postVideoSettings != null) {
            // A start image is set only for a non-empty URL; its time value is read as seconds.
            if (postVideoSettings.MoviShareStartImageURL != null && postVideoSettings.MoviShareStartImageURL.isNotEmpty()) {
                var prerollImage = RollImage(Uri.parse(postVideoSettings.MoviShareStartImageURL),
                    Time.seconds(postVideoSettings.MoviShareStartImageTime.toDouble()))
                moviPlayerView.transcoder.preRollImage = prerollImage
            }
            if (postVideoSettings.MoviShareEndImageURL != null && postVideoSettings.MoviShareEndImageURL.isNotEmpty()) {
                var postRollImage = RollImage(Uri.parse(postVideoSettings.MoviShareEndImageURL),
                    Time.seconds(postVideoSettings.MoviShareEndImageTime.toDouble()))
                moviPlayerView.transcoder.postRollImage = postRollImage
            }
        }

        // The media session, the receiver registration and background playback are enabled
        // together under one condition, and onBackPressed and onDestroy repeat that condition for
        // cleanup. buildNotification reads mediaSession only when background playback is on, so
        // the lateinit session is always set before it is used.
        if (Utils.isGreaterThen21() && SharedPreferenceManager.getFlag(baseContext,
                "Pref_Background_playback")
        ) {
            Movi.setBackgroundPlaybackEnabled(true)
            createMediaSession()
        } else {
            Movi.setBackgroundPlaybackEnabled(false)
        }
    }

    private fun createMediaSession() {
        mediaSession = MediaSessionCompat(baseContext, TAG).apply {
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            // No media button receiver is set at first; buildNotification later sets it to the
            // current play or pause PendingIntent.
            setMediaButtonReceiver(null)
            setPlaybackState(PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY)
                .build())
            // Only play and pause reach the player; the other transport callbacks just call the
            // default implementation.
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onSeekTo(pos: Long) {
                    super.onSeekTo(pos)
                }

                override fun onPlay() {
                    super.onPlay()
                    moviPlayerView.player.play()
                }

                override fun onStop() {
                    super.onStop()
                }

                override fun onSkipToNext() {
                    super.onSkipToNext()
                }

                override fun onPause() {
                    super.onPause()
                    moviPlayerView.player.pause()
                }

                override fun onSkipToPrevious() {
                    super.onSkipToPrevious()
                }
            })
        }
        // Registers the receiver for the notification button broadcasts and then ties a media
        // controller to this activity.
        registerPlaybackIntent()
        MediaControllerCompat.setMediaController(this, MediaControllerCompat(baseContext, mediaSession))
    }

    private fun createViewModel() {
        viewModel = ViewModelProvider(this).get(SPVideoVM::class.java)
        // Runs when fetchCookies posts a result. Each cookie string goes through HttpCookie.parse,
        // only the first parsed cookie is kept, and it is stored in Movi. Only the last setCookie
        // result decides whether playback starts.
        viewModel.mMutableLiveData.observe(this, Observer { cookiesModel: VideoStreamCookiesModel? ->
            val cookiesList = cookiesModel?.cookiesList
            var isCookieSaved = false
            if (cookiesModel != null && cookiesList != null && cookiesList.size > 0) {
                cookiesList.forEach { cookie ->
                    val httpCookie = HttpCookie.parse(cookie)[0]
                    Log.d("Cookie = ", httpCookie.value)
                    isCookieSaved = Movi.setCookie(httpCookie)
                }
                // Playback starts only if the last cookie was stored and the user has not paused;
                // otherwise a toast is shown and the activity finishes.
                if (isCookieSaved && !isPaused) {
                    playMedia()
                } else {
                    Toast.makeText(baseContext, "unable to play video", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } else {
                // A null result or an empty cookie list ends the activity.
                finish()
            }
        })
    }

    private fun setMediaForPlay() {
        // Without the INTENT_SP_VIDEO_URL entry, no media is set and nothing plays.
        if (SharedInstance.getInstance().sharedHashMap.containsKey("INTENT_SP_VIDEO_URL")) {
            urlPreviewModel = SharedInstance.getInstance().sharedHashMap.get("INTENT_SP_VIDEO_URL") as URLPreviewModel
            prepareMedia()
        }
    }

    /**
     * Also called for every item that arrives through playNextItem. An empty URL finishes the
     * activity.
     */
    private fun prepareMedia() {
        if (!TextUtils.isEmpty(urlPreviewModel.url)) {
            // Resets the flags so the first PLAYING of the new item counts as a new transition,
            // which rebuilds the notification and enables its buttons again.
            savePlayerState = PlayerState.STOPPED
            hasCompletedStreaming = false
            isPaused = false
            val uri = Uri.parse(urlPreviewModel.url)
            if (TextUtils.isEmpty(urlPreviewModel.title)) {
                // An empty title falls back to the profile's first name; the non-null assertion
                // throws if no profile is loaded.
                urlPreviewModel.title = SessionHandler.getProfile()!!.firstName
            }
            media = Media(uri,
                urlPreviewModel.postId,
                urlPreviewModel.title)
            moviPlayerView.player.media = media
            // The listener is removed in finish.
            moviPlayerView.player.addPlaybackListener(this)
            val isPrivate = uri.getQueryParameter("isprivate")
            Log.d(TAG, "stream url: $uri")
            // Only an isprivate query value of "1" (any case) takes the cookie path, where
            // playback starts from the view model observer; any other value or no parameter plays
            // at once.
            if (isPrivate != null && isPrivate.equals("1", ignoreCase = true)) {
                getCookiesFromServer()
            } else {
                playMedia()
            }
        } else {
            finish()
        }
    }

    private fun getCookiesFromServer() {
        val url = urlPreviewModel.url
        viewModel.fetchCookies(url)
    }

    private fun playMedia() {
        moviPlayerView.player.play()
    }

    override fun onBackPressed() {
        // Under the same condition as setup, cancels the notification and unregisters the
        // receiver. The exception is swallowed because onDestroy tries the same unregister, and a
        // second attempt throws.
        if (Utils.isGreaterThen21() && SharedPreferenceManager.getFlag(baseContext, "Pref_Background_playback")) {
            removeNotification()
            try {
                unregisterReceiver(broadcastReceiver)
            } catch (e: Exception) {
                // ignored: receiver may not be registered
            }
        }
        super.onBackPressed()
        // Goes through the overridden finish, which stops the player and sets the result.
        finish()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun finish() {
        // Stops playback and detaches this listener before the activity closes, on every path that
        // calls finish.
        if (moviPlayerView != null && moviPlayerView.player != null) {
            moviPlayerView.player.stop()
            moviPlayerView.player.removePlaybackListener(this)
        }
        if (isSalamPlay){
            // Returns RESULT_OK to the caller only when launched with the navigation extra.
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, so the isRegistered check keeps
        // EventBus from rejecting a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {

        super.onDestroy()

        if (Utils.isGreaterThen21() && SharedPreferenceManager.getFlag(baseContext, "Pref_Background_playback")) {
            removeNotification()
            try {
                unregisterReceiver(broadcastReceiver)
            } catch (e: Exception) {
                // ignored: receiver may not be registered
            }
        }

        EventBus.getDefault().unregister(this)

        // The session exists only if createMediaSession ran, so it is released only when
        // initialized.
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
    }

    override fun onEdgeReached(player: MoviPlayer, edge: MoviPlayer.MediaEdge) {
        // In navigation mode, reaching the end asks the list for the next item; it comes back
        // through playNextItem.
        if (edge == MoviPlayer.MediaEdge.END && isSalamPlay)
            skipToNext()
    }

    override fun onErrorProduced(player: MoviPlayer, error: MoviError) {
        Log.d("TAG", "error: " + error.errorMessage)
        // Errors of other severities are only logged and playback is left to the player.
        if (error.severity == MoviError.Severity.BLOCKER || error.severity == MoviError.Severity.FATAL) {
            finish()
        }
    }

    override fun onPositionChanged(player: MoviPlayer, position: Time) {
        // Zero positions are skipped, so stopTime keeps the last nonzero position, for example
        // after a stop resets the position to 0.
        if (position.asSeconds != 0.0) stopTime = position
    }

    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        when (state) {
            PlayerState.PAUSED -> {
                // A PAUSED state after PLAYING passes status 2 so the notification shows the play
                // icon and a play broadcast; a repeat PAUSED does nothing.
                if (savePlayerState != PlayerState.PAUSED) {
                    savePlayerState = PlayerState.PAUSED
                    buildNotification(2L)
                    isPaused = true
                }
            }
            PlayerState.PLAYING -> {
                // A PLAYING state passes status 3 so the notification shows the pause icon and a
                // pause broadcast, and it sets hasCompletedStreaming, which enables the
                // notification buttons.
                if (savePlayerState != PlayerState.PLAYING) {
                    savePlayerState = PlayerState.PLAYING
                    buildNotification(3L)
                    isPaused = false
                    hasCompletedStreaming = true
                }
            }
            PlayerState.ERROR -> {
                removeNotification()
            }
            else -> {}
        }
    }

    override fun onRateChanged(player: MoviPlayer, rate: Float) {}
    override fun onZoomFactorChanged(player: MoviPlayer, zoomFactor: Float) {}
    override fun onDurationChanged(player: MoviPlayer, duration: Time) {}
    override fun onLoop(player: MoviPlayer, loopDirection: MoviPlayer.LoopDirection) {}
    override fun isLiveChanged(player: MoviPlayer, isLive: Boolean) {}
    override fun isPlayingRemix(player: MoviPlayer, isRemix: Boolean) {
        super.isPlayingRemix(player, isRemix)
    }

    override fun onFrameSizeChanged(player: MoviPlayer, width: Int, height: Int) {
        super.onFrameSizeChanged(player, width, height)
    }

    override fun onStreamQualitiesChanged(player: MoviPlayer, qualities: Array<MoviStreamQuality>) {
        super.onStreamQualitiesChanged(player, qualities)
    }

    override fun subscribedTo(player: MoviPlayer) {}
    override fun unsubscribedFrom(player: MoviPlayer) {}

    /**
     * Builds the notification only while Movi background playback is on. Status 3 gives the pause
     * icon with playbackAction(1), status 2 gives the play icon with playbackAction(0), and any
     * other value leaves the pause icon with no action.
     */
    private fun buildNotification(playbackStatus: Long) {
        if (Movi.isBackgroundPlaybackEnabled()) {
            Utils.isGreaterThen21()
            var notificationAction = R.drawable.audio_pause_icon
            var play_pauseAction: PendingIntent? = null
            if (playbackStatus == 3L) {
                play_pauseAction = playbackAction(1)
            } else if (playbackStatus == 2L) {
                notificationAction = R.drawable.audio_play_icon
                play_pauseAction = playbackAction(0)
            }
            val largeIcon = BitmapFactory.decodeResource(resources,
                R.mipmap.ic_launcher)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = NotificationCompat.Builder(baseContext, "SP_MEDIA_CHANNEL")
            var style = MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(mediaSession.sessionToken)
            val intent = Intent(EndorsementApplication.getInstance().baseContext,
                SPVideoStreamingActivity::class.java)
            // Tapping the notification opens this activity class through a PendingIntent with
            // request code -1, updated in place on each rebuild.
            val pendingIntent = PendingIntent.getActivity(
                EndorsementApplication.getInstance().baseContext,
                -1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setShowWhen(false)
                .setStyle(style)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.pw_notification)
                .setTicker(urlPreviewModel.title)
                .setContentTitle(urlPreviewModel.title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setProgress(0, 100, true)
                .addAction(R.drawable.audio_prev_icon,
                    "",
                    playbackAction(3))
                .addAction(notificationAction,
                    "",
                    play_pauseAction)
                .addAction(R.drawable.audio_next_icon,
                    "",
                    playbackAction(2))
            // The session's media button receiver follows the current play/pause intent, so media
            // buttons send the same broadcast as the middle action.
            mediaSession.setMediaButtonReceiver(play_pauseAction)

            notificationManager.notify(NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * The four actions match the broadcasts built by playbackAction, and broadcastReceiver passes
     * them to handleIncomingActions.
     */
    private fun registerPlaybackIntent() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.garlaren.lordato.view.ACTION_NEXT")
        intentFilter.addAction("com.garlaren.lordato.view.ACTION_PREVIOUS")
        intentFilter.addAction("com.garlaren.lordato.view.ACTION_PAUSE")
        intentFilter.addAction("com.garlaren.lordato.view.ACTION_PLAY")
        registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * Maps 0 to play, 1 to pause, 2 to next and 3 to previous. The action number is also the
     * request code, so each PendingIntent is separate and FLAG_UPDATE_CURRENT reuses it. Any other
     * number returns null.
     */
    private fun playbackAction(actionNumber: Int): PendingIntent? {
        val playbackAction = Intent()
        when (actionNumber) {
            0 -> {

                playbackAction.action = "com.garlaren.lordato.view.ACTION_PLAY"
                return PendingIntent.getBroadcast(this,
                    actionNumber,
                    Intent(playbackAction),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
            1 -> {

                playbackAction.action = "com.garlaren.lordato.view.ACTION_PAUSE"
                return PendingIntent.getBroadcast(this,
                    actionNumber,
                    Intent(playbackAction),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
            2 -> {

                // Next track
                playbackAction.action = "com.garlaren.lordato.view.ACTION_NEXT"
                return PendingIntent.getBroadcast(this,
                    actionNumber,
                    Intent(playbackAction),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
            3 -> {

                // Previous track
                playbackAction.action = "com.garlaren.lordato.view.ACTION_PREVIOUS"
                return PendingIntent.getBroadcast(this,
                    actionNumber,
                    Intent(playbackAction),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> {
            }
        }
        return null
    }

    fun removeNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Registered in registerPlaybackIntent and unregistered in onBackPressed and onDestroy; the
     * work is done by handleIncomingActions.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleIncomingActions(intent)
        }
    }

    private fun handleIncomingActions(playbackAction: Intent?) {
        // Intents with no action are ignored, and every branch below compares actions ignoring
        // case.
        if (playbackAction == null || playbackAction.action == null) return
        val actionString = playbackAction.action
        if (actionString.equals("com.garlaren.lordato.view.ACTION_PLAY", ignoreCase = true)) {
            // Play acts only after playback has started and while paused. In navigation mode it
            // just resumes.
            if (hasCompletedStreaming && savePlayerState == PlayerState.PAUSED && isSalamPlay) {
                moviPlayerView.player.play()
            } else if (!isSalamPlay && hasCompletedStreaming && savePlayerState == PlayerState.PAUSED) {
                val int =
                    (moviPlayerView.player.duration.asSeconds - moviPlayerView.player.position.asSeconds).toInt()
                if (int == 0) {
                    moviPlayerView.player.stop()
                    moviPlayerView.player.play()
                } else {
                    moviPlayerView.player.play()
                }
            }
        } else if (actionString.equals("com.garlaren.lordato.view.ACTION_PAUSE", ignoreCase = true)) {
            if (hasCompletedStreaming && savePlayerState == PlayerState.PLAYING) {
                moviPlayerView.player.pause()
            }
        } else if (actionString.equals("com.garlaren.lordato.view.ACTION_NEXT", ignoreCase = true)) {
            // Next works only in navigation mode. Clearing hasCompletedStreaming blocks further
            // button presses until the next item reaches PLAYING.
            if (hasCompletedStreaming && isSalamPlay) {
                hasCompletedStreaming = false
                skipToNext()
            }
        } else if (actionString.equals("com.garlaren.lordato.view.ACTION_PREVIOUS", ignoreCase = true)) {
            if (hasCompletedStreaming && isSalamPlay) {
                hasCompletedStreaming = false
                skipToPrevious()
            } else {
                // Outside navigation mode, previous restarts the current item by stopping and then
                // playing.
                if (hasCompletedStreaming) {
                    moviPlayerView.player.stop()
                    moviPlayerView.player.play()
                }
            }
        } else if (actionString.equals("com.garlaren.lordato.view.ACTION_STOP", ignoreCase = true)) {
            moviPlayerView.player.stop()
        }
    }

    private fun skipToPrevious() {
        LocalMessageManager.getInstance().send(AppConstants.SalamPlay_Previous_Item)
    }

    private fun skipToNext() {
        LocalMessageManager.getInstance().send(AppConstants.SalamPlay_Next_Item)
    }

    /**
     * Receives the next or previous item posted on the main thread after skipToNext or
     * skipToPrevious. A null URL leaves through onBackPressed so the notification and receiver are
     * cleaned up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playNextItem(urlPreview: URLPreviewModel) {

        if (urlPreview.url == null) {
            onBackPressed()
        } else {
            // The check reads videoType from the item being replaced, not from the one received.
            // If it is 2, the new item is prepared in this activity; otherwise the activity
            // finishes.
            if (urlPreviewModel.videoType == 2) {
                urlPreviewModel = urlPreview
                prepareMedia()
            } else {
                finish()
            }
        }
    }
}
