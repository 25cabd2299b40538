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
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import standin.AppRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import java.io.File;
import java.util.function.IntConsumer;

/** The comments of a post come from the feed host and are listed under it. */
@RunWith(AppRunner.class)
public class CommentsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data", SERVICE_42);

    private static final String SERVICE_42 = serviceComments();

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
        // she makes her comment 500 characters (the limit)
        String text = new String(new char[500]).replace('\0', 'a');
        edits(activity, 0, text);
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

    /** A comment posted on a service while its next page of comments is on the way: that page is listed too. */
    @Test
    public void aPageOnTheWayWhenACommentIsPostedIsListed() {
        CommentsActivity activity = openServiceComments();
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        int listed = whileTheNextPageComes(activity, last -> {
            ((RichEditorView) activity.findViewById(R.id.send_message)).setText("Ameen");
            activity.findViewById(R.id.send_button).performClick();
        });
        assertEquals(listed + 10 + 1, comments.getAdapter().getItemCount()); // the page and the comment
    }

    /** A comment edited on a service while its next page of comments is on the way: that page is listed too. */
    @Test
    public void aPageOnTheWayWhenACommentIsEditedIsListed() {
        CommentsActivity activity = openServiceComments();
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        int listed = whileTheNextPageComes(activity, last -> edits(activity, last, "Comment 10, edited"));
        assertEquals(listed + 10, comments.getAdapter().getItemCount());
    }

    /** A comment the host refuses to take leaves the service's comments paging: the end of the list still brings the next page. */
    @Test
    public void aRefusedCommentLeavesTheNextPageComing() throws Throwable {
        File refused = StandIn.answers("engagement.example/comment/POST.json", "{\"Success\":false,\"Message\":\"Try again\"}");
        StandIn host = new StandIn(refused.getPath(), SERVICE_42, "src/test/resources/b/data");
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                CommentsActivity activity = openServiceComments(host);
                ((RichEditorView) activity.findViewById(R.id.send_message)).setText("Ameen");
                activity.findViewById(R.id.send_button).performClick();
                host.idle();
                RecyclerView comments = activity.findViewById(R.id.recycler_view);
                int listed = comments.getAdapter().getItemCount();
                comments.scrollToPosition(listed - 1); // the end of the list asks for the next page
                host.idle();
                assertEquals(listed + 10, comments.getAdapter().getItemCount());
            }
        }, Description.EMPTY).evaluate();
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

    /** The user presses the comment at position long, picks Edit, gives it the text and taps Update. */
    private static void edits(CommentsActivity activity, int position, String text) {
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        comments.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
        comment.getChildFragmentManager().findFragmentByTag("comment_menu_fragment").getView()
                .findViewById(R.id.edit_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((RichEditorView) edit.findViewById(R.id.send_message)).setText(text);
        edit.findViewById(R.id.update_button).performClick();
    }

    /** Scrolls the service's comments to the end, which asks for the next page, and does what the user does (given the
     *  last row's position) while that page is on the way: the host answers it only after. Returns the rows listed before. */
    private int whileTheNextPageComes(CommentsActivity activity, IntConsumer userAction) {
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        int listed = comments.getAdapter().getItemCount();
        synchronized (standIn.backend()) {
            comments.scrollToPosition(listed - 1);
            shadowOf(Looper.getMainLooper()).idle();
            userAction.accept(listed - 1);
        }
        standIn.idle();
        return listed;
    }

    private CommentsActivity openServiceComments() {
        return openServiceComments(standIn);
    }

    /** Service 42's comments screen (type 110) for Amina (u2), who wrote them: SERVICE_42 answers pages of 10 comments. */
    private CommentsActivity openServiceComments(StandIn host) {
        host.signIn("u2");
        CommentsActivity activity = (CommentsActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("1", 110).putExtra("SERVICE_ID", 42).putExtra("SERVICE_TYPE", 2));
        host.idle();
        return activity;
    }

    /** A data folder for the comments host of services (engagement.example): each page holds the same 10 comments by
     *  Amina (u2); a post and an edit are answered with their comment. */
    private static String serviceComments() {
        StringBuilder page = new StringBuilder("{\"Success\":true,\"Count\":40,\"Comments\":[");
        for (int i = 1; i <= 10; i++) {
            page.append(i > 1 ? "," : "").append(comment(i, "Comment " + i));
        }
        return StandIn.answers("engagement.example/comment/get/POST.json", page + "]}",
                "engagement.example/comment/POST.json", "{\"Success\":true,\"Comments\":[" + comment(99, "Ameen") + "]}",
                "engagement.example/comment/editComment/POST.json", "{\"Success\":true,\"CommentList\":[" + comment(10, "Comment 10, edited") + "]}").getPath();
    }

    private static String comment(int id, String text) {
        return "{\"CommentId\":" + id + ",\"Comments\":\"" + text + "\",\"CreatedUTCDateTime\":\"2024-03-01T10:00:00\","
                + "\"User\":{\"UserId\":\"u2\",\"FirstName\":\"Amina\"}}";
    }

    private CommentsActivity openComments(String user) {
        CommentsActivity activity = (CommentsActivity) standIn.launch(commentsOf501(user, 1));
        standIn.idle();
        return activity;
    }
}
