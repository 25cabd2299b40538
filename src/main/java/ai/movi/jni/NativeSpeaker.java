/*
 * Plays PCM through a streaming AudioTrack and reports which raw PCM formats the device accepts.
 * getNumberOfSupportedFormats probes each encoding against each channel layout with
 * getMinBufferSize and appends matching formats to a list that getMediaFormat reads by index.
 * configure and reconfigure build a new track through setup, which maps the channel count to a
 * mask, uses the minimum buffer size, resets volume to full and starts playback; the write methods
 * then push samples into the playing track.
 */
package ai.movi.jni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class NativeSpeaker {

    /**
     * encodings and channelMasks form the grid probed by getNumberOfSupportedFormats.
     */
    private static int encodings[] = { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_FLOAT };
    private static int channelMasks[] = {
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.CHANNEL_OUT_QUAD,
            AudioFormat.CHANNEL_OUT_5POINT1,
            AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
    };

    private AudioTrack audioTrack;
    private float volume;
    /**
     * Accumulates across calls and is never cleared, so each probe appends entries and returns the
     * cumulative size.
     */
    private ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();

    public NativeSpeaker() {}

    private MediaFormat createAudioMediaFormat(int sampleRate, int numChannels, int encoding) {
        MediaFormat ret = new MediaFormat();
        ret.setString(MediaFormat.KEY_MIME, "audio/raw");
        ret.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        // A value of 0 leaves the key unset; an absent channel count marks a format that accepts
        // any layout.
        if (numChannels != 0)
            ret.setInteger(MediaFormat.KEY_CHANNEL_COUNT, numChannels);
        if (encoding != 0)
            ret.setInteger(MediaFormat.KEY_PCM_ENCODING, encoding);
        return (ret);
    }

    public void configure(int encoding, int sampleRate, int nrOfChannels) {
        setup(encoding, sampleRate, nrOfChannels);
    }

    public MediaFormat getMediaFormat(int index) {
        return formats.get(index);
    }

    public int getNumberOfSupportedFormats(int sampleRate) {

        for (int encoding : encodings) {
            ArrayList<Integer> fullChannelMaskArray = new ArrayList<>();
            int i = 0;
            for (int channelMask : channelMasks) {
                int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);

                if (bufferSize > 0) {
                    fullChannelMaskArray.add(channelMask);
                    i++;
                }
            }

            // If all five masks give a positive buffer size, one format with no channel count is
            // added. Otherwise one format is added per accepted mask, with the bit count of the
            // mask as its channel count. For example, if only mono and stereo are accepted at
            // 48000 Hz, two formats are added, with counts 1 and 2.
            if (i == channelMasks.length) {
                formats.add(createAudioMediaFormat(sampleRate, 0, encoding));
            } else {
                for (int channelMask : fullChannelMaskArray) {
                    formats.add(createAudioMediaFormat(sampleRate, Integer.bitCount(channelMask), encoding));
                }
            }
        }

        return formats.size();
    }

    public float getVolume() {
        return volume;
    }

    public void reconfigure(int encoding, int sampleRate, int nrOfChannels) {
        if (audioTrack != null) {
            // The old track is stopped and released before setup replaces the field with a new
            // one.
            audioTrack.stop();
            audioTrack.release();
        }
        setup(encoding, sampleRate, nrOfChannels);
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void setVolume(float level) {
        volume = level;

        if (audioTrack != null) {
            // From API 21 a single gain is set; older levels set the left and right gains to the
            // same value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(level);
            } else {
                audioTrack.setStereoVolume(level, level);
            }
        }
    }

    void setup(int encoding, int sampleRate, int nrOfChannels) {

        int numChannelFlags;

        // Only counts 1, 2, 4, 6 and 8 are accepted; for example, 6 maps to the 5.1 mask and 3
        // throws.
        switch (nrOfChannels) {
            case 1:
                numChannelFlags = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                numChannelFlags = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 4:
                numChannelFlags = AudioFormat.CHANNEL_OUT_QUAD;
                break;
            case 6:
                numChannelFlags = AudioFormat.CHANNEL_OUT_5POINT1;
                break;
            case 8:
                numChannelFlags = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                break;
            default:
                assert (false);
                throw  new IllegalArgumentException("NativeSpeaker, number of channels can only be 1(Mono), 2(Stereo), 4( Quad), 6(5.1), 8(7.1)");
        }

        if (encoding == AudioFormat.ENCODING_PCM_16BIT || encoding == AudioFormat.ENCODING_PCM_FLOAT) {
            // Size in bytes
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, numChannelFlags, encoding);

            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, numChannelFlags, encoding, bufferSize, AudioTrack.MODE_STREAM);
            // Every new track starts at full volume, replacing any level set on an earlier track.
            volume = 1.0f;
            setVolume(volume);

            // The track plays in stream mode, so data written afterwards is played as it arrives.
            audioTrack.play();
        } else {
            assert (false);
            throw new IllegalArgumentException("NativeSpeaker, NativeSpeaker only supports AudioFormat.ENCODING_PCM_16BIT & AudioFormat.ENCODING_PCM_32BIT");
        }
    }

    public void stop() {
        if (audioTrack != null) {
            audioTrack.stop();
        }
    }

    public int write(byte[] sample) {
        return write(sample, 0, sample.length);
    }

    public int writeBlocking(ByteBuffer pcm) {
        // Writes all remaining bytes of the buffer in blocking mode, waiting until the track has
        // accepted them.
        return audioTrack.write(pcm, pcm.remaining(), AudioTrack.WRITE_BLOCKING);
    }

    public int write(byte[] sample, int offsetInBytes, int sizeInBytes) {
        // Returns the AudioTrack result: the number of bytes written, or a negative error code.
        return (audioTrack.write(sample, offsetInBytes, sizeInBytes));
    }
}
