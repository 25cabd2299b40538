/*
 * Exports an image in time-sliced steps. Each doAChunkOfWork call runs the subclass's processChunk
 * until one preview frame's time budget is used or the subclass reports the end. On the first call
 * it runs every registered SetupInit initializer and then startExport. Once processChunk returns
 * true it calls finishingExport. Subclasses fetch source regions through requestTile and may hand
 * one back for display via updatePreviewTexture.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.os.SystemClock
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request
import java.io.IOException
import kotlin.reflect.KProperty

abstract class AbstractRoxSaver(private var saveOperation: RoxSaveOperation) : StateHandlerBindable {
    override var stateHandler = saveOperation.stateHandler
    /**
     * Filled by each SetupInit as it is constructed, so property delegates are registered before
     * the first chunk and are initialized in declaration order.
     */
    private val setupBlocks: MutableList<SetupInit<*>> = arrayListOf()

    private var previewTexture: GlTexture? = null

    /**
     * Reset to 0 when the export starts and raised by one after every processChunk call, so
     * subclasses receive 0, 1, 2 and so on.
     */
    var iterationStep = 0

    var isStarted = false
        private set

    @Volatile
    var isFinished = false
        private set

    fun updatePreviewTexture(glTexture: GlTexture) {
        previewTexture = glTexture
    }

    fun requestTile(area: MultiRect): GlTexture {
        val mark = RecyclerMark.obtain()
        // The request comes from a recycler mark and is flagged as not in preview mode; the mark
        // is recycled once the texture has been returned.
        val texture = saveOperation.requestSourceAsTexture(Request.obtainIn(mark).also {
            it.region = area
            it.setIsPreviewMode(false)
        })
        mark.recycle()
        return texture
    }

    @Throws(IOException::class)
    fun doAChunkOfWork(): GlTexture? {
        if (!isStarted) {
            isStarted = true
            iterationStep = 0
            setupBlocks.forEach { it.init() }
            startExport()
        }
        startChunkBench()
        // Process chunks until the time budget of one preview frame is used up
        val maxTime = SystemClock.uptimeMillis() + 1000 / TARGET_PREVIEW_FPS
        while (!isFinished && maxTime >= SystemClock.uptimeMillis()) {
            isFinished = processChunk(iterationStep++)
        }
        interruptChunkBench()

        if (isFinished) {
            finishingExport()
        }

        // Returns the texture set during this call, or null, and clears it so the same texture is
        // not returned again.
        return previewTexture.also { previewTexture = null }
    }

    @Throws(IOException::class)
    abstract fun startExport()
    @Throws(IOException::class)
    abstract fun processChunk(iterationStep: Int): Boolean
    @Throws(IOException::class)
    abstract fun finishingExport()

    abstract fun startChunkBench()
    abstract fun interruptChunkBench()

    object UNINITIALIZED_VALUE

    /**
     * Property delegate whose value is created by [initializer] when the export starts.
     */
    protected inner class SetupInit<T : Any>(internal var initializer: () -> T) {
        private var _value: Any? = RoxOperation.UNINITIALIZED_VALUE

        init {
            setupBlocks.add(this)
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue()

        @Suppress("UNCHECKED_CAST")
        fun getValue(): T = _value as T

        override fun toString() = getValue().toString()

        fun init() {
            _value = initializer()
        }
    }

    companion object {
        private const val TARGET_PREVIEW_FPS = 30
    }
}
