package com.lordato.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordato.model.EndorsementListingModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.R;

import com.lordato.viewmodels.SplashViewModel;
import com.torvivik.RichEditorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The comments of a post come from the feed host and are listed under it. */
@RunWith(AppRunner.class)
public class CommentsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheCommentsOfThePost() {
        CommentsActivity activity = openComments(null);

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/Comments")));
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    /** Comments that come after their video's comment screen is closed do not reach the closed screen. */
    @Test
    public void commentsComingAfterTheScreenClosedAreNotTaken() {
        Intent intent = commentsOf501("u2", 111);
        View commentBar;
        synchronized (standIn.backend()) { // the comments wait until the screen is closed
            ActivityController<CommentsActivity> screen = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
            commentBar = screen.get().findViewById(R.id.main_bottom_layout); // shown once the comments come
            screen.pause().stop().destroy();
        }
        standIn.idle();
        assertEquals(View.GONE, commentBar.getVisibility());
    }

    /** A row bound again to a comment whose author has no picture shows the placeholder, not the last picture it held. */
    @Test
    public void aRowOfAnAuthorWithoutAPictureDropsTheLastPicture() {
        Application app = RuntimeEnvironment.getApplication();
        CommentsActivity activity = openComments(null);
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(0);
        ImageView avatar = row.itemView.findViewById(com.garlaren.lordato.view.R.id.user_image_view);
        BitmapDrawable previous = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        avatar.setImageDrawable(previous); // the picture of the author the row showed before
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) comments.getAdapter()).onBindViewHolder(row, 0);
        assertNotSame(previous, avatar.getDrawable());
    }

    @Test
    public void ownCommentEditedToTheFullLimitIsSaved() {
        CommentsActivity activity = openComments("u2"); // Amina, who wrote the first comment
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        // she presses her comment long, picks Edit, makes it 500 characters (the limit) and taps Update
        comments.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
        comment.getChildFragmentManager().findFragmentByTag("comment_menu_fragment").getView()
                .findViewById(R.id.edit_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        String text = new String(new char[500]).replace('\0', 'a');
        ((RichEditorView) edit.findViewById(R.id.send_message)).setText(text);
        edit.findViewById(R.id.update_button).performClick();
        standIn.idle();
        assertTrue(standIn.backend().received().toString(), standIn.backend().stored("backend.example/api/Queue/Post/Comments").contains(text));
    }

    @Test
    public void commentOnAPostOpenedByIdIsSent() {
        // opened by the post's id alone, so the screen knows no author of the post
        CommentsActivity activity = openComments("u2");
        ((RichEditorView) activity.findViewById(R.id.send_message)).setText("Ameen");
        activity.findViewById(R.id.send_button).performClick();
        standIn.idle();
        String posted = standIn.backend().stored("backend.example/api/Queue/Post/Comments");
        assertTrue(String.join("\n", standIn.backend().received()), posted.contains("Ameen") && posted.contains("\"EndorsementId\":\"501\""));
    }

    /** The author of a comment on a review deletes it: the comments host is asked and the row goes. */
    @Test
    public void ownCommentOnAReviewIsDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn("u1"); // Ali, who wrote the first comment
        // the review, as a feed or a chat hands it to its comments screen (type 0)
        Globel_Endorsement.end_obj_chat = new Gson().fromJson("{\"EndorsementId\":\"801\",\"EndorsementType\":0,\"LikeCount\":\"1\","
                + "\"CommentsCount\":\"2\",\"Rating\":\"4\",\"User\":{\"UserId\":\"u2\",\"FirstName\":\"Amina\"},\"Object\":{\"Name\":\"Tarik Grill\"}}",
                EndorsementListingModel.class);
        CommentsActivity activity = (CommentsActivity) standIn.launch(new Intent(app, CommentsActivity.class).putExtra("1", 0));
        standIn.idle();
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        assertEquals(2, comments.getAdapter().getItemCount());
        // he presses his comment long and picks Delete
        comments.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
        comment.getChildFragmentManager().findFragmentByTag("comment_menu_fragment").getView()
                .findViewById(R.id.delete_text_view).performClick();
        standIn.idle();
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().contains("DELETE backend.example/api/Queue/Post/Comments/c7/u1 200"));
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    /** Post 501's comments screen of the given type, for user (null: no one signed in), after the app's settings (every
     *  host's base URL), as the splash screen fetches them. */
    private Intent commentsOf501(String user, int type) {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        if (user != null) {
            standIn.signIn(user);
        }
        return new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("1", type).putExtra("Enorsement_Place_Id", "501");
    }

    private CommentsActivity openComments(String user) {
        CommentsActivity activity = (CommentsActivity) standIn.launch(commentsOf501(user, 1));
        standIn.idle();
        return activity;
    }
}
