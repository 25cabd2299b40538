// Stand-in for the video editor's audio decoding (MediaExtractor/MediaCodec or the native FFmpeg decoder, device and native parts): a WAV file's samples are read as they are.
package standin.fenriro;

import android.content.Context;
import android.net.Uri;

import com.fenriro.sdk.ve.media.AudioData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(className = "com.fenriro.sdk.ve.media.AudioDecodeWork", isInAndroidSdk = false)
public class ShadowAudioDecodeWork {
    /** The 16-bit PCM after the 44-byte WAV header, with the header's channel count and sample rate. */
    @Implementation
    protected static AudioData decodeReduced(Context context, Uri sourceUri, long decodeDurationMs) throws IOException {
        byte[] wav;
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri)) {
            wav = in.readAllBytes();
        }
        ByteBuffer header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        int channels = header.getShort(22);
        int sampleRate = header.getInt(24);
        ByteBuffer samples = ByteBuffer.allocateDirect(wav.length - 44).put(wav, 44, wav.length - 44);
        long durationNs = (wav.length - 44) / 2 / channels * 1_000_000_000L / sampleRate;
        return new AudioData(samples, channels, sampleRate, durationNs);
    }
}
