/*
 * Drives the article listing screen through the StandIn rule. signIn seeds settings and a token,
 * launch starts the activity with a service type and a category name, and idle lets the backend
 * request and its answer finish before anything is checked. The first test checks the stored
 * request body and the listed rows, then taps a row and inspects the intent it started. The second
 * opens the category filter from the header, picks a row, hands the filter's result back to the
 * listing and checks the request that reloads it.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The articles of a service type are listed and a tap opens the article's detail screen. */
@RunWith(AppRunner.class)
public class ArticleListingJobTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own StandIn.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheArticlesAndOpensOne() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        // The service type 3 given here must come back as the "Type":3 field of the stored news
        // request.
        ArticleListingActivity activity = (ArticleListingActivity) standIn.launch(new Intent(context, ArticleListingActivity.class)
                .putExtra("Intent_Service_Type", 3).putExtra("Intent_Category_name", "News"));
        standIn.idle();

        assertTrue(standIn.backend().stored("backend.example/api/news").contains("\"Type\":3"));
        RecyclerView list = activity.findViewById(com.garlaren.lordato.view.R.id.dynamic_listing_recyclerView);
        // A RecyclerView makes no child views until it is measured and laid out; a 480x1600 area
        // leaves room for both rows, so getChildAt(1) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Charity run", ((TextView) list.getChildAt(1).findViewById(R.id.dynamic_listing_title_textView)).getText().toString());

        // Robolectric records the intent that the row's click starts instead of showing the
        // screen, so getNextStartedActivity returns it.
        list.getChildAt(1).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The article id reaches the detail screen as a string extra, not a number.
        assertEquals("902", detail.getStringExtra("newsId"));
    }

    /** Filter: the header's filter lists the listing's categories; the one picked, with Done, reloads the listing of that category. */
    @Test
    public void thePickedCategoryFiltersTheListing() {
        standIn.signIn();
        ArticleListingActivity listing = (ArticleListingActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(), ArticleListingActivity.class)
                .putExtra("Intent_Service_Type", 3).putExtra("Intent_Category_name", "News"));
        standIn.idle();

        // The header's right button starts the filter screen; its intent is taken and built as a
        // real activity so that the filter rows get created.
        listing.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryFilterActivity filter = Robolectric.buildActivity(CategoryFilterActivity.class, pick).setup().get();
        ViewGroup rows = filter.findViewById(R.id.category_predicate_layout);
        assertEquals("Charity", ((TextView) rows.getChildAt(1).findViewById(R.id.filter_name)).getText().toString());
        rows.getChildAt(1).performClick();
        filter.findViewById(R.id.filter_done_layout).performClick();

        // The filter's result code and intent are delivered to the listing as onActivityResult
        // would deliver them, paired with the intent that started the filter; idle then lets the
        // reload request finish.
        shadowOf(listing).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        standIn.idle();
        String asked = standIn.backend().stored("backend.example/api/news");
        // The request body is the failure message, so a miss shows what was sent; the picked
        // category id travels as the string "6".
        assertTrue(asked, asked.contains("\"CategoryId\":\"6\""));
    }
}
