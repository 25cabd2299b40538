/*
 * Shows one user's profile and feed. The user id comes either from the "VIEW_USER_PROFILE_ID"
 * intent extra or from the last path segment of an ACTION_VIEW or ACTION_WEB_SEARCH intent's data
 * URI, and is fetched through RegistrationController with this activity as the listener. The
 * requestType string links each request to its callback: "LOADING" builds the fragments on the
 * first result, "REFRESHING" repopulates the ones already built, and empty means idle. Refreshes
 * come from pull-to-refresh, from a post created through the floating button, or from local
 * message 54. When the profile is the logged-in user's, the edit button and the create button are
 * shown.
 */
package com.lordato.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrirex.xmpp.model.SingleChat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.fragment.UserDetailProfileActivityFragment;
import com.lordato.fragment.UserFeedsFragment;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.create_endorsement.CreationActivity;
import com.lordato.view.user.editProfile.EditProfileActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import org.jivesoftware.smack.chat.Chat;

public class UserDetailActivity extends BaseActivity implements RegistrationUserListener, LocalMessageCallback {

    private UserProfileModel selectedUser;
    private TextView headerTextView;
    private FrameLayout profileFrameLayout;
    private FrameLayout feedFrameLayout;
    private UserDetailProfileActivityFragment userDetailProfileActivityFragment;
    private UserFeedsFragment userFeedsFragment;
    private RegistrationController registrationController;

    /**
     * Empty means idle; pull-to-refresh only starts a request while this is empty, and
     * onDataReceived reads it to decide how to apply the result.
     */
    private String requestType = "";
    private MaterialProgressBar materialProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private ImageButton rightButton;
    private FloatingActionButton mCreateFAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_profile);
        init();
        loadData();
    }

    /**
     * Runs only from the "LOADING" branch of onDataReceived, once selectedUser is set. The feed
     * fragment is created with "my" and the loaded user's id. It is placed with replace, so a
     * repeated call swaps the fragment out instead of stacking another one.
     */
    private void setUserFragments() {
        CategoryListingModel categoryListingModel = new CategoryListingModel();
        categoryListingModel.setName("null");
        userDetailProfileActivityFragment.populateUserData(selectedUser);
        profileFrameLayout.setVisibility(View.VISIBLE);
        feedFrameLayout.setVisibility(View.VISIBLE);
        userFeedsFragment = UserFeedsFragment.newInstance("my", categoryListingModel, selectedUser.getUserId());
        getSupportFragmentManager().beginTransaction().replace(feedFrameLayout.getId(), userFeedsFragment).commit();
        userFeedsFragment.setOnScrollListener(nestedScrollView);
        // The local message listener is registered only here, after both fragments exist, so
        // handleMessage never runs before a user is loaded; onDestroy removes it.
        LocalMessageManager.getInstance().addListener(this);
    }

    /**
     * Binds the views and wires the listeners, then adds an empty profile fragment that is filled
     * later by populateUserData.
     */
    private void init() {
        ImageButton imageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        profileFrameLayout = findViewById(R.id.user_fragment_layout);
        feedFrameLayout = findViewById(R.id.user_feed_fragment_layout);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        headerTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        materialProgressBar = findViewById(R.id.material_progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        rightButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        mCreateFAB = findViewById(R.id.create_floating_button);
        // The edit button starts hidden; loadData shows it only when the profile belongs to the
        // logged-in user. INVISIBLE keeps its space in the header.
        rightButton.setVisibility(View.INVISIBLE);
        mCreateFAB.setOnClickListener(createFabListener);
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        rightButton.setOnClickListener(view -> {
            Intent i = new Intent(UserDetailActivity.this, EditProfileActivity.class);
            // With CLEAR_TOP, an EditProfileActivity already in the task is brought forward and
            // the activities above it are closed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UserDetailActivity.this.startActivity(i);
        });
        imageButton.setOnClickListener(v -> {
            // The header back button returns RESULT_OK, the same as the system back button in
            // onBackPressed.
            setResult(RESULT_OK);
            finish();
        });


        userDetailProfileActivityFragment = UserDetailProfileActivityFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(profileFrameLayout.getId(), userDetailProfileActivityFragment).commit();
    }

    /**
     * Uses the extra first and falls back to the app link. For example, a link URI whose last
     * segment is the logged user's id shows the edit button and the create button, then loads that
     * profile. If the link has no data or an empty last segment, no request is made. An intent
     * with neither source closes the screen.
     */
    private void loadData() {
        registrationController = new RegistrationController(this);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("VIEW_USER_PROFILE_ID")) {
            materialProgressBar.setVisibility(View.VISIBLE);
            // Set before the request so the callback treats the result as the first load.
            requestType = "LOADING";
            String profileId = getIntent().getExtras().getString("VIEW_USER_PROFILE_ID");
            if (profileId != null && profileId.equals(SessionHandler.getInstance().getLoggedUserId())) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setImageResource(R.drawable.ic_profile_edit);
                mCreateFAB.show();
            } else {
                mCreateFAB.hide();
            }
            getUserData(profileId);
        } else if (getIntent().getAction() != null && (getIntent().getAction().equals(Intent.ACTION_VIEW) || getIntent().getAction().equals(Intent.ACTION_WEB_SEARCH))) {
            Intent appLinkIntent = getIntent();
            String appLinkAction = appLinkIntent.getAction();
            Uri appLinkData = appLinkIntent.getData();
            if (appLinkData != null) {
                Log.d("APP Link:", appLinkAction + "::" + appLinkData);
                String newsId = appLinkData.getLastPathSegment();
                Log.d("APP Link newsId:", appLinkAction + "::" + newsId);
                if (!TextUtils.isEmpty(newsId)) {
                    materialProgressBar.setVisibility(View.VISIBLE);
                    requestType = "LOADING";
                    if (newsId != null && newsId.equals(SessionHandler.getInstance().getLoggedUserId())) {
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setImageResource(R.drawable.ic_profile_edit);
                        mCreateFAB.show();
                    } else {
                        mCreateFAB.hide();
                    }
                    getUserData(newsId);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Request code 1 is the one the create button uses. After a successful creation the profile is
     * fetched again as a refresh, which repopulates the profile fragment and reloads the feed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (selectedUser != null) {
                        requestType = "REFRESHING";
                        getUserData(selectedUser.getUserId());
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Every profile request goes through here with this activity as the callback target, so the
     * current requestType decides how the reply is used.
     */
    private void getUserData(String userId) {
        registrationController.getUserProfile(userId, this, false);
    }

    /**
     * The progress bar and refresh spinner are stopped for every reply. A null model under
     * "LOADING" leaves requestType as "LOADING", so pull-to-refresh stays inactive. Under
     * "REFRESHING", the state is cleared before the null check.
     */
    @Override
    public void onDataReceived(UserProfileModel model, SingleChat chatSession, Chat chat) {
        try {
            materialProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            switch (requestType) {
                case "LOADING":
                    if (model != null) {
                        requestType = "";
                        selectedUser = model;
                        headerTextView.setText(selectedUser.getFirstName());
                        setUserFragments();
                    }
                    break;
                case "REFRESHING":
                    requestType = "";
                    if (model == null) break;
                    selectedUser = model;
                    userDetailProfileActivityFragment.populateUserData(selectedUser);
                    userFeedsFragment.refreshData();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failed request, a refresh included, shows the error text and closes the screen.
     */
    @Override
    public void onConnectionError(String errorMsg) {
        materialProgressBar.setVisibility(View.GONE);
        requestType = "";
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs an analytics event, then opens CreationActivity with request code 1, which
     * onActivityResult matches to trigger a refresh.
     */
    View.OnClickListener createFabListener = v -> {
        ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PST_PLUS_SIGN", "PST_PLUS_SIGN");
        Intent intent = new Intent(getBaseContext(), CreationActivity.class);
        intent.putExtra("Intent_Navigation_Create_Post", true);
        startActivityForResult(intent, 1);
    };

    /**
     * Runs only while a connection is available. If a request is already pending or no user has
     * loaded yet, the spinner is turned off at once instead of fetching.
     */
    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = () -> {
        try {
            if (ConnectionDetector.isConnectingToInternet(this)) {
                if (TextUtils.isEmpty(requestType) && selectedUser != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    requestType = "REFRESHING";
                    getUserData(selectedUser.getUserId());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Message 54 reloads the shown user as a refresh, and message 12 is passed on to the feed
     * fragment. Both rely on the state set up by setUserFragments before the listener was
     * registered.
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {

        if (localMessage.getId() == 54) {
            requestType = "REFRESHING";
            getUserData(selectedUser.getUserId());
        }

        if (localMessage.getId() == 12) {
            userFeedsFragment.handleMessage(localMessage);
        }
    }
}
