/*
 * Screen that hosts the creation tab fragment under a titled header with a back button. It reads
 * one optional string from the launching intent, or from the saved state when the activity is
 * recreated, and hands it to CreateTabFragment.newInstance. A missing value reaches the fragment
 * as null.
 */
package com.lordato.view.create_endorsement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordato.fragment.CreateTabFragment;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

public class CreationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CreateTabFragment mCreateTabFragment;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creating);
        TextView mTitleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        ImageButton mBackImg = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mTitleTextView.setText( R.string.title_create_activity);
        String strVenueID = null;
        // A null bundle means a first launch, so the value comes from the intent extras; with no
        // extras at all it stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                strVenueID = extras.getString("INTENT_FEED_VIEW_PAGER_POS");
            }
        } else {
            // On recreation the value is read back under the same key; the cast throws if
            // something other than a String was stored there.
            strVenueID = (String) savedInstanceState.getSerializable("INTENT_FEED_VIEW_PAGER_POS");
        }
        // Both branches pass strVenueID through, null included.
        if (strVenueID != null) {
            mCreateTabFragment = CreateTabFragment.newInstance(strVenueID);
        } else {
            mCreateTabFragment = CreateTabFragment.newInstance(null);
        }
        // The fragment goes into the create_tab container; the commit runs asynchronously after
        // onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.create_tab, mCreateTabFragment).commit();
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen with no result set here.
                CreationActivity.this.finish();
            }
        });
    }
}
