/*
 * Keeps the list of drafts and the current draft in two state flows, and saves both as JSON (the
 * current index plus the list) in a params file in the sessions directory. At construction it
 * loads that file, or makes a first draft if the file holds none. Switching, copying, updating and
 * deleting drafts each rewrite the flows and then serialize. A draft's sessions are read by
 * briefly making it current and then querying the camera session helper. When the user leaves a
 * draft that has records, a GIF cover for it is built in the background.
 */
package com.fenriro.sdk.ve.flow.session

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.data.Session
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.data.VideoStorageProvider
import com.fenriro.sdk.core.ext.getFilePath
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.ui.ext.showTopToastError
import com.fenriro.sdk.core.ui.ext.tryToWriteBytes
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.processing.FFmpegException
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.veui.R
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Each draft is held in its own directory under the sessions directory. That directory is named by
 * the draft's creation timestamp.
 */
class DraftManagerImpl(
    rootStorageDir: File,
    private val uriHelper: UriHelper,
    private val draftNameProvider: DraftNameProvider,
    private val cameraSessionHelper: Lazy<CameraSessionHelper>,
    private val editorSessionHelper: Lazy<EditorSessionHelper>,
    private val gifMaker: GifMaker,
    private val context: Context,
) : DraftManager {

    companion object {
        private const val TAG = "SessionManager"
        private const val SESSIONS_DIR = "sessions"
        private const val SESSIONS_FILE = "sessions.json"
        private const val PREVIEW_FILE = "draft_preview.gif"
    }

    /**
     * Created at construction, so the params file and the draft directories can be placed inside
     * it.
     */
    private val sessionsDir = File(rootStorageDir, SESSIONS_DIR).also { it.mkdirs() }

    /**
     * An empty new file fails JSON parsing in deserialize, which then falls back to an empty
     * object.
     */
    private val sessionsParamsFile = File(sessionsDir, SESSIONS_FILE)
        .apply { if (!exists()) createNewFile() }

    /**
     * Single-entry cache, keyed by the absolute path of the root directory. A request for a
     * different directory replaces the cached entry.
     */
    private var cachedStorageProvider: Pair<File, MediaSessionStorageProvider>? = null

    /**
     * Runs the background GIF cover jobs started by getDraftCover.
     */
    private val scope = CoroutineScope(CoroutineDispatcherProvider.IO)

    private val _allDrafts: MutableStateFlow<List<Draft>> = MutableStateFlow(listOf())
    override val allDrafts: StateFlow<List<Draft>>
        get() = _allDrafts.asStateFlow()

    /**
     * Assigned in init, only after the draft list has been loaded.
     */
    private val _current: MutableStateFlow<Draft>

    override val current: StateFlow<Draft>
        get() = _current.asStateFlow()


    init {
        val deserialized = deserialize()
        val drafts: List<Draft>
        val currentDraft: Draft
        if (deserialized.available.isEmpty()) {
            currentDraft = createNewDraft()
            drafts = listOf(currentDraft)
        } else {
            // The stored index chooses which of the loaded drafts becomes current.
            currentDraft = deserialized.available[deserialized.currentIndex]
            drafts = deserialized.available
        }

        _allDrafts.value = drafts
        _current = MutableStateFlow(currentDraft)

        // Only a first draft made here needs saving, because loaded data is already on disk.
        if (deserialized.available.isEmpty()) {
            serialize()
        }
    }

    /**
     * Does nothing if the draft is already current or is not in the list. Otherwise it handles the
     * draft being left: it deletes that draft if its latest session has no video records, or else
     * refreshes its cover.
     */
    override fun setCurrentDraft(draft: Draft) {
        if (current.value.sameAs(draft)) {
            return
        }
        val availableDrafts = _allDrafts.value
        if (!availableDrafts.any { it.sameAs(draft) }) {
            return
        }

        val prevCurrent = current.value

        val prevDraftSession = getDraftSession(prevCurrent)
        if (isDraftEmpty(prevDraftSession)) {
            // Deleting the current draft moves current to the first remaining draft for a moment.
            // The assignment below then replaces it.
            delete(prevCurrent)
        } else {
            val actualCover = getDraftCover(prevDraftSession)
            update(prevCurrent.copy(previewUri = actualCover))
        }

        // Takes the list's own instance, so fields updated in the list win over the argument's.
        _current.value = _allDrafts.value.first { it.sameAs(draft) }
        serialize()
    }

    /**
     * Changes neither current nor the saved file. The new draft is persisted by the next serialize
     * call.
     */
    override fun addNewDraft(): Draft {
        val newDraft = createNewDraft()
        _allDrafts.value = _allDrafts.value + newDraft
        return newDraft
    }

    /**
     * The copy takes this draft as parent and gets a recursive copy of its directory. Paths inside
     * the copied params that point at the original directory are then rewritten to the copy's
     * directory.
     */
    override fun copy(draft: Draft): Draft {
        val copy = createNewDraft(parent = draft)
        draft.dir.copyRecursively(copy.dir)
        _allDrafts.value = _allDrafts.value + copy
        serialize()


        // The params file is taken while the copy is current, and the original is made current
        // again before editing. Each switch runs the leaving-draft cleanup in setCurrentDraft,
        // unless the original has no records, in which case current is swapped directly.
        val originDraft = current.value
        val originIsEmpty = isDraftEmpty(getDraftSession(originDraft))
        if (originIsEmpty) _current.value = copy else setCurrentDraft(copy)
        val copyParams = editorSessionHelper.value.sessionParamsFile
        if (originIsEmpty) _current.value = originDraft else setCurrentDraft(originDraft)
        // The paths are matched in JSON-escaped form, because that is how they appear in the
        // params text.
        val newParams = copyParams.readText()
            .replace(
                oldValue = asJsonString(draft.dir.absolutePath),
                newValue = asJsonString(copy.dir.absolutePath)
            )
        copyParams.writeText(newParams)
        // Returns the list's instance, which the draft switches above may have updated.
        return _allDrafts.value.first { it.sameAs(copy) }
    }

    /**
     * Removes every entry that matches the draft. If the list becomes empty, a fresh draft is
     * added, so a current draft still exists. The directory is deleted only after the new state
     * has been saved.
     */
    override fun delete(draft: Draft) {
        val currentDraft = current.value
        val newDraftsList = _allDrafts.value.toMutableList()
        newDraftsList.removeAll { it.sameAs(draft) }
        if (newDraftsList.isEmpty()) {
            val newDraft = createNewDraft()
            newDraftsList.add(newDraft)
        }
        // The renamed list is sorted by creation time, so deleting a draft also reorders the list.
        val withCorrectNames = updateDraftsNames(newDraftsList)
        newDraftsList.replaceWith(withCorrectNames)
        // Current stays the same if it survived the deletion. Otherwise it falls back to the first
        // draft.
        _current.value = newDraftsList.firstOrNull { it.sameAs(currentDraft) } ?: newDraftsList.first()
        _allDrafts.value = newDraftsList
        serialize()

        draft.dir.deleteRecursively()
    }

    override fun update(draft: Draft) {
        val oldDrafts = _allDrafts.value
        val newDrafts = oldDrafts.map { if (it.sameAs(draft)) draft else it }
        val currentDraft = current.value
        // Refreshes current in case the updated draft is the current one.
        _current.value = newDrafts.firstOrNull { it.sameAs(currentDraft) } ?: newDrafts.first()
        _allDrafts.value = newDrafts
        serialize()
    }

    override fun getStorageProvider(rootDir: File?): MediaSessionStorageProvider {
        val cachedProvider = cachedStorageProvider
        // With a null rootDir, the current draft's directory is used.
        val actualRootDir = rootDir ?: current.value.dir

        if (cachedProvider != null && cachedProvider.first.absolutePath == actualRootDir.absolutePath) {
            return cachedProvider.second
        }

        val provider = VideoStorageProvider(uriHelper, actualRootDir)
        cachedStorageProvider = actualRootDir to provider
        return provider
    }

    /**
     * The same timestamp sets both the name input and the directory name. For example, 1700 gives
     * the directory sessions/1700.
     */
    private fun createNewDraft(parent: Draft? = null): Draft {
        val draftTimestamp = System.currentTimeMillis()
        val name = draftNameProvider.provide(allDrafts = _allDrafts.value, creationTimestampMs = draftTimestamp)
        return Draft(
            name = name,
            creationTimestampMs = draftTimestamp,
            previewUri = Uri.EMPTY,
            dir = File(sessionsDir, "$draftTimestamp"),
            parent = parent
        )
    }

    /**
     * Recomputes names in creation order. Each name comes from the provider, given a prefix of the
     * input list and the draft's own timestamp.
     */
    private fun updateDraftsNames(drafts: List<Draft>): List<Draft> {
        return drafts
            .sortedBy { it.creationTimestampMs }
            .mapIndexed { i, draft ->
                draft.copy(
                    name = draftNameProvider.provide(
                        drafts.take(i),
                        draft.creationTimestampMs
                    )
                )
            }
    }

    /**
     * Swaps current to the given draft while the helper is read, then restores it. Collectors of
     * current may see the short-lived value.
     */
    private fun getDraftSession(draft: Draft): Stack<Session> {
        val currentDraft = current.value
        _current.value = draft
        val draftSession = cameraSessionHelper.value.lastSession
        _current.value = currentDraft
        return draftSession
    }

    /**
     * A draft counts as empty when it has no sessions, or when its top session has no video
     * records.
     */
    private fun isDraftEmpty(draftSession: Stack<Session>): Boolean {
        return if (draftSession.isNotEmpty()) {
            draftSession.peek().videoRecords.isEmpty()
        } else {
            true
        }
    }

    private fun getDraftCover(draftSession: Stack<Session>): Uri {
        val draftFirstRecordUri = getFirstRecordUri(draftSession)
        val previewFile = getPreviewFile()

        // launch returns a Job, so a non-null value here means the file path was found and the job
        // has started.
        val coverCustomizationStartedSuccessfully = draftFirstRecordUri
            .getFilePath(context)
            ?.let { videoPath ->
                scope.launch { makeInteractiveCover(videoPath, previewFile) }
            }

        return if (coverCustomizationStartedSuccessfully != null) {
            // Returned at once, before the GIF job ends, so the file may not exist yet.
            Uri.fromFile(previewFile)
        } else {
            // Fallback case: the record has no file path, so no interactive gif is made.
            // In this case use real record as a cover
            draftFirstRecordUri
        }
    }

    private fun getFirstRecordUri(draftSession: Stack<Session>): Uri {
        return if (draftSession.isNotEmpty()) {
            // Falls back to Uri.EMPTY when the top session has no records.
            draftSession.peek().videoRecords.firstOrNull()?.sourceUri ?: Uri.EMPTY
        } else {
            Uri.EMPTY
        }
    }

    private fun makeInteractiveCover(sourcePath: String, destFile: File): Boolean {
        val params = GifMaker.Params(
            destFile = destFile,
        )

        // Only FFmpegException is caught here. Any other exception escapes into the launching
        // scope.
        return try {
            gifMaker.make(
                srcVideoPath = sourcePath,
                params = params
            )
        } catch (ffmpegError: FFmpegException) {
            val errorMessage = context.getString(R.string.gif_maker_error)
            Log.e(TAG, errorMessage, ffmpegError)
            // The toast is posted on the main dispatcher, because this code runs on the IO scope.
            CoroutineScope(CoroutineDispatcherProvider.main).launch {
                context.showTopToastError(errorMessage)
            }
            false
        }
    }

    private fun getPreviewFile() =
        File(editorSessionHelper.value.moviesStorage, PREVIEW_FILE)

    private fun serialize() {
        try {
            val currentDraft = current.value
            // The index is -1 if current is not in the list.
            val currentDraftIndex = _allDrafts.value.indexOfFirst { it.sameAs(currentDraft) }
            val jsonSession = SerializableDrafts
                .toJson(SerializableDrafts(currentDraftIndex, _allDrafts.value))

            RandomAccessFile(sessionsParamsFile, "rw").use { raf ->
                // clear content first
                raf.setLength(0L)
                raf.tryToWriteBytes(jsonSession.toString().toByteArray())
            }
        } catch (e: IOException) {
            // The failure is only logged, and the in-memory flows keep their new state.
            Log.e(TAG, "Can not serialize session", e)
        }
    }

    private fun deserialize(): SerializableDrafts {
        val jsonSession: JSONObject = try {
            sessionsParamsFile.readText().let { JSONObject(it) }
        } catch (e: JSONException) {
            // first run, sessionsParamsFile can hold just empty string
            Log.w(TAG, e)
            JSONObject()
        }

        return SerializableDrafts.fromJson(jsonSession)
    }

    /**
     * Returns the escaped body without the surrounding quotes. For example, a value holding a
     * double quote comes back with that quote backslash-escaped.
     */
    private fun asJsonString(value: String): String {
        return JSONObject.quote(value).removeSurrounding("\"")
    }
}
