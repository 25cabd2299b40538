package com.lordato.view.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.InAppNotificationActivity;

import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 12: the in-app notifications screen asks the notification host for the user's notifications and lists them. */
@RunWith(AppRunner.class)
public class NotificationsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheUsersNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        InAppNotificationActivity activity = (InAppNotificationActivity) standIn.launch(new Intent(app, InAppNotificationActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST notification.example/api/Notification/GetUserNotifications")));
        InAppNotificationsFragment social = (InAppNotificationsFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof InAppNotificationsFragment).findFirst().get();
        RecyclerView list = social.requireView().findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount()); // the page has height: its rows are drawn
    }

    @Test
    public void opensOnTheSocialTabWithoutExtras() {
        Application app = RuntimeEnvironment.getApplication();
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        InAppNotificationActivity activity = (InAppNotificationActivity) standIn.launch(new Intent(app, InAppNotificationActivity.class));
        standIn.idle();

        assertEquals(0, activity.getMViewPager().getCurrentItem()); // "Social", the first tab
    }
}
