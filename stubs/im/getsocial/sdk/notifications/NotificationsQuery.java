// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.notifications;

import java.util.Arrays;
import java.util.List;

public class NotificationsQuery {
    private final List<String> statuses;

    private NotificationsQuery(List<String> statuses) {
        this.statuses = statuses;
    }

    public static NotificationsQuery withStatuses(String... statuses) {
        return new NotificationsQuery(Arrays.asList(statuses));
    }
}
