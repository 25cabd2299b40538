package com.lordato.view.koran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Job 4: the Quran reader loads its data file into the database, lists the 114 surahs and opens a surah's ayahs. */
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
}
