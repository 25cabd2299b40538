// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.invites;

public class ReferralUsersQuery {
    private final String event;

    private ReferralUsersQuery(String event) {
        this.event = event;
    }

    public static ReferralUsersQuery allUsers() {
        return new ReferralUsersQuery(null);
    }

    public static ReferralUsersQuery usersForEvent(String event) {
        return new ReferralUsersQuery(event);
    }
}
