/*
 * Turns app analytics events into an event key and a JSON string and passes them to the injected
 * AnalyticsSender. report asks prepareKey for the key and drops any event that has none, so only
 * the three mapped event types are sent. prepareValue builds a map for each of those types, adds
 * device info and, for the opened and initialized events, client info, then serializes the map
 * with JSONObject. For export events it also collects the output resolutions, the camera effects
 * from the saved session, effect identifiers from the visual and speed stacks and equalizers, and
 * the durations.
 */
package com.fenriro.sdk.ve.flow.analytics

import android.os.Build
import android.util.Log
import com.fenriro.sdk.core.AnalyticsSender
import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.core.analytics.AppAnalyticsEvent
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.effects.ve.visual.mask.MaskDrawable
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.analytics.EditorAnalyticsEvent
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.flow.analytics.FlowAnalyticsEvent.VideoEditorInitialized
import com.fenriro.sdk.ve.flow.analytics.FlowAnalyticsEvent.VideoEditorOpened
import com.fenriro.sdk.ve.player.MusicEffect
import org.json.JSONObject
import java.io.File

/** Analytics reporter which is used for sending analytics events to Fenriro */
internal class FenriroAnalyticsReporter(
    private val sender: AnalyticsSender,
    private val sessionSerializer: SessionSerializer
) : AppAnalytics.Reporter {

    /**
     * The key is resolved first, so an unmapped event returns early and its value is never built.
     */
    override fun report(event: AppAnalyticsEvent) {
        val key = prepareKey(event)
        if (key.isNullOrEmpty()) {
            Log.w(TAG, "Key for $event is missing!")
            return
        }

        val value = prepareValue(event)
        Log.d(TAG, "Report: $key - $value")
        sender.send(key, value)
    }

    /**
     * Any event type not listed here yields null, which report treats as missing.
     */
    private fun prepareKey(event: AppAnalyticsEvent): String? =
        when (event) {
            is VideoEditorInitialized -> EVENT_KEY_VE_INITIALIZED
            is VideoEditorOpened -> EVENT_KEY_VE_OPENED
            is EditorAnalyticsEvent.ExportFinished -> EVENT_KEY_EXPORT_FINISHED
            else -> null
        }

    /**
     * Other event types get an empty map, which serializes to "{}".
     */
    private fun prepareValue(event: AppAnalyticsEvent): String =
        JSONObject(
            when (event) {
                is VideoEditorOpened -> {
                    buildMap<String, Any> {
                        put(PARAM_KEY_VE_OPEN_ENTRY, event.entryPoint.name.lowercase())
                        putAll(getDeviceInfo())
                        putAll(getClientInfo())
                    }
                }
                is VideoEditorInitialized -> {
                    buildMap<String, Any> {
                        putAll(getDeviceInfo())
                        putAll(getClientInfo())
                    }
                }
                is EditorAnalyticsEvent.ExportFinished -> {
                    buildMap<String, Any> {
                        // Resolutions are stored as a set of size strings, so two exports at the
                        // same size give one entry.
                        put(
                            PARAM_KEY_EXPORT_RESOLUTIONS,
                            event.info.map { it.size.toString() }.toSet()
                        )
                        // Camera effects are read from the saved session each time an export is
                        // reported, deserialized without types.
                        put(
                            PARAM_KEY_CAMERA_EFFECTS,
                            sessionSerializer.deserializeCameraEffects(withTypes = false).toSet()
                        )
                        put(
                            PARAM_KEY_EXPORT_EFFECTS,
                            event.info.map {
                                // Each export contributes its effect identifiers followed by its
                                // equalizer ids; flatten and toSet then merge them and remove
                                // duplicates across exports.
                                getEffectsInfo(it.effects) + getEqualizerEffectsInfo(it.musicEffects)
                            }.flatten().toSet()
                        )
                        // Adds up the task durations of every export before converting to seconds,
                        // for example 1500 ms + 2500 ms gives 4000 ms.
                        put(
                            PARAM_KEY_EXPORT_DURATION,
                            CoreTimeUtils.milli2sec(event.info.sumOf { it.exportTaskDurationMs })
                        )
                        // Only the first export's video duration is reported; an empty info list
                        // reports 0.
                        put(
                            PARAM_KEY_EXPORT_VIDEO_DURATION,
                            CoreTimeUtils.milli2sec(event.info.firstOrNull()?.exportedVideoDurationMs ?: 0L)
                        )
                        put(
                            PARAM_KEY_EXPORT_VIDEO_COUNT,
                            event.info.size
                        )
                        // Export events carry device info but no client info.
                        putAll(getDeviceInfo())
                    }
                }
                else -> mapOf()
            }
        ).toString()

    /**
     * Music effects without an equalizer are skipped; the others are mapped by their class to an
     * id.
     */
    private fun getEqualizerEffectsInfo(musicEffects: List<MusicEffect>): List<Long> =
        musicEffects.mapNotNull {
            it.equalizerEffect?.run {
                VideoEditorEffectsHelper.getIdByEffectClass(this::class.java)
            }
        }

    // Drawable types: 0 - file name from the cache key, 1 and 3 - effect id, 4 - mask name
    private fun getEffectsInfo(effects: Effects): List<Any> =
        (effects.visualStack + effects.speedStack).mapNotNull { timedEffect ->
            when (timedEffect.drawable.type) {
                // Keeps only the text after the last path separator, so "dir/sub/name.png" becomes
                // "name.png".
                0 -> {
                    val drawableName = (timedEffect as VisualTimedEffect).drawable.cacheKey

                    return@mapNotNull drawableName.substringAfterLast(File.separator)
                }
                // The id comes from the drawable's class, not from the instance.
                1, 3 -> return@mapNotNull VideoEditorEffectsHelper.getIdByEffectClass(
                    timedEffect.drawable::class.java
                )
                4 -> {
                    // A null effectUri or last path segment makes this entry null, so it is
                    // dropped.
                    return@mapNotNull ((timedEffect as VisualTimedEffect).drawable as MaskDrawable).effectUri?.lastPathSegment
                }
                else -> {}
            }
            // Reached for any other drawable type; mapNotNull discards the null.
            null
        }

    /**
     * The OS version comes from the device, while the SDK version is a fixed string.
     */
    private fun getDeviceInfo(): Map<String, String> {
        return mapOf(
            PARAM_KEY_DEVICE_INFO_OS_VERSION to Build.VERSION.RELEASE,
            PARAM_KEY_DEVICE_INFO_SDK_VERSION to "1.21.0"
        )
    }

    /**
     * Reads the license's client type each time it is called and lowercases its name.
     */
    private fun getClientInfo(): Map<String, String> {
        val tokenType = EditorLicenseManager.license.clientType.name.lowercase()
        return mapOf(PARAM_KEY_CLIENT_INFO_TYPE to tokenType)
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.lowercase()
        val model = Build.MODEL.lowercase()
        // Avoids repeating the manufacturer: "acme" with model "acme x1" gives "acme x1", while
        // model "x1" gives "acme x1".
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * The event keys and JSON field names that make up the sent payload.
     */
    companion object {
        private const val TAG = "FenriroAnalyticsReporter"
        private const val EVENT_KEY_VE_INITIALIZED = "init"
        private const val EVENT_KEY_VE_OPENED = "present"
        private const val EVENT_KEY_EXPORT_FINISHED = "export"

        private const val PARAM_KEY_DEVICE_INFO_SDK_VERSION = "sdk_version"
        private const val PARAM_KEY_DEVICE_INFO_OS_VERSION = "os_version"

        private const val PARAM_KEY_CLIENT_INFO_TYPE = "token"

        private const val PARAM_KEY_VE_OPEN_ENTRY = "entry_point"

        private const val PARAM_KEY_CAMERA_EFFECTS = "camera_effects"
        private const val PARAM_KEY_EXPORT_RESOLUTIONS = "video_resolutions"
        private const val PARAM_KEY_EXPORT_EFFECTS = "post_processing_effects"
        private const val PARAM_KEY_EXPORT_DURATION = "export_duration"
        private const val PARAM_KEY_EXPORT_VIDEO_COUNT = "video_count"
        private const val PARAM_KEY_EXPORT_VIDEO_DURATION = "video_duration"
    }
}
