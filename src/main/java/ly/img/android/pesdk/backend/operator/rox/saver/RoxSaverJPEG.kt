/*
 * Writes the current image as a JPEG file piece by piece through a native encoder. startExport
 * fixes the crop rect and pads the width to a multiple of 8. It then splits the image into a grid
 * of at least 3 by 3 chunks, sized by the texture limit and free memory, and writes the header
 * natively. Each processChunk renders one cell through the YUV conversion program into a
 * framebuffer for the native side to read. finishingExport writes the file end.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.opengl.GLES20
import android.util.Log
import ly.img.android.opengl.EGLLogWrapper
import ly.img.android.opengl.programs.GlProgramShiftOrderAndConvertToYUV
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.utils.MemoryUtility
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * This is the JPEG Saver class.
 */
class RoxSaverJPEG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    private val transformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }
    private val saveSettings by lazy {
        stateHandler.getStateModel(SaveSettings::class.java)
    }
    private val progressState by lazy {
        stateHandler.getStateModel(ProgressState::class.java)
    }
    private val prepareTexture by SetupInit { GlFrameBufferTexture().also { it.setBehave(GLES20.GL_NEAREST) } }
    private val colorShiftGlProgram by SetupInit { GlProgramShiftOrderAndConvertToYUV() }
    private val exportPath by SetupInit { saveSettings.generateOutputFilePath() }

    /**
     * Reading this property loads the native library once; startExport reads it first so that the
     * external functions can be resolved.
     */
    private val lazyLoadNativeLib by lazy { System.loadLibrary("native-jpeg") }

    private var outputFile: File? = null

    //Settings
    private lateinit var cropRect: MultiRect
    private var chunksPerLine = 0
    private var chunksLineCount = 0
    private var stepCount = 0
    private var chunkWidth = 0
    private var chunkHeight = 0
    private var chunkBufferSize = 0

    private var exportQuality = 0
    private var exportWidth = 0
    private var exportHeight = 0

    @Throws(FileNotFoundException::class)
    override fun startExport() {
        lazyLoadNativeLib
        cropRect = transformSettings.obtainFitRect(transformSettings.obtainImageTransformation())

        exportWidth = cropRect.width.roundToInt()
        // Rounds up to a multiple of 8: 1001 gives (8 - 1) % 8 = 7 and becomes 1008, while a width
        // already divisible by 8 adds (8 - 0) % 8 = 0.
        exportWidth += (8 - exportWidth % 8) % 8
        exportHeight = cropRect.height.roundToInt()
        exportQuality = saveSettings.jpegQuality

        // Only creates or empties the file: the native writer opens it by its path, so no stream is kept open.
        outputFile = File(exportPath).also {
            FileOutputStream(it).close()
        }

        // Split the export into chunks that fit into texture size and free memory
        val maxFreeMemory = MemoryUtility.getMaxFreeMemory() / 5
        val maxTextureSize = GlTexture.maxTextureSize

        // For a maximum texture size of 4096 this is floor(sqrt(4096 * 4096 / 2)) / 2 = 2896 / 2 =
        // 1448, so an export width of 4000 gives ceil(2.76) = 3 chunks per line.
        val mostSquareLength = floor(sqrt(maxTextureSize * maxTextureSize / 2.0)) / 2

        // Find the number of chunks per row and line, with a minimum of 3 each.
        chunksPerLine = ceil(exportWidth / mostSquareLength).toInt().butMin(3)
        // The row count depends only on memory: for example, 4000 by 3000 pixels gives 48,000,000
        // divided by a fifth of the free memory, rounded up and never below 3.
        chunksLineCount = (
                exportWidth * exportHeight * 4.0
                        / maxFreeMemory
                ).let {
            ceil(it).toInt()
        }.butMin(3)

        chunkWidth = ceil(exportWidth.toFloat() / chunksPerLine).toInt()
        chunkHeight = ceil(exportHeight.toFloat() / chunksLineCount).toInt()
        // Chunk height is padded to a multiple of 8 like the export width; chunk width is not
        // padded.
        chunkHeight += (8 - chunkHeight % 8) % 8

        chunkBufferSize = chunkWidth * chunkHeight
        stepCount = chunksLineCount * chunksPerLine

        writeHeader(exportPath, exportWidth, exportHeight, chunkWidth, chunkHeight, exportQuality)
    }

    private external fun writeHeader(filePath: String, w: Int, h: Int, chunkWidth: Int, chunkHeight: Int, quality: Int)

    /**
     * Maps a step to its grid cell row by row: with 3 chunks per line, step 4 gives column 1, row
     * 1, offset by one chunk width and one chunk height from the crop rect's top-left corner.
     */
    private fun obtainChunkSource(iterationStep: Int): MultiRect {
        val x = iterationStep % chunksPerLine
        val y = iterationStep / chunksPerLine

        val left = (cropRect.left + x * chunkWidth).roundToInt()
        val top = (cropRect.top + y * chunkHeight).roundToInt()
        return MultiRect.obtain(left, top, left + chunkWidth, top + chunkHeight)
    }

    private fun isLastBufferInLine(i: Int) = i % chunksPerLine == chunksPerLine - 1

    /**
     * Encodes a chunk of the image into JPEG format.
     *
     * The chunk selected by the iterationStep is rendered through the color shift program
     * into the prepare texture with swapped width and height, then read back natively.
     * Returns true when the last chunk has been processed.
     */
    override fun processChunk(iterationStep: Int): Boolean {
        // Find out which chunk that represents
        val chunkRect = obtainChunkSource(iterationStep)
        Log.i("IMGLY-1", "requestTile: $chunkRect")

        val chunkTexture = requestTile(chunkRect)

        chunkRect.recycle()

        prepareTexture.changeSize(chunkHeight, chunkWidth)
        prepareTexture.startRecord(true)

        colorShiftGlProgram.use()
        colorShiftGlProgram.setUniformImage(chunkTexture)
        colorShiftGlProgram.blitToViewPort()

        prepareTexture.stopRecord()

        // Reports progress as steps done out of stepCount, counting the current chunk.
        progressState.setExportProgress(0, stepCount, iterationStep + 1)
        updatePreviewTexture(chunkTexture)


        // The prepared framebuffer is bound and its viewport set before glFinish, which blocks
        // until the rendering above is complete, so the native read sees the finished chunk.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prepareTexture.frameBufferId)
        prepareTexture.glViewport.enable(prepareTexture.textureWidth, prepareTexture.textureHeight)
        GLES20.glFinish()

        readChunkInSwappedOrder()
        EGLLogWrapper.readGlError()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        prepareTexture.glViewport.disable()

        // For example, a 3 by 3 grid has stepCount 9, so step 8 reports the end.
        return iterationStep >= stepCount - 1
    }

    private external fun readChunkInSwappedOrder()

    private external fun writeEOF()

    override fun finishingExport() {
        writeEOF()
    }

    override fun startChunkBench() {
    }

    override fun interruptChunkBench() {
    }
}
