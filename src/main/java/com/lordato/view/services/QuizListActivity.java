/*
 * Hosts the quiz list: sets up the header, takes the title from the category-name extra when it is
 * present, and adds a QuizServicesFragment into android.R.id.tabcontent. An ACTION_VIEW link
 * opened without a stored user token puts a marker in the shared map and sends the user to the
 * splash screen. When that marker is present, finish removes it and starts the dashboard before
 * closing.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.fragment.services.QuizServicesFragment;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

public class QuizListActivity extends BaseActivity {

    CoordinatorLayout coordinatorLayout;
    ImageButton rightHeaderBtn;
    ImageButton backImageButton;
    QuizServicesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_list);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightHeaderBtn = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        TextView titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);

        rightHeaderBtn.setImageResource(R.drawable.fav_top_icon);
        rightHeaderBtn.setVisibility(View.VISIBLE);
        backImageButton.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.quiz_title));

        // Closes first, then logs the back-button tracking event.
        backImageButton.setOnClickListener(view -> {
            finish();
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.QUIZ_BCK_BTN, TrackingEventsKey.QUIZ_BCK_BTN.eventName);
        });


        // Overrides the visibility set above, so the right header button ends up invisible though
        // it still holds its icon.
        rightHeaderBtn.setVisibility(View.INVISIBLE);


        // The default quiz title stays unless the extra holds a non-empty category name.
        String categoryName = null;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Category_name")) {
            categoryName = getIntent().getExtras().getString("Intent_Category_name");
        }
        if (!TextUtils.isEmpty(categoryName)) {
            titleTextView.setText(categoryName);
        }

        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent appLinkIntent = getIntent();
            String action = appLinkIntent.getAction();
            Uri data = appLinkIntent.getData();
            Log.i("APP Link:", action + "::" + data);
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                // The marker key is stored as its own value; finish only checks whether it is
                // present.
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.QUIZ_LIST_DEEP_LINK_URL), getString(R.string.QUIZ_LIST_DEEP_LINK_URL));
                startActivity(new Intent(this, SplashScreenActivity.class));
                finishAffinity();
            }
        }

        // The list itself lives in the fragment, placed in the tabcontent container of this
        // layout.
        fragment = QuizServicesFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, fragment).commit();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Unlike the detail screen, this branch still goes on to super.finish and the exit
        // animation; CLEAR_TOP with SINGLE_TOP clears activities above an existing dashboard and
        // reuses that instance.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.QUIZ_LIST_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.QUIZ_LIST_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        super.finish();
        animateFinishView(getIntent().getExtras(), coordinatorLayout);
    }
}
