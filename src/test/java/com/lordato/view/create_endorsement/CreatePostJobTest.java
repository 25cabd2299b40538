package com.lordato.view.create_endorsement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.elrirex.IMManager;
import com.lordato.data.controller.PostController;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;
import com.torvivik.MentionFragment;
import com.torvivik.MentionSpan;
import com.torvivik.MentionSpanConfig;
import com.torvivik.Mentionable;
import com.torvivik.RichEditorView;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.AppRunner;
import standin.StandIn;

/** A photo post written on CreatePostActivity is queued; its image goes to S3 and the post to api/Queue/Post; a friend tagged on a text post goes with it. */
@RunWith(AppRunner.class)
public class CreatePostJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the upload's notification decodes the launcher icon (legacy mode decodes anything)
    public void queuesThePostAndItsImageReachTheBackend() throws Exception {
        Context context = standIn.signIn("u1");
        CreatePostActivity post = openCreatePost(context);
        // the photo picker answers with one picked photo
        File picked = new File(context.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        post.onSelected(Collections.singletonList(Uri.fromFile(picked)));
        ((RichEditorView) post.findViewById(R.id.review)).setText("Friday lunch with the family");
        standIn.tap(post, post.findViewById(R.id.right_button_header)); // post, in the header
        waitForTheWorkers(context);

        String received = standIn.backend().received().toString();
        assertTrue(received, received.contains("PUT videos.s3.eu-central-1.amazonaws.com/Endorsement/"));
        String queued = standIn.backend().stored("backend.example/api/Queue/Post");
        assertTrue(received + queued, queued.contains("Friday lunch with the family")
                && queued.contains("https://videos.s3.eu-central-1.amazonaws.com/Endorsement/"));
        assertTrue(post.isFinishing());
    }

    /** Tag friends: the post's tag button opens FriendsTagActivity, which lists the user's friends from
     *  api/FriendRequests/GetList; the picked friend goes out with the text post as a tagged mention (type 1). */
    @Test
    public void aTaggedFriendIsNamedInTheQueuedPost() throws Exception {
        Context context = standIn.signIn("u1");
        PhoneBookContacts user = IMManager.getIMManager().getContactById("u1");
        user.setFriendsCount(2); // no friend stored yet, so the picker asks the backend
        IMManager.getIMManager().saveContactById(user);
        CreatePostActivity post = openCreatePost(context);

        standIn.tap(post, post.findViewById(R.id.hori_tag_friends)); // the footer's Tag friends
        FriendsTagActivity picker = (FriendsTagActivity) standIn.follow(1, 30);
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/FriendRequests/GetList")));
        ListView friends = picker.findViewById(R.id.search_list);
        assertEquals(2, friends.getCount());
        assertEquals("Maryam", ((PhoneBookContacts) friends.getItemAtPosition(1)).getFirstName());
        friends.performItemClick(null, 1, 1);
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        standIn.idle();

        shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertTrue(((TextView) post.findViewById(R.id.tag_friends_text_view)).getText().toString().contains("Maryam"));
        ((RichEditorView) post.findViewById(R.id.review)).setText("Tea after the match");
        standIn.tap(post, post.findViewById(R.id.right_button_header)); // post, in the header
        waitForTheWorkers(context);

        String queued = standIn.backend().stored("backend.example/api/Queue/Post");
        assertTrue(queued, queued.contains("Tea after the match") && queued.contains("\"Endorsement_Mentions\":[{\"Name\":\"Maryam\",\"Type\":1,\"UserId\":\"u4\""));
    }

    /** Hashtags: "#halal food" typed in the post suggests the stored tag "Halal Food" first. */
    @Test
    public void aTwoWordHashtagSuggestsTheStoredTag() throws Exception {
        Context context = standIn.signIn("u1");
        CategoryTagModel tag = new CategoryTagModel();
        tag.setCatTagId(7);
        tag.setName("Halal Food");
        InitialDataDBManager.getInstance(context).saveTagList(Collections.singletonList(tag));
        CreatePostActivity post = openCreatePost(context);

        RichEditorView review = post.findViewById(R.id.review);
        EditText edit = review.getEditText();
        edit.setText("#halal foo");
        edit.setSelection(edit.length());
        edit.append("d"); // the last letter typed, the cursor after it
        ListView suggestions = (ListView) review.getChildAt(1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("7", ((CategoryTagModel) suggestions.getItemAtPosition(0)).getSuggestibleId());
    }

    /** A hashtag span restored from a parcel keeps its colours and display mode, so it can still be drawn. */
    @Test
    public void aHashtagSpanRestoredFromAParcelKeepsItsColoursAndDisplayMode() {
        CategoryTagModel tag = new CategoryTagModel();
        tag.setCatTagId(7);
        tag.setName("Halal Food");
        MentionSpanConfig colours = new MentionSpanConfig(0xFF112233, 0xFF445566, 0xFF778899, 0xFFAABBCC, 0xFFDDEEFF);
        MentionSpan span = new MentionSpan(tag, colours, '#');
        span.setDisplayMode(Mentionable.MentionDisplayMode.PARTIAL);
        Parcel parcel = Parcel.obtain();
        span.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        MentionSpan restored = MentionSpan.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        TextPaint paint = new TextPaint();
        restored.updateDrawState(paint);
        assertEquals(colours.HASH_NORMAL_TEXT_COLOR, paint.getColor());
        assertEquals(Mentionable.MentionDisplayMode.PARTIAL, restored.getDisplayMode());
    }

    /** The mention picker that the system made again (a turn of the screen) still suggests the friends for an '@'. */
    @Test
    public void theMentionPickerMadeAgainSuggestsFriends() {
        FriendTagModel maryam = new FriendTagModel();
        maryam.setUserId("u4");
        maryam.setName("Maryam");
        ArrayList<FriendTagModel> friends = new ArrayList<>(Collections.singletonList(maryam));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                MentionFragment.newInstance(friends, new FriendTagModel.FriendTagLoader(friends)), "mention").commitNow();
        screen.recreate();

        Fragment mention = screen.get().getSupportFragmentManager().findFragmentByTag("mention");
        EditText search = mention.requireView().findViewById(R.id.search_friend);
        search.setText("@Ma");
        search.setSelection(search.length());
        search.append("r"); // the last letter typed, the cursor after it
        RecyclerView suggestions = mention.requireView().findViewById(R.id.mention_recylerview);
        assertEquals(1, suggestions.getAdapter().getItemCount());
    }

    /** A post the queue answers with 500 stays queued: its work asks for a retry instead of never ending. */
    @Test
    public void aFailedQueueAnswerRetriesThePost() throws Throwable {
        StandIn host = new StandIn("src/test/resources/b4/data", "src/test/resources/b/data"); // api/Queue/Post answers 500
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                Context context = host.signIn("u1");
                TestObserver<ListenableWorker.Result> work = Single.<ListenableWorker.Result>create(emitter -> new PostController(context, null)
                        .createPost(new EndorsementListingModel(), "1", emitter, "", false, false, 0)).test();
                host.idle();
                work.assertValue(ListenableWorker.Result.retry());
            }
        }, Description.EMPTY).evaluate();
    }

    /** A short-video post whose queue answer reports status 500 stays queued: its work asks for a retry. */
    @Test
    public void aVideoPostAnsweredWithStatus500RetriesThePost() throws Throwable {
        StandIn host = new StandIn("src/test/resources/b4/data", "src/test/resources/b/data"); // feed.example's api/Queue/Post reports 500
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                Context context = host.signIn("u1");
                TestObserver<ListenableWorker.Result> work = Single.<ListenableWorker.Result>create(emitter -> new PostController(context, null)
                        .createPostSVF(new EndorsementListingModel(), "1", emitter, "", false, false, 0)).test();
                host.idle();
                work.assertValue(ListenableWorker.Result.retry());
            }
        }, Description.EMPTY).evaluate();
    }

    /** Validated network (the workers' constraint), then the screen as the create page's "Say something" row starts it
     *  on a touch (startActivityForPost, category 47). */
    private CreatePostActivity openCreatePost(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        Activity create = standIn.launch(new Intent(context, CreationActivity.class));
        standIn.idle();
        standIn.tap(create, create.findViewById(R.id.create_post_rl));
        Activity post = standIn.follow(1, 30);
        assertEquals(47, post.getIntent().getIntExtra("Category_Id", 0));
        return (CreatePostActivity) post;
    }

    private void waitForTheWorkers(Context context) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !finished(context)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        standIn.idle();
    }

    private static boolean finished(Context context) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get();
        return !works.isEmpty() && works.stream().allMatch(w -> w.getState().isFinished());
    }
}
