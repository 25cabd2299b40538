// Stand-in for the android-transcoder library (not served; MediaCodec transcoding is not available here): hands the video on unchanged.
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes the input video to the output path on a worker thread (as it is: no re-encoding) and
 * reports progress and the result on the main thread.
 */
public class MediaTranscoder {

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static MediaTranscoder instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MediaTranscoder getInstance() {
        if (instance == null) instance = new MediaTranscoder();
        return instance;
    }

    /**
     * Unlike the library, which decodes and re-encodes the video into the strategy's format, this
     * stub ignores strategy and copies the file's bytes, so the output keeps the input's size and
     * encoding; progress is the share of bytes copied, e.g. 64 KiB of a 256 KiB file gives 0.25.
     */
    public Future<Void> transcodeVideo(final String inPath, final String outPath, MediaFormatStrategy strategy,
                                       final Listener listener) {
        return executor.submit(() -> {
            try (InputStream in = new FileInputStream(inPath); OutputStream out = new FileOutputStream(outPath)) {
                long total = new java.io.File(inPath).length();
                long done = 0;
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        handler.post(listener::onTranscodeCanceled);
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final double progress = total > 0 ? (double) done / total : 1.0;
                    handler.post(() -> listener.onTranscodeProgress(progress));
                }
                handler.post(listener::onTranscodeCompleted);
            } catch (final Exception e) {
                handler.post(() -> listener.onTranscodeFailed(e));
            }
            return null;
        });
    }
}
