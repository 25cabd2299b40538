// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.notifications;

import java.util.List;
import java.util.Map;

public class Notification {

    public static class Action {
        private final Map<String, String> data;

        public Action(Map<String, String> data) {
            this.data = data;
        }

        public Map<String, String> getData() {
            return data;
        }
    }

    public static class Customization {
        private final String backgroundImageConfiguration;

        public Customization(String backgroundImageConfiguration) {
            this.backgroundImageConfiguration = backgroundImageConfiguration;
        }

        public String getBackgroundImageConfiguration() {
            return backgroundImageConfiguration;
        }
    }

    private final String id;
    private final String text;
    private final String status;
    private final Action action;
    private final List<NotificationButton> actionButtons;
    private final Customization customization;

    public Notification(String id, String text, String status, Action action, List<NotificationButton> actionButtons,
                        Customization customization) {
        this.id = id;
        this.text = text;
        this.status = status;
        this.action = action;
        this.actionButtons = actionButtons;
        this.customization = customization;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean wasRead() {
        return !"unread".equals(status);
    }

    public Action getAction() {
        return action;
    }

    public List<NotificationButton> getActionButtons() {
        return actionButtons;
    }

    public Customization getCustomization() {
        return customization;
    }
}
