/*
 * Collects the UI layer's native entry points in one object. Each private external function is
 * bound to native code, and each public method except the two style lookups passes its arguments
 * to one of them unchanged and returns the result. Native objects are held as Long handles: the
 * create methods return them, and callers keep them and pass them back into the setters, touch
 * handlers, listener calls and delete methods. getStyle and getBackgroundStyle are the only
 * methods that inspect a result, turning a zero handle into null. Calling any method before the
 * native library defining these symbols is loaded throws UnsatisfiedLinkError.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.StateButton
import ai.movi.ui.drawing.Style

internal object MoviUICore {
    /**
     * Most creation natives share the parameters width, height, userData and scale, and return a
     * handle. userData is any object; the shown callers pass the Kotlin view that will own the
     * handle.
     */
    @JvmStatic
    private external fun moviCreateAudioIcon(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateProgressBar(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateRemixView(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateLiveIndicator(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateNetworkIndicator(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreatePlayButton(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    /**
     * Unlike the drawable components, haptics creation takes only the owner object, with no size
     * or scale.
     */
    @JvmStatic
    private external fun moviCreatePlaybackHaptics(userData: Any): Long

    @JvmStatic
    private external fun moviCreatePlaybackIndicators(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreatePromptManager(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateInteractionHints(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateQualityIcon(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateSettingsButton(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateSubtitleIcon(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateCrossButton(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateTimeline(
        width: Float,
        height: Float,
        userData: Any,
        scale: Float
    ): Long

    @JvmStatic
    private external fun moviCreateProgressHaptics(userData: Any): Long


    /**
     * Passes the StateButton object itself across JNI, together with the handle of the native
     * button it belongs to.
     */
    @JvmStatic
    private external fun moviButtonSetClickCallback(coreButtonRef: Long, stateButton: StateButton)

    /**
     * Haptics handles are freed here rather than through moviUIDeleteObject. The shown haptic
     * owners zero their field right after the call, so the same handle is not freed twice.
     */
    @JvmStatic
    private external fun moviHapticDeleteObject(haptics: Long)

    @JvmStatic
    private external fun moviIconSetAccentColor(icon: Long, color: Int)

    @JvmStatic
    private external fun moviProgressBarGetProgressColor(progressBar: Long): Int

    @JvmStatic
    private external fun moviProgressBarSetProgress(progressBar: Long, progress: Float)

    @JvmStatic
    private external fun moviProgressBarSetProgressColor(progressBar: Long, color: Int)

    @JvmStatic
    private external fun moviProgressHapticsProgressComplete(progressHaptics: Long)

    @JvmStatic
    private external fun moviRemixViewSetAudioButtonEnabled(remixViewRef: Long, enabled: Boolean)

    @JvmStatic
    private external fun moviRemixViewSetAudioEnabledByDefault(remixViewRef: Long, enabled: Boolean)

    @JvmStatic
    private external fun moviRemixViewSetTextButtonEnabled(remixViewRef: Long, enabled: Boolean)

    /**
     * Listener calls take two handles, the player or transcoder and the listener. Each remove call
     * is the counterpart of an add and is given the same pair.
     */
    @JvmStatic
    private external fun moviUIAddPlaybackListener(player: Long, listener: Long)

    @JvmStatic
    private external fun moviUIAddTranscodeListener(transcoder: Long, listener: Long)

    @JvmStatic
    private external fun moviUIDeleteHeader(header: Long)

    @JvmStatic
    private external fun moviUIDeleteObject(uiObject: Long)

    @JvmStatic
    private external fun moviUIRemovePlaybackListener(player: Long, listener: Long)

    @JvmStatic
    private external fun moviUIRemoveTranscodeListener(transcoder: Long, listener: Long)

    @JvmStatic
    private external fun moviUIResizeObject(uiObject: Long, width: Float, height: Float)

    /**
     * Each touch native takes the object handle, a pointer id, the position and a timestamp in
     * milliseconds. It returns a Boolean that the wrappers hand back unchanged.
     */
    @JvmStatic
    private external fun moviUITouchDown(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long): Boolean

    @JvmStatic
    private external fun moviUITouchMoved(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long): Boolean

    @JvmStatic
    private external fun moviUITouchUp(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long): Boolean

    /**
     * Both style fetches take a header handle and return a style handle. The wrappers below treat
     * zero as no style.
     */
    @JvmStatic
    private external fun moviFetchBackgroundStyle(nativeHeaderPtr: Long): Long

    @JvmStatic
    private external fun moviFetchStyle(nativeHeaderPtr: Long): Long

    @JvmStatic
    private external fun moviInteractionHintsStop(interactionHint: Long)

    @JvmStatic
    private external fun moviInteractionHintPlayTapHint(interactionHint: Long)

    @JvmStatic
    private external fun moviInteractionHintPlaySwipeHint(interactionHint: Long)

    @JvmStatic
    private external fun moviInteractionHintPlayPinchHint(interactionHint: Long)

    @JvmStatic
    private external fun moviInteractionHintPlayLongPressHint(interactionHint: Long)

    @JvmStatic
    private external fun  moviTimelineSetRemainingTimeHidden(timeline: Long, hidden: Boolean)
    @JvmStatic
    private external fun  moviTimelineSetLiveContent(timeline: Long, isLive: Boolean)
    @JvmStatic
    private external fun  moviTimelineGetAccentColor(timeline: Long): Int
    @JvmStatic
    private external fun  moviTimelineSetAccentColor(timeline: Long, color: Int)

    /**
     * Every create wrapper with four parameters has the type Function4<Float, Float, Any, Float,
     * Long>. That lets a method reference such as MoviUICore::createProgressBar be stored as a
     * component's creation function, as ProgressBar does.
     */
    fun createAudioIcon(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateAudioIcon(width, height, userData, scale)
    }

    fun createProgressBar(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateProgressBar(width, height, userData, scale)
    }

    fun createRemixView(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateRemixView(width, height, userData, scale)
    }

    fun createLiveIndicator(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateLiveIndicator(width, height, userData, scale)
    }

    fun createNetworkIndicator(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateNetworkIndicator(width, height, userData, scale)
    }

    fun createPlayButton(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreatePlayButton(width, height, userData, scale)
    }

    /**
     * The returned handle is a haptics object, released with deleteHaptics rather than
     * deleteUIObject.
     */
    fun createPlaybackHaptics(userData: Any): Long {
        return moviCreatePlaybackHaptics(userData)
    }

    fun createPlaybackIndicators(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreatePlaybackIndicators(width, height, userData, scale)
    }

    fun createPromptManager(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreatePromptManager(width, height, userData, scale)
    }

    fun createInteractionHints(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateInteractionHints(width, height, userData, scale)
    }

    fun createQualityIcon(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateQualityIcon(width, height, userData, scale)
    }

    fun createSettingsButton(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateSettingsButton(width, height, userData, scale)
    }

    fun createSubtitleIcon(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateSubtitleIcon(width, height, userData, scale)
    }

    fun createCrossButton(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateCrossButton(width, height, userData, scale)
    }

    fun createTimeline(width: Float, height: Float, userData: Any, scale: Float): Long {
        return moviCreateTimeline(width, height, userData, scale)
    }

    fun createProgressHaptics(userData: Any): Long {
        return moviCreateProgressHaptics(userData)
    }

    /**
     * Reads the color straight from the native bar each time; nothing is cached on the Kotlin
     * side.
     */
    fun getProgressColor(barRef: Long): Int {
        return moviProgressBarGetProgressColor(barRef)
    }

    /**
     * The value is not clamped or checked here, so whatever Float the caller passes reaches native
     * code as is.
     */
    fun setProgress(barRef: Long, progress: Float) {
        moviProgressBarSetProgress(barRef, progress)
    }

    fun setProgressColor(barRef: Long, color: Int) {
        moviProgressBarSetProgressColor(barRef, color)
    }

    /**
     * The button handle and the StateButton are forwarded together, so the native side gets a
     * reference to the Kotlin button.
     */
    fun setClickCallback(coreNativeButtonRef: Long, stateButton: StateButton) {
        moviButtonSetClickCallback(coreNativeButtonRef, stateButton)
    }

    fun setAudioButtonEnabled(remixRef: Long, enabled: Boolean){
        moviRemixViewSetAudioButtonEnabled(remixRef, enabled)
    }

    fun setTextButtonEnabled(remixRef: Long, enabled: Boolean){
        moviRemixViewSetTextButtonEnabled(remixRef, enabled)
    }

    fun setAudioEnabledByDefault(remixRef: Long, enabled: Boolean){
        moviRemixViewSetAudioEnabledByDefault(remixRef, enabled)
    }

    /**
     * Headers have their own delete call, separate from UI objects and haptics.
     */
    fun deleteHeader(headerRef: Long) {
        moviUIDeleteHeader(headerRef)
    }

    fun setIconAccentColor(ref: Long, color: Int) {
        moviIconSetAccentColor(ref, color)
    }

    fun resizeUIObject(uiObject: Long, width: Float, height: Float) {
        moviUIResizeObject(uiObject, width, height)
    }

    /**
     * The handle must not be used after this. SubtitleView resets its field to 0 right after
     * calling it, so a later release skips the call.
     */
    fun deleteUIObject(ref: Long) {
        moviUIDeleteObject(ref)
    }

    fun deleteHaptics(ref: Long) {
        moviHapticDeleteObject(ref)
    }

    /**
     * ProgressBar calls this when its progress is set to exactly 1 while haptics are enabled.
     */
    fun progressComplete(progressHapticsRef: Long) {
        moviProgressHapticsProgressComplete(progressHapticsRef)
    }

    fun addTranscodeListener(transcoderRef: Long, listener: Long) {
        moviUIAddTranscodeListener(transcoderRef, listener)
    }

    fun removeTranscodeListener(transcoderRef: Long, listener: Long) {
        moviUIRemoveTranscodeListener(transcoderRef, listener)
    }

    /**
     * Registers a listener handle on a player handle; removePlaybackListener takes the same two
     * handles to undo it.
     */
    fun addPlaybackListener(player: Long, listener: Long) {
        moviUIAddPlaybackListener(player, listener)
    }

    fun removePlaybackListener(player: Long, listener: Long) {
        moviUIRemovePlaybackListener(player, listener)
    }

    /**
     * Coordinates are Floats; the Boolean result comes from native code and is returned without
     * change.
     */
    fun touchDown(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long):Boolean {
        return moviUITouchDown(uiObject, pointerId, x, y, millisecondtimestamp)
    }

    fun touchMoved(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long):Boolean {
        return moviUITouchMoved(uiObject, pointerId, x, y, millisecondtimestamp)
    }

    fun touchUp(uiObject: Long, pointerId: Long, x: Float, y: Float, millisecondtimestamp: Long):Boolean {
        return moviUITouchUp(uiObject, pointerId, x, y, millisecondtimestamp)
    }

    @JvmStatic
    fun getStyle(coreNativeHeader: Long): Style? {
        val coreNativeStyle = moviFetchStyle(coreNativeHeader)
        return if(coreNativeStyle != 0L) Style(coreNativeStyle) else null
    }

    /**
     * Same zero-to-null rule as getStyle, but it reads the background style from the header.
     */
    @JvmStatic
    fun getBackgroundStyle(coreNativeHeader: Long): Style? {
        val coreNativeStyle = moviFetchBackgroundStyle(coreNativeHeader)
        return if(coreNativeStyle != 0L) Style(coreNativeStyle) else null
    }

    /**
     * The hint calls and stopInteractionHints all expect the handle returned by
     * createInteractionHints.
     */
    fun playTapHint(interactionHint: Long) {
        moviInteractionHintPlayTapHint(interactionHint)
    }

    fun playSwipeHint(interactionHint: Long) {
        moviInteractionHintPlaySwipeHint(interactionHint)
    }

    fun playPinchHint(interactionHint: Long) {
        moviInteractionHintPlayPinchHint(interactionHint)
    }

    fun playLongPressHint(interactionHint: Long) {
        moviInteractionHintPlayLongPressHint(interactionHint)
    }

    fun stopInteractionHints(interactionHint: Long) {
        moviInteractionHintsStop(interactionHint)
    }

    /**
     * The four timeline methods expect the handle from createTimeline. Its accent color goes
     * through the timeline natives, not moviIconSetAccentColor.
     */
    fun setRemainingTimeHidden(timeline: Long, value: Boolean){
        moviTimelineSetRemainingTimeHidden(timeline, value)
    }

    fun setLiveContent(timeline: Long, value: Boolean){
        moviTimelineSetLiveContent(timeline, value)
    }

    fun getAccentColor(timeline: Long):Int{
        return moviTimelineGetAccentColor(timeline)
    }

    fun setAccentColor(timeline: Long, color: Int){
        moviTimelineSetAccentColor(timeline, color)
    }
}
