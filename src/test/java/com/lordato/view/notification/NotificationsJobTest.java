package com.lordato.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.InAppNotificationActivity;

import com.lordato.viewmodels.SplashViewModel;

import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationButton;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The in-app notifications screen asks the notification host for the user's notifications and lists them. */
@RunWith(AppRunner.class)
public class NotificationsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    /** The notifications screen on the host, after the app's settings (every host's base URL), as the splash screen fetches them. */
    private static InAppNotificationActivity open(StandIn host) {
        new SplashViewModel().fetchAppSettings();
        host.idle();
        InAppNotificationActivity activity = (InAppNotificationActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), InAppNotificationActivity.class));
        host.idle();
        return activity;
    }

    private static InAppNotificationsFragment social(InAppNotificationActivity activity) {
        return (InAppNotificationsFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof InAppNotificationsFragment).findFirst().get();
    }

    private static InAppGetSocialFragment reminders(InAppNotificationActivity activity) {
        return (InAppGetSocialFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof InAppGetSocialFragment).findFirst().get();
    }

    @Test
    public void listsTheUsersNotifications() {
        InAppNotificationActivity activity = open(standIn);

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST notification.example/api/Notification/GetUserNotifications")));
        InAppNotificationsFragment social = social(activity);
        RecyclerView list = social.requireView().findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount()); // the page has height: its rows are drawn
    }

    @Test
    public void opensOnTheSocialTabWithoutExtras() {
        InAppNotificationActivity activity = open(standIn);

        assertEquals(0, activity.getMViewPager().getCurrentItem()); // "Social", the first tab
    }

    /** A load the notification host fails shows a message on the empty list instead of nothing. */
    @Test
    public void aFailedLoadShowsTheNoDataMessage() throws Throwable {
        StandIn host = new StandIn("src/test/resources/b2/data", "src/test/resources/b/data"); // the notifications answer 500
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                InAppNotificationsFragment social = social(open(host));
                TextView noData = social.requireView().findViewById(com.garlaren.lordato.view.R.id.no_data_text_view);
                assertEquals(View.VISIBLE, noData.getVisibility());
                assertEquals(RuntimeEnvironment.getApplication().getString(com.lordato.view.R.string.no_data_available_text), noData.getText().toString());
            }
        }, Description.EMPTY).evaluate();
    }

    /** A reply without a notification list still ends the load, so a pull to refresh asks the host again. */
    @Test
    public void aReplyWithoutAListLetsThePullRefresh() throws Throwable {
        StandIn host = new StandIn("src/test/resources/b3/data", "src/test/resources/b/data"); // the notifications answer carries no list
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                InAppNotificationsFragment social = social(open(host));
                social.getOnRefreshListener().onRefresh();
                host.idle();
                assertEquals(2, host.backend().received().stream()
                        .filter(r -> r.startsWith("POST notification.example/api/Notification/GetUserNotifications")).count());
            }
        }, Description.EMPTY).evaluate();
    }

    /** The reply to a lead answer consumes the row answered, though another row was tapped before the host replied. */
    @Test
    public void aLeadAnswerConsumesItsOwnRow() {
        InAppGetSocialFragment reminders = reminders(open(standIn));
        Notification asked = new Notification("n1", "Did you get the service?", "read",
                new Notification.Action(Map.of("PushSeq", "2", "Receiver", "2", "TransactionId", "7")),
                List.of(NotificationButton.create("Yes", "yes"), NotificationButton.create("No", "no")), new Notification.Customization(null));
        Notification other = new Notification("n2", "A reminder", "read",
                new Notification.Action(Map.of("Action", "NOTIFICATIONINBOXREMINDER")), List.of(), new Notification.Customization(null));
        reminders.getMAdapter().addAll(List.of(asked, other));
        reminders.getMAdapter().notifyDataSetChanged();
        standIn.idle();
        RecyclerView list = reminders.requireView().findViewById(com.lordato.view.R.id.rvGsNotification);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.lordato.view.R.id.btnYes).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // before the host replies
        standIn.idle();
        assertEquals(List.of(other), reminders.getMAdapter().getItemList());
    }

    /** A tap on an unread reminder marks it read and loads the list again (the stand-in's GetSocial inbox is empty). */
    @Test
    public void tappingAnUnreadReminderReloadsTheList() {
        InAppGetSocialFragment reminders = reminders(open(standIn));
        reminders.getMAdapter().addAll(List.of(new Notification("n3", "A reminder", "unread",
                new Notification.Action(Map.of("Action", "NOTIFICATIONINBOXREMINDER")), List.of(), new Notification.Customization(null))));
        reminders.getMAdapter().notifyDataSetChanged();
        standIn.idle();
        RecyclerView list = reminders.requireView().findViewById(com.lordato.view.R.id.rvGsNotification);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        standIn.idle();
        assertEquals(0, reminders.getMAdapter().getItemCount());
    }
}
