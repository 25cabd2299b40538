/*
 * Shows the ticket screen by inflating its layout, titling the shared header, and closing the
 * activity when the header's back button or the system back key is pressed.
 */
package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordato.view.base.BaseActivity;

public class TicketActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleTextView;

    /**
     * Ends this activity; onCreate attaches it to the header back button.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout; otherwise the next lines would hit null fields.
        initView();
        titleTextView.setText(R.string.ticket_tilte_text);
        backButton.setOnClickListener(backClickListener);
    }

    private void initView() {
        // Header ids come from the com.garlaren.lordato.view resources.
        backButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity the same way as the header button.
        finish();
    }
}
