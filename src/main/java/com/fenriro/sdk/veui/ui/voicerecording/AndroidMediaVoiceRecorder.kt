/*
 * Records raw microphone audio through AudioRecord into an in-memory byte list, which callers read
 * back with getRecordedBytesArray. prepare must run first: it sizes the record buffer and the
 * per-read chunk (bufSize) from RecordingParams and creates the AudioRecord that the other methods
 * use. startRecording sets a position marker for the maximum duration and launches a coroutine
 * that reads chunks into bytesList until its job is cancelled. The marker callback and the read
 * loop both lock bytesList, so trimming to the maximum length cannot interleave with an append.
 */
package com.fenriro.sdk.veui.ui.voicerecording

import android.media.AudioRecord
import android.media.MediaRecorder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.VoiceRecorderErrorListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Android Media voice recorder
 */
internal class AndroidMediaVoiceRecorder(
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val draftManager: DraftManager
) : VoiceRecorder, CoroutineScope {

    companion object {
        private const val TIMER_INTERVAL_MS: Long = 120
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC
    }

    /**
     * This context holds no Job, so launched coroutines have no shared parent; the read loop stops
     * only when the job field is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    private var job: Job? = null
    private var bufSize = 0
    private var audioRecord: AudioRecord? = null
    private var errorListener: VoiceRecorderErrorListener? = null

    /**
     * Holds every recorded byte, boxed one per element; the read coroutine appends and the marker
     * callback trims, both while synchronized on this list.
     */
    private val bytesList = CopyOnWriteArrayList<Byte>()

    /**
     * Throws ClassCastException unless draftManager also implements StorageProviderFactory; the
     * file goes in that provider's session directory.
     */
    override fun getRecordingFile(): File {
        return File(
            (draftManager as StorageProviderFactory).getStorageProvider().sessionDir,
            mediaFileNameHelper.generateVoiceRecordName()
        )
    }

    override fun getRecordedBytesArray(): ByteArray = bytesList.toByteArray()

    /**
     * prepare for media recording
     */
    override fun prepare(errorListener: VoiceRecorderErrorListener) {
        this.errorListener = errorListener

        val timerIntervalSec = TimeUnit.MILLISECONDS.toSeconds(TIMER_INTERVAL_MS).toInt()
        val playTimerSec = RecordingParams.getAudioSampleRate() * timerIntervalSec

        var recordingBufferSize = RecordingParams.getChannelCount() *
                RecordingParams.getAudioSampleSize() *
                playTimerSec *
                2

        val minBufferSize = AudioRecord.getMinBufferSize(
            RecordingParams.getAudioSampleRate(),
            RecordingParams.getChannelConfig(),
            RecordingParams.getAudioFormatEncoding()
        )
        // Below the platform minimum, the minimum is used and bufSize becomes half that buffer in
        // frames; for example, a 3840-byte minimum with sample size 2 and one channel gives 3840 /
        // (2 × 2 × 1) = 960, which the next line turns into 960 × 1 × 2 = 1920 bytes per read.
        if (recordingBufferSize < minBufferSize) {
            recordingBufferSize = minBufferSize
            bufSize = minBufferSize /
                (RecordingParams.getAudioSampleSize() * 2 * RecordingParams.getChannelCount())
        } else {
            bufSize = playTimerSec
        }
        bufSize *= RecordingParams.getChannelCount() * RecordingParams.getAudioSampleSize()

        val record = AudioRecord(
            AUDIO_SOURCE,
            RecordingParams.getAudioSampleRate(),
            RecordingParams.getChannelConfig(),
            RecordingParams.getAudioFormatEncoding(),
            recordingBufferSize
        )

        // A failed initialization is only reported to the listener; the record is stored either
        // way.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            this.errorListener?.onError(
                RuntimeException("AudioRecord Initialization failed: ${record.state}")
            )
        }
        audioRecord = record
    }

    /**
     * start media recording
     */
    override fun startRecording(
        maxDurationMs: Long,
        doOnMaxDurationReached: () -> Unit
    ) {
        // Drops bytes from any earlier take and stops a previous read loop before the new one
        // starts.
        bytesList.clear()
        job?.cancel()
        try {
            audioRecord?.let { record ->
                // marker position reached after maxDurationMs of recording
                val finishMarker =
                    (maxDurationMs * RecordingParams.getOneMilliSizeBytes()).toInt() / RecordingParams.getAudioSampleSize()
                // Example: 5000 ms at 32 bytes per millisecond with sample size 2 gives 160000 / 2
                // = 80000.
                record.notificationMarkerPosition = finishMarker
                record.setRecordPositionUpdateListener(
                    object : AudioRecord.OnRecordPositionUpdateListener {
                        override fun onPeriodicNotification(record: AudioRecord?) { /* nothing to do */ }

                        override fun onMarkerReached(record: AudioRecord?) {
                            // Cancelling the job first means that, once this callback holds the
                            // lock, the read loop's isActive check blocks any further append.
                            stopRecording()
                            // maxCount turns the marker back into a byte count; bytes read past it
                            // are cut from the tail, and nothing is removed when the list is
                            // shorter.
                            val maxCount =
                                finishMarker * RecordingParams.getChannelCount() * RecordingParams.getAudioFormatBytes()
                            synchronized(bytesList) {
                                val itemsToRemove = (bytesList.size - maxCount).coerceAtLeast(0)

                                bytesList.subList(bytesList.size - itemsToRemove, bytesList.size).clear()
                            }

                            doOnMaxDurationReached.invoke()
                        }
                    })
                record.startRecording()
            }
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }

        job = launch {
            while (isActive) {
                val buffer = ByteArray(bufSize)
                // read blocks this Default-dispatcher thread until data arrives; with no recorder
                // the result is 0 bytes.
                val bytesRead = audioRecord?.read(buffer, 0, bufSize) ?: 0
                val data: ByteArray
                // Negative values are AudioRecord error codes; the loop reports them and ends.
                if (bytesRead < 0 || bytesRead > bufSize) {
                    errorListener?.onError(RuntimeException("AudioRecord exception: " + getReadableError(bytesRead)))
                    break
                } else {
                    data = ByteArray(bytesRead)
                    System.arraycopy(buffer, 0, data, 0, bytesRead)
                }
                synchronized(bytesList) {
                    // Checking isActive under the lock stops a chunk read before cancellation from
                    // being appended after the marker callback has trimmed the list.
                    if (isActive) bytesList.addAll(data.toList())
                }
            }
        }
    }

    /**
     * stop media recording
     */
    override fun stopRecording() {
        job?.cancel()
        try {
            audioRecord?.stop()
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }
    }

    /**
     * release media recorder
     */
    override fun release() {
        job?.cancel()
        audioRecord?.release()
        audioRecord = null
        errorListener = null
    }

    override val isRecordingInProgress: Boolean
        get() = audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING

    override val channels: Int
        get() = RecordingParams.getChannelCount()

    override val sampleRate: Int
        get() = RecordingParams.getAudioSampleRate()

    /**
     * Turns read error codes into their constant names for the error message; any other value
     * reads as Unknown error.
     */
    private fun getReadableError(errorCode: Int): String {
        return when (errorCode) {
            AudioRecord.ERROR_INVALID_OPERATION -> "AudioRecord.ERROR_INVALID_OPERATION"
            AudioRecord.ERROR_BAD_VALUE -> "AudioRecord.ERROR_BAD_VALUE"
            AudioRecord.ERROR_DEAD_OBJECT -> "AudioRecord.ERROR_DEAD_OBJECT"
            AudioRecord.ERROR -> "AudioRecord.ERROR"
            else -> "Unknown error"
        }
    }
}
