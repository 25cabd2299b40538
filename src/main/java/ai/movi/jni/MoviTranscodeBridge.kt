/*
 * Exposes a native transcoder to the rest of the library as internal Kotlin functions that all
 * work on one opaque Long handle. createTranscoder returns that handle, and each other function
 * takes it as its first argument and forwards it to a private external function of matching name.
 * Most wrappers pass their arguments through unchanged. A few convert Kotlin types first: a Time
 * becomes a nanosecond Long, an overlay position Pair is split into x and y floats, and a report
 * state type becomes its integer value. The settings and remix getters fill an object the caller
 * supplies rather than returning a new one.
 */
package ai.movi.jni

import ai.movi.MoviError
import ai.movi.Time
import ai.movi.internal.MoviReportStateType
import ai.movi.internal.Remix
import ai.movi.internal.TranscoderSettings

import kotlin.jvm.JvmStatic

/**
 * The external declarations are private, so code outside this object reaches the native side only
 * through the internal wrappers below, where the type conversions happen.
 */
object MoviTranscodeBridge {

    @JvmStatic
    private external fun transcodeCreateTranscoder(): Long

    @JvmStatic
    private external fun transcodeDelete(ref: Long)

    @JvmStatic
    private external fun transcodeStart(ref: Long)

    @JvmStatic
    private external fun transcodeStop(ref: Long)

    @JvmStatic
    private external fun transcodeRegisterNotifyListener(ref: Long)

    @JvmStatic
    private external fun transcodeRemoveNotifyListener(ref: Long)

    @JvmStatic
    private external fun transcodeGetState(ref: Long): Int

    /**
     * Declared nullable, so the native side may hand back null and callers of getError must handle
     * that case.
     */
    @JvmStatic
    private external fun transcodeGetError(ref: Long): MoviError?

    @JvmStatic
    private external fun transcodeGetProgress(ref: Long): Float

    /**
     * Returns nothing; the native side writes its values into the passed TranscoderSettings
     * instance.
     */
    @JvmStatic
    private external fun transcodeGetSettings(ref: Long, transcoderSettings: TranscoderSettings)

    /**
     * Quality arrives as a raw Int, and the Boolean result is returned to the caller unchanged by
     * setSettings.
     */
    @JvmStatic
    private external fun transcodeSetSettings(ref: Long,
                                              transcoderQuality: Int,
                                              path: String,
                                              audioEnabled: Boolean,
                                              videoEnabled: Boolean): Boolean

    @JvmStatic
    private external fun transcodeSetPreview(ref: Long, enabled: Boolean)

    /**
     * The duration parameter is a plain Long; setPreRollImage supplies it as nanoseconds taken
     * from a Time.
     */
    @JvmStatic
    private external fun transcodeSetPreRollImage(ref: Long, uri: String, duration: Long): Boolean

    @JvmStatic
    private external fun transcodeClearPreRollImage(ref: Long): Boolean

    @JvmStatic
    private external fun transcodeSetPostRollImage(ref: Long, uri: String, duration: Long): Boolean

    @JvmStatic
    private external fun transcodeClearPostRollImage(ref: Long): Boolean

    @JvmStatic
    private external fun transcodeGetRemix(ref: Long, remix: Remix)

    @JvmStatic
    private external fun transcodeSetRemix(ref: Long,
                                           remixUri: String,
                                           mediaUri: String,
                                           mediaId: String,
                                           mediaTitle: String,
                                           licenseURL: String,
                                           cssURL: String,
                                           protectionType: Int): Boolean

    @JvmStatic
    private external fun transcodeClearRemix(ref: Long)

    /**
     * The overlay position arrives as two separate floats because a Kotlin Pair is unpacked by
     * addOverlayImage before this call.
     */
    @JvmStatic
    private external fun transcodeAddOverlayImage(ref: Long, uri: String, x: Float, y: Float) : Int

    @JvmStatic
    private external fun transcodeRemoveOverlay(ref: Long, id: Int)

    /**
     * The state type is passed as the Int taken from MoviReportStateType.value, not as the Kotlin
     * type itself.
     */
    @JvmStatic
    private external fun transcodeReportSharing(ref: Long, stateType: Int, shareTarget: String)

    /**
     * The returned Long is the handle that every other function in this object expects as ref.
     */
    internal fun createTranscoder() = transcodeCreateTranscoder()

    internal fun delete(ref: Long) = transcodeDelete(ref)

    internal fun start(ref: Long) = transcodeStart(ref)

    internal fun stop(ref: Long) = transcodeStop(ref)

    internal fun registerNotifyListener(ref: Long) = transcodeRegisterNotifyListener(ref)

    internal fun removeNotifyListener(ref: Long) = transcodeRemoveNotifyListener(ref)

    internal fun getState(ref: Long) = transcodeGetState(ref)

    /**
     * The explicit nullable return type keeps the native side's possible null visible to callers.
     */
    internal fun getError(ref: Long): MoviError? = transcodeGetError(ref)

    internal fun getProgress(ref: Long) = transcodeGetProgress(ref)

    /**
     * Uses a block body, so it returns Unit and the caller reads the results from
     * transcoderSettings afterwards.
     */
    internal fun getSettings(ref: Long, transcoderSettings: TranscoderSettings) {
        transcodeGetSettings(ref, transcoderSettings)
    }

    internal fun setSettings(ref: Long,
                             transcoderQuality: Int,
                             path: String,
                             audioEnabled: Boolean,
                             videoEnabled: Boolean) =
            transcodeSetSettings(ref,
                    transcoderQuality,
                    path,
                    audioEnabled,
                    videoEnabled)

    internal fun setPreview(ref: Long, enabled: Boolean) = transcodeSetPreview(ref, enabled)

    /**
     * Converts the Time with asNanoseconds because the native call takes a Long duration.
     */
    internal fun setPreRollImage(ref: Long, uri: String, duration: Time) = transcodeSetPreRollImage(ref, uri, duration.asNanoseconds)

    internal fun clearPreRollImage(ref: Long) = transcodeClearPreRollImage(ref)

    /**
     * Same nanosecond conversion as setPreRollImage, with the Boolean return type written out.
     */
    internal fun setPostRollImage(ref: Long, uri: String, duration: Time): Boolean =
            transcodeSetPostRollImage(ref, uri, duration.asNanoseconds)

    internal fun clearPostRollImage(ref: Long) = transcodeClearPostRollImage(ref)

    /**
     * Fills the caller's Remix object in place rather than returning a new one.
     */
    internal fun getRemix(ref: Long, remix: Remix) = transcodeGetRemix(ref, remix)

    /**
     * The six strings go through unchanged and protectionType stays a raw Int with no mapping
     * here.
     */
    internal fun setRemix(ref: Long,
                          remixUri: String,
                          mediaUri: String,
                          mediaId: String,
                          mediaTitle: String,
                          licenseURL: String,
                          cssURL: String,
                          protectionType: Int) =
            transcodeSetRemix(ref,
                    remixUri,
                    mediaUri,
                    mediaId,
                    mediaTitle,
                    licenseURL,
                    cssURL,
                    protectionType)

    internal fun clearRemix(ref: Long) = transcodeClearRemix(ref)

    /**
     * first becomes x and second becomes y, so Pair(0.5f, 0.25f) is sent as x 0.5 and y 0.25.
     */
    internal fun addOverlayImage(ref: Long, uri: String, position: Pair<Float, Float>) =
            transcodeAddOverlayImage(ref, uri, position.first, position.second)

    internal fun removeOverlay(ref: Long, id: Int) = transcodeRemoveOverlay(ref, id)

    /**
     * Sends reportType.value, so the native side receives the integer attached to the enum entry.
     */
    internal fun reportSharing(ref: Long, reportType: MoviReportStateType, shareTarget: String) =
            transcodeReportSharing(ref, reportType.value, shareTarget)
}
