/*
 * Shows a PDF from a local file path passed in the intent, under a header whose title becomes the
 * book name.
 */
package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PDFViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        PDFView pdfView = (PDFView) findViewById(R.id.pdfView);
        // Header ids come from the com.garlaren.lordato.view R class rather than this package's.
        ImageButton backButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        TextView activityTitle=(TextView)findViewById(com.garlaren.lordato.view.R.id.textview);
        activityTitle.setText(R.string.books_title);

        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        // Without extras or without the URL key, the title stays books_title and no document is
        // loaded.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("INTENT_PDF_VIEW_URL")) {
                String url = getIntent().getExtras().getString("INTENT_PDF_VIEW_URL");

                activityTitle.setText(getIntent().getExtras().getString("INTENT_BOOK_NAME"));
                // The extra is treated as a file system path, not a web address, and opened with
                // the viewer's file loader.
                pdfView.fromFile(new File(url))
                        .load();
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
