/*
 * Opens the book list signed in and checks that a sections POST reached the backend. It then
 * checks the first section's title and its two books, taps the first book, and checks that the
 * detail intent carries that book's id.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The book sections of the backend are listed and a book opens its detail screen. */
@RunWith(AppRunner.class)
public class BookListJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheSectionsAndOpensABook() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        BookListActivity activity = (BookListActivity) standIn.launch(new Intent(context, BookListActivity.class)
                .putExtra("Intent_Category_name", "Books"));
        standIn.idle();

        // The failure message is every received request joined by newlines; each entry starts with
        // its method and path, which is what startsWith matches.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/books/sections")));
        assertEquals("New books", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView books = activity.findViewById(R.id.recycle_view);
        assertEquals(2, books.getAdapter().getItemCount());
        // Measuring and laying out creates the row views, so getChildAt(0) is the first book's
        // row.
        books.measure(0, 0);
        books.layout(0, 0, 1200, 600);

        books.getChildAt(0).performClick();

        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The book id travels under the extra key that BookDetailActivity reads when the test in
        // this package launches it directly.
        assertEquals("b1", detail.getStringExtra("INTENT_BOOK_DETAIL_ID"));
    }
}
