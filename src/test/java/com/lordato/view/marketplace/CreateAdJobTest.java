/*
 * Drives ad creation end to end through the app's screens under Robolectric. exportFromDashboard
 * opens the editor from the dashboard and feeds back a successful export. The ad form is then
 * filled in and given a category through a simulated picker reply. Submitting queues tagged work,
 * which the test polls until WorkManager reports it finished. Two calls must come first: online
 * before the submit click, so the work's network constraint can be met, and the media
 * registrations for the form's copy before the form launches.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenriro.sdk.ve.data.ExportResult;
import com.fenriro.sdk.ve.data.ExportedVideo;
import com.fenriro.sdk.ve.flow.VideoCreationActivity;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.google.gson.Gson;
import com.lordato.model.marketplace.responses.categories_response.Children;
import com.lordato.view.R;
import com.lordato.view.marketplace.helper.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AppRunner;
import standin.StandIn;

import static com.fenriro.sdk.ve.data.ExportDataProviderKt.EXTRA_EXPORTED_SUCCESS;

/**
 * The marketplace: on the dashboard's bazar tab the create button opens the editor; its export opens the ad
 * form, which queues the ad, and the worker chain (compile, S3 upload, AdCreationWorker) posts it.
 */
@RunWith(AppRunner.class)
public class CreateAdJobTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test. The rule signs users in,
     * launches activities, idles pending work and records what the backend received and stored.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void formQueuesTheAdAndTheWorkerPostsIt() throws Exception {
        // a signed-in seller whose profile the app keeps (the ad is stamped with it)
        Context context = standIn.signIn("u1");

        // Tab key 12 puts the bazar tab on the dashboard. The assertion checks that the dashboard
        // passed the export on to CreateAdActivity.
        Intent toForm = exportFromDashboard(standIn, 12);
        assertEquals(CreateAdActivity.class.getName(), toForm.getComponent().getClassName());
        // what the device's media retriever and player read from it (12 s), at the copy the form makes in the app's files
        DataSource copy = DataSource.toDataSource(context, Uri.fromFile(new File(context.getFilesDir(), "export.mp4")));
        // The duration is a string of milliseconds, as MediaMetadataRetriever returns
        // METADATA_KEY_DURATION, so "12000" is the 12 s the export reports.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The same DataSource is registered with the player shadow, so a player opened on the copy
        // also reports 12000 ms, with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(copy, new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The form is launched only after both registrations, so they are in place whenever it
        // reads the copy.
        Activity form = standIn.launch(toForm);
        ((EditText) form.findViewById(R.id.etTitle)).setText("Used camera");
        ((EditText) form.findViewById(R.id.etPrice)).setText("25000");
        ((EditText) form.findViewById(R.id.etWebSite)).setText("https://shop.example/camera");
        // The box is clicked rather than set directly, so it goes through its click handling as a
        // user tap would; the next line checks that one click leaves it checked.
        form.findViewById(R.id.cbWebSite).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.cbWebSite)).isChecked());
        // the category picker answers with the chosen category
        form.findViewById(R.id.tvSelectCategory).performClick();
        // The picker is started for a result, so it is taken from the shadow's queue of for-result
        // starts, and its intent is reused to address the reply.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectCategoryActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<Children> chosen = new ArrayList<>();
        // One category is parsed by Gson from JSON field names into Children. Its id, 1012, is
        // looked for in the posted ad later.
        chosen.add(new Gson().fromJson("{\"CategoryId\":1012,\"Name\":\"Phones\",\"IsActive\":true,\"ParentCategoryId\":101}", Children.class));
        // receiveResult matches the reply to the request by that same intent. It delivers
        // RESULT_OK with the list under the key the form reads categories from.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Constants.INSTANCE.getMP_CATEGORIES_ARRAY(), chosen));
        // The main looper runs until idle so the result is fully handled before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Phones", ((TextView) form.findViewById(R.id.tvSelectCategory)).getText().toString());

        // Validated connectivity is set before the submit click; otherwise the queued work could
        // wait on its network constraint and never finish.
        online(context);
        form.findViewById(R.id.right_header_button).performClick();
        // The worker chain does not run on the test thread, so the test polls against a 60 000 ms
        // wall-clock limit. Each pass advances the main looper by 200 ms so that anything posted
        // there runs. The loop ends when the tagged work is finished or the time runs out.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !finished(context)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Remaining work is drained after the loop so the backend has recorded the final request
        // before it is read.
        standIn.idle();
        String ad = standIn.backend().stored("feed.example/api/Queue/Ad");
        // The failure message is every request the backend received, which shows what went out if
        // the title is missing.
        assertTrue(standIn.backend().received().toString(), ad.contains("\"Used camera\""));
        // The price is typed as 25000 but serialized as a decimal, 25000.0. The category id 1012
        // and the signed-in user u1 must both appear as well.
        assertTrue(ad, ad.contains("\"ActualPrice\":25000.0") && ad.contains("\"Url\":\"https://shop.example/camera\"")
                && ad.contains("1012") && ad.contains("\"UserId\":\"u1\""));
        // Submitting ends with the form finishing itself.
        assertTrue(form.isFinishing());
    }

    /** The dashboard with the one tab [tabKey], as the sign-in saves the tabs: its create button opens the editor, whose
     *  export (VideoCreationFlowTest) ends with its result, the exported file; gives what the dashboard starts with it. */
    public static Intent exportFromDashboard(StandIn standIn, int tabKey) throws Exception {
        // One tab is built from JSON with the caller's TabKey. It is saved before the dashboard
        // launches, so the dashboard starts with it.
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":" + tabKey + ",\"Name\":\"Tab\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity dashboard = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardTabFragmentActivity.class));
        standIn.idle();
        // The create button starts the editor for a result, not as a plain start.
        dashboard.findViewById(R.id.create_floating_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult editor = shadowOf(dashboard).getNextStartedActivityForResult();
        // Only the editor's class is checked; the editor itself is never launched, and its result
        // is fed back directly.
        assertEquals(VideoCreationActivity.class.getName(), editor.intent.getComponent().getClassName());
        // the editor's export (VideoCreationFlowTest) ends with its result: the exported file
        File video = new File(dashboard.getCacheDir(), "export.mp4");
        // A few bytes are written so the exported file exists on disk with content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The Success result wraps the file's URI in a one-element list of ExportedVideo; the
        // 12000 matches the duration registered for the form.
        ExportResult.Success export = new ExportResult.Success("done", Collections.singletonList(new ExportedVideo(
                Uri.fromFile(video), 720, 1280, Uri.EMPTY, Uri.EMPTY, 12000)), Uri.EMPTY, Uri.EMPTY, new Bundle());
        // The result is handed back as the editor's RESULT_OK reply, with the export under
        // EXTRA_EXPORTED_SUCCESS.
        shadowOf(dashboard).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra(EXTRA_EXPORTED_SUCCESS, export));
        shadowOf(Looper.getMainLooper()).idle();
        // The helper returns the next activity the dashboard started while handling the export, or
        // null if it started none.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** An online device: its network validated, as WorkManager's network constraint asks. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Both capabilities are attached to the active network, so the connectivity shadow reports
        // that network as having internet access and as validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /**
     * Returns true only when tagged work exists and the first WorkInfo is in a terminal state:
     * SUCCEEDED, FAILED or CANCELLED. An empty list means nothing is queued yet, so polling goes
     * on.
     */
    private static boolean finished(Context context) throws Exception {
        // get() blocks on the ListenableFuture until WorkManager answers the tag query.
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get();
        return !works.isEmpty() && works.get(0).getState().isFinished();
    }
}
