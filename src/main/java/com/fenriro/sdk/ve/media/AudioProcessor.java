/*
 * Adjusts recorded audio windows whose per-millisecond speed values depart noticeably from normal
 * speed, resizing each affected buffer through the native processBuffers. Each such window gets a
 * new buffer sized from its speed profile and replaces the old one in recordsAudio; other windows
 * keep their buffers.
 */
package com.fenriro.sdk.ve.media;

import android.util.SparseArray;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.ext.DurationHelper;
import com.fenriro.sdk.ve.ext.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Final audio processor related to speed record.
 */
public final class AudioProcessor {

    private AudioProcessor() {
        // Throwing stops instantiation even through reflection.
        throw new AssertionError("Constructor invokation is not allowed!");
    }

    public static void processRecordsAudio(
            DurationHelper durationHelper,
            int speedWindowsCount,
            SparseArray<float[]> speed,
            SparseArray<ByteBuffer> recordsAudio
    ) {
        float[] speedConditions;
        for (int speedWindowIndex = 0; speedWindowIndex < speedWindowsCount; speedWindowIndex++) {
            speedConditions = speed.get(speedWindowIndex);
            boolean speedChanged = false;
            for (float condition : speedConditions) {
                // A window counts as changed if any value lies outside 0.75 to 1.25.
                if (Math.abs(1 - condition) > 0.25f) {
                    speedChanged = true;
                    break;
                }
            }

            if (speedChanged) {
                double speedCheck = 0.0;
                for (float aSpeed : speed.get(speedWindowIndex)) {
                    // Each value stands for one millisecond played at that speed, so 1000 values
                    // of 2.0 add up to 0.5 s.
                    speedCheck += ((1.0 / aSpeed) / 1000.0);
                }
                int newAudioLoopSampleCount = (int) Math.round(speedCheck * RecordingParams.getAudioSampleRate());
                // Sizes the output from the speed profile rather than from the source length.
                int newAudioLoopCapacity = RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount() * newAudioLoopSampleCount;
                ByteBuffer src = recordsAudio.get(speedWindowIndex);
                src.rewind();

                ByteBuffer dst = ByteBuffer.allocateDirect(newAudioLoopCapacity);
                FloatBuffer commandBuffer = ByteBuffer
                        .allocateDirect(speedConditions.length * Float.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();

                commandBuffer.put(speedConditions);
                commandBuffer.rewind();
                double durationSec =
                        CoreTimeUtils.nano2sec(TimeUtils.samplesToTimeNs(src.limit() / RecordingParams.getAudioSampleSize(), RecordingParams.getAudioSampleRate()));

                // Only audio that fits both the recorded buffer and the window duration from the
                // helper is processed.
                durationSec = Math.min(durationSec, durationHelper.getDurationSecForWindow(speedWindowIndex));
                processBuffers(durationSec,
                        src, commandBuffer,
                        dst, RecordingParams.getChannelCount(),
                        RecordingParams.getAudioSampleRate());

                // Replaces the window buffer in place, so callers see the resized audio under the
                // same index.
                recordsAudio.put(speedWindowIndex, dst);
            }
        }
    }

    /**
     * Process audio record by speed conditions.
     *
     * @param durationSec interval of audio window that need to be scaled.
     * @param src         {@link ByteBuffer} representation of audio record.
     * @param speed       conditions to apply.
     * @param dst         result buffer.
     * @param channels    number of audio channels.
     * @param sampleRate  audio sample rate.
     */
    public static native void processBuffers(double durationSec, ByteBuffer src, FloatBuffer speed, ByteBuffer dst, int channels, int sampleRate);
}
