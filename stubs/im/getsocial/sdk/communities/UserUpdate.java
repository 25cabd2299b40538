// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.communities;

import java.util.HashMap;
import java.util.Map;

public class UserUpdate {
    final Map<String, String> privateProperties = new HashMap<>();
    String displayName;
    String avatarUrl;

    public UserUpdate updateDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UserUpdate updateAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public UserUpdate setPrivateProperty(String key, String value) {
        privateProperties.put(key, value);
        return this;
    }
}
