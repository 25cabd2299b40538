package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.fragment.services.WallpapersServicesFragment;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import eu.inloop.localmessagemanager.LocalMessageManager;

import standin.StandIn;

/** The wallpapers screen asks the backend for wallpaper cards, lists them and opens the tapped one full screen. */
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

    /** Made anew (as a turn of the phone makes it), the screen holds one wallpapers list, not a second over the first. */
    @Test
    public void holdsOneListAfterATurn() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        Activity activity = standIn.launch(new Intent(context, WallpapesActivity.class)
                .putExtra("INTENT_DUA_DETAIL", 13).putExtra("Intent_Category_name", "Wallpapers"));
        standIn.idle();

        activity.recreate();
        standIn.idle();
        assertEquals(1, ((FragmentActivity) standIn.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WallpapersServicesFragment).count());
    }

    /** Filter: a category picked in the filter keeps the list to that category when a local message comes. */
    @Test
    public void keepsThePickedCategoryWhenAMessageComes() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        WallpapesActivity activity = (WallpapesActivity) standIn.launch(new Intent(context, WallpapesActivity.class)
                .putExtra("INTENT_DUA_DETAIL", 13).putExtra("Intent_Category_name", "Wallpapers"));
        standIn.idle();

        activity.findViewById(R.id.category_filter_text_view).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView categories = filter.findViewById(R.id.list_view);
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1); // "Nature", after "Mosques"
        standIn.idle();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());

        LocalMessageManager.getInstance().send(20); // as NetworkChangeReceiver sends on a network change
        standIn.idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A greetings link (https://www.app.example/greeting), opened with no extras, shows the greeting cards. */
    @Test
    public void opensTheGreetingsFromALink() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        Activity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.app.example" + context.getString(R.string.GREETING_DEEP_LINK_URL)))
                .setClass(context, WallpapesActivity.class));
        standIn.idle();

        assertEquals(context.getString(R.string.greetings_title),
                ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertTrue(standIn.backend().stored("backend.example/api/wallpapers"),
                standIn.backend().stored("backend.example/api/wallpapers").contains("\"CardType\":1"));
    }
}
