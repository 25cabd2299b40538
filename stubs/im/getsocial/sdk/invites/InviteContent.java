// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.invites;

import java.util.Map;

public class InviteContent {
    private String text;
    private Map<String, String> linkParams;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, String> getLinkParams() {
        return linkParams;
    }

    public void setLinkParams(Map<String, String> linkParams) {
        this.linkParams = linkParams;
    }
}
