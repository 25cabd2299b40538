/*
 * Plays a list of ayah audio files one at a time from an Android service, and downloads each file
 * when it is not already stored on the device. A client binds through LocalBinder, calls
 * registerPlayback and setPlayingList, sets the index, then sends the play-new-ayah broadcast.
 * playNewAudioFile then prepares the local file or starts a download, and a matching download
 * completion prepares the MediaPlayer. onPrepared starts it, and onCompletion moves on through
 * skipToNext. The fields mediaPlayer, mediaFile, ayahPlayingPosition and resumePosition are shared
 * state. They are changed by media session callbacks, notification action intents, audio focus
 * changes, call state and the headphone-unplug broadcast. Most paths use playback and playingList
 * without a null check, so both must be set before playback starts.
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
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.audioplayer.Playback;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Priority;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lordato.constant.AppConstants;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.model.SurahAyahsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is its own listener for player events, audio focus changes and download results, so
 * all of these callbacks act on the same fields.
 */
public class QuranAudioService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        AudioManager.OnAudioFocusChangeListener,
        OnDownloadListener {
    /**
     * handleIncomingActions matches these strings case-insensitively, and the notification buttons
     * send them back to this service as service intents built by playbackAction.
     */
    public static final String ACTION_PLAY = "com.garlaren.lordato.view.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.garlaren.lordato.view.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.garlaren.lordato.view.ACTION_STOP";
    public static final String ACTION_PREVIOUS = "com.garlaren.lordato.view.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.garlaren.lordato.view.ACTION_NEXT";
    private static final int NOTIFICATION_ID = 10123161;
    /**
     * onBind returns this single binder for every client, so all bound clients get the same
     * service instance and share its state.
     */
    private final IBinder iBinder = new LocalBinder();
    private MediaSessionCompat mediaSession;
    private String mediaFile;
    private MediaPlayer mediaPlayer;
    /**
     * Millisecond offset saved by pauseMedia; stopMedia sets it back to 0, and resumeMedia reads 0
     * as nothing to resume, so it prepares the file again from the start.
     */
    private int resumePosition = 0;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private boolean ongoingCall = false;
    /**
     * Set to true only when a transient focus loss paused playback; it lets focus regain restart
     * the player, and lets resumeMedia seek and start even when resumePosition is 0.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Index into playingList of the ayah being played; skipToNext sets it to -1 for a moment so
     * its recursive call lands on index 0.
     */
    private int ayahPlayingPosition = 0;
    /**
     * Index of the next item to fetch ahead; setPlayingList copies the current index into it, and
     * onDownloadComplete moves it one past the playing item.
     */
    private int downloadPosition = 0;
    /**
     * These three keys name the JSON fields attached to each download; the download callbacks read
     * the same names back as literals, so the two must stay equal.
     */
    private final String SURAH_ID = "SurahNumber";
    private final String AYAH_ID = "AyatNumber";
    private final String LANGUAGE_ID = "LanguageId";
    private AudioManager audioManager;
    private Playback playback;

    private Handler handler;

    public QuranAudioService() {
    }

    private ArrayList<SurahAyahsModel> playingList;

    /**
     * Keeps ayahPlayingPosition as it is, so the caller sets the index separately;
     * downloadPosition takes the index as it is at the time of this call. Every pending download
     * is cancelled when the list changes.
     */
    public void setPlayingList(ArrayList<SurahAyahsModel> playingList) {
        this.playingList = playingList;
        downloadPosition = getAyahPlayingPosition();
        PRDownloader.cancelAll();
    }

    /**
     * Always releases the old player and builds a new one, so no old state carries over. prepare()
     * runs on the calling thread. The method never calls start; starting is left to onPrepared,
     * and a missing file sends control to the download path instead.
     */
    public void initMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            // reset puts the new player into the Idle state, which setDataSource requires.
            mediaPlayer.reset();
            // An empty path or a file that is not on disk starts a download; a matching completion
            // later calls back into this method.
            if (!TextUtils.isEmpty(mediaFile) && new File(mediaFile).exists()) {
                mediaPlayer.setDataSource(mediaFile);
                mediaPlayer.prepare();
                Log.d("TAG", "Duration:" + mediaPlayer.getDuration());
                // The duration is in milliseconds, so the progress UI spans the whole ayah.
                playback.setMax(mediaPlayer.getDuration());
                mediaPlayer.setOnSeekCompleteListener(this);
            } else {
                downloadCurrentAyah();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the call-state listener and both broadcast receivers once for the lifetime of the
     * service; onDestroy undoes each one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Perform one-time setup procedures
        callStateListener();
        registerBecomingNoisyReceiver();
        register_playNewAudio();
    }

    public int getAyahPlayingPosition() {
        return ayahPlayingPosition;
    }

    public void setAyahPlayingPosition(int ayahPlayingPosition) {
        this.ayahPlayingPosition = ayahPlayingPosition;
    }

    public void registerPlayback(Playback playback) {

        this.playback = playback;
    }

    /**
     * Lets a client in the same process call the service's public methods directly through
     * getService.
     */
    public class LocalBinder extends Binder {
        public QuranAudioService getService() {
            return QuranAudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Reads the duration before stopMedia, because in the not-playing branch stopMedia stops and
     * resets the player. For example, with six ayahs of surah 114 at index 5, 5+1=6 is at least 6,
     * so with repeat off playback ends here; in every other case skipToNext chooses between the
     * next item, repeat, the next surah or a stop.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        int duration = mediaPlayer.getDuration();
        stopMedia();
        playback.stop(true, duration);
        int position = ayahPlayingPosition;
        int size = playingList.size();

        // Stop after the last ayah of the last surah unless surah repeating is enabled
        if (playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahId().equals("114") && (position + 1) >= size
                && !SharedPreferenceManager.getFlag(this, "Pref_Quran_Surah_Repeating")) {
            // mediaFile is cleared so that the next playNewAudioFile treats any ayah as a new file
            // rather than as a resume.
            mediaPlayer.reset();
            mediaFile = null;
        } else {
            skipToNext();
        }
    }

    /**
     * mediaSession is created only in onStartCommand on Lollipop and later; until then this token
     * is not available.
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    /**
     * Returning false means the error is not handled here, so the platform then calls
     * onCompletion, and a failed ayah moves on to the next one as a finished one would.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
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
     * Undoes in reverse what onCreate and onStartCommand set up: the player, audio focus, media
     * session, call listener, notification and both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
        }


        // Gives up the focus requested in onStartCommand through the audioManager stored there.
        removeAudioFocus();

        if (mediaSession != null) {
            mediaSession.release();
        }

        //Disable the PhoneStateListener
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        removeNotification();
        unregisterReceiver(becomingNoisyReceiver);

        unregisterReceiver(playNewAudio);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Only drops the reference without releasing the player, so the caller decides what happens to
     * the old instance.
     */
    public void resetMediaPlayer() {
        mediaPlayer = null;
    }

    /**
     * Every start asks for audio focus again. The first start only creates the media session and
     * does not act on the intent's action. Later starts pass the action string to
     * handleIncomingActions and hand media button intents to the session.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!requestAudioFocus()) {
            stopSelf();
        }

        if (mediaSession == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    initMediaSession();
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }


        } else {
            // Action strings from notification buttons arrive here as start commands built by
            // playbackAction.
            handleIncomingActions(intent);
            if (mediaSession != null) {
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        }


        // Returns whatever the default Service implementation returns for restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Plays only if playMedia's purchase check passes, then shows the playing notification and
     * tells the UI which list index is now current.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("TAG", "playing item:" + ayahPlayingPosition);
        playMedia();
        buildNotification(3L);
        if (playback != null)
            playback.setCurrentMediaId(ayahPlayingPosition);
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        Log.d("TAG", "onSeekComplete:" + mediaPlayer.getDuration());
        Log.d("TAG", "onSeekComplete Current position:" + mediaPlayer.getCurrentPosition());
    }

    /**
     * Focus changes from the request in requestAudioFocus arrive here on top of the user's own
     * play and pause actions.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("TAG", "Audio Focus Change:" + focusChange);
        switch (focusChange) {
            // After a permanent loss mediaPlayer is null, so regaining focus prepares mediaFile
            // again from the start. Otherwise full volume is restored after ducking, and playback
            // restarts only if a transient loss paused it.
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    if (mediaPlayer == null) {
                        initMediaPlayer();
                    } else {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        if (pausedByFocusLoss && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            playback.start();
                            buildNotification(3L);
                        }
                    }
                    pausedByFocusLoss = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Permanent loss releases the player and sets it to null, so the GAIN branch and
            // resumeMedia know to build a new one.
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        playback.stop(false, mediaPlayer.getDuration());
                        buildNotification(2L);
                        mediaPlayer.release();
                    } else if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Pauses without saving resumePosition; pausedByFocusLoss alone marks this pause so
            // that GAIN can restart at the same spot.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        pausedByFocusLoss = true;
                        playback.pause();
                        buildNotification(2L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Ducks to 10 percent volume; the GAIN branch sets it back to full.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Start is gated on the purchase check in Playback; if that fails the player stays prepared
     * but silent.
     */
    private void playMedia() {
        if (!mediaPlayer.isPlaying() && playback.isPurchased()) {
            mediaPlayer.start();
            playback.start();
        }


    }

    /**
     * Always clears resumePosition and the focus flag and cancels every download, even when there
     * is no player. A stopped player needs a reset and prepare before it can play again, which
     * initMediaPlayer does by building a new one.
     */
    public void stopMedia() {
        try {
            resumePosition = 0;
            pausedByFocusLoss = false;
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
     * Saves the position in milliseconds right after pausing; for example, a pause at 4200 ms
     * stores 4200, which resumeMedia later seeks to.
     */
    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
            playback.pause();
            buildNotification(2L);
        }
    }

    /**
     * With resumePosition 4200 the player seeks to 4200 ms and starts again; with 0 and no focus
     * pause it prepares mediaFile again from the start. With no player at all it also prepares
     * again.
     */
    private void resumeMedia() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                if (resumePosition == 0 && !pausedByFocusLoss) {
                    initMediaPlayer();
                } else {
                    mediaPlayer.seekTo(resumePosition);
                    mediaPlayer.start();
                    playback.start();
                    buildNotification(3L);
                }
            }
        } else {
            initMediaPlayer();
        }

    }

    /**
     * Fires when audio output is about to switch to the speaker, for example when headphones are
     * unplugged, and pauses only if something is playing.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            Log.d("TAG", "becomingNoisyReceiver");
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseMedia();
                buildNotification(2L);

            }
        }
    };

    /**
     * Uses the older focus API with this service as listener, so later focus changes arrive in
     * onAudioFocusChange; only a granted result counts as success.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * The result is not used by the caller in onDestroy.
     */
    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(this);
    }

    /**
     * Also called at once by downloadAyahAudio when the file is already on disk. A completion is
     * acted on only if its surah id and its ayah id, compared as strings, match the current item,
     * so late results for other ayahs are ignored.
     */
    @Override
    public void onDownloadComplete(JSONObject jsonObject) {
        try {
            String filePath_surahId = jsonObject.getString("SurahNumber");
            String filePath_ayahId = jsonObject.getString("AyatNumber");
            Log.d("onDownloadComplete ", "File path:" + filePath_surahId + ":" + filePath_ayahId);
            if (filePath_surahId.equals(playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahId()) &&
                    filePath_ayahId.equals(String.valueOf(playingList.get(ayahPlayingPosition).getAyahId()))) {
                // Prepares mediaFile, the path set before the download began, and not a path taken
                // from the callback; a file that cannot be read leaves playback idle.
                File file = new File(mediaFile);
                if (file.canRead() && file.exists()) {
                    initMediaPlayer();
                }
                // downloadPosition is moved to the item after the playing index, so a matching
                // completion queues the following item. That prefetched item does not
                // match the current ayah when it completes, so it does not queue another.
                downloadPosition = ayahPlayingPosition + 1;
                if (downloadPosition < playingList.size()) {
                    downloadAyahAudio(this, playingList.get(downloadPosition), this, Priority.HIGH);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast for connection or server errors whichever ayah failed, but stops playback only
     * when the failed download is the current ayah; a failed prefetch is otherwise ignored.
     */
    @Override
    public void onError(com.downloadersp.Error error, JSONObject jsonObject) {
        try {
            String filePath_surahId = jsonObject.getString("SurahNumber");
            String filePath_ayahId = jsonObject.getString("AyatNumber");
            Log.d("TAG", error.toString());
            Log.d("onError ", "File path:" + filePath_surahId + ":" + filePath_ayahId);
            if (error.isConnectionError()) {
                Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
            } else if (error.isServerError()) {
                Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            }
            if (filePath_surahId.equals(playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahId()) &&
                    filePath_ayahId.equals(String.valueOf(playingList.get(ayahPlayingPosition).getAyahId()))) {
                buildNotification(2L);
                // Turns off the busy indicator that downloadCurrentAyah turned on.
                playback.setProgressIndeterminate(false);
                stopMedia();
                removeNotification();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver must stay registered until onDestroy, which unregisters it.
     */
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }

    /**
     * Triggered by the app's play-new-ayah broadcast after the client has set the list and index;
     * does nothing unless Playback reports a purchase, and any exception is only printed.
     */
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (playback.isPurchased()) {
                    playNewAudioFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Compares the path of the current item with mediaFile to choose a case. Same path with a
     * saved position resumes; same path with position 0 prepares from the start; same path with
     * the file gone downloads again. A different path stops the old audio, then prepares or
     * downloads.
     */
    private void playNewAudioFile() {
        try {
            File file = Utils.getAyahFile(this, playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahId(), playingList.get(ayahPlayingPosition).getAyahId());
            if (!TextUtils.isEmpty(mediaFile) && file.getPath().equals(mediaFile)) {
                // ayah is already the current media file
                if (!file.exists() || !file.canRead()) {
                    mediaFile = file.getPath();
                    downloadCurrentAyah();
                } else {
                    // This check always holds here, because the outer branch already matched the
                    // same path.
                    if (file.getPath().equals(mediaFile)) {
                        if (resumePosition != 0) {
                            resumeMedia();
                            buildNotification(3L);
                        } else {
                            initMediaPlayer();
                        }
                    }
                }

            } else {
                // cancel all other downloads
                //initiate new download
                mediaFile = file.getPath();
                // Stops the previous ayah before preparing the new one, which also cancels its
                // downloads.
                if (mediaPlayer != null) {
                    stopMedia();
                    mediaPlayer.reset();
                }
                if (file.exists() && file.canRead()) {
                    initMediaPlayer();
                    buildNotification(3L);
                } else {
                    downloadCurrentAyah();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action string must match the one used by the broadcast senders, or playNewAudio never
     * fires.
     */
    private void register_playNewAudio() {
        //Register playNewMedia receiver
        IntentFilter filter = new IntentFilter("com.garlaren.lordato.view.Broadbast_Play_New_Ayah");
        registerReceiver(playNewAudio, filter);
    }


    /**
     * No info events are handled, and false tells the player that none were.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        return false;
    }

    /**
     * A ringing or active call pauses playback. Idle only clears ongoingCall and does not resume,
     * so the user restarts playback after the call.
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
                    case TelephonyManager.CALL_STATE_RINGING:
                        // pauseMedia acts only while playing, but ongoingCall is set whenever a
                        // player exists.
                        if (mediaPlayer != null) {
                            pauseMedia();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Clear the ongoing call flag.
                        if (mediaPlayer != null) {
                            if (ongoingCall) {
                                ongoingCall = false;

                            }
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Maps transport controls from media buttons and the system media UI to the same methods the
     * notification actions use; returns at once if a session already exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initMediaSession() {
        try {
            if (mediaSession != null) return;

            mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
            mediaSession.setActive(true);
            //Enable callbacks from MediaButtons and TransportControls
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                                         @Override
                                         public void onPlay() {
                                             super.onPlay();
                                             // resumeMedia may prepare again from the start, in
                                             // which case onPrepared also builds the notification.
                                             resumeMedia();
                                             buildNotification(3L);
                                         }

                                         @Override
                                         public void onPause() {
                                             super.onPause();
                                             pauseMedia();
                                         }

                                         @Override
                                         public void onSkipToNext() {
                                             super.onSkipToNext();
                                             skipToNext();
                                         }

                                         @Override
                                         public void onSkipToPrevious() {
                                             super.onSkipToPrevious();
                                             skipToPrevious();

                                         }

                                         @Override
                                         public void onStop() {
                                             // stopSelf leads to onDestroy, which releases the
                                             // player, the session and focus.
                                             super.onStop();
                                             removeNotification();
                                             //Stop the service
                                             stopSelf();
                                         }

                                         // Only the default behaviour runs, so a seek request from
                                         // the session does not move the player.
                                         @Override
                                         public void onSeekTo(long position) {
                                             super.onSeekTo(position);
                                         }
                                     }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one item forward and prepares it, or handles the end of the list. With size 7 at index
     * 6, 6+1=7 is not below 7, so repeat sets -1 and recurses to play index 0. Continuous playing
     * sends a next-surah message with the index reset to 0. Otherwise playback stops and mediaFile
     * is cleared.
     */
    public void skipToNext() {

        final int position = ayahPlayingPosition;

        final int size = playingList.size();
        if ((position + 1) < size) {
            int index = position + 1;
            SurahAyahsModel ayahModelPlaying = playingList.get(index);
            File filePath = Utils.getAyahFile(this, ayahModelPlaying.getQuranSurahModel().getSurahId(),
                    ayahModelPlaying.getAyahId());
            // mediaFile must be set before initMediaPlayer, which reads it to choose between the
            // local file and a download.
            mediaFile = filePath.getPath();
            ayahPlayingPosition = index;
            stopMedia();
            // initMediaPlayer releases this player anyway; the reset only leaves it idle in the
            // meantime.
            if (mediaPlayer != null) mediaPlayer.reset();
            initMediaPlayer();

        } else if (SharedPreferenceManager.getFlag(this, "Pref_Quran_Surah_Repeating")) {
            ayahPlayingPosition = -1;
            skipToNext();
        } else if (SharedPreferenceManager.getFlag(this, "Pref_Quran_Continuous_Playing")) {
            ayahPlayingPosition = 0;
            LocalMessageManager.getInstance().send(AppConstants.Quran_Next_Surah);
        } else {
            mediaFile = null;
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();
        }
    }

    /**
     * Moves one item back. At index 0 there is no wrap for repeat: continuous playing sends a
     * previous-surah message with index and resume position cleared, and otherwise playback stops.
     */
    public void skipToPrevious() {
        int index = ayahPlayingPosition - 1;
        if (index >= 0) {
            SurahAyahsModel ayahModelPlaying = playingList.get(index);
            File filePath = Utils.getAyahFile(this, ayahModelPlaying.getQuranSurahModel().getSurahId(),
                    ayahModelPlaying.getAyahId());
            mediaFile = filePath.getPath();
            ayahPlayingPosition = index;
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();
            initMediaPlayer();
        } else if (SharedPreferenceManager.getFlag(this, "Pref_Quran_Continuous_Playing")) {
            ayahPlayingPosition = 0;
            resumePosition = 0;
            LocalMessageManager.getInstance().send(AppConstants.Quran_Prev_Surah);
        } else {
            mediaFile = null;
            stopMedia();
            if (mediaPlayer != null) mediaPlayer.reset();
        }
    }


    // playbackState: 3 = playing, 2 = paused
    private void buildNotification(long playbackState) {

        // While playing, the middle button shows the pause icon and sends the pause action (1);
        // while paused, it shows the play icon and sends play (0). Any other state keeps the pause
        // icon with no action.
        PendingIntent play_pauseAction = null;
        int icon = R.drawable.audio_pause_icon;
        if (playbackState == 3L) {
            play_pauseAction = playbackAction(1);
        } else if (playbackState == 2L) {
            icon = R.drawable.audio_play_icon;
            play_pauseAction = playbackAction(0);
        }
        // The launcher bitmap is decoded again on every state change, because the notification is
        // rebuilt each time.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On Android 8.0 and later the notification is shown only if a channel with this id
        // exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "SP_MEDIA_CHANNEL");

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
// Item 0 = Prev
// Item 1 = Play/Pause
// Item 2 = Next
        style.setShowActionsInCompactView(0, 1, 2); //Show prev, play/pause and next in compact view
        if (mediaSession != null) {
            // Linking the session token lets the system media controls drive the same session
            // callbacks.
            style.setMediaSession(mediaSession.getSessionToken());
        }

        // The title is the surah name from getDa(), and the text is surah and ayah joined by a
        // colon, such as 2:255. The three actions are added in the order that the compact view
        // indices 0, 1 and 2 refer to.
        notificationBuilder
                .setShowWhen(false)
                .setStyle(style)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.pw_notification)
                .setContentText(String.valueOf((playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahId() + ":" + playingList.get(ayahPlayingPosition).getAyahId())))
                .setContentTitle(playingList.get(ayahPlayingPosition).getQuranSurahModel().getSurahName().getDa())
                .addAction(R.drawable.audio_prev_icon, "", playbackAction(3))
                .addAction(icon, "", play_pauseAction)
                .addAction(R.drawable.audio_next_icon, "", playbackAction(2));

        // Posting with the same id replaces the earlier notification, so each state change updates
        // it in place.
        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Cancels the notification posted under NOTIFICATION_ID; calling it when none is shown has no
     * effect.
     */
    public void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Uses actionNumber as the request code so that the four PendingIntents stay separate and do
     * not replace each other's extras; returns null for any number outside 0 to 3.
     */
    private PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, QuranAudioService.class);
        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction(ACTION_PLAY);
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
     * Ignores intents with no action, such as the plain start intent. Unknown actions fall through
     * without effect.
     */
    private void handleIncomingActions(Intent playbackAction) {
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            // When a player exists resumeMedia decides between seeking and preparing again;
            // otherwise the current mediaFile is prepared from scratch.
            if (mediaPlayer != null) {
                resumeMedia();
            } else {
                initMediaPlayer();
            }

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


    /**
     * Marks the current index in the UI and shows a busy indicator until a download callback
     * arrives. It cancels other downloads so only the current ayah is fetched, then requests it at
     * high priority.
     */
    protected void downloadCurrentAyah() {

        playback.setCurrentMediaId(ayahPlayingPosition);
        playback.setState(3);
        PRDownloader.cancelAll();
        playback.setProgressIndeterminate(true);
        downloadAyahAudio(this, playingList.get(ayahPlayingPosition), this, Priority.HIGH);
    }

    /**
     * The download callbacks read SurahNumber and AyatNumber from the JSON object they receive, so
     * this object carries which ayah a result belongs to. If the file already exists, the listener
     * is told at once on the calling thread.
     */
    protected void downloadAyahAudio(Context context, SurahAyahsModel surahAyah, OnDownloadListener l, Priority priority) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SURAH_ID, surahAyah.getQuranSurahModel().getSurahId());
            jsonObject.put(AYAH_ID, surahAyah.getAyahId());
            jsonObject.put(LANGUAGE_ID, "2");
            // This is the same existence check the player uses, but the download saves to the
            // downloader's default root under its own file name; the two must point to the same
            // file, or finished downloads are never found.
            File file = Utils.getAyahFile(this, surahAyah.getQuranSurahModel().getSurahId(),
                    surahAyah.getAyahId());
            if (file.exists()) {
                // already downloaded
                if (l != null) {
                    l.onDownloadComplete(jsonObject);
                }

            } else {
                Log.d("downloadAyahAudio", "file path:" + file.getPath());
                PRDownloader.download(GlobelAPIURLs.QURAN_DOWNLOAD_API_URL,
                        FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getFileName(this,
                                surahAyah.getQuranSurahModel().getSurahId(), surahAyah.getAyahId()), jsonObject)
                        .setHeader(ApiConstants.TOKEN_HEADER, SharedPreferenceUserProfile.getUserToken(context))
                        .setHeader("Content-Type", "application/json")
                        .setPriority(priority)
                        .build()
                        .start(l);
            }
        } catch (Exception e) {
            // Any exception is only printed and the listener is not called.
            e.printStackTrace();
        }
    }


}
