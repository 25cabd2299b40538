// Stand-in part of the movi engine: the gesture recogniser that a player's touches (in dp) go through.
package standin.movi;

import ai.movi.MoviPlayer;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognises a tap, a horizontal swipe and a two-finger pinch (which zooms the player) among the gestures the player
 * has enabled, reports them to the SDK by their internal GestureState codes, and reports INACTIVE when the last finger
 * lifts.
 */
final class Gestures {
    /**
     * The GestureState codes this recogniser sends; INACTIVE follows whenever the last tracked
     * pointer lifts, after any tap, swipe end or pinch end reported on that same lift.
     */
    private static final int INACTIVE = 0, TAPPED = 1, PINCH_STARTED = 4, PINCH_ENDED = 5, SWIPE_STARTED = 8, SWIPE_ENDED = 9;
    /** The gesture bits MoviPlayerView enables and disables. */
    private static final int TAP = 1, SWIPE = 4 | 8, PINCH = 16;
    /**
     * Distances in dp: a pointer that strays more than SLOP_DP on either axis from its down point
     * can no longer make a tap, and a one-finger swipe starts once horizontal travel exceeds
     * SWIPE_DP and outweighs vertical travel.
     */
    private static final float SLOP_DP = 10f, SWIPE_DP = 20f;
    /**
     * The last lift must come less than this many milliseconds after the sequence's first down:
     * down at 1000 and up at 1299 taps, up at 1300 does not.
     */
    private static final long TAP_MS = 300;

    private final MoviEngine.Player player;
    /**
     * Pointer id to {downX, downY, currentX, currentY}; moved and up ignore an id that is not in
     * the map and return false.
     */
    private final Map<Integer, float[]> pointers = new HashMap<>();
    /**
     * downTime and moved belong to the whole touch sequence and are reset only when the first
     * pointer goes down, so a second finger's drift also spoils the tap.
     */
    private long downTime;
    private boolean moved, swiping, pinching;
    /**
     * Finger spacing and zoom captured when the pinch starts; each later move scales from these,
     * not from the previous move.
     */
    private float pinchDistance, pinchZoom;

    Gestures(MoviEngine.Player player) {
        this.player = player;
    }

    boolean down(int id, float x, float y, long time) {
        // With every gesture bit cleared the down is refused and nothing is tracked, so that
        // finger's moves and up are refused as well.
        if (player.gestures == 0) return false;
        if (pointers.isEmpty()) {
            downTime = time;
            moved = false;
        }
        // A repeated id overwrites its entry, restarting its origin at the new point.
        pointers.put(id, new float[]{x, y, x, y});
        return true;
    }

    boolean moved(int id, float x, float y, long time) {
        float[] p = pointers.get(id);
        if (p == null) return false;
        p[2] = x;
        p[3] = y;
        float dx = x - p[0], dy = y - p[1];
        // Measured from the down point and never reset here, so a finger that drifts out and back
        // still counts as moved.
        if (Math.abs(dx) > SLOP_DP || Math.abs(dy) > SLOP_DP) moved = true;
        // While two or more fingers are down, any one of them moving updates the pinch; the first
        // such move only records the baseline and reports the start.
        if (pointers.size() >= 2 && enabled(PINCH)) {
            float distance = distance();
            if (!pinching) {
                pinching = true;
                pinchDistance = distance;
                pinchZoom = player.zoom;
                report(PINCH_STARTED, x, y, time);
            } else if (pinchDistance > 0) {
                // Zoom follows the spacing ratio and never drops below 1: from zoom 2 at 100 dp
                // apart, spreading to 150 dp gives 3, closing to 20 dp gives max(1, 0.4) = 1. The
                // guard above avoids dividing by a zero starting spacing.
                player.zoom = Math.max(1f, pinchZoom * distance / pinchDistance);
                player.notify(MoviEngine.ZOOM);
            }
        } else if (pointers.size() == 1 && !pinching && !swiping && Math.abs(dx) > SWIPE_DP && Math.abs(dx) > Math.abs(dy)
                && enabled(SWIPE)) {
            // The flag keeps the swipe from starting again on later moves; only its end is
            // reported, on the lift.
            swiping = true;
            report(SWIPE_STARTED, x, y, time);
        }
        return true;
    }

    boolean up(int id, float x, float y, long time) {
        // An up for an untracked id, including one whose down was refused, changes nothing.
        if (pointers.remove(id) == null) return false;
        // The branches exclude each other, so a lift that ends a pinch or swipe is never also a
        // tap; lifting one of three pinching fingers keeps the pinch going.
        if (pinching) {
            if (pointers.size() < 2) {
                pinching = false;
                report(PINCH_ENDED, x, y, time);
            }
        } else if (swiping) {
            swiping = false;
            report(SWIPE_ENDED, x, y, time);
        } else if (!moved && time - downTime < TAP_MS && enabled(TAP)) {
            report(TAPPED, x, y, time);
        }
        if (pointers.isEmpty()) report(INACTIVE, x, y, time);
        return true;
    }

    private boolean enabled(int gesture) {
        // Every bit of the mask must be set, so clearing either of SWIPE's two bits disables
        // swipes.
        return (player.gestures & gesture) == gesture;
    }

    private float distance() {
        // Only the first two entries in the map's iteration order are measured, using their
        // current positions; with three fingers, which pair that is depends on HashMap ordering.
        float[][] two = pointers.values().toArray(new float[0][]);
        return (float) Math.hypot(two[0][2] - two[1][2], two[0][3] - two[1][3]);
    }

    private void report(int state, float x, float y, long time) {
        // An unregistered player gets no callback, though the recogniser's own state still
        // advances.
        if (!player.registered) return;
        ReflectionHelpers.callStaticMethod(MoviPlayer.class, "playerGestureCallback", ClassParameter.from(long.class, player.ref),
                ClassParameter.from(int.class, state), ClassParameter.from(float.class, x), ClassParameter.from(float.class, y),
                ClassParameter.from(long.class, time));
    }
}
