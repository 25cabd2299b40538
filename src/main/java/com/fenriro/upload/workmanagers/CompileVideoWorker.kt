package com.fenriro.upload.workmanagers

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zalvevio.videotrimmer.Const
import java.io.File

/**
 * First step of the ad upload chain (compile, upload, create): takes the video that the editor
 * exported (input "video_path") and writes the final upload file into the app's own folder, so
 * that the upload does not depend on the editor's draft. Its path goes on as "worker_output_path",
 * which VideoUploadRxWorker reads. A missing video fails the step, and with it the chain.
 */
class CompileVideoWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val path = inputData.getString(Const.VIDEO_PATH) ?: return Result.failure()
        val source = File(path.removePrefix("file://"))
        if (!inputData.getBoolean(Const.IS_VIDEO, false) || !source.isFile) return Result.failure()
        return try {
            val folder = File(applicationContext.filesDir, "compiled_videos").apply { mkdirs() }
            val output = File(folder, "${id}.${source.extension.ifEmpty { "mp4" }}")
            source.copyTo(output, overwrite = true)
            Result.success(Data.Builder().putString(Const.WORKER_OUTPUT_PATH, output.absolutePath).build())
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
