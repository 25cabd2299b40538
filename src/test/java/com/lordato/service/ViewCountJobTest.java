package com.lordato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brabedex.cacheutlislibrary.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lordato.data.SessionHandler;
import com.lordato.handlers.viewcount.View;
import com.lordato.model.svf.response.Feed;
import com.lordato.viewmodels.SplashViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** The feed's video views are counted in a queue and sent to the feed host once the settings' QueuePost (5) is reached. */
@RunWith(AppRunner.class)
public class ViewCountJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Gson gson = new Gson();
    private final Feed video = gson.fromJson("{\"Id\":11,\"HashTags\":[{\"CatTagId\":3},{\"CatTagId\":8}]}", Feed.class);
    private final Feed other = gson.fromJson("{\"Id\":12,\"HashTags\":[]}", Feed.class);
    /** Where a view is counted: the feed's queue, or the marketplace ads' (MpAdViewCountHandler). */
    private Consumer<Feed> counter = feed -> ViewCountManager.getViewCountManagerInstance().pushToQueue(feed);

    @Test
    public void viewsAreQueuedThenSentAtTheThreshold() throws Exception {
        fourViews();
        assertFalse(String.join("\n", standIn.backend().received()), sent());

        view(other);
        standIn.idle();
        JsonArray posts = JsonParser.parseString(standIn.backend().stored("feed.example/api/Queue/ViewStats")).getAsJsonArray();
        assertEquals(1, posts.size());
        assertEquals(SessionHandler.INSTANCE.getLoggedUserId(), posts.get(0).getAsJsonObject().get("UserId").getAsString());
        assertEquals(JsonParser.parseString("[{\"Count\":3,\"PostId\":11,\"HashTag\":[3,8]},{\"Count\":2,\"PostId\":12,\"HashTag\":[]}]"),
                posts.get(0).getAsJsonObject().get("Views"));
        assertTrue(queued().isEmpty()); // answered with Success: the queue is emptied
    }

    /** Views that come while the queue's send waits for its answer are sent later, not again with it nor lost. */
    @Test
    public void viewsDuringASendAreKeptForTheNext() throws Exception {
        fourViews();

        // the fifth view sends the queue; its answer waits on the main looper while one more view comes
        view(other, false);
        for (long end = System.currentTimeMillis() + 60_000; !sent(); Thread.sleep(20)) {
            assertTrue("the queue was not sent", System.currentTimeMillis() < end);
        }
        view(video, false);
        standIn.idle();
        JsonArray posts = JsonParser.parseString(standIn.backend().stored("feed.example/api/Queue/ViewStats")).getAsJsonArray();
        assertEquals(1, posts.size());
        assertEquals(1, queued().size());
        assertEquals(11, queued().get(0).getPostId());
        assertEquals(1, queued().get(0).getCount());
    }

    /** Once another user signs in, that user's views are sent with that user's id alone; the first user's stay queued. */
    @Test
    public void anotherUsersViewsAreSentWithoutTheFirstUsersQueue() throws Exception {
        standIn.signIn("u1");
        fourViews();
        standIn.signIn("u2");
        assertEquals("u2", SessionHandler.INSTANCE.getLoggedUserId());

        for (Feed feed : new Feed[]{other, other, other, other, other}) view(feed);
        standIn.idle();
        JsonArray posts = JsonParser.parseString(standIn.backend().stored("feed.example/api/Queue/ViewStats")).getAsJsonArray();
        assertEquals(1, posts.size());
        assertEquals("u2", posts.get(0).getAsJsonObject().get("UserId").getAsString());
        assertEquals(JsonParser.parseString("[{\"Count\":5,\"PostId\":12,\"HashTag\":[]}]"), posts.get(0).getAsJsonObject().get("Views"));
        assertTrue(queued().isEmpty());
        standIn.signIn("u1");
        assertEquals(4, queued().stream().mapToInt(View::getCount).sum());
    }

    @Test
    public void adViewsDuringASendAreKeptForTheNext() throws Exception {
        MpAdViewCountHandler.viewCountManager = null;
        counter = feed -> MpAdViewCountHandler.sharedInstance().pushToQueue(feed);
        viewsDuringASendAreKeptForTheNext();
    }

    @Test
    public void anotherUsersAdViewsAreSentWithoutTheFirstUsersQueue() throws Exception {
        MpAdViewCountHandler.viewCountManager = null;
        counter = feed -> MpAdViewCountHandler.sharedInstance().pushToQueue(feed);
        anotherUsersViewsAreSentWithoutTheFirstUsersQueue();
    }

    private boolean sent() {
        return standIn.backend().received().stream().anyMatch(r -> r.contains("api/Queue/ViewStats"));
    }

    private List<View> queued() {
        List<View> views = CacheUtils.readObjectFile("VIEW_COUNT_" + SessionHandler.INSTANCE.getLoggedUserId(),
                new TypeToken<ArrayList<View>>() { }.getType());
        return views == null ? new ArrayList<>() : views;
    }

    /** A fresh queue (the instance is static and keeps the user of the process that made it), then four views under
     *  the threshold, as VideoFeedViewHolder counts a watched video. */
    private void fourViews() throws InterruptedException {
        ViewCountManager.viewCountManager = null;
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        for (Feed feed : new Feed[]{video, video, video, other}) view(feed);
    }

    /** One view, counted on the IO thread as the app does, before the next one comes. */
    private void view(Feed feed) throws InterruptedException {
        view(feed, true);
    }

    /** One view; not answered, the main looper (where a send's answer comes) does not run meanwhile. */
    private void view(Feed feed, boolean answered) throws InterruptedException {
        int before = queued().stream().mapToInt(View::getCount).sum();
        counter.accept(feed);
        long end = System.currentTimeMillis() + 60_000;
        while (queued().stream().mapToInt(View::getCount).sum() == before) {
            assertTrue("the view was not counted", System.currentTimeMillis() < end);
            if (answered) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
