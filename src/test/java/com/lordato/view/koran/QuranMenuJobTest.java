/*
 * Checks the three actions of the menu that the right header button opens on the Quran screens.
 * openWithItsMenu writes a bearer token straight into shared preferences, launches QuranActivity,
 * idles until the insertion service has filled the database and opens the menu. Each test then
 * finds its option in the application's latest popup window. The bookmark case also hands the
 * audio service's binder to bindService, long-presses an ayah through raw touch events and reopens
 * the menu from the ayah screen; firstList finds the pager's populated list.
 */
package com.lordato.view.koran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.service.QuranAudioService;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AppRunner;
import standin.StandIn;

/** The Quran screens' menu (their right header button): chronological order, the search of the ayahs, the bookmarks. */
@RunWith(AppRunner.class)
public class QuranMenuJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void chronologicalOrderReordersTheSurahs() {
        QuranActivity quran = openWithItsMenu();
        // The menu is a PopupWindow rather than part of the activity's views, so its option is
        // found through the content view of the application's latest popup.
        View chronological = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chronological_check_box);
        chronological.performClick(); // message 48: the list is read again
        standIn.idle();

        RecyclerView surahs = quran.findViewById(R.id.recycler_view);
        // Reordering keeps all 114 surahs; only their order and numbering change.
        assertEquals(114, surahs.getAdapter().getItemCount());
        View first = surahs.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("33", ((Button) first.findViewById(R.id.surah_number_tv)).getText().toString()); // revealed first
        // chrono_no_text_view shows the chronological position with a trailing dot, while
        // surah_number_tv keeps the surah's own number.
        assertEquals("1.", ((TextView) first.findViewById(R.id.chrono_no_text_view)).getText().toString());
    }

    @Test
    public void searchFindsTheAyahsThatHoldTheText() {
        openWithItsMenu();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_text_view).performClick();
        Activity search = standIn.follow(1, 30);
        assertTrue(String.valueOf(search), search instanceof QuranSearchActivity);

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("vers 2", false);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // Polls while the adapter is still empty, idling on each pass, and stops after 10 seconds
        // of SystemClock uptime so the assertion below reports the miss.
        for (long end = SystemClock.uptimeMillis() + 10_000; found.getAdapter().getItemCount() == 0 && SystemClock.uptimeMillis() < end; ) {
            standIn.idle(); // the search runs on an io thread and hands its results to the main thread
        }
        assertEquals(114, found.getAdapter().getItemCount()); // the second ayah of every surah
        View first = found.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", ((TextView) first.findViewById(R.id.surah_number_tv)).getText().toString());
        // The query was lower case and the match shows Vers 2, so the search ignores case.
        assertEquals("Vers 2", ((TextView) first.findViewById(R.id.da_text_view)).getText().toString());
    }

    @Test
    public void aBookmarkedAyahIsListedInTheBookmarks() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the ayah screen reads the purchase settings
        // as Android hands a bound service's binder to its client (the ayah screen binds the audio service)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuranAudioService.class),
                Robolectric.buildService(QuranAudioService.class).create().get().onBind(null));
        QuranActivity quran = openWithItsMenu();
        ((RecyclerView) quran.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity ayahs = standIn.follow(1, 30);
        assertTrue(String.valueOf(ayahs), ayahs instanceof QuranAyahActivity);
        RecyclerView page = firstList(ayahs.findViewById(R.id.view_pager));
        // a long press where the first ayah's text is drawn opens the ayah's menu
        View text = page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_txt_title);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The touch point is the text's centre in window coordinates: getLocationInWindow gives
        // the top-left corner, and half the width and height are added.
        float x = at[0] + text.getWidth() / 2f, y = at[1] + text.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ayahs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the long-press timeout, with 100 ms to spare, lets the
        // pending long-press callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The UP event keeps the DOWN event's time as its downTime, so both belong to one gesture.
        ayahs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // This bookmark_text_view belongs to the ayah's long-press menu; the same id in the Quran
        // menu below opens the bookmark list instead.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bookmark_text_view).performClick();
        standIn.idle();

        ayahs.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick(); // the Quran menu
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bookmark_text_view).performClick();
        Activity bookmarks = standIn.follow(1, 30);
        assertTrue(String.valueOf(bookmarks), bookmarks instanceof QuranBookmarkActivity);
        assertEquals(1, ((RecyclerView) bookmarks.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    private static RecyclerView firstList(View view) {
        // A depth-first search that skips lists without children, since a ViewPager can hold page
        // lists not yet filled; it returns null when none is found.
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Quran screen once its data file is in the database, with its menu open. */
    private QuranActivity openWithItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The token is written into the preferences directly, unlike the tests that call signIn.
        app.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit()
                .putString("securityToken", "token").putString("tokenType", "Bearer").commit();
        QuranActivity quran = (QuranActivity) standIn.launch(new Intent(app, QuranActivity.class));
        standIn.idle(); // the insertion service fills the database
        // Opens the menu; the idle then runs whatever the click posted before the caller looks for
        // the popup.
        quran.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        standIn.idle();
        return quran;
    }
}
