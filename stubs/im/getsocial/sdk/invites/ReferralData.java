// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.invites;

import java.util.Map;

public class ReferralData {
    private final String referrerUserId;
    private final Map<String, String> linkParams;

    public ReferralData(String referrerUserId, Map<String, String> linkParams) {
        this.referrerUserId = referrerUserId;
        this.linkParams = linkParams;
    }

    public String getReferrerUserId() {
        return referrerUserId;
    }

    public Map<String, String> getLinkParams() {
        return linkParams;
    }
}
