// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.communities;

public class Identity {
    final String providerId;
    final String userId;

    private Identity(String providerId, String userId) {
        this.providerId = providerId;
        this.userId = userId;
    }

    public static Identity custom(String providerId, String userId, String accessToken) {
        return new Identity(providerId, userId);
    }
}
