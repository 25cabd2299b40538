// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * No GetSocial push reaches this machine, so the GetSocial inbox is always empty.
 */
public final class Notifications {

    private Notifications() {
    }

    public interface OnNotificationClickedListener {
        void onNotificationClicked(Notification notification, NotificationContext context);
    }

    public interface OnNotificationReceivedListener {
        void onNotificationReceived(Notification notification);
    }

    public static void registerDevice() {
    }

    public static void setOnNotificationClickedListener(OnNotificationClickedListener listener) {
    }

    public static void setOnNotificationReceivedListener(OnNotificationReceivedListener listener) {
    }

    public static void get(PagingQuery<NotificationsQuery> query, Callback<PagingResult<Notification>> success,
                           FailureCallback failure) {
        success.onSuccess(new PagingResult<>(new ArrayList<>(), null));
    }

    public static void getCount(NotificationsQuery query, Callback<Integer> success, FailureCallback failure) {
        success.onSuccess(0);
    }

    public static void setStatus(String status, List<String> ids, CompletionCallback success, FailureCallback failure) {
        success.onSuccess();
    }
}
