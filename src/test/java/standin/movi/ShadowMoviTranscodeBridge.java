// Stand-in for the native engine of the movi player SDK: the natives of ai.movi.jni.MoviTranscodeBridge, one transcoder per handle.
package standin.movi;

import ai.movi.Media;
import ai.movi.MoviError;
import ai.movi.internal.Remix;
import ai.movi.internal.TranscoderSettings;
import ai.movi.jni.MoviTranscodeBridge;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = MoviTranscodeBridge.class, isInAndroidSdk = false)
public class ShadowMoviTranscodeBridge {
    /**
     * transcodeReportSharing indexes this array with stateType clamped to 0 through 2.
     */
    private static final String[] SHARING = {"start", "cancel", "complete"};

    /**
     * As with the player natives, an unknown handle gets a fresh transcoder that is never stored,
     * so changes made to it are lost.
     */
    private static MoviEngine.Transcoder t(long ref) {
        MoviEngine.Transcoder t = MoviEngine.transcoders.get(ref);
        return t != null ? t : new MoviEngine.Transcoder(ref);
    }

    @Implementation
    protected static long transcodeCreateTranscoder() {
        long ref = MoviEngine.newHandle();
        MoviEngine.transcoders.put(ref, new MoviEngine.Transcoder(ref));
        return ref;
    }

    @Implementation
    protected static void transcodeDelete(long ref) {
        // The transcoder is stopped while it is still in the map and only then removed.
        t(ref).stop();
        MoviEngine.transcoders.remove(ref);
    }

    @Implementation
    protected static void transcodeStart(long ref) {
        t(ref).start();
    }

    @Implementation
    protected static void transcodeStop(long ref) {
        t(ref).stop();
    }

    @Implementation
    protected static void transcodeRegisterNotifyListener(long ref) {
        t(ref).notifying = true;
    }

    @Implementation
    protected static void transcodeRemoveNotifyListener(long ref) {
        t(ref).notifying = false;
    }

    @Implementation
    protected static int transcodeGetState(long ref) {
        return t(ref).state;
    }

    @Implementation
    protected static MoviError transcodeGetError(long ref) {
        // The error is polled, so reading it consumes it.
        return t(ref).errors.poll();
    }

    @Implementation
    protected static float transcodeGetProgress(long ref) {
        return t(ref).progress;
    }

    @Implementation
    protected static void transcodeGetSettings(long ref, TranscoderSettings settings) {
        t(ref).fillSettings(settings);
    }

    @Implementation
    protected static boolean transcodeSetSettings(long ref, int quality, String path, boolean audioEnabled, boolean videoEnabled) {
        MoviEngine.Transcoder t = t(ref);
        // The settings are stored without checks and always accepted; transcodeGetSettings reads
        // them back through fillSettings.
        t.quality = quality;
        t.outPath = path;
        t.audio = audioEnabled;
        t.video = videoEnabled;
        return true;
    }

    @Implementation
    protected static void transcodeSetPreview(long ref, boolean enabled) {
        t(ref).preview = enabled;
    }

    @Implementation
    protected static boolean transcodeSetPreRollImage(long ref, String uri, long duration) {
        // An empty uri or a negative duration is refused and the stored image stays; a duration of
        // 0 is accepted.
        if (uri.isEmpty() || duration < 0) return false;
        t(ref).preRoll = uri;
        t(ref).preRollNs = duration;
        return true;
    }

    @Implementation
    protected static boolean transcodeClearPreRollImage(long ref) {
        // Only the uri is cleared; preRollNs keeps its last value.
        t(ref).preRoll = null;
        return true;
    }

    @Implementation
    protected static boolean transcodeSetPostRollImage(long ref, String uri, long duration) {
        if (uri.isEmpty() || duration < 0) return false;
        t(ref).postRoll = uri;
        t(ref).postRollNs = duration;
        return true;
    }

    @Implementation
    protected static boolean transcodeClearPostRollImage(long ref) {
        t(ref).postRoll = null;
        return true;
    }

    @Implementation
    protected static boolean transcodeSetRemix(long ref, String remixUri, String mediaUri, String mediaId, String mediaTitle,
                                               String licenseURL, String cssURL, int protectionType) {
        // The array order is remix URI, media URI, media id, media title, which transcodeGetRemix
        // reads by index; licence URL, CSS URL and protection type are dropped.
        t(ref).remix = new String[]{remixUri, mediaUri, mediaId, mediaTitle};
        return true;
    }

    @Implementation
    protected static void transcodeGetRemix(long ref, Remix remix) {
        String[] r = t(ref).remix;
        // With no remix set the Remix object is left as it came in; otherwise its private fields
        // are written by reflection.
        if (r == null) return;
        ReflectionHelpers.setField(remix, "remixURL", Uri.parse(r[0]));
        ReflectionHelpers.setField(remix, "media", new Media(Uri.parse(r[1]), r[2], r[3], null));
    }

    @Implementation
    protected static void transcodeClearRemix(long ref) {
        t(ref).remix = null;
    }

    @Implementation
    protected static int transcodeAddOverlayImage(long ref, String uri, float x, float y) {
        MoviEngine.Transcoder t = t(ref);
        // Ids start at the map size plus one and climb past any taken id, so they stay unique
        // after removals: with ids 1 and 3 left, size 2 tries 3, finds it taken, and returns 4.
        int id = t.overlays.size() + 1;
        while (t.overlays.containsKey(id)) id++;
        t.overlays.put(id, uri + " " + x + "," + y);
        return id;
    }

    @Implementation
    protected static void transcodeRemoveOverlay(long ref, int id) {
        t(ref).overlays.remove(id);
    }

    @Implementation
    protected static void transcodeReportSharing(long ref, int stateType, String shareTarget) {
        // All transcoders append to one shared list, as "start", "cancel" or "complete" followed
        // by the target; out-of-range states are clamped, so -1 reports start and 7 reports
        // complete.
        MoviEngine.sharingReports.add(SHARING[Math.max(0, Math.min(2, stateType))] + " " + shareTarget);
    }
}
