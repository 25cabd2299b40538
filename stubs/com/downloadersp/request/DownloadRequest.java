// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): one download: fetched on a background thread (a POST of the JSON
// object when there is one, else a GET) into a temporary file that becomes the target file when complete; the
// listeners are called on the main thread.
package com.downloadersp.request;

import android.os.Handler;
import android.os.Looper;

import com.downloadersp.Error;
import com.downloadersp.OnCancelListener;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnPauseListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.OnStartOrResumeListener;
import com.downloadersp.Progress;
import com.downloadersp.Status;
import com.downloadersp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequest {
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final DownloadRequestBuilder builder;
    private final int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
        this.downloadId = Utils.getUniqueId(builder.url, builder.dirPath, builder.fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int start(final OnDownloadListener listener) {
        requests.put(downloadId, this);
        status = Status.QUEUED;
        executor.execute(() -> run(listener));
        return downloadId;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void run(OnDownloadListener listener) {
        if (status != Status.QUEUED) return;
        status = Status.RUNNING;
        if (onStartOrResumeListener != null) post(onStartOrResumeListener::onStartOrResume);
        File target = new File(builder.dirPath, builder.fileName);
        File temp = new File(builder.dirPath, builder.fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (builder.requestObject != null && builder.requestObject.length() > 0) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(builder.requestObject.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                finish(listener, new Error(false, true, "HTTP " + code));
                return;
            }
            long total = connection.getContentLengthLong();
            target.getParentFile().mkdirs();
            long done = 0;
            // The temporary file is always rewritten from its first byte, while the library sends
            // a Range request and continues from the bytes already saved.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) break;
                    out.write(buffer, 0, read);
                    done += read;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(done, total);
                        post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (status == Status.PAUSED) {
                if (onPauseListener != null) post(onPauseListener::onPause);
                return;
            }
            if (status == Status.CANCELLED) {
                temp.delete();
                if (onCancelListener != null) post(onCancelListener::onCancel);
                return;
            }
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new IOException("cannot write " + target);
            finish(listener, null);
        } catch (IOException e) {
            temp.delete();
            finish(listener, new Error(true, false, e.toString()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void finish(OnDownloadListener listener, Error error) {
        requests.remove(downloadId);
        status = error == null ? Status.COMPLETED : Status.UNKNOWN;
        if (listener == null) return;
        post(() -> {
            if (error == null) listener.onDownloadComplete(builder.requestObject);
            else listener.onError(error, builder.requestObject);
        });
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void pause(int downloadId) {
        // The paused request leaves the map, so getStatus then reports UNKNOWN, while the library
        // keeps a paused download listed as PAUSED so it can be resumed.
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) request.status = Status.PAUSED;
    }

    public static void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.status = Status.CANCELLED;
        }
        requests.clear();
    }
}
