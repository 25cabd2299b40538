// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the custom events in memory, in order.
 */
public final class Analytics {

    private static final List<String> events = new ArrayList<>();

    private Analytics() {
    }

    public static boolean trackCustomEvent(String name, Map<String, String> properties) {
        events.add(name);
        return true;
    }
}
