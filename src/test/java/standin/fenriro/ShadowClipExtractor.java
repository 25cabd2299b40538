// Stand-in for the device's media extractor (MediaExtractor, a device part) in the video editor's tests: a clip that the editor's encoder stand-ins wrote unencoded (write) is read by its content, wherever it was copied to and through whichever path, file URI or content URI; other sources read as Robolectric's extractor reads them.
package standin.fenriro;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(MediaExtractor.class)
public class ShadowClipExtractor extends ShadowMediaExtractor {
    private static final Pattern CLIP = Pattern.compile("unencoded video (\\d+)x(\\d+) (\\d+)ms\n");
    private static final AtomicInteger reads = new AtomicInteger();

    /** Writes [file] as a clip of the given size and length: one video track. */
    public static void write(File file, int width, int height, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("unencoded video " + width + "x" + height + " " + durationMs + "ms\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (!read(() -> new FileInputStream(path))) super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // As the device's: a URI without a scheme or with "file" is the file at its path.
        boolean file = uri.getScheme() == null || "file".equals(uri.getScheme());
        if (!read(() -> file ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri))) {
            super.setDataSource(context, uri, headers);
        }
    }

    private interface Source { InputStream open() throws IOException; }

    /** Whether the source holds a clip; if so, its track is this extractor's. */
    private boolean read(Source source) {
        byte[] head;
        try (InputStream in = source.open()) {
            head = in.readNBytes(64);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        Matcher clip = CLIP.matcher(new String(head, StandardCharsets.US_ASCII));
        if (!clip.lookingAt()) return false;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", Integer.parseInt(clip.group(1)), Integer.parseInt(clip.group(2)));
        format.setLong(MediaFormat.KEY_DURATION, Long.parseLong(clip.group(3)) * 1000);
        // Robolectric's extractor takes its tracks from a source it was given; this read is one of its own.
        DataSource read = DataSource.toDataSource("clip-read-" + reads.incrementAndGet());
        addTrack(read, format, new byte[16]);
        ReflectionHelpers.callInstanceMethod(ShadowMediaExtractor.class, this, "setDataSource", ClassParameter.from(DataSource.class, read));
        return true;
    }
}
