// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The link that opened the app is the "standin.referral" setting (a smart link or its query, e.g.
 * "Action=USERPROFILE&EntityId=u2"): a listener set gets its link parameters as referral data, with no
 * referrer; without the setting no referral data arrives. The referrer that the app sets is kept, and
 * the referral lists are empty.
 */
public final class Invites {

    private static String referrerId;

    private Invites() {
    }

    public interface ReferralDataListener {
        void onReferralDataReceived(ReferralData referralData);
    }

    public static void setReferralDataListener(final ReferralDataListener listener) {
        String link = System.getProperty("standin.referral");
        if (link == null || link.isEmpty()) return;
        final Map<String, String> params = new HashMap<>();
        for (String param : link.substring(link.indexOf('?') + 1).split("&")) {
            int e = param.indexOf('=');
            if (e > 0) params.put(param.substring(0, e), param.substring(e + 1));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReferralDataReceived(new ReferralData(null, params));
            }
        });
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
