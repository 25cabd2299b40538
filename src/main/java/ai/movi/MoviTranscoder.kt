/*
 * Wraps a native transcoder handle, created through the bridge at construction, and exposes
 * settings, overlays, pre/post-roll images and the remix as properties whose setters push values
 * into native code. A transcode assigns a remix, applies settings, turns preview on, then calls
 * start(), which registers for native notifications before starting. Native code calls back with
 * the handle through a static companion function. That function finds the instance in a shared map
 * of weak references, decodes the flag bits and fans the event out to listeners on the main
 * thread. release() unregisters, deletes the handle and drops the map entry; finalize also calls
 * it.
 */
package ai.movi

import ai.movi.internal.MoviReportStateType
import ai.movi.internal.Remix
import ai.movi.internal.Renderable
import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.internal.TranscoderSettings
import ai.movi.jni.MoviTranscodeBridge
import ai.movi.ui.MoviUICore
import ai.movi.ui.SubtitleView

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class MoviTranscoder : Renderable {
    /**
     * Pairs a native overlay id with the transcoder that created it, so removal only acts on the
     * owning instance.
     */
    data class OverlayImageRef(internal val id: Int, internal val transcoder: WeakReference<MoviTranscoder>)

    private companion object {
        /**
         * Keyed by native handle; weak values keep the map from holding instances alive, and the
         * concurrent map lets native callbacks read while init or release write.
         */
        private val transcoderMap = ConcurrentHashMap<Long, WeakReference<MoviTranscoder>>()
        private val mainHandler = Handler(Looper.getMainLooper())
        private val defaultWatermarkPosition = Pair(0.95f, 0.95f)

        /**
         * Invoked from native code with a handle; an unknown handle or a cleared reference makes
         * the notification a no-op.
         */
        @JvmStatic
        private fun transcoderNotifyCallback(transcoderRef: Long, notificationFlag: Int) {
            transcoderMap[transcoderRef]?.get()?.dispatchStateChange(notificationFlag)
        }
    }

    /**
     * Native handle; every bridge call and the map key use it.
     */
    private val transcoderRef = MoviTranscodeBridge.createTranscoder()

    internal var remix: Remix? = null
        set(value) {
            // The remix is pushed to native code before the backing field is stored; assigning
            // null clears the native remix instead.
            if (value != null) {
                applyRemix(value.remixURL, value.media)
            } else {
                MoviTranscodeBridge.clearRemix(transcoderRef)
            }
            field = value
        }

    var watermark = null as Image?
        set(value) {
            // The old watermark overlay is removed first, so a new assignment replaces the
            // watermark rather than stacking a second one.
            watermarkOverlay?.let {
                removeOverlayImage(it)
                watermarkOverlay = null
            }
            if (value != null) {
                watermarkOverlay = addOverlayImage(value, defaultWatermarkPosition)
            }
            field = value
        }
    private var watermarkOverlay = null as OverlayImageRef?

    internal fun addOverlayImage(image: Image, position: Pair<Float, Float>): OverlayImageRef {
        // The bridge returns the overlay id, which becomes the receiver of run and is wrapped with
        // a weak back-reference.
        return MoviTranscodeBridge.addOverlayImage(transcoderRef, image.url.toString(), position).run {
            OverlayImageRef(this, WeakReference(this@MoviTranscoder))
        }
    }

    var isAudioEnabled = true
        set(value) {
            field = value

            // Only TranscoderListener implementations hear about the change; listeners already
            // collected are skipped.
            transcodeListeners.forEach {
                when (val listener = it.get()) {
                    null -> {}
                    is TranscoderListener -> listener.onTranscodeEnabledChanged(this, value)
                }
            }
        }

    internal val progress: Float
        get() = MoviTranscodeBridge.getProgress(transcoderRef)
    internal val transcoderState: TranscodeState
        get() = TranscodeState.fromValue(MoviTranscodeBridge.getState(transcoderRef))


    internal var outputURL: Uri
        get() = outputUrl ?: lazy { Uri.parse("file://${Movi.instance?.applicationContext?.cacheDir?.absolutePath}/movi/MyRemix.mp4") }.value
        set(value) {
            outputUrl = value
        }
    private var outputUrl: Uri? = null

    private fun loadSettings(): TranscoderSettings {
        val newSettings = TranscoderSettings()
        // The bridge fills the fresh settings object in place, so the returned value reflects the
        // native side's current settings.
        MoviTranscodeBridge.getSettings(transcoderRef, newSettings)
        return newSettings
    }

    private fun applySettings(settings: TranscoderSettings) {
        MoviTranscodeBridge.setSettings(
            transcoderRef,
            settings.quality.intValue,
            settings.outPath.toString(),
            settings.enableAudio,
            settings.enableVideo
        )
    }

    private fun applyRemix(remixUri: Uri, media: Media) {
        MoviTranscodeBridge.setRemix(
            transcoderRef,
            remixUri.toString(),
            media.mediaURL.toString(),
            media.mediaID,
            media.mediaTitle,
            "",
            "",
            0
        )
    }

    init {
        // Registering here lets the companion callback route notifications for this handle to this
        // instance.
        transcoderMap[transcoderRef] = WeakReference(this)
    }


    override fun needsRender() = Movi.renderTargetNeedsRender(transcoderRef)

    internal fun release() {
        // The containsKey guard makes release idempotent, so a later finalize after an explicit
        // release does nothing.
        if (transcoderMap.containsKey(transcoderRef)) {
            MoviTranscodeBridge.removeNotifyListener(transcoderRef)

            MoviTranscodeBridge.delete(transcoderRef)
            transcoderMap.remove(transcoderRef)
        }
    }

    override fun render(width: Float, height: Float, orientation: Int) =
        Movi.render(transcoderRef, width, height, orientation)

    internal fun initialiseSubtitleView(view: SubtitleView) =
        Movi.initialiseSubtitles(transcoderRef, view)

    internal fun addCoreListener(coreListenerRef: Long) =
        MoviUICore.addTranscodeListener(transcoderRef, coreListenerRef)

    internal fun removeCoreListener(coreListenerRef: Long) =
        MoviUICore.removeTranscodeListener(transcoderRef, coreListenerRef)

    override fun setTarget(targetSurface: Surface?) = Movi.setRenderTarget(transcoderRef, targetSurface)

    internal fun removeOverlayImage(ref: OverlayImageRef) {
        // Only removes when the ref's transcoder is still reachable and is this instance; refs
        // from other transcoders are ignored.
        ref.transcoder.get()?.let {
            if (it == this) MoviTranscodeBridge.removeOverlay(transcoderRef, ref.id)
        }
    }

    internal fun start() {
        // The listener is registered before starting so that notifications raised as soon as the
        // transcode begins are delivered.
        MoviTranscodeBridge.registerNotifyListener(transcoderRef)
        MoviTranscodeBridge.start(transcoderRef)
    }

    internal fun stop() = MoviTranscodeBridge.stop(transcoderRef)
    override fun targetResized(width: Float, height: Float, orientation: Int) =
        Movi.renderTargetResized(transcoderRef, width, height, orientation)

    internal fun reportSharing(reportType: MoviReportStateType, shareTarget: String) =
        MoviTranscodeBridge.reportSharing(transcoderRef, reportType, shareTarget)

    internal var errors = arrayListOf<MoviError>()
        private set
    /**
     * Explicit quality and output path; audio follows isAudioEnabled and video is always on.
     */
    internal fun transcodeRemix(remix: Remix, withQuality: Quality, outPath: Uri) {
        this.remix = remix
        applySettings(TranscoderSettings(withQuality, outPath, isAudioEnabled, true))
        preview = true
        start()
    }

    internal fun transcodeRemix(remix: Remix) {
        this.remix = remix
        // Unlike the overload above, audio comes from the native side's current settings, while
        // quality and output come from the stored properties.
        val currSettings = loadSettings()
        applySettings(TranscoderSettings(quality, outputURL, currSettings.enableAudio, true))
        preview = true
        start()
    }

    internal var quality = Quality.LOW

    var postRollImage = null as RollImage?
        set(value) {
            if (value != null) {
                // The field changes only when the native call reports success; on failure the
                // previous image stays recorded.
                if (MoviTranscodeBridge.setPostRollImage(transcoderRef, value.url.toString(), value.duration)) field = value
            } else {
                if (MoviTranscodeBridge.clearPostRollImage(transcoderRef)) field = null
            }
        }

    var preRollImage = null as RollImage?
        set(value) {
            if (value != null) {
                // Same rule as postRollImage: the stored value tracks what native code accepted.
                if (MoviTranscodeBridge.setPreRollImage(transcoderRef, value.url.toString(), value.duration)) field = value
            } else {
                if (MoviTranscodeBridge.clearPreRollImage(transcoderRef)) field = null
            }
        }

    internal var transcodeListeners = mutableSetOf<WeakReference<MoviTranscoderListener>>()
        private set
    fun addListener(listener: MoviTranscoderListener) {
        val weakListener = WeakReference(listener)
        // Duplicates are detected by identity; a TranscoderListener receives onTranscodeStarted
        // when it is registered.
        if (transcodeListeners.any { it.get() === listener }) return
        when (listener) {
            is TranscoderListener -> listener.onTranscodeStarted(this)
        }
        transcodeListeners.add(weakListener)

    }

    fun removeListener(listener: MoviTranscoderListener) {
        // onTranscodeFinished fires only if the listener was actually registered.
        if (transcodeListeners.removeAll { it.get() === listener }) {
            when (listener) {
                is TranscoderListener -> listener.onTranscodeFinished(this)
            }
        }
    }

    protected fun finalize() = release()

    private fun fetchDeveloperErrors(transcoderRef: Long): ArrayList<MoviError> {
        val errors = arrayListOf<MoviError>()
        while (true) {
            // Drains the native error queue until getError returns null; only
            // DEVELOPER-destination errors are kept and the rest are discarded.
            val e = MoviTranscodeBridge.getError(transcoderRef) ?: break
            if (e.destination == MoviError.Destination.DEVELOPER) {
                errors.add(e)
            }
        }
        return errors
    }

    // Notification flags: 1 = errors raised, 2 = state changed, 0x10 = render needed, 0x20000000 = progress updated
    private fun dispatchStateChange(notificationFlags: Int) {
        // State is read on the calling thread before posting; STOPPED is only a placeholder
        // because state is used only when stateChanged is true.
        val stateChanged = (2 and notificationFlags) != 0
        val state = if (stateChanged) TranscodeState.fromValue(MoviTranscodeBridge.getState(transcoderRef))
        else TranscodeState.STOPPED
        // Flags are tested inside the main-thread post. For example, 0x12 requests a render and
        // delivers a state change, with no error fetch and no progress callback.
        mainHandler.post {
            if ((0x10 and notificationFlags) != 0) display?.renderNeeded()
            if ((1 and notificationFlags) != 0) {
                // Errors are replaced wholesale each time flag 1 is set, not appended.
                errors = fetchDeveloperErrors(transcoderRef)
            }
            // Iterates over a snapshot, so listeners may add or remove themselves during dispatch.
            transcodeListeners.toList().forEach {
                val owner = it.get()
                when (owner) {
                    null -> {}
                    is TranscoderListener -> {
                        if ((1 and notificationFlags) != 0) {
                            errors.forEach { error -> owner.onTranscodeFailed(this, error) }
                        }
                        if (stateChanged) {
                            owner.onTranscodeStateChanged(this, state)
                            when(state) {
                                TranscodeState.DONE -> {
                                    // On DONE each listener gets the output file, and
                                    // notifications are unregistered, once per listener visited.
                                    owner.onVideoEncoded(this, File(outputURL.path))
                                    MoviTranscodeBridge.removeNotifyListener(transcoderRef)
                                }
                                TranscodeState.CANCELED ->{
                                    MoviTranscodeBridge.removeNotifyListener(transcoderRef)
                                }
                                else -> {}
                            }
                        }
                        if ((0x20000000 and notificationFlags) != 0) {
                            owner.onTranscodeProgress(this, progress)
                        }
                    }
                    else -> {
                        // Plain MoviTranscoderListener implementations receive only the
                        // encoded-file callback and the same unregistering on DONE or CANCELED.
                        if (stateChanged) {
                            when(state) {
                                TranscodeState.DONE -> {
                                    owner.onVideoEncoded(this, File(outputURL.path))
                                    MoviTranscodeBridge.removeNotifyListener(transcoderRef)
                                }
                                TranscodeState.CANCELED ->{
                                    MoviTranscodeBridge.removeNotifyListener(transcoderRef)
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    internal var preview = false
        set(value) {
            // The native preview flag is set before the field is stored.
            MoviTranscodeBridge.setPreview(transcoderRef, value)
            field = value
        }
    internal var display: MoviPlayerDisplayView? = null
        set(value) {
            // The outgoing display is unsubscribed when replaced, including by null; subscribing
            // the new display is not done here.
            if (field != value) field?.unsubscribedFrom(this)
            field = value
        }
}
