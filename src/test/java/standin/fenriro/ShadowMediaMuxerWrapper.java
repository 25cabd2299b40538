// Stand-in for the video editor's recording encoder (MediaMuxerWrapper: MediaCodec encoders fed from an EGL input surface into MediaMuxer, a device part): the clip file is written unencoded (ShadowClipExtractor reads it) with the length the encoder would stamp.
package standin.fenriro;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;

import com.fenriro.sdk.core.IRecordingCompleted;
import com.fenriro.sdk.core.encoding.RecordedVideoInfo;
import com.fenriro.sdk.core.encoding.RecordingListenerHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@Implements(className = "com.fenriro.sdk.core.encoding.MediaMuxerWrapper", isInAndroidSdk = false)
public class ShadowMediaMuxerWrapper {
    @RealObject private Object real;
    private long startedAtMs;
    private int frames;

    /** The encoder's input surface (drawn into over EGL). */
    @Implementation
    protected void prepare() {
        ReflectionHelpers.setField(real, "surface", new Surface(new SurfaceTexture(0)));
    }

    @Implementation
    protected void startRecording() {
        startedAtMs = SystemClock.uptimeMillis();
        RecordingListenerHandler listener = ReflectionHelpers.getField(real, "recordingListenerHandler");
        if (listener != null) listener.sendRecordingChanged(true);
    }

    /** One frame drawn into the input surface (30 a second, as the recorders draw them). */
    @Implementation
    protected void frameAvailableSoon() {
        frames++;
        Object sync = ReflectionHelpers.getField(real, "encoderSync");
        if (sync != null) ReflectionHelpers.callInstanceMethod(sync, "setVideoEncoded");
    }

    /** Writes the file; its length is, for live recording (the camera's, with no encoder sync), the time passed played at
     *  the speed (the recorder stamps each frame so), else (frames drawn offline, e.g. a slideshow) the frames at 30 a second. */
    @Implementation
    protected void stopRecording() throws IOException {
        float speed = ReflectionHelpers.getField(real, "speed");
        boolean live = ReflectionHelpers.getField(real, "encoderSync") == null;
        long lengthMs = live ? (long) ((SystemClock.uptimeMillis() - startedAtMs) / speed) : frames * 1000L / 30;
        String path = ReflectionHelpers.getField(real, "outputPath");
        File file = new File(path);
        ShadowClipExtractor.write(file, 720, 1280, lengthMs);
        IRecordingCompleted completed = ReflectionHelpers.getField(real, "recordingCompleted");
        if (completed != null) completed.sendRecordingCompleted(true, file);
        RecordingListenerHandler listener = ReflectionHelpers.getField(real, "recordingListenerHandler");
        if (listener != null) {
            listener.sendRecordingChanged(false);
            listener.sendRecordingCompleted(new RecordedVideoInfo(path, lengthMs));
        }
    }
}
