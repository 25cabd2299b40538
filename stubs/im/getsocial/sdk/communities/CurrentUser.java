// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.communities;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in GetSocial user: anonymous until an identity is added.
 */
public class CurrentUser {

    public interface ConflictCallback {
        void onConflict(ConflictUser conflictUser);
    }

    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, String> privateProperties = new HashMap<>();
    private String displayName;
    private String avatarUrl;

    public boolean isAnonymous() {
        return identities.isEmpty();
    }

    public Map<String, String> getPrivateProperties() {
        return privateProperties;
    }

    public void addIdentity(Identity identity, CompletionCallback success, ConflictCallback conflict,
                            FailureCallback failure) {
        identities.put(identity.providerId, identity.userId);
        success.onSuccess();
    }

    public void updateDetails(UserUpdate update, CompletionCallback success, FailureCallback failure) {
        privateProperties.putAll(update.privateProperties);
        if (update.displayName != null) displayName = update.displayName;
        if (update.avatarUrl != null) avatarUrl = update.avatarUrl;
        success.onSuccess();
    }
}
