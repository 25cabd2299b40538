// Stand-in for the native engine of the movi player SDK (libMoviPlayerSDK): licence, players, transcoders, UI objects.
package standin.movi;

import ai.movi.Media;
import ai.movi.MoviError;
import ai.movi.MoviPlayer;
import ai.movi.Movi;
import ai.movi.MoviTranscoder;
import ai.movi.Quality;
import ai.movi.internal.Remix;
import ai.movi.internal.TranscoderSettings;
import ai.movi.ui.componentBase.StateButton;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the native engine keeps per handle, and the callbacks it makes into the SDK's Kotlin code. Media is read over
 * HTTP(S) or from a file through {@link MediaSource} (HLS playlists and MP4 files); playback advances on the main
 * looper's clock. The licence is not valid unless a test's own call says so: {@link #setLicensed(boolean)}.
 */
public final class MoviEngine {
    // Update flags of MoviPlayer and MoviTranscoder, as the Kotlin side reads them.
    static final int ERRORS = 0x1, STATE = 0x2, ZOOM = 0x10, LOOPED = 0x80, START = 0x100, END = 0x200, IS_LIVE = 0x400,
            POSITION = 0x800, DURATION = 0x1000, RATE = 0x2000, AUDIO_TRACKS = 0x10000, TEXT_TRACKS = 0x20000,
            REMIX_STARTED = 0x80000, REMIX_STOPPED = 0x200000, STREAMS = 0x8000000, PROGRESS = 0x20000000;
    // PlayerState and TranscodeState codes.
    static final int ST_ERROR = -1, ST_STOPPED = 0, ST_LOADING = 1, ST_PLAYING = 2, ST_PAUSED = 3;
    static final int TR_STOPPED = 0, TR_LOADING = 1, TR_TRANSCODING = 2, TR_DONE = 3, TR_ERROR = 4, TR_CANCELED = 5;
    // MoviError codes: severity | destination | source | type.
    static final int BLOCKER = 0x6, DEVELOPER = 0x20, NETWORK = 0x200, DECODER = 0x400, LICENSE = 0xa00,
            TRANSCODER = 0x2000, NOT_SUPPORTED = 0x30000, NOT_FOUND = 0x60000, MISSING = 0xa0000, INVALID = 0xe0000;
    /**
     * Interval of each playback tick and of each transcoding progress step on the main looper.
     */
    static final long TICK_MS = 100;

    /**
     * licensed is what a test grants; sessionLicensed is the copy taken by moviInitialize, and
     * only the copy decides whether a player may load media.
     */
    private static boolean licensed;
    static boolean sessionLicensed;
    /**
     * Queued system errors, handed out one at a time by moviGetSystemError, which returns null
     * once the queue is empty.
     */
    static final ArrayDeque<MoviError> systemErrors = new ArrayDeque<>();
    /** "host\nname" to value; read by the media loader's threads. */
    static final Map<String, String> headers = new ConcurrentHashMap<>();
    static final Map<String, String> cookies = new ConcurrentHashMap<>();
    /**
     * Engine-wide limits by name, each held as a one-element array.
     */
    static final Map<String, long[]> limits = new HashMap<>();
    /**
     * Handle tables keyed by native ref; a player's loaded result is dropped if its ref is no
     * longer in players.
     */
    static final Map<Long, Player> players = new HashMap<>();
    static final Map<Long, Transcoder> transcoders = new HashMap<>();
    static final Map<Long, UiObject> uiObjects = new HashMap<>();
    /**
     * Refs of players that moviSuspend paused, replayed and cleared by moviResume.
     */
    static final List<Long> suspended = new ArrayList<>();
    /** What the SDK reported about sharing a transcoded video: "type target" per report. */
    public static final List<String> sharingReports = new ArrayList<>();
    private static long nextHandle = 1;
    private static Handler main;

    private MoviEngine() {
    }

    /** Only a test's own call makes the licence valid; it is checked when the SDK initialises. */
    public static void setLicensed(boolean value) {
        licensed = value;
    }

    static boolean licensed() {
        return licensed;
    }

    /** A fresh process: no licence, no handles, and the SDK's own static state cleared. */
    static void reset(org.robolectric.internal.ClassTracker classes) {
        licensed = false;
        sessionLicensed = false;
        // Tickers are cancelled while the players are still reachable, before their table is
        // cleared.
        for (Player p : players.values()) p.stopTicker();
        systemErrors.clear();
        headers.clear();
        cookies.clear();
        limits.clear();
        players.clear();
        transcoders.clear();
        uiObjects.clear();
        suspended.clear();
        sharingReports.clear();
        // nextHandle keeps counting: a finalizer of the last test's player or transcoder releases its handle later.
        main = null;
        // SDK classes are only touched if already loaded, so a reset never loads them itself.
        if (classes.isClassLoaded("ai.movi.Movi")) {
            ReflectionHelpers.setStaticField(Movi.class, "instance", null);
            ReflectionHelpers.setStaticField(Movi.class, "backgroundPlaybackEnabled", false);
        }
        if (classes.isClassLoaded("ai.movi.MoviPlayer")) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(MoviPlayer.class, "playerMap")).clear();
        }
        if (classes.isClassLoaded("ai.movi.MoviTranscoder")) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(MoviTranscoder.class, "transcoderMap")).clear();
        }
    }

    static long newHandle() {
        // Post-increment, so the first handle issued is 1.
        return nextHandle++;
    }

    static Handler main() {
        // Created on first use and bound to the main looper, so posts from loader threads run on
        // the main thread.
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }

    static MoviError error(int code, String message, String source, String type) {
        // Every error built here carries the DEVELOPER bit on top of the caller's code.
        return new MoviError(code | DEVELOPER, message, source, type);
    }

    /** The engine meets a system-wide problem (out of memory, a lost device...): code is a MoviError code. */
    public static void reportSystemError(int code, String message) {
        systemError(new MoviError(code, message, "System", "Reported"));
    }

    /** Tells the SDK that system errors are queued (Movi.systemErrorOccurred drains them). */
    static void systemError(MoviError e) {
        systemErrors.add(e);
        // The error is queued at once, but the SDK is told on the main thread, with one post per
        // error.
        main().post(() -> ReflectionHelpers.callStaticMethod(Movi.class, "systemErrorOccurred"));
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Players

    static final class Player {
        final long ref;
        boolean registered;
        int state = ST_STOPPED;
        String url, mediaId, title;
        MediaSource.Info info;
        /**
         * Counts media changes; a load's posted result is applied only if the generation it
         * captured is still current.
         */
        int generation;
        /**
         * playRequested records a play() made while loading, so loaded() starts playback even
         * without autoPlay.
         */
        boolean playRequested, autoPlay, looping, remixing;
        long positionNs;
        float rate = 1f, volume = 1f, zoom = 1f;
        final Map<String, Integer> modes = new HashMap<>();
        /**
         * textTrack -1 means no text track; gestures starts with the eight low bits set, so every
         * gesture is enabled.
         */
        int audioTrack, textTrack = -1, gestures = 255;
        final ArrayDeque<MoviError> errors = new ArrayDeque<>();
        final Gestures touch = new Gestures(this);
        private long lastTick;
        /**
         * A single Runnable instance, so removeCallbacks cancels exactly this player's pending
         * tick.
         */
        private final Runnable ticker = this::tick;

        Player(long ref) {
            this.ref = ref;
        }

        void notify(int flags) {
            // An unregistered player changes state silently; nothing is kept to report later.
            if (registered) {
                ReflectionHelpers.callStaticMethod(MoviPlayer.class, "playerCallback",
                        ClassParameter.from(long.class, ref), ClassParameter.from(int.class, flags));
            }
        }

        void fail(MoviError e) {
            // Errors pile up until the SDK drains them; url is left set, so play() can load the
            // media again.
            stopTicker();
            errors.add(e);
            state = ST_ERROR;
            notify(ERRORS | STATE);
        }

        void setMedia(String url, String id, String title) {
            stopTicker();
            int gen = ++generation;
            this.url = url;
            this.mediaId = id;
            this.title = title;
            info = null;
            positionNs = 0;
            remixing = false;
            playRequested = false;
            // Without a session licence the media is recorded but fails at once, before any thread
            // starts.
            if (!sessionLicensed) {
                fail(error(BLOCKER | LICENSE | INVALID, "The licence is not valid", "License", "Invalid"));
                return;
            }
            state = ST_LOADING;
            notify(STATE);
            // Loading runs off the main thread; its outcome is posted back, so player state
            // changes only on the main looper.
            Thread loader = new Thread(() -> {
                MediaSource.Info loaded = null;
                MoviError failure = null;
                try {
                    loaded = MediaSource.load(url);
                } catch (MediaSource.Unsupported e) {
                    failure = error(BLOCKER | DECODER | NOT_SUPPORTED, e.getMessage(), "Decoder", "Not supported");
                } catch (IOException | RuntimeException e) {
                    failure = error(BLOCKER | NETWORK | NOT_FOUND, "Cannot load " + url + ": " + e.getMessage(), "Network", "Not found");
                }
                // Effectively final copies for the posted lambda.
                MediaSource.Info result = loaded;
                MoviError problem = failure;
                main().post(() -> {
                    // Stale outcomes are dropped: a newer setMedia or clearMedia bumped the
                    // generation, or the ref left the table.
                    if (gen != generation || !players.containsKey(ref)) return;
                    if (problem != null) {
                        fail(problem);
                    } else {
                        loaded(result);
                    }
                });
            }, "movi-loader-" + ref);
            // A daemon thread does not keep the JVM alive while a load is still running.
            loader.setDaemon(true);
            loader.start();
        }

        private void loaded(MediaSource.Info result) {
            info = result;
            audioTrack = 0;
            textTrack = -1;
            // A play request from before or during loading decides whether playback starts now or
            // waits paused.
            boolean play = autoPlay || playRequested;
            state = play ? ST_PLAYING : ST_PAUSED;
            notify(STATE | DURATION | IS_LIVE | AUDIO_TRACKS | TEXT_TRACKS | STREAMS | POSITION);
            if (play) startTicker();
        }

        void clearMedia() {
            stopTicker();
            // Bumping the generation discards a load still in flight.
            generation++;
            url = null;
            info = null;
            positionNs = 0;
            state = ST_STOPPED;
            notify(STATE | DURATION);
        }

        /** Playing after an error loads the media again. */
        void play() {
            // After an error, setMedia either moves to ST_LOADING, whose end then starts playback,
            // or fails again on the licence and leaves playRequested false.
            if (state == ST_ERROR && url != null) {
                setMedia(url, mediaId, title);
                playRequested = state == ST_LOADING;
            } else if (state == ST_LOADING) {
                playRequested = true;
            } else if (info != null && state != ST_PLAYING) {
                // Playing a finished non-live media starts it over from 0.
                if (!info.live && positionNs >= info.durationNs) positionNs = 0;
                state = ST_PLAYING;
                notify(STATE);
                startTicker();
            }
        }

        void pause() {
            playRequested = false;
            if (state == ST_PLAYING) {
                stopTicker();
                state = ST_PAUSED;
                notify(STATE);
            }
        }

        void stop() {
            playRequested = false;
            // Without loaded media, stop only clears a pending play request.
            if (info != null && state != ST_STOPPED) {
                stopTicker();
                positionNs = 0;
                state = ST_STOPPED;
                notify(STATE | POSITION);
            }
        }

        long duration() {
            return info == null ? 0 : info.durationNs;
        }

        void seek(long ns) {
            // Clamped to [0, duration]: with duration 5e9, seek(7e9) gives 5e9; with no media the
            // duration is 0, so every seek lands at 0.
            positionNs = Math.max(0, Math.min(ns, duration()));
            notify(POSITION);
        }

        void startTicker() {
            // lastTick restarts at the time playback resumes, so time spent paused is not added on
            // the next tick.
            lastTick = android.os.SystemClock.uptimeMillis();
            // Removing first keeps at most one tick pending, even when play is called repeatedly.
            main().removeCallbacks(ticker);
            main().postDelayed(ticker, TICK_MS);
        }

        void stopTicker() {
            main().removeCallbacks(ticker);
        }

        /** Advances the position by the time passed at the current rate; the media's ends stop or loop it. */
        private void tick() {
            long now = android.os.SystemClock.uptimeMillis();
            // Elapsed milliseconds times 1e6 times the rate: 100 ms at rate 1.5 adds 150,000,000
            // ns, and a negative rate moves backwards.
            positionNs += (long) ((now - lastTick) * 1_000_000L * rate);
            lastTick = now;
            long duration = duration();
            int flags = POSITION;
            // Past the end, a looping media wraps to 0 and reports LOOPED; otherwise it holds at
            // the end, paused, and no further tick is posted. Live media never ends here.
            if (!info.live && positionNs >= duration) {
                if (looping) {
                    positionNs = 0;
                    flags |= LOOPED;
                } else {
                    positionNs = duration;
                    state = ST_PAUSED;
                    notify(flags | END | STATE);
                    return;
                }
            } else if (positionNs <= 0 && rate < 0) {
                positionNs = 0;
                state = ST_PAUSED;
                notify(flags | START | STATE);
                return;
            }
            notify(flags);
            // The next tick is scheduled only while playback goes on.
            main().postDelayed(ticker, TICK_MS);
        }

        /** The current remix: what is mixed from the media in the player's mixer mode. */
        boolean fillRemix(Remix remix) {
            if (remix == null || info == null) return false;
            // The remix URL carries the generation, so a remix of an earlier media differs from
            // the current one.
            ReflectionHelpers.setField(remix, "remixURL", Uri.parse("movi-remix://" + ref + "/" + generation));
            ReflectionHelpers.setField(remix, "media", new Media(Uri.parse(url), mediaId, title, null));
            return true;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Transcoders

    static final class Transcoder {
        final long ref;
        boolean notifying, preview;
        int state = TR_STOPPED, generation;
        float progress;
        /**
         * Matched against each Quality constant's intValue in fillSettings; if none matches, the
         * settings keep the quality they had.
         */
        int quality = 2;
        String outPath = "";
        boolean audio = true, video = true;
        /**
         * remix[1] is the source URL that start reads; with no remix, start fails at once.
         */
        String[] remix;
        String preRoll, postRoll;
        long preRollNs, postRollNs;
        final Map<Integer, String> overlays = new HashMap<>();
        final ArrayDeque<MoviError> errors = new ArrayDeque<>();

        Transcoder(long ref) {
            this.ref = ref;
        }

        void notify(int flags) {
            if (notifying) {
                ReflectionHelpers.callStaticMethod(MoviTranscoder.class, "transcoderNotifyCallback",
                        ClassParameter.from(long.class, ref), ClassParameter.from(int.class, flags));
            }
        }

        void fillSettings(TranscoderSettings settings) {
            for (Quality q : Quality.values()) {
                if ((int) ReflectionHelpers.getField(q, "intValue") == quality) ReflectionHelpers.setField(settings, "quality", q);
            }
            ReflectionHelpers.setField(settings, "outPath", Uri.parse(outPath));
            ReflectionHelpers.setField(settings, "enableAudio", audio);
            ReflectionHelpers.setField(settings, "enableVideo", video);
        }

        /**
         * Loads the remix's media, then encodes the pre-roll image, the media and the post-roll image, reporting the
         * progress by their durations, and writes the result to the output path.
         */
        void start() {
            // Same role as Player's generation: stop() or a later start() makes earlier loads and
            // progress steps return without effect.
            int gen = ++generation;
            progress = 0f;
            if (remix == null) {
                errors.add(error(BLOCKER | TRANSCODER | MISSING, "No remix to transcode", "Transcoder", "Missing"));
                state = TR_ERROR;
                notify(ERRORS | STATE);
                return;
            }
            state = TR_LOADING;
            notify(STATE);
            String source = remix[1];
            Thread loader = new Thread(() -> {
                byte[] bytes;
                MediaSource.Info info;
                try {
                    // The bytes are kept to be written out unchanged as the result; parse only
                    // supplies the duration that paces progress.
                    bytes = MediaSource.read(source);
                    info = MediaSource.parse(source, bytes);
                } catch (IOException | RuntimeException e) {
                    main().post(() -> {
                        if (gen != generation) return;
                        errors.add(error(BLOCKER | TRANSCODER | NOT_FOUND, "Cannot read " + source, "Transcoder", "Not found"));
                        state = TR_ERROR;
                        notify(ERRORS | STATE);
                    });
                    return;
                }
                main().post(() -> encode(gen, bytes, info));
            }, "movi-transcoder-" + ref);
            loader.setDaemon(true);
            loader.start();
        }

        private void encode(int gen, byte[] bytes, MediaSource.Info info) {
            if (gen != generation) return;
            state = TR_TRANSCODING;
            notify(STATE);
            // A roll's duration counts only when its image is set, and the total is at least 1 ns:
            // pre-roll 2e9, media 5e9 and no post-roll give 7e9, so each step is 7e8.
            long total = Math.max(1, (preRoll == null ? 0 : preRollNs) + info.durationNs + (postRoll == null ? 0 : postRollNs));
            // About a tenth per step; the min below caps the last one, so a total of 7 ns runs
            // seven steps of 1 ns.
            long step = Math.max(1, total / 10);
            // One-element arrays let the lambda reschedule itself and keep its running count.
            Runnable[] next = new Runnable[1];
            long[] done = {0};
            next[0] = () -> {
                if (gen != generation) return;
                done[0] = Math.min(total, done[0] + step);
                progress = (float) done[0] / total;
                // Intermediate steps report PROGRESS only; the last writes the file and reports
                // progress, state and any error together.
                if (done[0] < total) {
                    notify(PROGRESS);
                    main().postDelayed(next[0], TICK_MS);
                    return;
                }
                try {
                    // outPath is read as a URI and its path names the file; missing parent
                    // directories are created, and any failure here ends in TR_ERROR.
                    File out = new File(Uri.parse(outPath).getPath());
                    out.getParentFile().mkdirs();
                    java.nio.file.Files.write(out.toPath(), bytes);
                    state = TR_DONE;
                } catch (IOException | RuntimeException e) {
                    errors.add(error(BLOCKER | TRANSCODER | NOT_FOUND, "Cannot write " + outPath, "Transcoder", "Failed"));
                    state = TR_ERROR;
                }
                notify(PROGRESS | STATE | (state == TR_ERROR ? ERRORS : 0));
            };
            main().postDelayed(next[0], TICK_MS);
        }

        void stop() {
            // Only an active transcode can be cancelled; the bumped generation makes the pending
            // loader post or progress step do nothing.
            if (state == TR_LOADING || state == TR_TRANSCODING) {
                generation++;
                state = TR_CANCELED;
                notify(STATE);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // UI objects of the UI core

    static final class UiObject {
        final Object owner;
        /**
         * Set only for UI objects that are buttons; for any other object touchUp returns false.
         */
        StateButton button;
        int color;
        float progress;

        UiObject(Object owner) {
            this.owner = owner;
        }

        /** A press on a button ends when its touch goes up: its click callback runs. */
        boolean touchUp() {
            if (button == null) return false;
            ReflectionHelpers.callStaticMethod(StateButton.class, "buttonCallback", ClassParameter.from(StateButton.class, button));
            return true;
        }
    }
}
