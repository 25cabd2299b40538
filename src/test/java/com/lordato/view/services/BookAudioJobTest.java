package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.service.BookAudioService;
import com.lordato.view.BookAudioActivity;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import standin.AppRunner;
import standin.StandIn;

/** Job 10: an audio book's detail opens the player with the book's chapters. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the chapters below the player's controls
public class BookAudioJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/d/data"); // the detail of an audio book

    @Test
    public void anAudioBookOpensItsChaptersInThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // as Android hands a bound service's binder to its client (Robolectric gives null)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookAudioService.class),
                Robolectric.buildService(BookAudioService.class).create().get().onBind(null));
        Activity detail = openDetail(standIn, "b2"); // media type 2

        detail.findViewById(R.id.download_button).performClick(); // "Listen"
        Activity player = standIn.follow(1, 30);
        assertTrue(String.valueOf(player), player instanceof BookAudioActivity);
        assertEquals("Stories of the prophets", ((TextView) player.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        RecyclerView chapters = player.findViewById(R.id.recycler_view);
        assertEquals(2, chapters.getAdapter().getItemCount());
        assertEquals("Nuh", ((TextView) chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_txt_title)).getText().toString());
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
