package com.fenriro.sdk.ve.effects.`object`

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Movie
import android.net.Uri
import android.util.Size
import java.io.File

/**
 * Draws an animated GIF (a file) over the frame, the GIF's frame at the effect's local time.
 */
@Suppress("DEPRECATION")
internal class GifRenderer(uri: Uri, drawSize: Size) : BitmapRenderer(null, drawSize) {

    private val path = requireNotNull(uri.path) { "Gif uri must be a file: $uri" }
    private val movie: Movie? = Movie.decodeFile(path)?.takeIf { it.width() > 0 && it.height() > 0 }
    private val frame: Bitmap = movie?.let { Bitmap.createBitmap(it.width(), it.height(), Bitmap.Config.ARGB_8888) }
        ?: requireNotNull(BitmapFactory.decodeFile(File(path).absolutePath)) { "Cannot decode gif $uri" }

    init {
        upload(frame)
    }

    override fun beforeDraw(timeLocalSec: Float) {
        val movie = movie ?: return
        val duration = movie.duration()
        frame.eraseColor(0)
        movie.setTime(if (duration > 0) ((timeLocalSec * 1000).toLong() % duration).toInt() else 0)
        movie.draw(Canvas(frame), 0f, 0f)
        upload(frame)
    }
}
