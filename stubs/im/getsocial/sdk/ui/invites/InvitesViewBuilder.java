// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.ui.invites;

import im.getsocial.sdk.invites.InviteContent;

/**
 * GetSocial's invite sheet needs its server; here show() reports the invite as cancelled.
 */
public class InvitesViewBuilder {
    private InviteUiCallback callback;

    public static InvitesViewBuilder create() {
        return new InvitesViewBuilder();
    }

    public InvitesViewBuilder setInviteCallback(InviteUiCallback callback) {
        this.callback = callback;
        return this;
    }

    public InvitesViewBuilder setWindowTitle(String title) {
        return this;
    }

    public InvitesViewBuilder setCustomInviteContent(InviteContent content) {
        return this;
    }

    public boolean show() {
        if (callback != null) callback.onCancel(null);
        return true;
    }
}
