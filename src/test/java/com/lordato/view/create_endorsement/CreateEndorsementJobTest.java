/*
 * Four tests edit a place review on CreateEndorsementActivity as signed-in user u1, against
 * StandIn's recorded backend, and read the body stored for api/Queue/Post. The first walks from
 * PlaceDetailActivity's review list through the author menu's edit to the review screen. It checks
 * the review was loaded and that the new text went out. The second holds RxJava's new-thread work
 * and runs it on a plain thread, then checks the barometer stays hidden and no error was raised.
 * The last two check the halal sub-categories and hashtags carried in the stored body.
 */
package com.lordato.view.create_endorsement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordato.data.controller.InitialDataDownloadController;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.view.PlaceDetailActivity;
import com.lordato.view.R;
import com.torvivik.RichEditorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import standin.AppRunner;
import standin.StandIn;

/** Place review: the author edits a review from the place's list; CreateEndorsementActivity loads it and sends the new text (PUT api/Queue/Post). */
@RunWith(AppRunner.class)
public class CreateEndorsementJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void theAuthorEditsAReviewOfThePlace() {
        // signIn returns the Context that each intent in the test is built from.
        Context context = standIn.signIn("u1");

        PlaceDetailActivity place = (PlaceDetailActivity) standIn.launch(new Intent(context, PlaceDetailActivity.class).putExtra("placeId", "55"));
        standIn.idle();
        RecyclerView reviews = place.findViewById(R.id.recycle_view);
        reviews.measure(0, 0);
        // A layout pass creates the review rows; the 4000 height leaves room for them before row 0
        // is looked up.
        reviews.layout(0, 0, 1000, 4000);
        reviews.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.endorse_down_button).performClick();
        standIn.idle();
        // the author's menu: "edit"
        android.view.View edit = null;
        // The author menu lives in its own window, so each window root is searched. The last root
        // holding the id wins; if none holds it, edit stays null and performClick throws.
        for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.edit_endorse_text_view) != null) edit = root.findViewById(R.id.edit_endorse_text_view);
        }
        edit.performClick();

        Activity review = standIn.follow(1, 30);
        // String.valueOf prints "null" instead of throwing when no activity followed, so the
        // failure message stays readable.
        assertTrue(String.valueOf(review), review instanceof CreateEndorsementActivity);
        // This GET is the load of review 801 for user u1, which fills the text asserted below.
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET backend.example/api/Endorsements/801/User/u1")));
        RichEditorView text = review.findViewById(R.id.review);
        assertEquals("Good grill", text.getText().toString());
        text.setText("Good grill, kind staff");
        // The header's right button comes from the com.garlaren R class, not the app's own R.
        review.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        // stored returns the body kept for that path; it must carry both the new text and the
        // review id 801.
        String updated = standIn.backend().stored("backend.example/api/Queue/Post");
        assertTrue(updated, updated.contains("Good grill, kind staff") && updated.contains("801"));
    }

    @Test
    public void anEditedReviewSetsTheBarometerOnTheMainThread() throws InterruptedException {
        Context context = standIn.signIn("u1");
        // work the app hands to new threads waits here until the screen is drawn
        List<Runnable> work = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // Each new-thread scheduler becomes an executor that only adds the Runnable to work, so
        // nothing runs until the worker thread below. setOnError collects errors RxJava would
        // otherwise report elsewhere.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.from(work::add));
        RxJavaHooks.setOnError(errors::add);
        try {
            Activity review = standIn.launch(new Intent(context, CreateEndorsementActivity.class).putExtra("Intent_Edit_Place", "Intent_Edit_Place")
                    .putExtra("Enorsement_Place_Id", "801").putExtra("Endorsement_Selected_Place", "Tarik Grill"));
            standIn.idle();
            // The held work runs on a second thread, and join waits for it, so every error it
            // raises is in errors before the asserts.
            Thread worker = new Thread(() -> work.forEach(Runnable::run));
            worker.start();
            worker.join();
            // review 801's place has no country that shows the barometer
            assertEquals(View.GONE, review.findViewById(R.id.barometer_layout).getVisibility());
            assertEquals("[]", errors.toString());
        } finally {
            // The hooks are reset in finally so they do not carry into later tests, even when an
            // assert fails.
            RxJavaHooks.reset();
        }
    }

    /** Editing a halal review: un-ticking halal drops its sub-category, and a hashtag picked in the text joins the review's own tag. */
    @Test
    public void anEditedReviewSendsItsNewHashtagAndHalalChoice() {
        Context context = standIn.signIn("u1");
        Activity review = standIn.launch(new Intent(context, CreateEndorsementActivity.class).putExtra("Intent_Edit_Place", "Intent_Edit_Place")
                .putExtra("Enorsement_Place_Id", "802").putExtra("Endorsement_Selected_Place", "Tarik Grill"));
        standIn.idle();
        // Review 802 loads with halal ticked, so this click un-ticks it, which must empty the
        // sub-categories sent.
        review.findViewById(R.id.halal_check_box).performClick();
        RichEditorView text = review.findViewById(R.id.review);
        text.getEditText().append(" #Spicy");
        // the suggestion typed last is the new tag itself
        ListView suggestions = (ListView) text.getChildAt(1);
        // Clicking the last suggestion, position getCount() - 1, picks the typed tag "Spicy"
        // itself.
        suggestions.performItemClick(null, suggestions.getCount() - 1, 0);
        review.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        String updated = standIn.backend().stored("backend.example/api/Queue/Post");
        // The stored body is a JSON array of reviews; only its first element is checked.
        EndorsementListingModel sent = new Gson().fromJson(updated, EndorsementListingModel[].class)[0];
        assertEquals(updated, 0, sent.getSubCategories().length);
        // The review's own tag "Grill" must come first, followed by the picked "Spicy".
        assertEquals(updated, Arrays.asList("Grill", "Spicy"),
                sent.getObject().getObject_Tag().stream().map(CategoryTagModel::getName).collect(Collectors.toList()));
    }

    /** Ticking "All" in the halal sub-category dialog sends every sub-category, also the ones below the list's fold. */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen
    public void allHalalSubCategoriesAreSentAlsoTheOnesNotShown() {
        Context context = standIn.signIn("u1");
        // the initial download's barometer step keeps the barometers: 15 halal sub-categories
        new InitialDataDownloadController(context).initDownload("BarometerRequest");
        // idle lets the barometer download store its sub-categories before the review screen reads
        // them.
        standIn.idle();
        Activity review = standIn.launch(new Intent(context, CreateEndorsementActivity.class).putExtra("Intent_Edit_Place", "Intent_Edit_Place")
                .putExtra("Enorsement_Place_Id", "802").putExtra("Endorsement_Selected_Place", "Tarik Grill"));
        standIn.idle();
        standIn.tap(review, review.findViewById(R.id.halal_text));
        standIn.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        // getChildCount counts only the rows laid out on the 411 by 891 dp screen, while getCount
        // counts all 15 adapter items. Fewer laid-out rows proves some sub-categories sit below
        // the fold.
        assertTrue(list.getChildCount() + " rows shown", list.getChildCount() < 15 && list.getCount() == 15);
        standIn.tap(dialog, dialog.findViewById(R.id.all_check_box));
        standIn.idle();
        standIn.tap(dialog, dialog.findViewById(R.id.done_button));
        standIn.idle();
        review.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        String updated = standIn.backend().stored("backend.example/api/Queue/Post");
        // 15 matches the adapter count in the dialog, so the rows never laid out were sent too.
        assertEquals(updated, 15, new Gson().fromJson(updated, EndorsementListingModel[].class)[0].getSubCategories().length);
    }
}
