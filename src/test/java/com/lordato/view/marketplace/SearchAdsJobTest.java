/*
 * Types a query into the search screen's box and checks the suggestion request and the suggestions
 * shown. It then fires the keyboard's search action and checks that the query reaches the ads
 * search request. App settings are loaded first.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The marketplace: typed search with the backend's suggestions, then the ads found. */
@RunWith(AppRunner.class)
public class SearchAdsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void suggestsThenSearches() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        // as the home's search bar opens it
        Activity search = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), MpSearchActivity.class));
        AutoCompleteTextView box = search.findViewById(R.id.ac_search_box);
        // Setting the text triggers the suggestion lookup; idling lets the request and its reply
        // reach the adapter.
        box.setText("phone");
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Marketplace/SuggestText")));
        // The backend's reply gives three suggestions, the first being "Used phone".
        assertEquals(3, box.getAdapter().getCount());
        assertEquals("Used phone", box.getAdapter().getItem(0));

        // IME_ACTION_SEARCH is sent as the keyboard's search key would send it, and it searches
        // for the typed "phone".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        standIn.idle();
        assertTrue(standIn.backend().stored("feed.example/api/Marketplace/SearchBazarAds").contains("\"search\":\"phone\""));
    }
}
