// Stand-in for the device's dup(2) (libcore's Linux.dup, a native that Robolectric leaves a no-op answering null) in the video editor's tests: a descriptor's duplicate is the descriptor itself (the JVM makes no second number for an open file), so readers that duplicate what they are given, as ExifInterface(FileDescriptor) does with a gallery photo, read that file.
package standin.fenriro;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ShadowLinuxDup extends ShadowLinux {
    @Implementation
    protected FileDescriptor dup(FileDescriptor fd) {
        return fd;
    }
}
