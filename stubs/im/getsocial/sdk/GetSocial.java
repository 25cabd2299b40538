// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;

/**
 * The SDK is ready at once (no GetSocial server here); the current user starts anonymous and keeps
 * its identities and private properties in memory.
 */
public final class GetSocial {

    private static CurrentUser currentUser = new CurrentUser();

    private GetSocial() {
    }

    public static boolean isInitialized() {
        return true;
    }

    public static void addOnInitializeListener(Runnable listener) {
        listener.run();
    }

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static void resetUser(CompletionCallback success, FailureCallback failure) {
        currentUser = new CurrentUser();
        success.onSuccess();
    }

    public static void switchUser(Identity identity, CompletionCallback success, FailureCallback failure) {
        currentUser = new CurrentUser();
        currentUser.addIdentity(identity, success, conflict -> { }, failure);
    }
}
