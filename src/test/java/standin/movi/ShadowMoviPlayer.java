// Stand-in for the native engine of the movi player SDK: the natives of ai.movi.MoviPlayer, one player per handle.
package standin.movi;

import ai.movi.AudioTrack;
import ai.movi.MoviError;
import ai.movi.MoviPlayer;
import ai.movi.SubtitleTrack;
import ai.movi.Track;
import ai.movi.internal.Remix;
import ai.movi.internal.utils.MoviFloat2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Robolectric routes the natives of MoviPlayer to these static methods; each one gets the handle
 * that init returned and looks up its player in MoviEngine.players, and isInAndroidSdk is false
 * because MoviPlayer is not a framework class.
 */
@Implements(value = MoviPlayer.class, isInAndroidSdk = false)
public class ShadowMoviPlayer {

    /** A deleted or unknown handle gets a player that nothing hears from. */
    private static MoviEngine.Player p(long ref) {
        // The fallback player is built anew on every call and never put in the map, so a setter
        // called on a deleted handle changes nothing that a later getter can read.
        MoviEngine.Player player = MoviEngine.players.get(ref);
        return player != null ? player : new MoviEngine.Player(ref);
    }

    @Implementation
    protected static long init() {
        // The player is stored under its handle before the handle is returned, so the first native
        // call made with it already finds it.
        long ref = MoviEngine.newHandle();
        MoviEngine.players.put(ref, new MoviEngine.Player(ref));
        return ref;
    }

    @Implementation
    protected static void deletePlayer(long ref) {
        // remove returns null for an unknown or already deleted handle, so a second delete does
        // nothing, and stopTicker runs only for a player that was still stored.
        MoviEngine.Player player = MoviEngine.players.remove(ref);
        if (player != null) player.stopTicker();
    }

    @Implementation
    protected static void registerListener(long ref) {
        p(ref).registered = true;
    }

    @Implementation
    protected static void deregisterListener(long ref) {
        p(ref).registered = false;
    }

    @Implementation
    protected static void setMedia(long ref, String url, String mediaID, String mediaTitle, String licenseURL, String cssURL, int protectionType) {
        // Only the URL, id and title reach the engine player; the licence URL, CSS URL and
        // protection type are dropped.
        p(ref).setMedia(url, mediaID, mediaTitle);
    }

    @Implementation
    protected static void clearMedia(long ref) {
        p(ref).clearMedia();
    }

    @Implementation
    protected static void play(long ref) {
        p(ref).play();
    }

    @Implementation
    protected static void pause(long ref) {
        p(ref).pause();
    }

    @Implementation
    protected static void stop(long ref) {
        p(ref).stop();
    }

    @Implementation
    protected static void goToLive(long ref) {
        MoviEngine.Player p = p(ref);
        // Without media or for on-demand media this does nothing; for live media it seeks to
        // duration(), and isLive below reports true once the position has reached duration().
        if (p.info != null && p.info.live) p.seek(p.duration());
    }

    @Implementation
    protected static int getState(long ref) {
        return p(ref).state;
    }

    @Implementation
    protected static MoviError getError(long ref) {
        // The error is polled, so reading it consumes it.
        return p(ref).errors.poll();
    }

    @Implementation
    protected static void setAutoPlay(long ref, boolean value) {
        p(ref).autoPlay = value;
    }

    @Implementation
    protected static void setLoopingEnabled(long ref, boolean value) {
        p(ref).looping = value;
    }

    @Implementation
    protected static long getPosition(long ref) {
        return p(ref).positionNs;
    }

    @Implementation
    protected static void setPosition(long ref, long ns) {
        p(ref).seek(ns);
    }

    @Implementation
    protected static long getDuration(long ref) {
        return p(ref).duration();
    }

    @Implementation
    protected static long getEndTime(long ref) {
        // The end time is the same value as the duration.
        return p(ref).duration();
    }

    @Implementation
    protected static float getProgress(long ref) {
        MoviEngine.Player p = p(ref);
        // Progress is position over duration, and 0 when the duration is 0 so there is no division
        // by zero: 30e9 ns of 120e9 ns gives 0.25.
        return p.duration() == 0 ? 0f : (float) p.positionNs / p.duration();
    }

    @Implementation
    protected static void setProgress(long ref, float progress) {
        MoviEngine.Player p = p(ref);
        // The inverse of getProgress: 0.25 of 120e9 ns seeks to 30e9 ns, and the cast truncates
        // any fraction of a nanosecond.
        p.seek((long) (progress * p.duration()));
    }

    @Implementation
    protected static void slideTo(long ref, long position, long timeSpan, float rateAfter) {
        // The slide takes effect at once: timeSpan is not used, the new rate is set, the seek is
        // made, and RATE listeners are notified as setRate does.
        MoviEngine.Player p = p(ref);
        p.rate = rateAfter;
        p.seek(position);
        p.notify(MoviEngine.RATE);
    }

    @Implementation
    protected static float getRate(long ref) {
        return p(ref).rate;
    }

    @Implementation
    protected static void setRate(long ref, float rate) {
        MoviEngine.Player p = p(ref);
        p.rate = rate;
        // Rate and zoom changes notify listeners; volume changes below do not.
        p.notify(MoviEngine.RATE);
    }

    @Implementation
    protected static float getVolume(long ref) {
        return p(ref).volume;
    }

    @Implementation
    protected static void setVolume(long ref, float volume) {
        p(ref).volume = volume;
    }

    @Implementation
    protected static float getZoomFactor(long ref) {
        return p(ref).zoom;
    }

    @Implementation
    protected static void setZoomFactor(long ref, float zoom) {
        MoviEngine.Player p = p(ref);
        p.zoom = zoom;
        p.notify(MoviEngine.ZOOM);
    }

    @Implementation
    protected static boolean isLive(long ref) {
        MoviEngine.Player p = p(ref);
        // Unlike isLiveSource, this also needs the position to be at or past the end, which is
        // where goToLive puts it.
        return p.info != null && p.info.live && p.positionNs >= p.duration();
    }

    @Implementation
    protected static boolean isLiveSource(long ref) {
        MoviEngine.Player p = p(ref);
        return p.info != null && p.info.live;
    }

    // The modes are kept as the SDK sets them and read back.
    @Implementation
    protected static void setZoomMode(long ref, int v) {
        // Each mode is stored under its own string key, and each getter reads 0 for a mode that
        // was never set.
        p(ref).modes.put("zoom", v);
    }

    @Implementation
    protected static int getZoomMode(long ref) {
        return p(ref).modes.getOrDefault("zoom", 0);
    }

    @Implementation
    protected static void setFlipMode(long ref, int v) {
        p(ref).modes.put("flip", v);
    }

    @Implementation
    protected static int getFlipMode(long ref) {
        return p(ref).modes.getOrDefault("flip", 0);
    }

    @Implementation
    protected static void setRotationMode(long ref, int v) {
        p(ref).modes.put("rotation", v);
    }

    @Implementation
    protected static int getRotationMode(long ref) {
        return p(ref).modes.getOrDefault("rotation", 0);
    }

    @Implementation
    protected static void setPosterZoomMode(long ref, int v) {
        p(ref).modes.put("posterZoom", v);
    }

    @Implementation
    protected static int getPosterZoomMode(long ref) {
        return p(ref).modes.getOrDefault("posterZoom", 0);
    }

    @Implementation
    protected static void setAspectRatioMode(long ref, int v) {
        p(ref).modes.put("aspect", v);
    }

    @Implementation
    protected static int getAspectRatioMode(long ref) {
        return p(ref).modes.getOrDefault("aspect", 0);
    }

    @Implementation
    protected static void setRemixMode(long ref, int v) {
        p(ref).modes.put("remix", v);
    }

    @Implementation
    protected static int getRemixMode(long ref) {
        return p(ref).modes.getOrDefault("remix", 0);
    }

    @Implementation
    protected static void setPlaybackQuality(long ref, int v) {
        p(ref).modes.put("quality", v);
    }

    @Implementation
    protected static int getNoOfStreamsAvailable(long ref) {
        MoviEngine.Player p = p(ref);
        // Without loaded media the stream count is 0.
        return p.info == null ? 0 : p.info.streams;
    }

    /** The player makes room for the tracks; the engine fills in their names, languages and ids. */
    @Implementation
    protected static void getAudioTracks(long ref, MoviPlayer player) {
        MoviEngine.Player p = p(ref);
        // Without media the list is empty, so the player resizes to zero tracks and the loop does
        // nothing.
        List<String[]> tracks = p.info == null ? java.util.Collections.emptyList() : p.info.audio;
        // The MoviPlayer owns the track array: its resize is called by reflection with the count,
        // the array is read back, and each slot is filled in place.
        ReflectionHelpers.callInstanceMethod(player, "resizeAudioTracks", ClassParameter.from(int.class, tracks.size()));
        AudioTrack[] out = ReflectionHelpers.callInstanceMethod(player, "getInternalAudioTracks");
        // The loop runs over the array the player returns, so it relies on the resize leaving
        // exactly tracks.size() slots; with two audio tracks the slots get ids 0 and 1, their
        // index in the list.
        for (int i = 0; i < out.length; i++) fill(out[i], tracks.get(i), i);
    }

    @Implementation
    protected static void getTextTracks(long ref, MoviPlayer player) {
        MoviEngine.Player p = p(ref);
        List<String[]> tracks = p.info == null ? java.util.Collections.emptyList() : p.info.subtitles;
        ReflectionHelpers.callInstanceMethod(player, "resizeSubtitleTracks", ClassParameter.from(int.class, tracks.size()));
        SubtitleTrack[] out = ReflectionHelpers.callInstanceMethod(player, "getInternalSubtitleTracks");
        for (int i = 0; i < out.length; i++) fill(out[i], tracks.get(i), i);
    }

    @Implementation
    protected static boolean getAudioTrack(long ref, AudioTrack out) {
        MoviEngine.Player p = p(ref);
        // With no media or a selection outside the loaded list, false is returned and out keeps
        // its fields.
        if (p.info == null || p.audioTrack < 0 || p.audioTrack >= p.info.audio.size()) return false;
        fill(out, p.info.audio.get(p.audioTrack), p.audioTrack);
        return true;
    }

    @Implementation
    protected static boolean getTextTrack(long ref, SubtitleTrack out) {
        MoviEngine.Player p = p(ref);
        if (p.info == null || p.textTrack < 0 || p.textTrack >= p.info.subtitles.size()) return false;
        fill(out, p.info.subtitles.get(p.textTrack), p.textTrack);
        return true;
    }

    @Implementation
    protected static void setAudioTrack(long ref, int id) {
        MoviEngine.Player p = p(ref);
        // An id outside the loaded audio list is ignored and the previous selection stays.
        if (p.info != null && id >= 0 && id < p.info.audio.size()) p.audioTrack = id;
    }

    @Implementation
    protected static void setTextTrack(long ref, int id) {
        MoviEngine.Player p = p(ref);
        // Unlike the audio setter, an id outside the subtitle list clears the selection to -1, so
        // getTextTrack then returns false.
        p.textTrack = p.info != null && id >= 0 && id < p.info.subtitles.size() ? id : -1;
    }

    private static void fill(Track track, String[] nameAndLanguage, int id) {
        // The fields are private to the Track base class and are written by reflection; each track
        // entry holds the name at index 0 and the language at index 1.
        ReflectionHelpers.setField(Track.class, track, "name", nameAndLanguage[0]);
        ReflectionHelpers.setField(Track.class, track, "language", nameAndLanguage[1]);
        ReflectionHelpers.setField(Track.class, track, "iD", id);
    }

    /** All of the media is buffered once it is loaded. */
    @Implementation
    protected static void getBufferRanges(long ref, MoviPlayer player) {
        MoviEngine.Player p = p(ref);
        // Without media the player gets zero ranges; with media it gets one range covering the
        // whole media.
        int n = p.info == null ? 0 : 1;
        ReflectionHelpers.callInstanceMethod(player, "resizeBufferRanges", ClassParameter.from(int.class, n));
        MoviFloat2[] ranges = ReflectionHelpers.callInstanceMethod(player, "getBufferRanges");
        if (n == 1) {
            ranges[0].setX(0f);
            // The range end is converted from nanoseconds to seconds: a duration of 90e9 ns gives
            // 90.0.
            ranges[0].setY(p.duration() / 1e9f);
        }
    }

    @Implementation
    protected static void setGesturesEnabled(long ref, int type, boolean enable) {
        MoviEngine.Player p = p(ref);
        // type is a bit mask: enabling ORs its bits in and disabling clears only those, so
        // gestures 0b011 with type 0b010 disabled leaves 0b001.
        p.gestures = enable ? p.gestures | type : p.gestures & ~type;
    }

    @Implementation
    protected static boolean areGesturesEnabled(long ref, int type) {
        // Every bit of type must be enabled: gestures 0b001 asked about type 0b011 gives false.
        return (p(ref).gestures & type) == type;
    }

    @Implementation
    protected static boolean touchDown(long ref, int pointerID, float x, float y, long timestamp) {
        return p(ref).touch.down(pointerID, x, y, timestamp);
    }

    @Implementation
    protected static boolean touchMoved(long ref, int pointerID, float x, float y, long timestamp) {
        return p(ref).touch.moved(pointerID, x, y, timestamp);
    }

    @Implementation
    protected static boolean touchUp(long ref, int pointerID, float x, float y, long timestamp) {
        return p(ref).touch.up(pointerID, x, y, timestamp);
    }

    /** A remix can be finalized from loaded media while the player is in a mixer mode. */
    @Implementation
    protected static boolean finalizeRemix(long ref, Remix remix) {
        MoviEngine.Player p = p(ref);
        // A remix mode of 0, which is also the default when none was set, fails without calling
        // fillRemix.
        return p.modes.getOrDefault("remix", 0) != 0 && p.fillRemix(remix);
    }

    @Implementation
    protected static boolean getCurrentRemix(long ref, Remix remix) {
        MoviEngine.Player p = p(ref);
        // Only a remix started by setRemixMedia and not yet stopped can be read back.
        return p.remixing && p.fillRemix(remix);
    }

    @Implementation
    protected static boolean setRemixMedia(long ref, Remix remix) {
        MoviEngine.Player p = p(ref);
        // The Remix argument is not read; loaded media is enough to start remixing and send
        // REMIX_STARTED.
        if (p.info == null) return false;
        p.remixing = true;
        p.notify(MoviEngine.REMIX_STARTED);
        return true;
    }

    @Implementation
    protected static void stopRemix(long ref) {
        MoviEngine.Player p = p(ref);
        // REMIX_STOPPED goes out only when a remix was running, so repeated stops send one event.
        if (p.remixing) {
            p.remixing = false;
            p.notify(MoviEngine.REMIX_STOPPED);
        }
    }
}
