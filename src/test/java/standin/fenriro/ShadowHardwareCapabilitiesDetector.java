// Stand-in for the video editor's native core library (native-core-sdk): the ABI probe answers the JVM's architecture.
package standin.fenriro;

import com.fenriro.sdk.core.DeviceAbi;
import com.fenriro.sdk.core.HardwareCapabilitiesDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HardwareCapabilitiesDetector.class, isInAndroidSdk = false)
public class ShadowHardwareCapabilitiesDetector {
    @Implementation
    protected static DeviceAbi getAbi() {
        String arch = System.getProperty("os.arch");
        return arch.startsWith("aarch64") ? DeviceAbi.ARM_V8 : arch.contains("64") ? DeviceAbi.X86_64 : DeviceAbi.X86;
    }
}
