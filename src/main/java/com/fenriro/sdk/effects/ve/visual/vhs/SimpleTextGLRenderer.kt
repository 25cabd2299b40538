package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB

/** The VHS text grid has this many columns; rows follow the frame's aspect. */
private const val SYMBOLS_COLUMNS = 32

/** The text grid (columns and rows of characters) for a frame of the given size. */
internal fun getSymbolsSize(width: Int, height: Int): Size =
    Size(SYMBOLS_COLUMNS, (SYMBOLS_COLUMNS * height / width.coerceAtLeast(1)).coerceAtLeast(1))

/** Adds the string's characters to the text as (column, row, character) triples from the given cell on. */
internal fun print(string: String, x: Int, y: Int, text: MutableList<Int>) {
    string.forEachIndexed { index, char ->
        text.add(x + index)
        text.add(y)
        text.add(char.code)
    }
}

/**
 * Draws text given as (column, row, character) triples on a character grid over the current frame buffer, in the
 * monospace font of an on-screen display.
 */
internal class SimpleTextGLRenderer(@Suppress("UNUSED_PARAMETER") assets: AssetManager) {

    private val drawer = GLDrawTextureRGB(false)
    private val texture = BnBGLUtils.makeTexture()
    private val identity = BnBGLUtils.getNewIdentityMatrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        typeface = Typeface.MONOSPACE
    }

    fun renderToCurrentFramebuffer(symbolsWidth: Int, symbolsHeight: Int, text: IntArray) {
        val cell = CELL_SIZE_PX
        val bitmap = Bitmap.createBitmap(symbolsWidth * cell, symbolsHeight * cell, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        paint.textSize = cell.toFloat()
        var i = 0
        while (i + 2 < text.size) {
            canvas.drawText(text[i + 2].toChar().toString(), text[i] * cell.toFloat(), (text[i + 1] + 1) * cell.toFloat(), paint)
            i += 3
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        bitmap.recycle()
        BnBGLUtils.setupBlend()
        drawer.draw(true, texture, identity, identity)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    fun release() {
        drawer.release()
        BnBGLUtils.deleteTextures(texture)
    }

    private companion object {
        const val CELL_SIZE_PX = 16
    }
}
