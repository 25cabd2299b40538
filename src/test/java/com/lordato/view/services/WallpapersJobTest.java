package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Job 5: the wallpapers screen asks the backend for wallpaper cards, lists them and opens the tapped one full screen. */
@RunWith(AppRunner.class)
public class WallpapersJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheWallpapersAndOpensTheTappedOne() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        WallpapesActivity activity = (WallpapesActivity) standIn.launch(new Intent(context, WallpapesActivity.class)
                .putExtra("INTENT_DUA_DETAIL", 13).putExtra("Intent_Category_name", "Wallpapers"));
        standIn.idle();

        // Card type 0 is the wallpapers (1 the greeting cards).
        assertTrue(standIn.backend().stored("backend.example/api/wallpapers"),
                standIn.backend().stored("backend.example/api/wallpapers").contains("\"CardType\":0"));
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("WAllPAPERS_CACHE_KEY_REQUEST", -1));
    }
}
