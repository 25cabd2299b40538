/*
 * Converts a current-draft index and a list of Draft objects to and from org.json objects. Each
 * draft is written as a flat object that names its parent only by the parent's creation timestamp.
 * Reading takes two passes. The first builds every draft without a parent, keyed by timestamp. The
 * second links each draft to its parent. Any exception while reading yields index -1 and an empty
 * list.
 */
package com.fenriro.sdk.ve.flow.session

import android.net.Uri
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ui.ext.getLongOrNull
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

internal class SerializableDrafts(
    val currentIndex: Int,
    val available: List<Draft>
) {

    companion object {

        /**
         * toJson and fromJson share these keys, so renaming one changes the format on both sides.
         */
        private const val FIELD_CURRENT_INDEX = "current"


        private const val ARRAY_AVAILABLE_DRAFTS = "available"

        private const val FIELD_DRAFT_CREATION_MS = "created_at"
        private const val FIELD_DRAFT_NAME = "name"
        private const val FIELD_DRAFT_PARENT_CREATION_MS = "parent"
        private const val FIELD_DRAFT_PREVIEW_URI = "preview"
        private const val FIELD_DRAFT_DIR = "dir"

        /**
         * Drafts are written in list order. A parent is recoverable on read only if it is also in
         * available.
         */
        fun toJson(drafts: SerializableDrafts): JSONObject {
            val draftsArray = JSONArray()
            drafts.available.forEach { draft ->
                draftsArray.put(createDraftObject(draft))
            }

            return JSONObject(
                mapOf(
                    FIELD_CURRENT_INDEX to drafts.currentIndex,
                    ARRAY_AVAILABLE_DRAFTS to draftsArray
                )
            )
        }

        private fun createDraftObject(draft: Draft): JSONObject {
            return JSONObject(
                mapOf(
                    FIELD_DRAFT_NAME to draft.name,
                    FIELD_DRAFT_PREVIEW_URI to draft.previewUri.toString(),
                    FIELD_DRAFT_CREATION_MS to draft.creationTimestampMs,
                    FIELD_DRAFT_DIR to draft.dir.absolutePath,
                    FIELD_DRAFT_PARENT_CREATION_MS to draft.parent?.creationTimestampMs,
                )
            )
        }

        fun fromJson(json: JSONObject): SerializableDrafts {
            return runCatching {
                // Keyed by creationTimestampMs, so drafts with the same timestamp collapse to the
                // last one read. The linked map keeps first-appearance order.
                val drafts: MutableMap<Long, Draft> = mutableMapOf()
                val draftsArray = json.getJSONArray(ARRAY_AVAILABLE_DRAFTS)
                val numDrafts = draftsArray.length()
                for (i in 0 until numDrafts) {
                    val draftObject = draftsArray.getJSONObject(i)

                    getDraft(draftObject).also {
                        drafts[it.creationTimestampMs] = it
                    }
                }

                // now we have all drafts in cache but each draft doesn't have "parent" field
                // filling parent if it exists
                for (i in 0 until numDrafts) {
                    val draftObject = draftsArray.getJSONObject(i)
                    val draftCreationTime = draftObject.getLong(FIELD_DRAFT_CREATION_MS)
                    // A null or unknown parent timestamp finds nothing in the map, leaving parent
                    // null.
                    val parentDraftCreationTime =
                        draftObject.getLongOrNull(FIELD_DRAFT_PARENT_CREATION_MS)

                    // get draft with saved creation time and copy it with actual parent
                    drafts[draftCreationTime] =
                        drafts.getValue(draftCreationTime)
                            .copy(
                                parent = drafts[parentDraftCreationTime]
                            )
                }
                SerializableDrafts(
                    currentIndex = json.getInt(FIELD_CURRENT_INDEX),
                    drafts.values.toList()
                )
            }.getOrElse { SerializableDrafts(-1, emptyList()) }
        }

        /**
         * This builds a draft with no parent; the second pass in fromJson fills it in.
         */
        private fun getDraft(json: JSONObject): Draft {
            return Draft(
                name = json.getString(FIELD_DRAFT_NAME),
                previewUri = Uri.parse(json.getString(FIELD_DRAFT_PREVIEW_URI)),
                creationTimestampMs = json.getLong(FIELD_DRAFT_CREATION_MS),
                dir = json.getString(FIELD_DRAFT_DIR).let(::File),
                parent = null
            )
        }
    }
}
