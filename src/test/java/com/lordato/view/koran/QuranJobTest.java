package com.lordato.view.koran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.service.QuranAudioService;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The Quran reader loads its data file into the database, lists the 114 surahs and opens a surah's ayahs. */
@RunWith(AppRunner.class)
public class QuranJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void loadsTheSurahsThenOpensTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit()
                .putString("securityToken", "token").putString("tokenType", "Bearer").commit();
        QuranActivity activity = (QuranActivity) standIn.launch(new Intent(app, QuranActivity.class));

        standIn.idle(); // runs the services the app started (the app's start starts others too)
        assertTrue(standIn.log().contains("service " + QuranDatainsertionService.class.getName()));

        RecyclerView surahs = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, surahs.getVisibility());
        assertEquals(114, surahs.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.data_update_tv).getVisibility());

        surahs.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuranAyahActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("SurahId", -1));
    }

    /** The previous label of a surah's ayahs turns to the surah just before it. */
    @Test
    public void thePreviousLabelTurnsToTheSurahBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the ayah screen reads the purchase settings
        // as Android hands a bound service's binder to its client (the ayah screen binds the audio service)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuranAudioService.class),
                Robolectric.buildService(QuranAudioService.class).create().get().onBind(null));
        QuranActivity quran = (QuranActivity) standIn.launch(new Intent(app, QuranActivity.class));
        standIn.idle(); // the insertion service fills the database
        ((RecyclerView) quran.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity ayahs = standIn.follow(1, 30);
        assertTrue(String.valueOf(ayahs), ayahs instanceof QuranAyahActivity);
        assertEquals(2, ((ViewPager) ayahs.findViewById(R.id.view_pager)).getCurrentItem());

        standIn.tap(ayahs, ayahs.findViewById(R.id.previous_text_view));
        standIn.idle();
        assertEquals(1, ((ViewPager) ayahs.findViewById(R.id.view_pager)).getCurrentItem());
        // the app's database outlives the test: the other case starts from a new install's empty one
        InitialDataDBManager.getInstance(app).deleteQuranData();
    }
}
