/*
 * Builds ExoPlayer renderers whose audio sink sends decoded audio through a resampler and then a
 * tee that passes each buffer to the given listener. The factory is also the sink's processor
 * chain, so getAudioProcessors sets the stages. The other chain methods leave playback parameters,
 * silence skipping and durations as they are.
 */
package com.fenriro.sdk.ve.player

import android.annotation.SuppressLint
import android.content.Context

import com.fenriro.sdk.core.media.RecordingParams
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.audio.DefaultAudioSink.AudioProcessorChain
import com.google.android.exoplayer2.audio.SonicAudioProcessor
import com.google.android.exoplayer2.audio.TeeAudioProcessor

@SuppressLint("UnsafeOptInUsageError")
internal class AudioListenerRendererFactory(
        context: Context,
        listener: TeeAudioProcessor.AudioBufferSink
) : DefaultRenderersFactory(context), AudioProcessorChain {

    /**
     * Created once and reused in every array that getAudioProcessors returns, so the same listener
     * gets all the buffers.
     */
    private val teeAudioProcessor: TeeAudioProcessor = TeeAudioProcessor(listener)

    override fun buildAudioSink(
            context: Context,
            enableFloatOutput: Boolean,
            enableAudioTrackPlaybackParams: Boolean,
            enableOffload: Boolean
    ): DefaultAudioSink {
        // Passing this object as the processor chain is what makes the sink use the stages below.
        return DefaultAudioSink(AudioCapabilities.getCapabilities(context), this, enableFloatOutput, enableAudioTrackPlaybackParams, if (enableOffload) 1 else 0)
    }

    override fun getAudioProcessors(): Array<AudioProcessor> {
        // A new resampler is made on each call and set to the recording sample rate, so the
        // listener gets audio at that rate.
        val sonicAudioProcessor = SonicAudioProcessor().apply {
            setOutputSampleRateHz(RecordingParams.getAudioSampleRate())
        }
        return arrayOf(sonicAudioProcessor, teeAudioProcessor)
    }

    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters {
        // The requested parameters are returned unchanged, and the Sonic processor's speed and
        // pitch are not set here.
        return playbackParameters
    }

    override fun applySkipSilenceEnabled(skipSilenceEnabled: Boolean): Boolean {
        return skipSilenceEnabled
    }

    override fun getMediaDuration(playoutDuration: Long): Long {
        // Media time maps to playout time one to one.
        return playoutDuration
    }

    override fun getSkippedOutputFrameCount(): Long {
        return 0
    }
}
