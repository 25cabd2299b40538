// Stand-in for the native UI core of the movi player SDK: the natives of ai.movi.ui.MoviUICore, one UI object per handle.
package standin.movi;

import ai.movi.ui.MoviUICore;
import ai.movi.ui.componentBase.StateButton;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The UI objects draw nothing here (the core draws them natively); they keep what the SDK sets on them, and a button
 * calls its click callback when a touch on it goes up.
 */
@Implements(value = MoviUICore.class, isInAndroidSdk = false)
public class ShadowMoviUICore {

    /**
     * Every factory below comes here: the owner is kept under a new handle, while width, height
     * and scale are not kept.
     */
    private static long create(Object owner) {
        long ref = MoviEngine.newHandle();
        MoviEngine.uiObjects.put(ref, new MoviEngine.UiObject(owner));
        return ref;
    }

    private static MoviEngine.UiObject o(long ref) {
        // An unknown or deleted handle gets a fresh object with no owner that is never stored, so
        // a click callback set on it is lost.
        MoviEngine.UiObject o = MoviEngine.uiObjects.get(ref);
        return o != null ? o : new MoviEngine.UiObject(null);
    }

    @Implementation protected static long moviCreateAudioIcon(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateProgressBar(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateRemixView(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateLiveIndicator(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateNetworkIndicator(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreatePlayButton(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreatePlaybackIndicators(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreatePromptManager(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateInteractionHints(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateQualityIcon(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateSettingsButton(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateSubtitleIcon(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateCrossButton(float w, float h, Object owner, float scale) { return create(owner); }
    @Implementation protected static long moviCreateTimeline(float w, float h, Object owner, float scale) { return create(owner); }
    /**
     * Haptic objects share the map with the UI objects, so either delete native removes them.
     */
    @Implementation protected static long moviCreatePlaybackHaptics(Object owner) { return create(owner); }
    @Implementation protected static long moviCreateProgressHaptics(Object owner) { return create(owner); }

    @Implementation
    protected static void moviUIDeleteObject(long ref) {
        MoviEngine.uiObjects.remove(ref);
    }

    @Implementation
    protected static void moviHapticDeleteObject(long ref) {
        MoviEngine.uiObjects.remove(ref);
    }

    @Implementation
    protected static void moviButtonSetClickCallback(long ref, StateButton button) {
        // Setting a button is what makes this object answer touches.
        o(ref).button = button;
    }

    @Implementation
    protected static boolean moviUITouchDown(long ref, long pointerId, float x, float y, long time) {
        // Down and move are handled by any object with a button, wherever the touch lands; the
        // coordinates and pointer are not checked.
        return o(ref).button != null;
    }

    @Implementation
    protected static boolean moviUITouchMoved(long ref, long pointerId, float x, float y, long time) {
        return o(ref).button != null;
    }

    @Implementation
    protected static boolean moviUITouchUp(long ref, long pointerId, float x, float y, long time) {
        // Whether the up is handled, and whether the click callback runs, is decided by the
        // object's touchUp.
        return o(ref).touchUp();
    }

    @Implementation
    protected static void moviIconSetAccentColor(long ref, int color) {
        // Accent colour and progress colour share one field, so a colour set through
        // moviIconSetAccentColor is also what moviProgressBarGetProgressColor returns.
        o(ref).color = color;
    }

    @Implementation
    protected static int moviTimelineGetAccentColor(long ref) {
        return o(ref).color;
    }

    @Implementation
    protected static void moviTimelineSetAccentColor(long ref, int color) {
        o(ref).color = color;
    }

    @Implementation
    protected static int moviProgressBarGetProgressColor(long ref) {
        return o(ref).color;
    }

    @Implementation
    protected static void moviProgressBarSetProgressColor(long ref, int color) {
        o(ref).color = color;
    }

    @Implementation
    protected static void moviProgressBarSetProgress(long ref, float progress) {
        // The progress is stored but no native here reads it back.
        o(ref).progress = progress;
    }
}
