// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.invites;

import java.util.Map;

public class ReferralUser {
    private final String id;
    private final String displayName;
    private String avatarUrl;
    private final Map<String, String> identities;
    private final String event;
    private final long eventDate;
    private final Map<String, String> eventData;

    public ReferralUser(String id, String displayName, Map<String, String> identities, String event, long eventDate,
                        Map<String, String> eventData) {
        this.id = id;
        this.displayName = displayName;
        this.identities = identities;
        this.event = event;
        this.eventDate = eventDate;
        this.eventData = eventData;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null in this stub, since nothing sets avatarUrl; GetSocial returns the user's avatar
     * URL.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Map<String, String> getIdentities() {
        return identities;
    }

    public String getEvent() {
        return event;
    }

    public long getEventDate() {
        return eventDate;
    }

    public Map<String, String> getEventData() {
        return eventData;
    }
}
