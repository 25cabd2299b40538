/*
 * Shows a single WallpapersServicesFragment in android.R.id.tabcontent, created with mode 0 for
 * wallpapers or 1 for greetings. The title follows the chosen mode, unless a non-empty
 * "Intent_Category_name" extra replaces it. A VIEW intent from a user with no saved token leaves a
 * greeting marker in the shared map and goes to the splash screen. finish later removes that
 * marker and brings the dashboard forward before the exit animation. Activity results are passed
 * on to the fragment.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.application.SharedInstance;
import com.lordato.fragment.services.WallpapersServicesFragment;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

public class WallpapesActivity extends BaseActivity {
    WallpapersServicesFragment fragment;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapes);


        // The share button is set up only when the layout contains the feedback button.
        if ((FloatingActionButton) findViewById(R.id.feedback_fab) != null) {
            initShareButton();
        }
        coordinatorLayout = findViewById(R.id.coordinator_layout_slide);
        ImageButton backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        ImageButton rightHeaderBtn = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        TextView titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        rightHeaderBtn.setVisibility(View.INVISIBLE);

        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An "INTENT_DUA_DETAIL" value of 13 selects wallpapers. Any other value selects
        // greetings, including 0, which getIntExtra returns when the extra is missing.
        int intentDuaType = getIntent().getIntExtra("INTENT_DUA_DETAIL", 0);


        // The greeting extra chooses the greetings title and mode 1.
        if (getIntent().hasExtra(getString(R.string.GREETING_DEEP_LINK_URL))) {
            titleTextView.setText(R.string.greetings_title);
            fragment = WallpapersServicesFragment.newInstance(false, 1);
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            // A VIEW intent with no saved token stores the greeting marker, keyed by its own
            // string, opens the splash screen and closes this task's activities.
            if (TextUtils.isEmpty((SharedPreferenceUserProfile.getUserToken(getBaseContext())))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.GREETING_DEEP_LINK_URL), getString(R.string.GREETING_DEEP_LINK_URL));
                startActivity(new Intent(this, SplashScreenActivity.class));
                finishAffinity();
            } else {
                titleTextView.setText(R.string.greetings_title);
                fragment = WallpapersServicesFragment.newInstance(false, 1);
            }
        }


        // The second argument to newInstance selects the content: 0 for wallpapers here, 1 for
        // greetings otherwise.
        if (intentDuaType == 13) {
            titleTextView.setText(R.string.wallpapers_title);
            fragment = WallpapersServicesFragment.newInstance(false, 0);

        } else {
            titleTextView.setText(R.string.greetings_title);
            fragment = WallpapersServicesFragment.newInstance(false, 1);
        }
        Bundle extras = getIntent().getExtras();
        // Extras can be null, so the category name is read only when they exist.
        String title = extras == null ? null : extras.getString("Intent_Category_name");

        // Only a non-empty name replaces the title set above; a missing name or an empty string
        // keeps it.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        // After a recreation the restored fragment is kept rather than a second one added over it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, fragment).commit();
        else
            fragment = (WallpapersServicesFragment) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the fragment created in onCreate or, after recreation, the one found in the
        // container, which can be null.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void finish() {
        // The greeting marker is removed so the dashboard jump happens once; CLEAR_TOP with
        // SINGLE_TOP reuses a running dashboard.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.GREETING_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.GREETING_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        super.finish();
        // The exit animation runs after super.finish, using the coordinator layout found in
        // onCreate.
        animateFinishView(getIntent().getExtras(), coordinatorLayout);

    }
}
