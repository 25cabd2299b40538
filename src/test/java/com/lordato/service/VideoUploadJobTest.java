package com.lordato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dradetra.musictok.Video_Recording.CreatePostSVF;
import com.fenriro.sdk.ve.data.ExportResult;
import com.fenriro.sdk.ve.data.ExportedVideo;
import com.fenriro.sdk.ve.flow.VideoCreationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.torvivik.RichEditorView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.AppRunner;
import standin.StandIn;

/**
 * Job 7, video uploads: the short-video tab's create button opens the editor; its exported video opens the composer
 * (CreatePostSVF), whose post queues VideoUploadRxWorker (the video to S3) and then PostCreationWorker (api/Queue/Post).
 */
@RunWith(AppRunner.class)
public class VideoUploadJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void exportedVideoGoesToS3ThenThePostNamesIt() throws Exception {
        Context context = standIn.signIn("u1");
        // the dashboard with the short-video tab (key 6), as the sign-in saves the tabs; its create button opens the editor
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":6,\"Name\":\"Videos\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity dashboard = standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        standIn.idle();
        dashboard.findViewById(R.id.create_floating_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult editor = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(VideoCreationActivity.class.getName(), editor.intent.getComponent().getClassName());
        // the editor's export (VideoCreationFlowTest) ends with its result: the exported file
        File video = new File(context.getCacheDir(), "export.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ExportResult.Success export = new ExportResult.Success("done", Collections.singletonList(new ExportedVideo(
                Uri.fromFile(video), 720, 1280, Uri.EMPTY, Uri.EMPTY, 12000)), Uri.EMPTY, Uri.EMPTY, new Bundle());
        shadowOf(dashboard).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_EXPORTED_SUCCESS", export));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toComposer = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CreatePostSVF.class.getName(), toComposer.getComponent().getClassName());

        Activity composer = standIn.launch(toComposer);
        ((RichEditorView) composer.findViewById(R.id.review)).setText("Sunset at the beach");
        // an online device: its network validated, as WorkManager's network constraint asks
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        composer.findViewById(R.id.post_button).performClick();
        long end = System.currentTimeMillis() + 40_000;
        while (System.currentTimeMillis() < end && !finished(context)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        standIn.idle();

        // the video's S3 object, and the post that names it (its file, not the device's path)
        String received = standIn.backend().received().toString();
        Matcher put = Pattern.compile("PUT videos\\.s3\\.eu-central-1\\.amazonaws\\.com/(\\S+\\.mp4) 200").matcher(received);
        assertTrue(received, put.find());
        String post = standIn.backend().stored("feed.example/api/Queue/Post");
        assertTrue(received + post, post.contains("\"FileName\":\"" + put.group(1) + "\"")
                && post.contains("Sunset at the beach") && post.contains("\"UserId\":\"u1\""));
        assertTrue(composer.isFinishing());
    }

    private static boolean finished(Context context) throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get();
        return !works.isEmpty() && works.get(0).getState().isFinished();
    }
}
