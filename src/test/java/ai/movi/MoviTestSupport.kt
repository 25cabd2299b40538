package ai.movi

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs the main looper until the condition holds (the engine stand-in loads media on its own threads), for at most
 * about the given real seconds, a bound that only guards a hang (the clock of these classes is Robolectric's, so the
 * steps are counted).
 */
internal fun waitFor(what: String, seconds: Int = 60, condition: () -> Boolean) {
    var steps = seconds * 100
    while (!condition()) {
        check(steps-- > 0) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Runs the main looper's clock forward. */
internal fun advance(millis: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
}

/** The smallest MP4 the engine reads: a movie header box with a time scale of 1000 and the given duration. */
internal fun mp4(dir: File, name: String, millis: Int): File {
    fun box(type: String, body: ByteArray) = java.nio.ByteBuffer.allocate(8 + body.size).putInt(8 + body.size)
        .put(type.toByteArray()).put(body).array()
    val mvhd = java.nio.ByteBuffer.allocate(100).put(0).put(byteArrayOf(0, 0, 0)).putInt(0).putInt(0).putInt(1000).putInt(millis).array()
    return File(dir, name).apply { writeBytes(box("ftyp", "isom".toByteArray()) + box("moov", box("mvhd", mvhd))) }
}
