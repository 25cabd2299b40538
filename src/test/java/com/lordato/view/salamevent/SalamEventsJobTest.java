package com.lordato.view.salamevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.databinding.ActivitySalamEventsBinding;
import com.lordato.view.databinding.ItemSalamEventsRowBindingBinding;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** Job 9: the events listing asks the tickets host for a page of events and shows them. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h1500dp") // tall enough to show two event cards
public class SalamEventsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * On Android, Retrofit hands its answers to the main thread (the events' view model sets its LiveData there);
     * Retrofit picks that platform by the VM's name, so it is named Dalvik while Retrofit's platform is made
     * (OkHttp's own platform is made first, under the JVM's name).
     */
    public static void retrofitAnswersOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        okhttp3.internal.platform.Platform.Companion.get();
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, SalamEventsJobTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Test
    public void listsTheEventsOfTheTicketsHost() {
        Context context = RuntimeEnvironment.getApplication();
        retrofitAnswersOnTheMainThread();
        new SplashViewModel().fetchAppSettings(); // as the app's start does, before sign-in
        standIn.idle();
        context.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit()
                .putString("securityToken", "token").putString("tokenType", "Bearer").commit();
        SalamEventsListingActivity activity = (SalamEventsListingActivity) standIn.launch(
                new Intent(context, SalamEventsListingActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST tickets.example/api/merchandise/ESMerchandiseEventsApp")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivitySalamEventsBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        // The host's page is shown in its order. (The stand-in answers every page number with the same page, and the two
        // rows fit the screen, so the listing also fetches page 2 and appends it, as it would append a real next page.)
        RecyclerView list = binding.salamEventsListing.eventsListingRecyclerView;
        String[] titles = {"Eid family day", "Evening lecture"};
        for (int row = 0; row < titles.length; row++) {
            ItemSalamEventsRowBindingBinding item = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(row).itemView);
            assertEquals(titles[row], item.tvEventTitle.getText().toString());
        }
    }
}
