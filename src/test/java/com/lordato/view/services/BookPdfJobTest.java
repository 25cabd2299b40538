/*
 * Runs the PDF book flow. The detail of b1 loads first. The first tap on the download button
 * fetches the file with a FileStream POST, writes it to the path Utils.getBookFileName gives, and
 * relabels the button as read-now. The second tap starts the PDF viewer with that file's path, and
 * launching the viewer shows the book's title in its header.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import com.lordato.utils.Utils;
import com.lordato.view.PDFViewerActivity;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.AppRunner;
import standin.StandIn;

/** A PDF book's detail downloads the book from the backend, then opens it in the PDF reader. */
@RunWith(AppRunner.class)
public class BookPdfJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aPdfBookIsDownloadedThenOpensInThePdfReader() {
        // Deleting the file first makes the later exists check prove that this run's download
        // wrote it.
        File book = Utils.getBookFileName(RuntimeEnvironment.getApplication(), "r1", "pdf");
        book.delete();
        standIn.signIn();
        Activity detail = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("INTENT_BOOK_DETAIL_ID", "b1")); // as the book list opens it
        standIn.idle(); // the backend's detail of b1: a PDF (media type 5)
        TextView download = detail.findViewById(R.id.download_button);

        download.performClick();
        // idle after the tap lets the download request and the file write finish before the file
        // is checked.
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/resource/FileStream")));
        assertTrue(book.exists());
        assertEquals(detail.getString(R.string.read_now_title), download.getText().toString());

        download.performClick();
        // The viewer is started from the detail activity, so its shadow, not the application's,
        // holds the started intent.
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getPath(), reader.getStringExtra("INTENT_PDF_VIEW_URL"));
        // Launching the recorded intent checks that the viewer accepts the local path and shows
        // the title.
        Activity pdf = standIn.launch(reader);
        assertEquals("Seerah for children", ((TextView) pdf.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
    }
}
