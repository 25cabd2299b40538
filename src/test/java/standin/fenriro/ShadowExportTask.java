// Stand-in for the video editor's export encoder (EGL drawing into MediaCodec encoders, a device part): the result is written out unencoded.
package standin.fenriro;

import android.content.Context;
import android.media.MediaFormat;

import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.processing.ExportManager;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(className = "com.fenriro.sdk.ve.processing.ExportTask", isInAndroidSdk = false)
public class ShadowExportTask {
    /** Writes the result file unencoded (ShadowClipExtractor reads it): one video track of the export's size, as long as the ranges. */
    @Implementation
    protected void execute(Context context, VideoDecoderFactory decoders, IMaskRendererFactory masks, String resultFilePath,
                           ExportManager.Params params, MediaFormat customMediaFormat, boolean useFallbackDecoder) throws IOException {
        long durationMs = 0;
        for (VideoRecordRange range : params.getVideoRangeList().getData()) {
            durationMs += range.getPlayToMs() - range.getPlayFromMs();
        }
        ShadowClipExtractor.write(new File(resultFilePath), params.getSize().getWidth(), params.getSize().getHeight(), durationMs);
    }
}
