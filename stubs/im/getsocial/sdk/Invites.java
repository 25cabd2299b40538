// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import java.util.ArrayList;
import java.util.Map;

/**
 * No invite link opens the app here, so no referral data arrives; the referrer that the app sets
 * is kept, and the referral lists are empty.
 */
public final class Invites {

    private static String referrerId;

    private Invites() {
    }

    public interface ReferralDataListener {
        void onReferralDataReceived(ReferralData referralData);
    }

    public static void setReferralDataListener(ReferralDataListener listener) {
    }

    public static void setReferrer(UserId referrer, String event, Map<String, String> eventData,
                                   CompletionCallback success, FailureCallback failure) {
        referrerId = referrer.getId();
        success.onSuccess();
    }

    public static void getReferredUsers(PagingQuery<ReferralUsersQuery> query,
                                        Callback<PagingResult<ReferralUser>> success, FailureCallback failure) {
        success.onSuccess(new PagingResult<>(new ArrayList<>(), null));
    }

    public static void getReferrerUsers(PagingQuery<ReferralUsersQuery> query,
                                        Callback<PagingResult<ReferralUser>> success, FailureCallback failure) {
        success.onSuccess(new PagingResult<>(new ArrayList<>(), null));
    }
}
