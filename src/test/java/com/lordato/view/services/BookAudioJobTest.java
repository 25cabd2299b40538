package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloadersp.PRDownloader;
import com.downloadersp.Status;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.service.BookAudioService;
import com.lordato.utils.Utils;
import com.lordato.view.BookAudioActivity;
import com.lordato.view.R;
import com.zalvevio.ChatHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.AppRunner;
import standin.StandIn;

/** An audio book's detail opens the player with the book's chapters, which it downloads and plays. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the chapters below the player's controls
public class BookAudioJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/d/data"); // the detail of an audio book

    private BookAudioService service;

    @Test
    public void anAudioBookOpensItsChaptersInThePlayer() {
        Activity player = openPlayer();
        assertEquals("Stories of the prophets", ((TextView) player.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        RecyclerView chapters = player.findViewById(R.id.recycler_view);
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertEquals("Nuh", ((TextView) chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_txt_title)).getText().toString());
    }

    /** A tapped chapter is downloaded by the audio service: its row in the list shows the download, then it plays. */
    @Test
    public void aTappedChaptersDownloadShowsInTheListThenItPlays() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File nuh = Utils.getBookFileName(app, "r3", "mp3");
        nuh.delete();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(nuh.getPath()), new ShadowMediaPlayer.MediaInfo(2_700_000, 0));
        RecyclerView chapters = openPlayer().findViewById(R.id.recycler_view);
        int download = com.downloadersp.utils.Utils.getUniqueId(GlobelAPIURLs.GET_BOOK_STREAM_API_URL,
                FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getBookFileName(app, "r3", "mp3"));

        synchronized (standIn.backend()) { // the stand-in answers nothing while the test holds it: the download keeps running
            chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
            // the service hears the play request and starts the download, task by task: the list's next frame, which
            // binds its rows, comes after the download thread runs, as on a device a frame comes after the thread starts
            for (int task = 0; PRDownloader.getStatus(download) == Status.UNKNOWN; task++) {
                assertTrue("the download was not asked for", task < 1000);
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            for (long end = System.currentTimeMillis() + 60_000; PRDownloader.getStatus(download) != Status.RUNNING; Thread.sleep(20)) {
                assertTrue("the download did not start", System.currentTimeMillis() < end);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View row = chapters.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(View.VISIBLE, row.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.download_button).getVisibility());
        }
        ChatHost.await(() -> service.getMediaPlayer() != null
                && shadowOf(service.getMediaPlayer()).getState() == ShadowMediaPlayer.State.STARTED, 60);
        assertEquals(DataSource.toDataSource(nuh.getPath()), shadowOf(service.getMediaPlayer()).getDataSource());
    }

    /** The player of the audio book b2 as its detail's "Listen" opens it, bound to the audio service. */
    private Activity openPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // as Android hands a bound service's binder to its client (Robolectric gives null)
        service = Robolectric.buildService(BookAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookAudioService.class), service.onBind(null));
        Activity detail = openDetail(standIn, "b2"); // media type 2

        detail.findViewById(R.id.download_button).performClick(); // "Listen"
        Activity player = standIn.follow(1, 30);
        assertTrue(String.valueOf(player), player instanceof BookAudioActivity);
        return player;
    }

    /** The book's detail screen as the book list opens it, once the backend answered its detail. */
    static Activity openDetail(StandIn standIn, String id) {
        standIn.signIn();
        Activity detail = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("INTENT_BOOK_DETAIL_ID", id));
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/Books/Detail")));
        return detail;
    }
}
