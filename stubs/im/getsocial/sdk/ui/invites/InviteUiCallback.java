// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.ui.invites;

import im.getsocial.sdk.GetSocialError;

public interface InviteUiCallback {
    void onComplete(String inviteId);

    void onCancel(String inviteId);

    void onError(String inviteId, GetSocialError error);
}
