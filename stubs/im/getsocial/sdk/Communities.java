// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import im.getsocial.sdk.communities.UserIdList;

import java.util.ArrayList;
import java.util.List;

public final class Communities {

    private static List<String> friends = new ArrayList<>();

    private Communities() {
    }

    public static void setFriends(UserIdList users, CompletionCallback success, FailureCallback failure) {
        friends = new ArrayList<>(users.getUserIds());
        success.onSuccess();
    }
}
