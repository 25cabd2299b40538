// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.communities;

import java.util.List;

public class UserIdList {
    private final String provider;
    private final List<String> userIds;

    private UserIdList(String provider, List<String> userIds) {
        this.provider = provider;
        this.userIds = userIds;
    }

    public static UserIdList createWithProvider(String provider, List<String> userIds) {
        return new UserIdList(provider, userIds);
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
