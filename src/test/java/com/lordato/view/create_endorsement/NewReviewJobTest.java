package com.lordato.view.create_endorsement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.torvivik.RichEditorView;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.AppRunner;
import standin.StandIn;

/**
 * A new place review: the review button of the own profile opens the place search for the picked
 * category, which lists Google's places around the kept location; a tapped place's
 * details come from Google's Place Details (the Places SDK, answered by the backend stand-in), CreateReviewActivity
 * opens for it and sends the new review (POST api/Queue/Post). Opened to edit an own review, it loads the review and
 * sends the new text (PUT api/Queue/Post).
 */
@RunWith(AppRunner.class)
public class NewReviewJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void aTappedPlaceGetsItsNewReview() {
        Context context = standIn.signIn("u1");
        // the review categories as the start's download keeps them (type 1: those a review is written in)
        LocalCacheDataHandler.saveCategoryList(context, Collections.singletonList(new Gson().fromJson(
                "{\"CategoryId\":38,\"CategoryTypeId\":1,\"Name\":\"Restaurants\"}", CategoryListingModel.class)));
        PopularLocationModel riyadh = new PopularLocationModel(); // the location picked before
        riyadh.setTitle("Riyadh");
        riyadh.setLat("24.71");
        riyadh.setLong("46.67");
        SharedPreferenceUserProfile.saveLocationPref(riyadh, context, "ENDORSE_LOCATION_PREF_SAVED");

        // the own profile's review button, then the sheet's category
        Activity profile = standIn.launch(new Intent(context, UserDetailActivity.class).putExtra("VIEW_USER_PROFILE_ID", "u1"));
        standIn.idle();
        profile.findViewById(R.id.create_review).performClick();
        View restaurants = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(38) != null) restaurants = root.findViewById(38);
        }
        restaurants.performClick();
        Activity search = standIn.follow(1, 30);
        assertTrue(String.valueOf(search), search instanceof GooglePlaceSearchActivity);
        RecyclerView places = search.findViewById(R.id.recycle_view);
        places.findViewHolderForAdapterPosition(0).itemView.performClick(); // Najd Village, the nearest

        Activity review = standIn.follow(1, 30);
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream().anyMatch(r ->
                r.startsWith("GET maps.googleapis.com/maps/api/place/details/json?place_id=restaurant-najd-village")));
        assertTrue(String.valueOf(review), review instanceof CreateReviewActivity);
        assertEquals("Najd Village", ((android.widget.TextView) review.findViewById(com.garlaren.lordato.view.R.id.textview))
                .getText().toString());
        ((RichEditorView) review.findViewById(R.id.review)).setText("Great lamb and quick service");
        review.findViewById(R.id.end_detail_rate4).performClick();
        review.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        String posted = standIn.backend().stored("backend.example/api/Queue/Post");
        assertTrue(posted, posted.contains("Great lamb and quick service") && posted.contains("restaurant-najd-village"));
        assertEquals(context.getString(R.string.endorsement_created_message), ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing() && search.isFinishing()); // both screens close after the post
    }

    @Test
    public void anEditedReviewIsSent() {
        Context context = standIn.signIn("u1");
        // as the feed's "edit" of the own review (type 0) opens it
        Activity review = standIn.launch(new Intent(context, CreateReviewActivity.class).putExtra("Intent_Edit_Place", "Intent_Edit_Place")
                .putExtra("Endorsement_Selected_Place", "Tarik Grill").putExtra("Enorsement_Place_Id", "801"));
        standIn.idle();
        RichEditorView text = review.findViewById(R.id.review);
        assertEquals("Good grill", text.getText().toString());
        text.setText("Good grill, kind staff");
        review.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        String updated = standIn.backend().stored("backend.example/api/Queue/Post");
        assertTrue(updated, updated.contains("Good grill, kind staff") && updated.contains("801"));
        assertEquals(context.getString(R.string.endorsement_update_message), ShadowToast.getTextOfLatestToast());
    }
}
