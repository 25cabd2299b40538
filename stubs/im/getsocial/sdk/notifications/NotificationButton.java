// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.notifications;

public class NotificationButton {
    private final String title;
    private final String actionId;

    private NotificationButton(String title, String actionId) {
        this.title = title;
        this.actionId = actionId;
    }

    public static NotificationButton create(String title, String actionId) {
        return new NotificationButton(title, actionId);
    }

    public String getTitle() {
        return title;
    }

    public String getActionId() {
        return actionId;
    }
}
