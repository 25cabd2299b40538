/*
 * Converts saved editing-session pieces to and from org.json objects. Each nested object covers
 * one kind of data, with a KEY naming its slot in a larger session document and private field
 * names for its contents. Writers build a JSONObject or JSONArray from a map of plain values.
 * Readers wrap all parsing in runCatching and return null on any missing field, wrong type or
 * parse failure, so a damaged piece is dropped instead of throwing. Editor and Trimmer share one
 * source layout, and CameraRecordings edits a single array in place across calls.
 */
package com.fenriro.sdk.veui.data

import android.net.Uri
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrackParams
import com.fenriro.sdk.core.ui.ext.getFloat
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.domain.LinkOnVideo
import com.fenriro.sdk.veui.domain.SerializableColorParams
import com.fenriro.sdk.veui.domain.SerializableVideoParams
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.jvm.kotlin

/**
 * Defines JSON keys and conversions for saved session data.
 */
internal object JsonParamFieldNames {
    /**
     * Editor sources are saved as an array under sources, with one object per source holding the
     * uri string, the from, to and duration longs, and the rotation.
     */
    internal object Editor {
        const val KEY = "editor"
        // Sources list
        private const val FIELD_SOURCES = "sources"
        // Fields of Source object
        private const val FIELD_SOURCE_URI = "uri"
        private const val FIELD_SOURCE_FROM_MS = "from"
        private const val FIELD_SOURCES_TO_MS = "to"
        private const val FIELD_DURATION_MS = "duration"
        private const val FIELD_SOURCES_ROTATION = "rotation"

        /**
         * @receiver source object from which the map will be created
         * @return map which will contain all of the needed information about the source
         * */
        private fun SerializableVideoParams.SerializableVideoSourceParams.toJsonObject(): Map<String, Any> {
            // Rotation is stored by enum constant name, so restoring needs that constant to still
            // exist under the same name; a renamed constant makes Rotation.valueOf throw, and the
            // whole session read returns null.
            return mapOf(
                FIELD_SOURCE_URI to sourceUri.toString(),
                FIELD_SOURCE_FROM_MS to fromPositionMs,
                FIELD_SOURCES_TO_MS to toPositionMs,
                FIELD_DURATION_MS to durationMs,
                FIELD_SOURCES_ROTATION to rotation.name
            )
        }

        /**
         * @param params editor params object from which JSON object will be created
         * @return [JSONObject] which will contain all of the needed information about the sources
         * that are involved in the editor session
         * */
        fun createEditorSessionJsonObject(params: SerializableVideoParams): JSONObject {
            // Each source map becomes one element of the sources array when JSONObject wraps the
            // array, and source order is kept, so restoring rebuilds the list in the same order;
            // no sources give an empty array.
            return JSONObject(
                mapOf(
                    FIELD_SOURCES to params.sources.map { it.toJsonObject() }.toTypedArray()
                )
            )
        }

        /**
         * @param editorJsonObject JSON structure to parse and restore session from
         * @return session params if extracted or `null` if session is unrecoverable
         * */
        fun extractEditorSessionFromJson(editorJsonObject: JSONObject): SerializableVideoParams? {
            // runCatching covers the whole loop, so one bad source discards the entire session and
            // a partial list is never returned.
            return runCatching {
                // getJSONArray throws when sources is missing or is not an array, which ends as
                // null.
                val sourcesArray = editorJsonObject.getJSONArray(FIELD_SOURCES)
                val sources: MutableList<SerializableVideoParams.SerializableVideoSourceParams> =
                    mutableListOf()
                for (i in 0 until sourcesArray.length()) {
                    val sourceObject: JSONObject = sourcesArray.getJSONObject(i)
                    sources.add(
                        SerializableVideoParams.SerializableVideoSourceParams(
                            sourceUri = Uri.parse(
                                sourceObject.getString(
                                    FIELD_SOURCE_URI
                                ).replace("\\", "")
                            ),
                            fromPositionMs = sourceObject.getLong(FIELD_SOURCE_FROM_MS),
                            toPositionMs = sourceObject.getLong(FIELD_SOURCES_TO_MS),
                            durationMs = sourceObject.getLong(FIELD_DURATION_MS),
                            rotation = sourceObject.getString(FIELD_SOURCES_ROTATION)
                                .let { Rotation.valueOf(it) }
                        )
                    )
                }
                SerializableVideoParams(sources)
            }.getOrNull()
        }
    }

    /**
     * Trimmer stores the same source layout as Editor under its own KEY; the two copies are
     * independent, so changing one leaves the other's stored format as it is.
     */
    internal object Trimmer {
        const val KEY = "trimmer"
        // Sources list
        private const val FIELD_SOURCES = "sources"
        // Fields of Source object
        private const val FIELD_SOURCE_URI = "uri"
        private const val FIELD_SOURCE_FROM_MS = "from"
        private const val FIELD_SOURCES_TO_MS = "to"
        private const val FIELD_DURATION_MS = "duration"
        private const val FIELD_SOURCES_ROTATION = "rotation"

        /**
         * @receiver source object from which the map will be created
         * @return map which will contain all of the needed information about the source
         * */
        private fun SerializableVideoParams.SerializableVideoSourceParams.toJsonObject(): Map<String, Any> {
            return mapOf(
                FIELD_SOURCE_URI to sourceUri.toString(),
                FIELD_SOURCE_FROM_MS to fromPositionMs,
                FIELD_SOURCES_TO_MS to toPositionMs,
                FIELD_DURATION_MS to durationMs,
                FIELD_SOURCES_ROTATION to rotation.name
            )
        }

        /**
         * @param params trimmer params object from which JSON object will be created
         * @return [JSONObject] which will contain all of the needed information about the sources
         * that are involved in the trimmer session
         * */
        fun createTrimmerSessionJsonObject(params: SerializableVideoParams): JSONObject {
            return JSONObject(
                mapOf(
                    FIELD_SOURCES to params.sources.map { it.toJsonObject() }.toTypedArray()
                )
            )
        }

        /**
         * @param trimmerJsonObject JSON structure to parse and restore session from
         * @return session params if extracted or `null` if session is unrecoverable
         * */
        fun extractTrimmerSessionFromJson(trimmerJsonObject: JSONObject): SerializableVideoParams? {
            // As in Editor, a missing sources array, one malformed source or an unknown rotation
            // name yields null for the whole trimmer session.
            return runCatching {
                val sourcesArray = trimmerJsonObject.getJSONArray(FIELD_SOURCES)
                val sources: MutableList<SerializableVideoParams.SerializableVideoSourceParams> =
                    mutableListOf()
                for (i in 0 until sourcesArray.length()) {
                    val sourceObject: JSONObject = sourcesArray.getJSONObject(i)
                    sources.add(
                        SerializableVideoParams.SerializableVideoSourceParams(
                            sourceUri = Uri.parse(
                                sourceObject.getString(
                                    FIELD_SOURCE_URI
                                ).replace("\\", "")
                            ),
                            fromPositionMs = sourceObject.getLong(FIELD_SOURCE_FROM_MS),
                            toPositionMs = sourceObject.getLong(FIELD_SOURCES_TO_MS),
                            durationMs = sourceObject.getLong(FIELD_DURATION_MS),
                            rotation = sourceObject.getString(FIELD_SOURCES_ROTATION)
                                .let { Rotation.valueOf(it) }
                        )
                    )
                }
                SerializableVideoParams(sources)
            }.getOrNull()
        }
    }

    /**
     * Saves the ratio value together with the runtime class name of the settings, so that the
     * exact subclass can be rebuilt by reflection.
     */
    internal object Aspect {
        const val KEY = "aspect"
        private const val FIELD_CLASS_NAME = "class_name"
        private const val FIELD_ASPECT = "aspect"

        /**
         * A null aspect writes an empty object; reading that back fails on the missing class_name
         * and returns null, so null round-trips.
         */
        fun createAspectJsonObject(aspect: AspectSettings?): JSONObject =
            JSONObject(
                if (aspect != null) {
                    mapOf(
                        FIELD_ASPECT to aspect.aspectRatio.aspect,
                        FIELD_CLASS_NAME to aspect.javaClass.name,
                    )
                } else {
                    emptyMap()
                }
            )

        fun extractAspectFromJson(jsonObject: JSONObject): AspectSettings? {
            return runCatching {
                // Class.forName throws if the stored name no longer resolves, for example after
                // the class is renamed or moved, and the result is null.
                val instanceClass = Class.forName(jsonObject.getString(FIELD_CLASS_NAME)).kotlin
                val objectInstance = instanceClass.objectInstance
                val constructors = instanceClass.constructors
                // A Kotlin object is returned as its singleton. Otherwise the class is built
                // through a constructor that takes exactly one AspectRatio, using the stored
                // ratio, or else through a no-argument constructor; with neither, the safe call
                // yields null.
                if (objectInstance == null) {
                    val aspectConstructor = constructors.firstOrNull {
                        val params = it.parameters
                        params.singleOrNull()?.type?.classifier == AspectRatio::class
                    }
                    if (aspectConstructor == null) {
                        constructors.firstOrNull {
                            it.parameters.isEmpty()
                        }?.call() as AspectSettings?
                    } else {
                        // Only this branch reads the aspect field, so singleton and no-argument
                        // classes ignore it; the casts here and below throw for a class that is
                        // not AspectSettings, and that is caught as null.
                        aspectConstructor.call(AspectRatio(jsonObject.getDouble(FIELD_ASPECT))) as AspectSettings
                    }
                } else {
                    objectInstance as AspectSettings
                }
            }.getOrNull()
        }
    }

    object VideoVolume {
        const val KEY = "volume"
        private const val FIELD_VOLUME = "volume"

        fun createJsonObject(volume: Float): JSONObject =
            JSONObject(
                mapOf(
                    FIELD_VOLUME to volume,
                )
            )

        /**
         * Any exception from getFloat, such as one for a missing key, becomes null rather than a
         * default volume.
         */
        fun extractFromJson(jsonObject: JSONObject): Float? {
            return runCatching {
                jsonObject.getFloat(FIELD_VOLUME)
            }.getOrNull()
        }
    }

    object Link {
        const val KEY = "linkOnVideo"
        private const val FIELD_LINK = "link"

        fun createLinkJsonObject(linkOnVideo: LinkOnVideo): JSONObject =
            JSONObject(
                mapOf(
                    FIELD_LINK to linkOnVideo.link
                )
            )

        /**
         * getString throws on a missing link, giving null; the stored text is passed to
         * LinkOnVideo unchanged.
         */
        fun extractLinkFromJson(jsonObject: JSONObject): LinkOnVideo? {
            return runCatching { LinkOnVideo(jsonObject.getString(FIELD_LINK)) }.getOrNull()
        }
    }

    object Color {
        const val KEY = "colorOnVideo"
        private const val FIELD_TITLE = "title"

        fun createColorJsonObject(color: SerializableColorParams): JSONObject =
            JSONObject(
                mapOf(
                    FIELD_TITLE to color.title
                )
            )

        /**
         * Only the title is kept, so restoring rebuilds the color params from the title alone, and
         * a missing title gives null.
         */
        fun extractColorFromJson(jsonObject: JSONObject): SerializableColorParams? {
            return runCatching {
                SerializableColorParams(jsonObject.getString(FIELD_TITLE))
            }.getOrNull()
        }
    }

    object CameraTrack {
        const val KEY = "cameraTrack"
        private const val FIELD_ID = "id"
        private const val FIELD_URI = "localUri"
        private const val FIELD_TITLE = "title"

        /**
         * The id and localUri are saved as strings, and reading needs all three fields back.
         */
        fun createCameraTrackObject(trackData: SerializableCameraTrackParams): JSONObject =
            JSONObject(
                mapOf(
                    FIELD_ID to trackData.id.toString(),
                    FIELD_TITLE to trackData.title,
                    FIELD_URI to trackData.localUri.toString(),
                )
            )

        fun extractCameraTrackFromJson(jsonObject: JSONObject): SerializableCameraTrackParams? {
            // UUID.fromString throws on a malformed id, so a bad id drops the whole track as null.
            return runCatching {
                SerializableCameraTrackParams(
                    id = UUID.fromString(jsonObject.getString(FIELD_ID)),
                    title = jsonObject.getString(FIELD_TITLE),
                    localUri = Uri.parse(jsonObject.getString(FIELD_URI))
                )
            }.getOrNull()
        }
    }

    /**
     * Recordings live in one JSONArray of objects with uri and effects; callers keep passing the
     * same array, which add and remove change in place.
     */
    object CameraRecordings {
        const val KEY = "cameraRecordings"
        private const val FIELD_RECORDING_URI = "uri"
        private const val FIELD_EFFECTS = "effects"

        /**
         * Starts a new array that holds just this one recording.
         */
        fun createCameraRecordingsJsonArray(params: SerializableCameraRecording): JSONArray =
            JSONArray(listOf(params.toJsonObject()))

        fun addCameraRecordingToJsonArray(
            recordings: JSONArray,
            params: SerializableCameraRecording
        ): JSONArray {
            // JSONArray.put appends to the array and returns the same array, so the caller's array
            // is modified too.
            return recordings.put(params.toJsonObject())
        }

        fun removeCameraRecordingFromJsonArray(
            recordings: JSONArray,
            uri: String
        ): JSONArray {
            // Removes only the first recording whose uri string matches; breaking right after
            // remove also stops the loop from reading indexes that have shifted down.
            for (i in 0 until recordings.length()) {
                val recording = recordings.getJSONObject(i)
                if (recording.optString(FIELD_RECORDING_URI) == uri) {
                    recordings.remove(i)
                    break
                }
            }
            return recordings
        }

        /**
         * Flattens the effects of every recording into one list in array order, keeping
         * duplicates; recordings without an effects array are skipped, and getJSONObject throws,
         * uncaught here, on an element that is not an object.
         */
        fun getCameraEffects(recordings: JSONArray): List<String> {
            val result = mutableListOf<String>()
            for (i in 0 until recordings.length()) {
                val recording = recordings.getJSONObject(i)
                val effects = recording.optJSONArray(FIELD_EFFECTS)
                if (effects != null) {
                    for (j in 0 until effects.length()) {
                        val effect = effects.getString(j)
                        result += effect
                    }
                }
            }
            return result
        }

        /**
         * effects is stored as given, and getCameraEffects can read it back only if it lands as a
         * JSON array.
         */
        private fun SerializableCameraRecording.toJsonObject(): JSONObject {
            return JSONObject(
                mapOf(
                    FIELD_RECORDING_URI to uri,
                    FIELD_EFFECTS to effects
                )
            )
        }
    }
}
