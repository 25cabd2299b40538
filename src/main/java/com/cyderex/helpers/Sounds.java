/*
 * Plays short game sounds through one SoundPool capped at three simultaneous streams. init must
 * run before play, since it creates the pool and stream map and fills the sound ids; release stops
 * every tracked stream and frees the pool.
 */
package com.cyderex.helpers;

import android.media.SoundPool;

import com.lordato.application.EndorsementApplication;
import com.lordato.view.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sounds {
    public static int
            SOUND_QUESTION,
            SOUND_CLICK,
            SOUND_WINNER,
            SOUND_TIMER;

    private static SoundPool soundPool;
    private static ConcurrentHashMap<Integer, Integer> soundStreams;

    public static void play(int soundId) {
        // An id still at its default 0 is ignored.
        if (soundId > 0) {
            Integer outSid = soundStreams.get(soundId);
            // Stops this sound's previous stream so a replay restarts it rather than overlapping
            // itself.
            if (outSid != null)
                soundPool.stop(outSid);
            int sid = soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            // Remembers the newest stream per sound so the next play or release can stop it.
            soundStreams.put(soundId, sid);
        }
    }

    public static void init() {
        soundStreams = new ConcurrentHashMap<>();
        soundPool = new SoundPool.Builder().setMaxStreams(3).build();
        SOUND_QUESTION = soundPool.load(EndorsementApplication.getInstance(), R.raw.question, 0);
        SOUND_CLICK = soundPool.load(EndorsementApplication.getInstance(), R.raw.click, 0);
        SOUND_TIMER = soundPool.load(EndorsementApplication.getInstance(), R.raw.timer, 0);
        SOUND_WINNER = soundPool.load(EndorsementApplication.getInstance(), R.raw.winner, 0);
    }

    public static void release() {
        if (soundPool == null)
            return;

        for (Map.Entry<Integer, Integer> entry : soundStreams.entrySet()) {
            soundPool.stop(entry.getValue());
        }

        soundPool.release();
        soundPool = null;
    }
}
