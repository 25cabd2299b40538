/*
 * Tests the search screen against answers that the StandIn rule looks up in two directories. Each
 * case first fetches the app settings through the splash view model and then launches
 * SearchActivity. It sets a query on the SearchView and checks the request body, the result list
 * and the "no data" view. Cases change the answers mid-test by writing or deleting files. The last
 * case also scrolls to the list's end to ask for further pages.
 */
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The dashboard's search screen sends the typed text to api/Friends/GenericSearch, lists the users found and opens one's profile. */
@RunWith(AppRunner.class)
public class SearchJobTest {

    /** This test's own answers of the search, written by a case before src/test/resources/b/data's (empty: those answer). */
    private final File data = StandIn.answers();

    /**
     * data is listed first, so a file a case writes there answers a request in place of the b/data
     * answer for the same path.
     */
    @Rule
    public StandIn standIn = new StandIn(data.getPath(), "src/test/resources/b/data");

    @Test
    public void searchesUsersAndOpensAProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // The settings fetch and idle come before the launch, as in every case here, so the
        // settings are in place when the screen sends its search.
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
        // The tapped user's Id goes to the profile screen under "VIEW_USER_PROFILE_ID".
        assertEquals("u2", opened.getStringExtra("VIEW_USER_PROFILE_ID"));
    }

    /** "Nothing found" for a search without users goes away when the next search finds some. */
    @Test
    public void nothingFoundGoesWhenTheNextSearchFindsUsers() throws IOException {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SearchActivity activity = (SearchActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        SearchView search = activity.findViewById(com.garlaren.lordato.view.R.id.searchView);
        // Written under data, this empty result list answers the POST instead of b/data's two
        // users.
        File none = answer("POST.json", "{\"StatusCode\":200,\"Success\":true,\"Results\":[]}");
        search.setQuery("zzz", false);
        standIn.idle();
        View nothingFound = activity.findViewById(com.garlaren.lordato.view.R.id.no_data_text_view);
        assertEquals(View.VISIBLE, nothingFound.getVisibility());

        none.delete(); // b/data's two users
        search.setQuery("ami", false);
        standIn.idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(com.garlaren.lordato.view.R.id.recycler_view)).getAdapter().getItemCount());
        // The same view object is checked again, so the screen hides the existing empty view
        // rather than replacing it.
        assertEquals(View.GONE, nothingFound.getVisibility());
    }

    /** A next page that fails (a server error) is asked for again when the user scrolls to the end once more. */
    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws IOException {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        StringBuilder twenty = new StringBuilder(); // a full page (pageSize 20): the end of the list asks for the next
        // Builds 20 users, u0 to u19, as JSON objects joined by commas; only the first gets no
        // leading comma.
        for (int i = 0; i < 20; i++) twenty.append(i == 0 ? "" : ",").append("{\"Id\":\"u").append(i).append("\",\"Name\":\"Amin ").append(i).append("\",\"Type\":1,\"Attribution\":[]}");
        String page = "{\"StatusCode\":200,\"Success\":true,\"Results\":[{\"Objects\":[" + twenty + "]}]}";
        // The same full page answers both page one and, later, page two, so the list grows from 20
        // to 40.
        File ok = answer("POST.json", page);
        SearchActivity activity = (SearchActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((SearchView) activity.findViewById(com.garlaren.lordato.view.R.id.searchView)).setQuery("ami", false);
        standIn.idle();
        RecyclerView users = activity.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        assertEquals(20, users.getAdapter().getItemCount());

        ok.delete();
        // A file named POST.500.json makes the next POST fail with status 500, as the received
        // line checked below shows.
        File failing = answer("POST.500.json", "{}");
        scrollToTheEnd(users);
        standIn.idle();
        // received() lists each request with its method, path and status; this line shows that the
        // next page was asked for and failed.
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().contains("POST backend.example/api/Friends/GenericSearch 500"));

        failing.delete();
        // The good page is written again; the failed request did not move the page number on,
        // since the retry below still asks for PageNo 2.
        answer("POST.json", page);
        scrollToTheEnd(users);
        standIn.idle();
        String sent = standIn.backend().stored("backend.example/api/Friends/GenericSearch");
        // endsWith checks the last object in the stored body, which holds this retry's paging
        // fields; the page number and size are sent as strings.
        assertTrue(sent, sent.endsWith("\"PageNo\":\"2\",\"PageSize\":\"20\"}]"));
        assertEquals(40, users.getAdapter().getItemCount());
    }

    /** A finger's scroll up a little and then down to the list's end. */
    private static void scrollToTheEnd(RecyclerView list) {
        // Exact 1000x500 specs make the list shorter than twenty rows, so it has room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        list.scrollBy(0, -200);
        // scrollBy stops at the last row, so 100000 reaches the end whatever the row height is.
        list.scrollBy(0, 100000);
    }

    private File answer(String name, String json) throws IOException {
        // Answers are kept under data by host and path, with the method as the file name,
        // mirroring the request they answer.
        File file = new File(data, "backend.example/api/Friends/GenericSearch/" + name);
        // mkdirs creates the directories on first use; on later calls they already exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file;
    }
}
