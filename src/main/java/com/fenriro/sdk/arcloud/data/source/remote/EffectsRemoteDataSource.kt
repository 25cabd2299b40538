/*
 * Loads the AR effects catalogue and downloads single effect archives, and reports every outcome
 * as an EffectsLoadingResult instead of throwing. The public calls switch to the injected IO
 * dispatcher. getEffectData first checks free space in storageEffectsDir. writeEffectToMemory then
 * saves the body as a temporary zip, unpacks it and deletes the zip. Previews go through the same
 * saveToFile path into storagePreviewsDir.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import android.os.StatFs
import android.util.Log

import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.model.mapToArEffect
import com.fenriro.sdk.arcloud.ext.copyTo
import com.fenriro.sdk.arcloud.ext.getNameWithoutExtension
import com.fenriro.sdk.arcloud.ext.unpackZip
import com.fenriro.sdk.arcloud.manager.ArEffectsResourceManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.HttpException

internal class EffectsRemoteDataSource(
    private val effectsApi: EffectsApi,
    private val arEffectsCloudUrl: Lazy<String>,
    private val arEffectsResourceManager: ArEffectsResourceManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * The catalogue URL is taken from the Lazy here, so it is first computed on the first call.
     * Any failure, including errors while mapping, is logged and returned as Error.
     */
    suspend fun getEffectsList(): EffectsLoadingResult<List<ArEffect>> {
        return withContext(ioDispatcher) {
            return@withContext try {
                EffectsLoadingResult.Success(
                    effectsApi.getEffects(arEffectsCloudUrl.value).effects
                        .map { effect -> effect.mapToArEffect() }
                )
            } catch (e: Exception) {
                Log.w(TAG, e)
                EffectsLoadingResult.Error(e)
            }
        }
    }

    suspend fun getEffectData(
        url: String
    ): EffectsLoadingResult<String> = withContext(ioDispatcher) {
        try {
            val body = effectsApi.getEffectData(url)
            val availableBytes = StatFs(arEffectsResourceManager.storageEffectsDir.path).availableBytes
            // The check needs three times the declared size free, so a 10 MB archive needs 30 MB.
            // If the length is unknown, OkHttp reports -1, the product is negative and the check
            // passes.
            if (body.contentLength() * EFFECTS_LENGTH_MULTIPLIER > availableBytes) {
                throw NotEnoughDiskSpaceException()
            }
            // The file name comes from the URL, and the result of writeEffectToMemory is returned
            // unchanged.
            writeEffectToMemory(body, url.getNameWithoutExtension())
        } catch (e: HttpException) {
            Log.w(TAG, e)
            // Codes 400–415 become MaskNotFoundException and 500–505 become
            // EffectsServerException. Any other code, such as 429, keeps the original
            // HttpException.
            EffectsLoadingResult.Error(
                when (e.code()) {
                    in 400..415 -> MaskNotFoundException(e.code())
                    in 500..505 -> EffectsServerException(e.code())
                    else -> e
                }
            )
        } catch (e: Exception) {
            // NotEnoughDiskSpaceException thrown above ends up here along with other non-HTTP
            // failures.
            Log.w(TAG, e)
            EffectsLoadingResult.Error(e)
        }
    }

    private suspend fun writeEffectToMemory(
        body: ResponseBody,
        effectName: String,
    ): EffectsLoadingResult<String> {
        return withContext(ioDispatcher) {
            // A zip with the same name from an earlier download is overwritten when the file is
            // opened for writing.
            val effectPath = File(
                "${arEffectsResourceManager.storageEffectsDir}/${effectName}${ZIP_EXTENSION}"
            )
            try {
                saveToFile(body.byteStream(), body.contentLength(), effectPath)
                // Success holds the string form of whatever unpackZip returns.
                EffectsLoadingResult.Success(unpackZip(effectPath).toString())
            } catch (e: Exception) {
                Log.w(TAG, e)
                EffectsLoadingResult.Error(e)
            } finally {
                // The zip is deleted on success and on failure, so only the unpacked output stays
                // on disk.
                effectPath.delete()
            }
        }
    }

    /**
     * Returns the saved png, or null if an IOException occurs. Other exceptions reach the caller.
     */
    private suspend fun writePreviewToMemory(
        body: ResponseBody,
        previewName: String,
    ): File? {
        return withContext(ioDispatcher) {
            try {
                val previewPath =
                    File("${arEffectsResourceManager.storagePreviewsDir}/${previewName}${PNG_EXTENSION}")
                saveToFile(body.byteStream(), body.contentLength(), previewPath)
                return@withContext previewPath
            } catch (e: IOException) {
                Log.w(TAG, e)
            }
            return@withContext null
        }
    }

    /**
     * Copies the whole stream into the target file and replaces its contents. use closes both
     * streams even when the copy throws.
     */
    private suspend fun saveToFile(
        inputStream: InputStream,
        previewContentLength: Long,
        previewPath: File
    ) {
        withContext(ioDispatcher) {
            inputStream.use { input ->
                FileOutputStream(previewPath).use { output ->
                    input.copyTo(output)
                }
            }
        }
    }

    companion object {

        private const val EFFECTS_LENGTH_MULTIPLIER = 3
        private const val ZIP_EXTENSION = ".zip"
        private const val PNG_EXTENSION = ".png"

        private const val TAG = "EffectsRemoteDataSource"
    }
}
