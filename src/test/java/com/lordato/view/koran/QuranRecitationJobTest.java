package com.lordato.view.koran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.service.QuranAudioService;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import standin.AppRunner;
import standin.StandIn;

/**
 * A tapped ayah's recitation is fetched from the backend and played by the audio service the ayah screen binds.
 * (Runs after QuranJobTest in one JVM, which needs the database still empty: the app's DatabaseHelper outlives a test.)
 */
@RunWith(AppRunner.class)
public class QuranRecitationJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aTappedAyahIsDownloadedThenPlayed() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings (the backend URL) and a token
        // as Android hands a bound service's binder to its client (Robolectric gives null)
        QuranAudioService service = Robolectric.buildService(QuranAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuranAudioService.class), service.onBind(null));
        File ayah = Utils.getAyahFile(app, "1", "1");
        ayah.delete();
        // the media player under Robolectric is a shadow: it plays what it is told the file holds (10 min)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ayah.getPath()), new ShadowMediaPlayer.MediaInfo(600_000, 0));

        QuranActivity quran = (QuranActivity) standIn.launch(new Intent(app, QuranActivity.class));
        standIn.idle(); // the insertion service fills the database
        ((RecyclerView) quran.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity ayahs = standIn.follow(1, 30);
        assertTrue(String.valueOf(ayahs), ayahs instanceof QuranAyahActivity);
        // a tap where the first ayah's text is drawn
        View text = firstList(ayahs.findViewById(R.id.view_pager)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_txt_title);
        standIn.tap(ayahs, text);
        standIn.idle(); // the service downloads the ayah and prepares the player

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/HolyQuran/KuranAudio")));
        assertTrue(standIn.backend().stored("backend.example/api/HolyQuran/KuranAudio"),
                standIn.backend().stored("backend.example/api/HolyQuran/KuranAudio").contains("\"AyatNumber\":\"1\""));
        assertTrue(ayah.exists());
        ShadowMediaPlayer player = shadowOf(service.getMediaPlayer());
        assertEquals(DataSource.toDataSource(ayah.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, ayahs.findViewById(R.id.controls_container).getVisibility());
        // the playing ayah's number shows green, the next one's white, neither tinted over by the theme
        RecyclerView list = firstList(ayahs.findViewById(R.id.view_pager));
        Button playingNumber = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.surah_number_tv);
        Button nextNumber = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.surah_number_tv);
        assertEquals(R.drawable.bismallah_green_bg, shadowOf(playingNumber.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circular_view_white_bg, shadowOf(nextNumber.getBackground()).getCreatedFromResId());
        assertNull(ViewCompat.getBackgroundTintList(playingNumber));
        assertNull(ViewCompat.getBackgroundTintList(nextNumber));
        assertEquals(R.drawable.audio_pause_icon, shadowOf(((ImageButton) ayahs.findViewById(R.id.play_image_button)).getDrawable()).getCreatedFromResId());
        Notification playing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("1:1", shadowOf(playing).getContentText().toString());
    }

    @Test
    public void nextAfterAnotherAppTookTheAudioPlaysTheNextAyah() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn();
        QuranAudioService service = Robolectric.buildService(QuranAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuranAudioService.class), service.onBind(null));
        File first = Utils.getAyahFile(app, "1", "1"), second = Utils.getAyahFile(app, "1", "2");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(600_000, 0));

        QuranActivity quran = (QuranActivity) standIn.launch(new Intent(app, QuranActivity.class));
        standIn.idle();
        ((RecyclerView) quran.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity ayahs = standIn.follow(1, 30);
        standIn.tap(ayahs, firstList(ayahs.findViewById(R.id.view_pager)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_txt_title));
        standIn.idle(); // the first ayah plays
        // another app takes the audio for good, then the user taps next
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        standIn.tap(ayahs, ayahs.findViewById(R.id.next_image_button));
        standIn.idle();

        ShadowMediaPlayer player = shadowOf(service.getMediaPlayer());
        assertEquals(DataSource.toDataSource(second.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
