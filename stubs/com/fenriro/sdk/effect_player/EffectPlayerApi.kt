// Stand-in for the AR effect player engine's Java API (the native engine is not available): keeps the player's state (effect, frames, listeners) and draws nothing.
package com.fenriro.sdk.effect_player

import com.fenriro.sdk.recognizer.FaceSearchMode
import com.fenriro.sdk.types.FullImageData
import com.fenriro.sdk.types.PixelFormat
import com.fenriro.sdk.types.PixelRect
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

enum class NnMode { ENABLE, DISABLE }

enum class ConsistencyMode { SYNCHRONOUS, SYNCHRONOUS_WHEN_EFFECT_LOADED, ASYNCHRONOUS_INCONSISTENT, ASYNCHRONOUS_CONSISTENT }

enum class CameraOrientation { DEG_0, DEG_90, DEG_180, DEG_270 }

class EffectPlayerConfiguration(
    val fxWidth: Int,
    val fxHeight: Int,
    val nnEnable: NnMode,
    val faceSearch: FaceSearchMode,
    val jsDebuggerEnable: Boolean,
    val manualAudio: Boolean
)

data class Touch(val x: Float, val y: Float, val id: Long)

fun interface EffectActivatedListener {
    fun onEffectActivated(url: String)
}

class ProcessImageParams(
    val acneProcessing: Boolean,
    val acneUserAreas: ArrayList<PixelRect>,
    val faceDataJsonPath: String?
)

/** The touches an effect receives; this stand-in keeps the last ones. */
class InputManager {
    @Volatile
    var lastTouches: Map<Long, Touch> = emptyMap()
        private set

    fun onTouchesBegan(touches: HashMap<Long, Touch>) { lastTouches = touches }
    fun onTouchesMoved(touches: HashMap<Long, Touch>) { lastTouches = touches }
    fun onTouchesEnded(touches: HashMap<Long, Touch>) { lastTouches = emptyMap() }
    fun onTouchesCancelled(touches: HashMap<Long, Touch>) { lastTouches = emptyMap() }
}

/** A loaded effect; script calls are recorded, as there is no script engine. */
class Effect(val url: String) {
    val calls = CopyOnWriteArrayList<Pair<String, String>>()

    fun callJsMethod(method: String, params: String) {
        calls.add(method to params)
    }
}

class EffectInfo(val url: String, val usesBgSeparation: Boolean, val usesTouches: Boolean)

class EffectManager {
    private val listeners = CopyOnWriteArrayList<EffectActivatedListener>()
    private var current: Effect? = null
    var effectWidth = 0
        private set
    var effectHeight = 0
        private set

    fun setEffectSize(width: Int, height: Int) {
        effectWidth = width
        effectHeight = height
    }

    /** Loads the effect at the path (an empty path unloads) and tells the listeners. */
    fun load(path: String) {
        current = if (path.isEmpty()) null else Effect(path)
        if (path.isNotEmpty()) listeners.forEach { it.onEffectActivated(path) }
    }

    /**
     * This stub loads on the calling thread, so the listeners run before the call returns; the
     * engine loads effects in the background.
     */
    fun loadAsync(path: String) = load(path)

    fun current(): Effect? = current

    fun forceCacheReload() = Unit

    fun addEffectActivatedListener(listener: EffectActivatedListener) {
        listeners.add(listener)
    }

    fun removeEffectActivatedListener(listener: EffectActivatedListener) {
        listeners.remove(listener)
    }

    companion object {
        /** Reads the effect's config.json flags "usesBgSeparation" and "usesTouches" (false when absent). */
        @JvmStatic
        fun getEffectInfo(path: String): EffectInfo {
            val config = runCatching { JSONObject(File(path, "config.json").readText()) }.getOrNull()
            return EffectInfo(
                path,
                config?.optBoolean("usesBgSeparation") ?: false,
                config?.optBoolean("usesTouches") ?: false
            )
        }
    }
}

open class EffectPlayer private constructor(val configuration: EffectPlayerConfiguration) {

    private val effectManager = EffectManager()
    val inputManager = InputManager()
    var volume = 1f
        private set
    private var faces = 1
    private var lastFrame: FullImageData? = null
    private var frameNumber = 0L

    fun effectManager(): EffectManager? = effectManager

    fun setEffectVolume(volume: Float) { this.volume = volume }
    /**
     * The limit is only stored here and no faces are searched for; in the engine it bounds face
     * recognition.
     */
    fun setMaxFaces(maxFaces: Int) { faces = maxFaces }
    fun getMaxFaces(): Int = faces
    /**
     * Playback, frame-data capture, render transform, camera texture and surface calls have empty
     * bodies in this stub, so nothing is kept or rendered; the engine acts on each of them.
     */
    fun playbackPlay() = Unit
    fun playbackPause() = Unit
    fun playbackStop() = Unit
    fun startFramedataCapture(path: String, option: String) = Unit
    fun stopFramedataCapture() = Unit
    fun setRenderTransform(src: PixelRect, dst: PixelRect, flipX: Boolean, flipY: Boolean) = Unit
    fun setExternalCameraTexture(textureId: Int, width: Int, height: Int) = Unit
    fun setRenderConsistencyMode(mode: ConsistencyMode) = Unit
    fun setUseExtCamTex(use: Boolean) = Unit
    fun surfaceCreated(width: Int, height: Int) = Unit
    fun surfaceChanged(width: Int, height: Int) = Unit
    fun surfaceDestroyed() = Unit
    fun captureBlit(width: Int, height: Int) = Unit

    fun pushFrame(frame: FullImageData) {
        pushFrameWithNumber(frame, frameNumber + 1)
    }

    fun pushFrameWithNumber(frame: FullImageData, number: Long) {
        lastFrame = frame
        frameNumber = number
    }

    /** Draws nothing; returns the number of the last frame pushed (-1 when none). */
    fun draw(): Long = if (lastFrame == null) -1L else frameNumber

    /** Returns the image as given: there are no effects to apply. */
    fun processImage(image: FullImageData, format: PixelFormat, params: ProcessImageParams): FullImageData = image

    class CppProxy private constructor() {
        @Suppress("FunctionName")
        fun _djinni_private_destroy() = Unit
    }

    companion object {
        @JvmStatic
        fun create(configuration: EffectPlayerConfiguration): EffectPlayer? = EffectPlayer(configuration)

        @JvmStatic
        fun versionMajor(): Int = 0

        @JvmStatic
        fun versionMinor(): Int = 0
    }
}
