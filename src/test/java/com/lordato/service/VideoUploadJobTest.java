/*
 * Tests four video upload paths against the StandIn backend, which records every request. The
 * first posts from the short-video composer, polls the workers tagged SP_CREATION_WORKER_TAGS
 * until they finish, and then matches the S3 object key against the queued post. The other tests
 * check the upload service's keys, check that the legacy intent service posts only the request its
 * extra names, and check that a worker whose video cannot be read fails. Each test signs in first,
 * because signIn supplies the Context that the database and WorkManager calls use.
 */
package com.lordato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dradetra.musictok.Video_Recording.CreatePostSVF;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.model.ImageListingModel;
import com.lordato.view.R;
import com.lordato.view.marketplace.CreateAdJobTest;
import com.torvivik.RichEditorView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AppRunner;
import standin.StandIn;

/**
 * Video uploads: the short-video tab's create button opens the editor; its exported video opens the composer
 * (CreatePostSVF), whose post queues VideoUploadRxWorker (the video to S3) and then PostCreationWorker (api/Queue/Post).
 */
@RunWith(AppRunner.class)
public class VideoUploadJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void exportedVideoGoesToS3ThenThePostNamesIt() throws Exception {
        Context context = standIn.signIn("u1");
        // the short-video tab (key 6): its create button, the editor and its export (CreateAdJobTest)
        Intent toComposer = CreateAdJobTest.exportFromDashboard(standIn, 6);
        // The export must land on the composer, or the clicks on R.id.review and R.id.post_button
        // below would find no such views.
        assertEquals(CreatePostSVF.class.getName(), toComposer.getComponent().getClassName());

        Activity composer = standIn.launch(toComposer);
        ((RichEditorView) composer.findViewById(R.id.review)).setText("Sunset at the beach");
        // The device is put online before the click, so the queued work has a network to run on.
        CreateAdJobTest.online(context);
        composer.findViewById(R.id.post_button).performClick();
        // The wait is capped at 60 seconds of wall time. Each pass idles the main looper by 200 ms
        // so that callbacks the workers post there can run, and the loop leaves as soon as
        // finished reports the tagged work done.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !finished(context)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The loop can stop once the first tagged work finishes, so anything still pending is run
        // before the backend's record is read.
        standIn.idle();

        // the video's S3 object, and the post that names it (its file, not the device's path)
        String received = standIn.backend().received().toString();
        // \S+ stops at the first space, so group(1) holds only the key: "PUT
        // videos.s3.eu-central-1.amazonaws.com/a1.mp4 200" gives "a1.mp4". Requiring " 200"
        // ignores PUTs that failed.
        Matcher put = Pattern.compile("PUT videos\\.s3\\.eu-central-1\\.amazonaws\\.com/(\\S+\\.mp4) 200").matcher(received);
        assertTrue(received, put.find());
        String post = standIn.backend().stored("feed.example/api/Queue/Post");
        // FileName must equal the uploaded key exactly, so a post that carried a local file path
        // would fail here.
        assertTrue(received + post, post.contains("\"FileName\":\"" + put.group(1) + "\"")
                && post.contains("Sunset at the beach") && post.contains("\"UserId\":\"u1\""));
        assertTrue(composer.isFinishing());
    }

    @Test
    public void videoUploadServiceSignsWithTheSettingsKeys() {
        standIn.signIn("u1");
        VideoUploadService service = Robolectric.setupService(VideoUploadService.class);
        // onHandleIntent is called directly with an empty Intent, so the key lookup runs on the
        // test thread before the getters are read.
        service.onHandleIntent(new Intent());
        // the keys the settings host gives (stubs/backend/data/settings.example), none from the app's resources
        assertEquals("standin-access-key", service.getAccessKey());
        assertEquals("standin-secret-key", service.getSecretKey());
    }

    @Test
    public void legacyVideoServicePostsTheRequestItsIntentNames() {
        Context context = standIn.signIn("u1");
        // Both stored requests have the same type, so only the intent's extra can tell them apart.
        for (int requestId : new int[]{5, 7}) {
            ImageListingModel request = new ImageListingModel();
            request.setRequestId(requestId);
            request.setRequestType("POST_VIDEO_TYPE");
            ImageDBManager.getInstance(context).createImage(request);
        }
        // The extra is the string "7", not an int. create, handleIntent and destroy run in
        // sequence on this thread.
        Robolectric.buildIntentService(LegacyVideoUploadIntentService.class,
                new Intent().putExtra("Intent_POST_VIDEO_ID", "7")).create().handleIntent().destroy();
        standIn.idle();
        String post = standIn.backend().stored("_/api/Endorsements/AddSpSourceVideo");
        // The request with id 7 must be posted and id 5 must not, which shows the service picks
        // only the request its intent names.
        assertTrue(post, post.contains("\"EndorsementId\":\"7\"") && !post.contains("\"EndorsementId\":\"5\""));
    }

    @Test
    public void aVideoWhoseUploadCannotStartFailsAndTakesItsNotification() throws Exception {
        Context context = standIn.signIn("u1");
        ImageListingModel video = new ImageListingModel();
        video.setRequestId(9);
        video.setRequestType("SP_POST_CREATION_VIDEO_TYPE");
        // Record 9 points at a media content URI that the test never creates, so the worker has no
        // video to read.
        video.setImageUrl("content://media/external/video/media/9");
        ImageDBManager.getInstance(context).createImage(video);
        // The tag is the one finished polls, and Intent_ID_AWS_Service carries 9, the id of the
        // record stored above.
        OneTimeWorkRequest upload = new OneTimeWorkRequest.Builder(VideoUploadRxWorker.class).addTag("SP_CREATION_WORKER_TAGS")
                .setInputData(new Data.Builder().putInt("Intent_ID_AWS_Service", 9).build()).build();
        WorkManager.getInstance(context).enqueue(upload);
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !finished(context)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(context).getWorkInfoById(upload.getId()).get().getState());
        // A failed upload must not leave its notification showing.
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /**
     * This returns false while nothing carries the tag yet, so the loops keep waiting until the
     * work is enqueued. Only the first WorkInfo listed for the tag is checked.
     */
    private static boolean finished(Context context) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get();
        return !works.isEmpty() && works.get(0).getState().isFinished();
    }
}
