package com.audioplayer;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * What the audio services (QuranAudioService, BookAudioService) report to the screen that plays:
 * state changes, progress bounds and the item playing; and what they ask it (whether the item is
 * purchased).
 */
public interface Playback {

    void start();

    void setState(int state);

    void stop(boolean notifyListeners, int progress);

    boolean isPlaying();

    boolean isPurchased();

    void showInAppDialog();

    void play(MediaSessionCompat.QueueItem item);

    void pause();

    void setMax(long value);

    void setCurrentMediaId(int position);

    void setProgressIndeterminate(boolean progressIndeterminate);

    void setCallback(Callback callback);

    /** Receiver of the player's events, handed to setCallback. */
    interface Callback {
    }
}
