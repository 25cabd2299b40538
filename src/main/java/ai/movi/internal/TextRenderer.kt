/*
 * Lays out and rasterises text held in native Header trees addressed by Long handles. measure
 * walks a tree and stores each word's width, height and baseline offset; render draws lines of
 * words into one shared ARGB_8888 bitmap and copies its pixels into the caller's ByteBuffer. The
 * Paint, bitmap, canvas and frame scratch values are shared state, and render holds this object's
 * lock while it uses them.
 */
package ai.movi.internal

import ai.movi.internal.utils.BitmapUtils
import ai.movi.internal.utils.MoviFloat2
import ai.movi.jni.WordCore
import ai.movi.ui.drawing.ElementType
import ai.movi.ui.drawing.Header

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import java.nio.ByteBuffer

internal object TextRenderer {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null

    /**
     * Scratch outputs filled by Header.getFrame for each line and word, so render allocates
     * nothing per word.
     */
    private val lineSize: MoviFloat2 = MoviFloat2()
    private val linePosition: MoviFloat2 = MoviFloat2()
    private val wordSize: MoviFloat2 = MoviFloat2()
    private val wordPosition: MoviFloat2 = MoviFloat2()

    init {
        // Centre alignment makes drawText's x the middle of the word, which is why render adds
        // half the word width.
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.WHITE
    }

    @JvmStatic
    private fun measure(header: Long) {
        // Only Word nodes get a size here, but every node's children are visited recursively, so
        // words nested at any depth are measured.
        if (Header.getShapeType(header) == ElementType.Word) {
            WordCore.setFont(header, paint)
            val metrics = paint.fontMetrics
            val width = paint.measureText(WordCore.getText(header))
            // Font top is negative, so for top -20 and bottom 5 the height is 25 and the baseline
            // offset is 20 below the frame top.
            val height = metrics.bottom - metrics.top
            Header.setSize(header, width, height)
            WordCore.setBaseLineOffset(header, -metrics.top)
        }
        val childCount = Header.getNumOfChildren(header)
        (0 until childCount).forEach {
            measure(Header.getChild(header, it))
        }
    }

    @JvmStatic
    private fun render(
            header: Long,
            buffer: ByteBuffer,
            width: Float,
            height: Float
    ): Unit = synchronized(this) {
        // Sizes are truncated toward zero; a result of 0 makes Bitmap.createBitmap throw.
        val surfaceWidth = width.toInt()
        val surfaceHeight = height.toInt()

        // A missing bitmap is created; a size change reconfigures in place when the old allocation
        // is large enough, or else recycles it and allocates a new one; the same size is just
        // cleared.
        bitmap.let { currentBitmap ->
            if (currentBitmap == null) {
                val newBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
                bitmap = newBitmap
                canvas = Canvas(newBitmap)
            } else if (surfaceWidth != currentBitmap.width || surfaceHeight != currentBitmap.height) {
                val reuseSize = BitmapUtils.getByteCount(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
                if (currentBitmap.allocationByteCount >= reuseSize) {
                    currentBitmap.reconfigure(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
                    // reconfigure keeps old pixel data, so it is erased here, while a freshly
                    // created bitmap already starts transparent.
                    currentBitmap.eraseColor(Color.TRANSPARENT)
                } else {
                    currentBitmap.recycle()
                    val newBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
                    bitmap = newBitmap
                }
                // The canvas is rebuilt in both branches because the old one was bound to the
                // previous size or to the recycled bitmap.
                canvas = Canvas(bitmap!!)
            } else {
                bitmap?.eraseColor(Color.TRANSPARENT)
            }
        }

        // The header's children are lines and each line's children are words; a word's position is
        // added to its line's position.
        val lineCount = Header.getNumOfChildren(header)

        (0 until lineCount).forEach {
            val lineHandle = Header.getChild(header, it)
            Header.getFrame(lineHandle, lineSize, linePosition)
            val wordCount = Header.getNumOfChildren(lineHandle)
            (0 until wordCount).forEach {
                val wordHandle = Header.getChild(lineHandle, it)
                Header.getFrame(wordHandle, wordSize, wordPosition)
                WordCore.setFont(wordHandle, paint)
                // Opacity is scaled by 255 and truncated, so 0.5 gives alpha 127.
                paint.alpha = (Header.getOpacity(wordHandle) * 255f).toInt()
                val baseLine = (paint.fontMetrics.bottom - paint.fontMetrics.top) * .5f
                val word = WordCore.getText(wordHandle)
                // With word height 25 and font height 25, baseLine is 12.5 and the text baseline
                // lands (25 + 12.5) * 0.5 = 18.75 below the word's top.
                canvas?.drawText(
                        word,
                        (linePosition.x + wordPosition.x) + (wordSize.x * .5f),
                        (linePosition.y + wordPosition.y) + (wordSize.y + baseLine) * .5f,
                        paint
                )
            }
        }
        // Pixels are written from the buffer's current position, and an ARGB_8888 bitmap needs
        // width * height * 4 bytes of room or the copy throws.
        bitmap?.copyPixelsToBuffer(buffer)
    }
}
