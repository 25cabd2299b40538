// Stand-in for the FFmpeg executable (libffmpegexec.so in the native library folder, a native part): the input is written to the output unfiltered and the process ends with success.
package standin.fenriro;

import com.fenriro.sdk.ve.processing.FFmpegException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@Implements(className = "com.fenriro.sdk.ve.domain.FFmpeg", isInAndroidSdk = false)
public class ShadowFFmpeg {
    /** Runs "-i SRC ... DEST": copies SRC to DEST; the finished process exits 0. */
    @Implementation
    protected Process execute(String... cmd) throws FFmpegException {
        try {
            String src = cmd[Arrays.asList(cmd).indexOf("-i") + 1];
            Files.copy(Paths.get(src), Paths.get(cmd[cmd.length - 1]), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            throw new FFmpegException("Error during ffmpeg execution", e);
        }
        return new Process() {
            @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
            @Override public InputStream getErrorStream() { return new ByteArrayInputStream(new byte[0]); }
            @Override public int waitFor() { return 0; }
            @Override public int exitValue() { return 0; }
            @Override public void destroy() { }
        };
    }
}
