// Stand-in for the video editor's export encoder (EGL drawing into MediaCodec encoders, a device part): the clips are written out unencoded.
package standin.fenriro;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.processing.ExportManager;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(className = "com.fenriro.sdk.ve.processing.ExportTask", isInAndroidSdk = false)
public class ShadowExportTask {
    /** Writes the ranges' clips one after the other into the result file, which then reads as one video track of the export's size. */
    @Implementation
    protected void execute(Context context, VideoDecoderFactory decoders, IMaskRendererFactory masks, String resultFilePath,
                           ExportManager.Params params, MediaFormat customMediaFormat, boolean useFallbackDecoder) throws IOException {
        File result = new File(resultFilePath);
        result.getParentFile().mkdirs();
        long durationMs = 0;
        try (OutputStream out = new FileOutputStream(result)) {
            for (VideoRecordRange range : params.getVideoRangeList().getData()) {
                durationMs += range.getPlayToMs() - range.getPlayFromMs();
                try (InputStream in = context.getContentResolver().openInputStream(range.getSourceUri())) {
                    in.transferTo(out);
                }
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", params.getSize().getWidth(), params.getSize().getHeight());
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(resultFilePath), null), format, new byte[16]);
    }
}
