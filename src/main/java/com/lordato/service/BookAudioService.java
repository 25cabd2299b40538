/*
 * Plays the chapters of a book in a bound Android service and downloads any chapter file that is
 * not yet on the device. A client binds through LocalBinder, calls registerPlayback and
 * setPlayingList, picks an index with setPlayingPosition, and then sends the play-new-audio
 * broadcast. Notification buttons, media session callbacks, audio focus changes, phone calls and
 * headphone unplugging also drive the same play, pause, skip and stop methods. All of these paths
 * share mediaPlayer, mediaFile, playingPosition and resumePosition. Almost every path dereferences
 * playback and playingList without a null check, so both must be set before the first playback
 * request.
 */
package com.lordato.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.audioplayer.Playback;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Priority;
import com.downloadersp.Progress;
import com.downloadersp.Status;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.model.MediaResourcesModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is itself the listener for player events, focus changes and download progress. Every
 * callback therefore changes the same fields on the same instance, with no separate state holder
 * between them.
 */
public class BookAudioService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        AudioManager.OnAudioFocusChangeListener, OnDownloadListener, OnProgressListener {
    /**
     * onBind returns this one binder to every client. Its getService hands back this instance, so
     * bound clients call the public methods directly.
     */
    private final IBinder iBinder = new BookAudioService.LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Absolute path of the chapter file that is loaded or being downloaded. It becomes null when a
     * skip runs past either end of the list or the list finishes without repeat. playNewAudioFile
     * compares it with the computed path to choose between resuming and reloading.
     */
    private String mediaFile;

    //Used to pause/resume MediaPlayer
    private int resumePosition = 0;

    //AudioFocus
    private AudioManager audioManager;

    //Handle incoming phone calls
    private boolean ongoingCall = false;
    /**
     * Created in callStateListener during onCreate. onDestroy unregisters it only when it is
     * non-null.
     */
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;

    /**
     * Set through registerPlayback and told about every start, pause, stop, duration, current
     * index and download state. Only onPrepared checks it for null.
     */
    private Playback playback;
    /**
     * Index into playingList of the current chapter. onCompletion sets it to -1 for a moment so
     * that the increment in skipToNext lands on 0.
     */
    private int playingPosition = 0;
    /**
     * Chapter list supplied by the client. Each path indexes it at playingPosition, so the index
     * must be in range whenever a notification is built or a download starts.
     */
    private ArrayList<MediaResourcesModel> playingList;


    /**
     * The call listener and both receivers are registered once for each service instance.
     * onDestroy unregisters the two receivers.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Perform one-time setup procedures

        // Manage incoming phone calls during playback.
        // Pause MediaPlayer on incoming call.
        callStateListener();

        //ACTION_AUDIO_BECOMING_NOISY -- change in audio outputs -- BroadcastReceiver
        registerBecomingNoisyReceiver();
        // Listen for new Audio to play -- BroadcastReceiver
        registerPlayNewAudio();

    }

    //Key of the book id in download request objects
    private final String PARAM_ID = "ID";

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * No range check is made here. Callers must pass an index inside playingList, or -1 just
     * before skipToNext.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Releases any old player and builds a new one with this service as its listener. When the
     * book is purchased and the file exists, it prepares synchronously from mediaFile. A missing
     * file starts a download instead, and onDownloadComplete comes back here once the file is on
     * disk. Nothing in this method calls start.
     */
    public void initMediaPlayer() {
        try {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            //Set up MediaPlayer event listeners
            mediaPlayer.setOnCompletionListener(this);
            // The listeners are set before reset and prepare so that events from this player reach
            // the service callbacks.
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            //Reset so that the MediaPlayer is not pointing to another data source
            mediaPlayer.reset();

            // If the book is not purchased, the new player stays idle with no data source.
            if (playback.isPurchased()) {
                // TextUtils.isEmpty covers both null and empty, which keeps new File(null) from
                // being reached.
                if (!TextUtils.isEmpty(mediaFile) && new File(mediaFile).exists()) {
                    mediaPlayer.setDataSource(mediaFile);
                    // prepare blocks until the player is ready, and duration is only valid
                    // afterwards. That is why setMax follows it.
                    mediaPlayer.prepare();
                    Log.d("TAG", "Duration:" + mediaPlayer.getDuration());
                    playback.setMax(mediaPlayer.getDuration());

                    // The seek listener is attached only once a real source has been prepared.
                    mediaPlayer.setOnSeekCompleteListener(this);
                } else {
                    downloadCurrentChapter();

                }
            } else {
                //SHOW IN APP DIALOG
                playback.showInAppDialog();
            }
        } catch (IOException e) {
            // An IOException from setDataSource or prepare leaves the new player unprepared. The
            // user only sees the toast.
            e.printStackTrace();
            Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are seen
     * here.
     */
    public void setPlayingList(ArrayList<MediaResourcesModel> playingList) {
        this.playingList = playingList;
    }

    public void registerPlayback(Playback playback) {
        this.playback = playback;
    }

    /**
     * The notification buttons carry these action strings through playbackAction.
     * handleIncomingActions matches them ignoring case.
     */
    public static final String ACTION_PLAY = "com.garlaren.lordato.view.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.garlaren.lordato.view.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.garlaren.lordato.view.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.garlaren.lordato.view.ACTION_NEXT";
    public static final String ACTION_STOP = "com.garlaren.lordato.view.ACTION_STOP";


    /**
     * Service Binder
     */
    public class LocalBinder extends Binder {
        public BookAudioService getService() {
            return BookAudioService.this;
        }
    }


    /**
     * The same binder is returned whatever the binding intent contains.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return iBinder;
    }

    /**
     * The duration is read before stopMedia because, for a finished player, stopMedia takes the
     * non-playing branch and resets it, and a reset player has no duration. That branch also
     * reports stop(false, duration) to playback before the stop(true, duration) call here. Example
     * with 3 chapters: at index 0, the next index 1 is below 3, so playback skips on. At index 2,
     * the next index 3 equals the size, so playback wraps to 0 if the repeat preference is set and
     * otherwise ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //Invoked when playback of a media source has completed.
        int duration = mediaPlayer.getDuration();
        stopMedia();
        playback.stop(true, duration);

        int playingPosition = getPlayingPosition();
        int listSize = playingList.size();
        playingPosition = playingPosition + 1;

        //Manage repeat book chapter setting
        if (playingPosition < (listSize)) {
            // skipToNext reads playingPosition again and increments it itself, so the local
            // increment above only serves this test.
            skipToNext();
        } else if (playingPosition == listSize && SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Book_Chapter_Repeating")) {
            // -1 plus the increment in skipToNext gives chapter 0.
            setPlayingPosition(-1);
            skipToNext();
        } else {
            // At the end of the list without repeat, the player is left idle and mediaFile is
            // cleared. A later play request then reloads from the chapter list.
            mediaPlayer.reset();
            mediaFile = null;
        }
    }

    /**
     * mediaSession stays null until the first onStartCommand has run initMediaSession on API 21 or
     * higher. Before that, this call throws a NullPointerException.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    /**
     * By the MediaPlayer contract, returning false makes the player call onCompletion next. A
     * playback error therefore moves on to the next chapter the same way a finished chapter does.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //Invoked when there has been an error during an asynchronous operation
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.e("MediaPlayer Error", "Media error not valid for progressive");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("MediaPlayer Error", "Media error server died" + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e("MediaPlayer Error", "MEDIA ERROR UNKNOWN" + extra);
                break;
        }
        return false;
    }

    /**
     * Releases what onCreate and onStartCommand set up: the player, audio focus, the call
     * listener, the notification and both receivers. audioManager is assigned only in
     * requestAudioFocus, so removeAudioFocus relies on onStartCommand having run at least once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
        }
        removeAudioFocus();
        //Disable the PhoneStateListener
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        removeNotification();

        unregisterReceiver(becomingNoisyReceiver);
        //unregister playNewMedia receiver
        unregisterReceiver(playNewAudio);
    }

    /**
     * Gives callers the live player, for example to read its position. It may be null after a
     * permanent focus loss or resetMediaPlayer.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Drops the reference without stopping or releasing the player. The next resumeMedia,
     * ACTION_PLAY or focus gain builds a new one from mediaFile.
     */
    public void resetMediaPlayer() {
        mediaPlayer = null;
    }


    /**
     * The first start requests focus and creates the session, but does not act on the intent's
     * action. Later starts pass the action to handleIncomingActions and then to
     * MediaButtonReceiver. Below API 21, initMediaSession never runs, mediaSessionManager stays
     * null, and every start takes this first branch. stopSelf only schedules the stop, so
     * execution continues into the session code.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Request audio focus
        if (requestAudioFocus() == false) {
            //Could not gain focus
            stopSelf();
        }
        //Check is SessionManager exists
        if (mediaSessionManager == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    initMediaSession();
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        } else {
            // Example: the notification's Next button starts the service with ACTION_NEXT, which
            // reaches skipToNext here.
            handleIncomingActions(intent);
            if (mediaSession != null)
                MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
        // The base Service implementation returns a sticky mode. After the process is killed, the
        // system may restart the service with a null intent, which handleIncomingActions ignores.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Reached once a prepared source is ready. playMedia applies the purchase check and starts the
     * player. The notification and the current index are then published even when playMedia only
     * showed the dialog.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //Invoked when the media source is ready to play
        Log.d("TAG", "playing item:" + playingPosition);
        playMedia();
        buildNotification(PlaybackStateCompat.STATE_PLAYING);
        if (playback != null)
            playback.setCurrentMediaId(playingPosition);
    }

    /**
     * Only logs. No playback state depends on seeks finishing.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        //Invoked indicating the completion of a seek operation
        Log.d("TAG", "onSeekComplete:" + mediaPlayer.getDuration());
        Log.d("TAG", "onSeekComplete Current position:" + mediaPlayer.getCurrentPosition());
    }

    /**
     * Returning false means info events such as buffering are not handled here.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        //Invoked to communicate some info
        return false;
    }

    /**
     * Any exception thrown while handling a focus change is printed and swallowed, so this
     * callback does not end the service.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("TAG", "Audio Focus Change:" + focusChange);
        //Invoked when the audio focus of the system is updated.
        try {
            switch (focusChange) {
                // After a permanent loss the player is null, so regaining focus reloads mediaFile
                // from the start rather than from resumePosition. Otherwise it restores full
                // volume after a duck.
                case AudioManager.AUDIOFOCUS_GAIN:
                    // create the media player if it was released
                    if (mediaPlayer == null) initMediaPlayer();
                    else mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                // On permanent loss, a playing player is stopped and then released, and an idle one
                // is released. In both cases the field is nulled so that AUDIOFOCUS_GAIN builds a
                // fresh player.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time:
                    // stop playback & release media player
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) stopMedia();
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = null;
                    break;
                // pauseMedia saves resumePosition, and the player is kept, so resumeMedia can
                // continue from that point.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because playback
                    // is likely to resume
                    if (mediaPlayer.isPlaying()) pauseMedia();
                    break;
                // The volume drops to 10% and stays there until an AUDIOFOCUS_GAIN restores it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, what's required to reduce volume.
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * The isPlaying check keeps a second onPrepared from restarting the player. This method leaves
     * the notification to its callers.
     */
    private void playMedia() {
        if (!mediaPlayer.isPlaying()) {
            if (playback.isPurchased()) {
                mediaPlayer.start();
                playback.start();
            } else {
                //SHOW IN APP DIALOG
                playback.showInAppDialog();
            }
        }
    }

    /**
     * pauseMedia stores the current position, the next line overwrites it with 0, and resumeMedia
     * then seeks to 0 and starts. Example: paused at 42000 ms, the chapter restarts at 0. When the
     * player is not playing, the pause does nothing, but the seek to 0 and the start still happen.
     */
    public void restartMedia() {
        pauseMedia();
        resumePosition = 0;
        resumeMedia();
    }

    /**
     * resumePosition is zeroed and every download is cancelled before the null check, so a pending
     * chapter download ends even when there is no player. A playing player is only stopped and is
     * not reset, which is why the skip methods call reset after this. A non-playing player is
     * stopped and reset back to idle. Exceptions such as stopping an idle player are printed and
     * swallowed.
     */
    public void stopMedia() {
        try {
            resumePosition = 0;
            PRDownloader.cancelAll();
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playback.stop(false, mediaPlayer.getDuration());
            } else if (mediaPlayer != null) {
                playback.stop(false, mediaPlayer.getDuration());
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on a playing player. The position is read after pause so that resumeMedia seeks to
     * the exact point.
     */
    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
            playback.pause();
            buildNotification(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * When a player exists and is not playing, it seeks to the saved position and starts, with no
     * purchase check. Without a player, initMediaPlayer reloads mediaFile from the start.
     */
    private void resumeMedia() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(resumePosition);
                mediaPlayer.start();
                playback.start();
                buildNotification(PlaybackStateCompat.STATE_PLAYING);
            }
        } else {
            initMediaPlayer();
        }
    }

    /**
     * Also assigns audioManager, which removeAudioFocus and onDestroy rely on. It returns true
     * only when focus is granted.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            return true;
        }
        //Could not gain focus
        return false;
    }

    /**
     * Returns true only when the system reports that focus was abandoned.
     */
    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * The request object's ID is compared with the current chapter, so a finished download of a
     * chapter the user has already skipped past does not start playing. downloadBook also calls
     * this synchronously when the file is already present. A JSONException from a missing ID is
     * printed and ignored.
     */
    @Override
    public void onDownloadComplete(JSONObject baseObject) {
        try {
            downloadId = 0;
            String ID = baseObject.getString(PARAM_ID);

            Log.d("onDownloadComplete ", "File path:" + ID);
            if (ID.equals(playingList.get(playingPosition).getID())) {
                File file = new File(mediaFile);
                if (file.canRead() && file.exists()) {
                    initMediaPlayer();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts a message according to the error kind. If the failed download is the current chapter,
     * it clears the indeterminate progress, stops playback and removes the notification. Errors
     * for other chapters only reset downloadId and show the toast.
     */
    @Override
    public void onError(com.downloadersp.Error error, JSONObject baseObject) {

        try {
            downloadId = 0;
            String ID = baseObject.getString(PARAM_ID);
            Log.d("onDownloadComplete ", "File path:" + ID);
            Log.d("TAG", error.toString());


            if (error.isConnectionError()) {
                Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
            } else if (error.isServerError()) {
                Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            }

            if (ID.equals(playingList.get(playingPosition).getID())) {
                buildNotification(PlaybackStateCompat.STATE_PAUSED);
                playback.setProgressIndeterminate(false);
                stopMedia();
                removeNotification();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the progress. Example: 250 of 1000 bytes gives 25. With totalBytes of 0, the
     * double division gives NaN for 0 bytes, which the int cast turns into 0.
     */
    @Override
    public void onProgress(Progress progress) {
        final double percentage = (double) progress.currentBytes / (double) progress.totalBytes * 100;
        Log.d("TAG", "progress:" + (int) (percentage));
    }

    /**
     * Paired with the unregister call in onDestroy.
     */
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }

    //Becoming noisy
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio output leaves the headphones, so playback
        // is paused before sound comes out of the speaker.
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            Log.d("TAG", "becomingNoisyReceiver");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseMedia();
                buildNotification(PlaybackStateCompat.STATE_PAUSED);
            }
        }
    };


    /**
     * Loads the chapter at playingPosition. If it is the same path as mediaFile and readable,
     * playback resumes from a saved position or reloads from the start. If it is the same path but
     * the file is gone, it is downloaded. A different path stops and resets the old player, then
     * loads the file or downloads it. Example: the same chapter requested again after a pause at
     * 42000 ms resumes at 42000 ms.
     */
    private void playNewAudioFile() {

        try {
            File mediaFileObj = Utils.getBookFileName(this, playingList.get(getPlayingPosition()).getID(),
                    playingList.get(getPlayingPosition()).getExtension());

            if (!TextUtils.isEmpty(mediaFile) && mediaFileObj.getPath().equals(mediaFile)) {
                //If existing will play otherwise download and play
                if (mediaFileObj.exists() && mediaFileObj.canRead()) {
                    if (mediaFileObj.getPath().equals(mediaFile)) {
                        // resumePosition is non-zero only after pauseMedia. stopMedia zeroes it,
                        // so after a stop the chapter restarts through initMediaPlayer.
                        if (resumePosition != 0) {
                            resumeMedia();
                            buildNotification(PlaybackStateCompat.STATE_PLAYING);
                        } else
                            initMediaPlayer();

                    }
                } else {
                    //Download new book and then will be played
                    mediaFile = mediaFileObj.getPath();
                    downloadCurrentChapter();
                }
            } else {
                mediaFile = mediaFileObj.getPath();

                //Stop and reset
                if (mediaPlayer != null) {
                    // stopMedia resets only a player that is not playing, so the reset on the next
                    // line puts a playing one back to idle as well.
                    stopMedia();
                    mediaPlayer.reset();
                }

                // The file is played only if it exists and is readable; otherwise
                // downloadCurrentChapter fetches it.
                if (mediaFileObj.exists() && mediaFileObj.canRead()) {
                    initMediaPlayer();
                    buildNotification(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    downloadCurrentChapter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //Play a new audio file on request
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        // The broadcast's extras are not read. The chapter comes from the playingPosition and
        // playingList the client set beforehand. If the book is not purchased, playback stops and
        // the purchase dialog is shown instead.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (playback.isPurchased()) {
                    playNewAudioFile();
                } else {
                    stopMedia();
                    playback.showInAppDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Paired with the unregister call in onDestroy. Senders use this action string to ask for the
     * current chapter to be played.
     */
    private void registerPlayNewAudio() {
        //Register playNewMedia receiver
        IntentFilter filter = new IntentFilter("com.garlaren.lordato.view.Broadbast_Play_New_Ayah");
        registerReceiver(playNewAudio, filter);
    }

    /**
     * Pauses on ringing or an active call. When the phone returns to idle, ongoingCall is cleared,
     * but playback is not resumed.
     */
    private void callStateListener() {
        // Get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //if at least one call exists or the phone is ringing
                    //pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Ringing and an active call fall through to the same pause.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            pauseMedia();
                            ongoingCall = true;
                        }
                        break;
                    // The flag is cleared only while a player exists. Nothing here restarts
                    // playback.
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle, the call has ended.
                        if (mediaPlayer != null) {
                            if (ongoingCall) {
                                ongoingCall = false;
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener with the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Non-null only after initMediaSession. It doubles as the marker that onStartCommand and
     * initMediaSession check.
     */
    private MediaSessionManager mediaSessionManager;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * buildNotification and removeNotification share this ID, so each update replaces the previous
     * notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 10123161;

    /**
     * Creates the session once, marks it active, and routes its transport callbacks to the same
     * resume, pause, skip and stop methods used by the notification intents. Exceptions are
     * printed and swallowed.
     */
    private void initMediaSession() {
        try {
            // Repeated calls return early, so only one session is ever created.
            if (mediaSessionManager != null) return; //mediaSessionManager exists

            // MEDIA_SESSION_SERVICE needs API 21, which is why onStartCommand checks the SDK level
            // before calling this.
            mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Create a new MediaSession
            mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
            //Get MediaSessions transport controls
            transportControls = mediaSession.getController().getTransportControls();
            //set MediaSession -> ready to receive media commands
            mediaSession.setActive(true);
            //indicate that the MediaSession handles transport control commands
            // through its MediaSessionCompat.Callback.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // Attach Callback to receive MediaSession updates
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                // Resumes from resumePosition, or builds a player if there is none, and then shows
                // the playing notification.
                @Override
                public void onPlay() {
                    super.onPlay();
                    resumeMedia();
                    buildNotification(PlaybackStateCompat.STATE_PLAYING);
                }

                // pauseMedia already switches the notification to the paused state.
                @Override
                public void onPause() {
                    super.onPause();
                    pauseMedia();
                }

                // Moves to the next chapter in list order; past the end, skipToNext stops
                // playback.
                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    skipToNext();
                }

                // Moves to the previous chapter; before index 0, skipToPrevious stops playback.
                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    skipToPrevious();
                }

                @Override
                public void onStop() {
                    // stopSelf ends a service only once no client is still bound. onDestroy then
                    // releases the player and receivers.
                    super.onStop();
                    removeNotification();
                    //Stop the service
                    stopSelf();
                }

                // Only the base method runs, so a session seek does not move the player.
                @Override
                public void onSeekTo(long position) {
                    super.onSeekTo(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skip to the next chapter, or stop playback if there is none.
     */
    public void skipToNext() {


        // The increment is committed only if it stays inside the list. Example with 4 chapters at
        // index 3: 4 is not below 4, so playback stops, mediaFile is cleared, and the index stays
        // 3.
        int playingPosition = getPlayingPosition();
        int listSize = playingList.size();
        playingPosition = playingPosition + 1;
        if (playingPosition < (listSize)) {
            setPlayingPosition(playingPosition);
            // The field and the local variable hold the same value here, because
            // setPlayingPosition has just been called.
            File mediaFileObj = Utils.getBookFileName(this, playingList.get(this.playingPosition).getID(),
                    playingList.get(this.playingPosition).getExtension());
            // mediaFile must name the new chapter before initMediaPlayer, which loads or downloads
            // from it.
            mediaFile = mediaFileObj.getPath();
            // Also cancels any download still running for the previous chapter.
            stopMedia();
            // stopMedia resets only a non-playing player, so the reset is repeated here to leave
            // the old player idle before initMediaPlayer replaces it. Skipped when there is no
            // player.
            if (mediaPlayer != null) mediaPlayer.reset();
            // Either prepares the new chapter or starts its download. The playing notification
            // follows from onPrepared.
            initMediaPlayer();

        } else {
            // Past the end, the player is left idle. Unlike onCompletion, this method never wraps
            // to the first chapter.
            mediaFile = null;
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();
        }


    }

    /**
     * Skip to the previous chapter, or stop playback if there is none.
     */
    public void skipToPrevious() {
        // Example: at index 0, -1 fails the check, so playback stops and the index stays 0.
        int playingPosition = getPlayingPosition();
        playingPosition = playingPosition - 1;
        if (playingPosition >= 0) {

            setPlayingPosition(playingPosition);
            // From here, the local index equals the field just set.
            File mediaFileObj = Utils.getBookFileName(this, playingList.get(playingPosition).getID(),
                    playingList.get(playingPosition).getExtension());
            mediaFile = mediaFileObj.getPath();
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();
            initMediaPlayer();
        } else {
            mediaFile = null;
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();

        }

    }

    /**
     * Notification methods
     */
    private void buildNotification(long playbackState) {
        // Only STATE_PLAYING and STATE_PAUSED pick an action. STATE_PLAYING shows the pause icon
        // with request code 1, and STATE_PAUSED shows the play icon with code 0. Any other state
        // keeps the pause icon with no action attached.
        int notificationAction = R.drawable.audio_pause_icon;
        PendingIntent play_pauseAction = null;
        //Build a new notification according to the current state of the MediaPlayer
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            //create the pause action
            play_pauseAction = playbackAction(1);
        } else if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
            notificationAction = R.drawable.audio_play_icon;
            //create the play action
            play_pauseAction = playbackAction(0);
        }

        // The launcher bitmap is decoded again on every update.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //Create a new Notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "SP_MEDIA_CHANNEL");


        // Compact view indices 0, 1 and 2 refer to the addAction calls below in order: previous,
        // play/pause, next.
        MediaStyle style = new MediaStyle();
        // Show our 3 actions in the compact notification view.
        style.setShowActionsInCompactView(0, 1, 2);

        // Before initMediaSession runs, the style carries no session token.
        if (mediaSession != null) style.setMediaSession(mediaSession.getSessionToken());

        // The title and text come from the chapter at playingPosition, so that index must be valid
        // when this runs.
        notificationBuilder
                .setShowWhen(false)
                .setStyle(style)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.pw_notification)
                .setContentText(playingList.get(playingPosition).getChapter())
                .setContentTitle(playingList.get(playingPosition).getTitle())
                // Add media control buttons that invoke intents in your media service
                .addAction(R.drawable.audio_prev_icon, "", playbackAction(3)) // #0 Previous button
                .addAction(notificationAction, "", play_pauseAction)  // #1 Play button
                .addAction(R.drawable.audio_next_icon, "", playbackAction(2)); //#2 Next button

        // Display the notification.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Cancels the notification posted under NOTIFICATION_ID.
     */
    public void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * The request code equals the action number, so the four PendingIntents stay distinct.
     * FLAG_UPDATE_CURRENT refreshes an existing one instead of creating a duplicate. An unknown
     * number returns null, leaving that button with no action.
     */
    private PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, BookAudioService.class);
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction(ACTION_PLAY);
                // setPackage is applied to a copy that keeps the explicit service class and the
                // chosen action.
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 1:
                // Pause
                playbackAction.setAction(ACTION_PAUSE);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 2:
                // Next track
                playbackAction.setAction(ACTION_NEXT);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 3:
                // Previous track
                playbackAction.setAction(ACTION_PREVIOUS);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            default:
                break;
        }
        return null;
    }

    /**
     * A null intent, such as the one a sticky restart delivers, or an intent without an action is
     * ignored. ACTION_STOP only stops the media; the notification and the service stay.
     */
    private void handleIncomingActions(Intent playbackAction) {
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            // With no player, initMediaPlayer loads mediaFile from the start instead of resuming.
            if (mediaPlayer != null) {
                resumeMedia();
            } else
                initMediaPlayer();
        } else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) {
            pauseMedia();
        } else if (actionString.equalsIgnoreCase(ACTION_NEXT)) {
            skipToNext();
        } else if (actionString.equalsIgnoreCase(ACTION_PREVIOUS)) {
            skipToPrevious();
        } else if (actionString.equalsIgnoreCase(ACTION_STOP)) {
            stopMedia();
        }
    }


    /*************** Download Book   ****************/

    private int downloadId = 0;

    /**
     * Pauses any earlier download that is still running, marks the current index as loading in
     * playback, and downloads the chapter at playingPosition with this service as listener.
     */
    protected void downloadCurrentChapter() {

        // downloadId is 0 when no download is tracked. onDownloadComplete and onError both put it
        // back to 0.
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
        }
        playback.setCurrentMediaId(playingPosition);
        // setState(3) is passed through unchanged to playback.
        playback.setState(3);
        playback.setProgressIndeterminate(true);
        downloadBook(this, playingList.get(playingPosition), this, Priority.HIGH);
    }


    /**
     * The same request object, holding the chapter ID under PARAM_ID, is handed back to
     * onDownloadComplete and onError, which is how they recognise the chapter. The existence check
     * uses the current chapter, while the request uses model, so callers pass the current chapter.
     * Exceptions are printed and swallowed.
     */
    protected void downloadBook(final Context context, final MediaResourcesModel model, final OnDownloadListener onDownloadListener, final Priority priority) {
        try {
            final JSONObject bookRequestObject = new JSONObject();
            bookRequestObject.put(PARAM_ID, model.getID());

            final File file = Utils.getBookFileName(this, playingList.get(getPlayingPosition()).getID(),
                    playingList.get(getPlayingPosition()).getExtension());
            // A file already on disk completes at once, without any network request.
            if (file.exists()) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete(bookRequestObject);
                }
            } else {
                Log.d("downloadAudio", "file path:" + downloadId + " : " + file.getPath());

                String fileName = com.downloadersp.utils.Utils.getBookFileName(BookAudioService.this, model.getID(), model.getExtension());
                // The returned ID is stored so that a later downloadCurrentChapter can look up
                // this download's status and pause it. The auth token header is read from the
                // user's stored profile for each request.
                downloadId = PRDownloader.download(GlobelAPIURLs.GET_BOOK_STREAM_API_URL,
                        FileDownloadUtils.getDefaultSaveRootPath(), fileName,
                        bookRequestObject)
                        .setHeader("Auth-Token",
                                SharedPreferenceUserProfile.getUserToken(context))
                        .setHeader("Content-Type", "application/json")
                        .setPriority(priority)
                        .build()
                        .setOnProgressListener(this)
                        .start(onDownloadListener);

                playback.setCurrentMediaId(playingPosition);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
