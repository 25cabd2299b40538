/*
 * Runs a bound service that owns a media session and a media-style notification with previous,
 * play/pause and next buttons. Clients bind through LocalBinder to reach the instance and hand it
 * a URLPreviewModel, whose title the notification shows. onCreate registers a call-state listener
 * and an audio-becoming-noisy receiver. onDestroy undoes both, abandons audio focus, cancels the
 * notification and releases the session. Notification buttons are PendingIntents that start this
 * same service with an ACTION_* string, so each button press comes back through onStartCommand,
 * which requests audio focus and then either creates the session or dispatches the intent.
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
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.audioplayer.Playback;
import com.lordato.model.URLPreviewModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

public class MoviAudioService extends Service implements AudioManager.OnAudioFocusChangeListener {
    //Binder given to clients
    private final IBinder iBinder = new LocalBinder();
    /**
     * Constant to identify the notification.
     */
    private static final int NOTIFICATION_ID = 10123161;

    /**
     * These actions are carried by the notification's PendingIntents and matched
     * case-insensitively in handleIncomingActions; playbackAction never builds ACTION_STOP, which
     * is matched only there.
     */
    public static final String ACTION_PLAY = "com.garlaren.lordato.view.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.garlaren.lordato.view.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.garlaren.lordato.view.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.garlaren.lordato.view.ACTION_NEXT";
    public static final String ACTION_STOP = "com.garlaren.lordato.view.ACTION_STOP";

    /**
     * Stays null until the first onStartCommand, and whether it is null decides if onStartCommand
     * creates the session or dispatches the intent.
     */
    private MediaSessionCompat mediaSession;
    private Playback playback;
    /**
     * buildNotification reads the title from this model, so setPlayingList must have been called
     * before the session's onPlay or onPause callbacks run.
     */
    private URLPreviewModel urlPreviewModel;
    private PhoneStateListener phoneStateListener;
    /**
     * Assigned in callStateListener during onCreate and used again in onDestroy to stop listening.
     */
    private TelephonyManager telephonyManager;

    //Handle incoming phone calls
    private boolean ongoingCall = false;

    /**
     * Reassigned on every requestAudioFocus; removeAudioFocus returns false while it is still
     * null.
     */
    private AudioManager audioManager;

    public MoviAudioService() {
    }

    /**
     * Only keeps the reference; the shown notification changes on the next buildNotification.
     */
    public void setPlayingList(URLPreviewModel urlPreviewModel) {
        this.urlPreviewModel = urlPreviewModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both registrations are undone in onDestroy, which calls unregisterReceiver without a
        // check, so registerBecomingNoisyReceiver has to run here.
        callStateListener();
        registerBecomingNoisyReceiver();
    }

    /**
     * Service lifecycle methods
     */
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove Audio focus
        removeAudioFocus();
        if (phoneStateListener != null) {
            // LISTEN_NONE stops the call-state callbacks registered in callStateListener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Cancels by the fixed id whether or not a notification was ever posted.
        removeNotification();
        // mediaSession is null if onStartCommand never ran or initMediaSession threw before
        // assigning it.
        if (mediaSession != null) {
            mediaSession.release();
        }
        unregisterReceiver(becomingNoisyReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Audio focus is requested on every start command, including button presses; when it is
        // refused, stopSelf is called but the rest of this block still runs for this intent.
        try {
            // Request audio focus
            if (!requestAudioFocus()) {
                //Could not gain focus
                stopSelf();
            }
            // The first start only creates the session, so that intent's action is not dispatched.
            // Each later intent goes first to handleIncomingActions for the ACTION_* strings and
            // then to MediaButtonReceiver for media-button key events.
            if (mediaSession == null) {
                initMediaSession();
            } else {
                handleIncomingActions(intent);
                if (mediaSession != null)
                    MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        } catch (Exception e) {
            // Any exception while handling the command stops the service.
            e.printStackTrace();
            stopSelf();
        }
        // Keeps the base class's restart mode for this service.
        return super.onStartCommand(intent, flags, startId);
    }

    // Implemented during Audio Focus
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged; playback is not paused or lowered in response.
        Log.d("TAG", "Audio Focus Change:" + focusChange);
    }

    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Uses the stream-based request with STREAM_MUSIC and AUDIOFOCUS_GAIN, and keeps the
        // manager for removeAudioFocus.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            return true;
        }
        //Could not gain focus
        return false;
    }

    private boolean removeAudioFocus() {
        if (audioManager == null) return false;
        // Returns true only when the platform grants the abandon request.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(this);
    }

    /**
     * Fires when audio output is about to become noisy, such as when headphones are unplugged;
     * here it only logs.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG","becomingNoisyReceiver");
                }
            };

            /**
             * Called once from onCreate; onDestroy unregisters the same receiver object.
             */
            private void registerBecomingNoisyReceiver() {

                IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(becomingNoisyReceiver, intentFilter);
            }

    //Handle incoming phone calls
    private void callStateListener() {
        // Get the telephony manager
        telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Starting listening for PhoneState changes
        phoneStateListener = new PhoneStateListener() {
            // Receives call-state changes but takes no action on them.
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Creates and activates the session once; later calls return at once. The callback maps
     * controller and media-button commands onto the same methods the notification actions use, and
     * play and pause also rebuild the notification so its middle button flips.
     */
    private void initMediaSession() {
        try {
            if (mediaSession != null) return; //mediaSession already initialized

            // Create a MediaSessionCompat
            mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
            mediaSession.setActive(true); //Enable callbacks from MediaButtons and TransportControls
            // Handle callbacks from a media controller
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();
                    // The notification is rebuilt here with the pause button because this path
                    // changes the shown state.
                    resumeMedia();
                    buildNotification(PlaybackStateCompat.STATE_PLAYING);
                }

                @Override
                public void onPause() {
                    super.onPause();
                    pauseMedia();
                    // Reposts with the play icon and an ACTION_PLAY intent, since the state is now
                    // paused.
                    buildNotification(PlaybackStateCompat.STATE_PAUSED);
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    // Skipping does not rebuild the notification, so its buttons keep their
                    // current state.
                    skipToNext();
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                    skipToPrevious();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    // The notification is cancelled before stopSelf, and onDestroy cancels it
                    // again.
                    removeNotification();
                    //Stop the service
                    stopSelf();
                }

                @Override
                public void onSeekTo(long position) {
                    // Seek requests reach only the base implementation; no position is applied.
                    super.onSeekTo(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts or replaces the notification. Only STATE_PLAYING and STATE_PAUSED pick a play/pause
     * intent; any other status leaves that action's intent null and shows the pause icon.
     */
    private void buildNotification(long playbackStatus) {
        PendingIntent play_pauseAction = null;
        // For STATE_PLAYING the pause icon is kept with playbackAction(1), which sends
        // ACTION_PAUSE; for STATE_PAUSED the play icon is used with playbackAction(0), which sends
        // ACTION_PLAY.
        int mStatus = R.drawable.audio_pause_icon;
        //Build a new notification according to the current state of the MediaPlayer

        if (playbackStatus == PlaybackStateCompat.STATE_PLAYING) {
            //create the pause action
            play_pauseAction = playbackAction(1);
        } else if (playbackStatus == PlaybackStateCompat.STATE_PAUSED) {
            //create the play action
            play_pauseAction = playbackAction(0);
            mStatus = R.drawable.audio_play_icon;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) MoviAudioService.this.getSystemService(NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel SP_MEDIA_CHANNEL must already exist for the
        // notification to be shown.
        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this, "SP_MEDIA_CHANNEL");
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle=new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView(0,1,2);
        // Without a session the notification is still posted, but it is not linked to a session
        // token.
        if(mediaSession!=null)
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        // The order of addAction fixes the indices that setShowActionsInCompactView(0,1,2) refers
        // to: previous is 0, play/pause is 1, next is 2.
        notificationBuilder.setShowWhen(false).setStyle(mediaStyle).
                setLargeIcon(bitmap).
                setSmallIcon(R.drawable.pw_notification).setContentText(
                urlPreviewModel.getTitle()).
                addAction(R.drawable.audio_prev_icon, "", playbackAction(3)).
                addAction(mStatus, "", play_pauseAction).
                addAction(R.drawable.audio_next_icon, "", playbackAction(2));
        // The same id is used each time, so a later call replaces the earlier notification instead
        // of adding a second one.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Cancels whatever buildNotification posted under NOTIFICATION_ID; cancelling when nothing is
     * posted has no effect.
     */
    public void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) MoviAudioService.this.getSystemService(NOTIFICATION_SERVICE);
        // Cancel the notification
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Builds a PendingIntent that restarts this service with an action: 0 is play, 1 is pause, 2
     * is next and 3 is previous, and any other number returns null. The number also serves as the
     * request code.
     */
    private PendingIntent playbackAction(int actionNumber) {
        Intent playbackAction = new Intent(this, MoviAudioService.class);

        switch (actionNumber) {
            case 0:
                // Play
                playbackAction.setAction(ACTION_PLAY);
                // Copies the intent and pins it to this app's package before wrapping it for
                // getService.
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(this.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 1:
                // Pause
                playbackAction.setAction(ACTION_PAUSE);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(this.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 2:
                // Next track
                playbackAction.setAction(ACTION_NEXT);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(this.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            case 3:
                // Previous track
                playbackAction.setAction(ACTION_PREVIOUS);
                return PendingIntent.getService(this, actionNumber, new Intent(playbackAction).setPackage(this.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            default:
                break;
        }
        return null;
    }

    private void handleIncomingActions(Intent playbackAction) {
        // Null intents, such as a platform restart of the service, and intents with no action are
        // ignored.
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        // Matching ignores case, and an unrecognised action falls through without effect.
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            // ACTION_PLAY calls playMedia, while the session's onPlay calls resumeMedia instead.
            playMedia();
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
     * Empty body, so ACTION_PLAY changes nothing beyond the audio-focus request in onStartCommand.
     */
    private void playMedia() {
    }

    private void resumeMedia() {
    }

    /**
     * Public, like the skip and stop methods, so a bound client can call it directly through
     * getService.
     */
    public void pauseMedia() {
    }

    public void skipToNext() {
    }

    public void skipToPrevious() {
    }

    public void stopMedia() {
    }

    /**
     * Lets a client in the same process reach this instance after binding, for example to call
     * setPlayingList.
     */
    public class LocalBinder extends Binder {
        public MoviAudioService getService() {
            return MoviAudioService.this;
        }
    }

}
