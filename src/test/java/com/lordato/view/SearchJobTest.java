package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The dashboard's search screen sends the typed text to api/Friends/GenericSearch, lists the users found and opens one's profile. */
@RunWith(AppRunner.class)
public class SearchJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void searchesUsersAndOpensAProfile() {
        Application app = RuntimeEnvironment.getApplication();
        new SplashViewModel().fetchAppSettings();
        standIn.idle();

        SearchActivity activity = (SearchActivity) standIn.launch(new Intent(app, SearchActivity.class));
        ((SearchView) activity.findViewById(com.garlaren.lordato.view.R.id.searchView)).setQuery("ami", false);
        standIn.idle();

        String sent = standIn.backend().stored("backend.example/api/Friends/GenericSearch");
        assertTrue(sent, sent.contains("\"SearchParam\":\"ami\""));
        RecyclerView users = activity.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(com.garlaren.lordato.view.R.id.no_data_text_view).getVisibility()); // "Nothing found" only for an empty search
        users.measure(0, 0);
        users.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = users.findViewHolderForAdapterPosition(0);
        assertEquals("Amina", ((TextView) first.itemView.findViewById(R.id.user_name_tv)).getText().toString());
        first.itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u2", opened.getStringExtra("VIEW_USER_PROFILE_ID"));
    }
}
