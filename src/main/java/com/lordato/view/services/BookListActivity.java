/*
 * Shows book sections as a stack of fragments, one per section. onCreate sets the header title,
 * sends a deep-link launch with no stored user token back to the splash screen, and otherwise asks
 * BookController for sections when a connection is available. The controller reports back through
 * OnDataReceived or OnError, and both hide the progress bar. The two click-listener overloads open
 * the next screen with a scale-up animation from the tapped view. finish plays an exit animation
 * built from the launch extras.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.BookController;
import com.lordato.fragment.BooksSectionFragment;
import com.lordato.listener.BookReceiverListener;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.model.BookListingModel;
import com.lordato.model.BookSectionModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GlobalMonitor;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

import java.util.List;

public class BookListActivity extends BaseActivity implements BookReceiverListener, RecyclerViewItemClickListener {

    private MaterialProgressBar materialProgressBar;
    private TextView textView;
    private LinearLayout frameLayout;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        FloatingActionButton fab = findViewById(R.id.feedback_fab);
        // The share button is only set up when this layout contains the feedback FAB.
        if (fab != null) initShareButton();
        ImageButton leftbutton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        coordinatorLayout = findViewById(R.id.coordinator_layout_slide);
        frameLayout = findViewById(R.id.fragment_linear_layout);
        ImageButton rightButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightButton.setVisibility(View.INVISIBLE);
        textView = findViewById(com.garlaren.lordato.view.R.id.textview);
        textView.setText(R.string.books_title);
        // Any extras at all skip the deep-link check, even for an ACTION_VIEW intent. A missing or
        // empty category name keeps the default books_title.
        if (getIntent().getExtras() != null) {
            String headerString = getIntent().getExtras().getString("Intent_Category_name");
            if (!TextUtils.isEmpty(headerString)) {
                textView.setText(headerString);
            }
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent intent = getIntent();
            Log.d("APP Link:", intent.getAction() + "::" + intent.getData());
            // Without a user token, a marker keyed by the deep-link URL string is stored in the
            // shared map, splash is started, and finishAffinity clears this task. The return stops
            // the section request below from being sent.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.BOOK_LIST_DEEP_LINK_URL), getString(R.string.BOOK_LIST_DEEP_LINK_URL));
                startActivity(new Intent(this, SplashScreenActivity.class));
                finishAffinity();
                return;
            }
        }
        // The download monitor is installed globally on every creation of this screen.
        FileDownloadMonitor.setGlobalMonitor(GlobalMonitor.getImpl());
        materialProgressBar = (MaterialProgressBar) findViewById(R.id.material_progress_bar);
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When offline no request is sent, so the progress bar stays visible and no sections are
        // added.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            new BookController(this, this).getBookSections();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each section gets a fresh FrameLayout with a generated id, so every fragment has its own
     * container inside the linear layout. All replacements share one transaction that is committed
     * once after the loop. The model is set on each fragment before that commit.
     */
    private void setupAdapter(List<BookSectionModel> sectionModels) {
        materialProgressBar.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (BookSectionModel model : sectionModels) {
            FrameLayout layout = new FrameLayout(getBaseContext());
            layout.setId(View.generateViewId());
            frameLayout.addView(layout);
            BooksSectionFragment frag = BooksSectionFragment.newInstance();
            transaction.replace(layout.getId(), frag);
            frag.setBookSectionModel(model);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The header's left button and the back press both end up here. The exit animation uses the
     * extras the screen was launched with.
     */
    @Override
    public void finish() {
        super.finish();
        Bundle extras = getIntent().getExtras();
        animateFinishView(extras, coordinatorLayout);
    }

    @Override
    public void OnDataReceived(List<BookListingModel> books, List<BookSectionModel> sectionModels) {
        materialProgressBar.setVisibility(View.GONE);
        // An empty section list leaves the screen blank, with only the progress bar hidden.
        if (!sectionModels.isEmpty()) {
            setupAdapter(sectionModels);
        }

    }

    @Override
    public void OnError(String message) {
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void startActivity(View view, Intent intent, int requestCode) {
        // The view's screen centre and size go into extras for the next screen. For a view at
        // (100, 400) that is 200 wide and 80 tall, the extras are X=200, Y=440, XH=200 and YH=80.
        int[] screenPosition = new int[2];
        view.getLocationOnScreen(screenPosition);
        intent.putExtra("X", screenPosition[0] + view.getWidth() / 2);
        intent.putExtra("Y", screenPosition[1] + view.getHeight() / 2);
        intent.putExtra("XH", view.getWidth());
        intent.putExtra("YH", view.getHeight());
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeScaleUpAnimation(
                view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }

    @Override
    public void startActivityForResult(View view, Intent intent, int requestCode, int rcRequestCode) {
        // Passes the same centre and size extras as the overload above, but starts the screen for
        // a result with requestCode.
        int[] screenPosition = new int[2];
        view.getLocationOnScreen(screenPosition);
        intent.putExtra("X", screenPosition[0] + view.getWidth() / 2);
        intent.putExtra("Y", screenPosition[1] + view.getHeight() / 2);
        intent.putExtra("XH", view.getWidth());
        intent.putExtra("YH", view.getHeight());
        ActivityCompat.startActivityForResult(this, intent, requestCode, ActivityOptionsCompat.makeScaleUpAnimation(
                view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }
}
