// Stand-in for the native engine of the movi player SDK: the natives of ai.movi.Movi (licence, settings, suspend).
package standin.movi;

import ai.movi.Movi;
import ai.movi.MoviError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces the native methods of ai.movi.Movi with updates to the engine's static state;
 * isInAndroidSdk is false because Movi is not an Android framework class.
 */
@Implements(value = Movi.class, isInAndroidSdk = false)
public class ShadowMovi {
    /** 1: the Java main thread updates and the engine renders into the display's surface (no GL thread). */
    private static final int JAVA_UPDATE_NATIVE_RENDER = 1;



    /** The licence is checked here; an invalid one is reported as a system error, and media then does not load. */
    @Implementation
    protected static void moviInitialize(String customerID, String licenseID, String secret, String appName) {
        // The licence is copied at this moment; a later setLicensed has no effect on the session
        // until initialisation runs again.
        MoviEngine.sessionLicensed = MoviEngine.licensed();
        if (!MoviEngine.sessionLicensed) {
            MoviEngine.systemError(MoviEngine.error(MoviEngine.BLOCKER | MoviEngine.LICENSE | MoviEngine.INVALID,
                    "The licence of " + appName + " is not valid", "License", "Invalid"));
        }
    }

    @Implementation
    protected static int moviGetMainThreadMode() {
        return JAVA_UPDATE_NATIVE_RENDER;
    }

    @Implementation
    protected static boolean moviShutdown() {
        // Shutdown stops every ticker and revokes the session licence, so later loads fail until
        // moviInitialize runs again; the players stay in the table.
        for (MoviEngine.Player p : MoviEngine.players.values()) p.stopTicker();
        MoviEngine.sessionLicensed = false;
        return true;
    }

    @Implementation
    protected static boolean moviBackgroundModeAvailable() {
        // Background mode is offered exactly when the session is licensed.
        return MoviEngine.sessionLicensed;
    }

    /** Without background mode, playing players pause until the engine resumes. */
    @Implementation
    protected static void moviSuspend(boolean enableBackgroundMode) {
        // With background mode requested, players keep playing and nothing is recorded for resume.
        if (enableBackgroundMode) return;
        for (MoviEngine.Player p : MoviEngine.players.values()) {
            if (p.state == MoviEngine.ST_PLAYING) {
                // Only playing players are paused and recorded; paused or loading ones are left as
                // they are and are not resumed later.
                p.pause();
                MoviEngine.suspended.add(p.ref);
            }
        }
    }

    @Implementation
    protected static void moviResume() {
        // A ref whose player has since left the table is skipped; play() on a paused player
        // restarts its ticker.
        for (Long ref : MoviEngine.suspended) {
            MoviEngine.Player p = MoviEngine.players.get(ref);
            if (p != null) p.play();
        }
        MoviEngine.suspended.clear();
    }

    @Implementation
    protected static MoviError moviGetSystemError() {
        return MoviEngine.systemErrors.poll();
    }

    @Implementation
    protected static boolean moviSetHTTPHeader(String hostname, String header, String value) {
        // Same "host\nname" key that the loader splits; setting it again replaces the value.
        MoviEngine.headers.put(hostname + "\n" + header, value);
        return true;
    }

    @Implementation
    protected static boolean moviClearHTTPHeader(String hostname, String header) {
        return MoviEngine.headers.remove(hostname + "\n" + header) != null;
    }

    @Implementation
    protected static boolean moviSetCookie(String domain, String name, String value, String path, boolean secure,
                                           boolean httpOnly, long expireTimeMS) {
        // Keyed by domain and name, so a second cookie with the same name for the same domain
        // replaces the first.
        MoviEngine.cookies.put(domain + "\n" + name, value);
        return true;
    }

    @Implementation
    protected static boolean moviRemoveCookie(String hostname, String cookieName) {
        return MoviEngine.cookies.remove(hostname + "\n" + cookieName) != null;
    }

    @Implementation
    protected static boolean moviSetCredentials(String hostname, String username, String password) {
        // Credentials become a Basic Authorization header for that host: the Base64 of
        // "username:password" in UTF-8.
        MoviEngine.headers.put(hostname + "\nAuthorization", "Basic " + java.util.Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return true;
    }

    @Implementation
    protected static void moviSetMaxMemoryUsage(long value) {
        // Each limit is stored as a one-element array; its getter returns 0 while the limit is
        // unset.
        MoviEngine.limits.put("memory", new long[]{value});
    }

    @Implementation
    protected static long moviGetMaxMemoryUsage() {
        return MoviEngine.limits.getOrDefault("memory", new long[]{0})[0];
    }

    @Implementation
    protected static void moviSetNetworkCacheSize(long value) {
        MoviEngine.limits.put("cache", new long[]{value});
    }

    @Implementation
    protected static long moviGetNetworkCacheSize() {
        return MoviEngine.limits.getOrDefault("cache", new long[]{0})[0];
    }

    @Implementation
    protected static void moviSetGlobalResolutionLimit(int limit) {
        MoviEngine.limits.put("resolution", new long[]{limit});
    }

    @Implementation
    protected static int moviGetGlobalResolutionLimit() {
        // Narrowed back to int; the stored value came from an int, so it round-trips unchanged.
        return (int) MoviEngine.limits.getOrDefault("resolution", new long[]{0})[0];
    }

    @Implementation
    protected static void moviSetGlobalBandwidthLimit(long limit) {
        MoviEngine.limits.put("bandwidth", new long[]{limit});
    }

    @Implementation
    protected static long moviGetGlobalBandwidthLimit() {
        return MoviEngine.limits.getOrDefault("bandwidth", new long[]{0})[0];
    }
}
