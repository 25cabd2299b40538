/*
 * Reads config.json from the location the effect Uri points to and extracts two values: the
 * recording duration, converted from seconds to milliseconds, and the first user text area string.
 * Each public call loads and parses the file again. Read and parse failures are logged and turn
 * into 0 or null, and no exception reaches the caller.
 */
package com.fenriro.sdk.core

import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class EffectConfigParser {

    fun getEffectTextArea(effectUri: Uri): String? {
        // The Uri's string form, with config.json appended as a path segment, is opened directly
        // as a file path.
        val json = loadEffectConfigJson(getConfigFilePath(effectUri))
        return json?.let {
            extractMaskTextArea(it)
        }
    }

    fun getEffectDuration(effectUri: Uri): Long {
        val json = loadEffectConfigJson(getConfigFilePath(effectUri))
        return json?.let {
            // A file that cannot be read gives null and then 0; a missing or non-numeric key also
            // gives 0.
            extractRecordingDuration(it)
        } ?: 0
    }

    private fun extractRecordingDuration(json: String): Long {
        return try {
            // The config stores whole seconds, so a value of 15 becomes 15000 ms.
            JSONObject(json).getLong(KEY_RECORDING_DURATION).let {
                TimeUnit.SECONDS.toMillis(it)
            }
        } catch (ex: JSONException) {
            Log.w(LOG_TAG, ex)
            0
        }
    }

    private fun getConfigFilePath(effectUri: Uri): String {
        return effectUri.buildUpon().appendPath(CONFIG_FILE_NAME).build().toString()
    }

    private fun extractMaskTextArea(json: String): String? {
        return try {
            JSONObject(json).getJSONArray(KEY_TEXT_ON_MASK_AREAS).let {
                // Only the first entry is used; an empty array gives null, and a missing key or
                // field is caught as a JSONException.
                if (it.length() > 0) {
                    it.getJSONObject(0).getString(KEY_TEXT_AREA)
                } else {
                    null
                }
            }
        } catch (ex: JSONException) {
            Log.w("EffectConfigParser", ex)
            null
        }
    }

    private fun loadEffectConfigJson(configJsonPath: String): String? {
        return try {
            val stream = FileInputStream(File(configJsonPath))
            // Sizes the buffer from available() and fills it with a single read call before
            // decoding the bytes as UTF-8.
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            val charset = Charset.forName("UTF-8")
            String(buffer, charset)
        } catch (ex: IOException) {
            Log.w("EffectConfigParser", ex)
            null
        }
    }

    private companion object {
        /**
         * Used only for the duration warning; the other warnings use their own literal tag.
         */
        private const val LOG_TAG = "EffectPlayerHelper"
        private const val CONFIG_FILE_NAME = "config.json"
        private const val KEY_TEXT_AREA = "area"
        private const val KEY_RECORDING_DURATION = "recordDuration"
        private const val KEY_TEXT_ON_MASK_AREAS = "userTextAreas"
    }

}
