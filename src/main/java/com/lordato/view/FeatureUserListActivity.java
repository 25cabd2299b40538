/*
 * Shows a paged list of featured users and lets the logged-in user follow, unfollow or block each
 * one. The view model holds the list and publishes it through live data; onChanged replaces the
 * adapter rows for page one and appends later pages, and the scroll listener asks for the next
 * page when the list end is reached. A follow or block tap stores the chosen user and a request
 * type, then calls the trusted-user controller, whose onDataReceived callback reads that request
 * type to update counts, flags and rows. A local message with id 70 reloads the list.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.lordato.adapters.FollowerRecyclerAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.TrustedController;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.FeaturedUserViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The one instance is registered as controller receiver, local message listener, row button
 * listener and live data observer, so all results come back through this class.
 */
public class FeatureUserListActivity extends BaseActivity implements TrustedUserReceiver, LocalMessageCallback, FollowerRecyclerAdapter.ClickListenerFollower, Observer<ArrayList<UserProfileModel>> {
    private MyProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private TrustedController controller;
    private FollowerRecyclerAdapter mAdapter;
    private MaterialProgressBar materialProgressBar, mFooterProgressBar;
    /**
     * Set to "MARK_TRUSTED_USER" or "MARK_USER_BLOCK" just before each controller call and reset
     * to an empty string once handled; it is null until the first tap.
     */
    private String requestType;

    /**
     * Passed to the adapter; only when it equals 1 does a follow change also broadcast a following
     * refresh, and here it stays 3.
     */
    private int trustedFilter = 3;
    /**
     * Row the pending request acts on; set by userFollow or userBlock and cleared after a result
     * or an error.
     */
    private UserProfileModel selectedUser = null;
    private FeaturedUserViewModel mViewModel;
    private RecyclerViewScrollListener scrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_user_list);
        // Scoped to this activity, so the list and its page number outlive configuration changes.
        mViewModel = new ViewModelProvider(this).get(FeaturedUserViewModel.class);

        // Order matters: setAdapter needs the recycler view found here, and loadData runs last so
        // the adapter and observer exist before results arrive.
        findViews();
        setAdapter();
        loadData();
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        final ImageButton buttonBack = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);

        TextView titleText = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        ImageButton buttonRight = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        materialProgressBar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mFooterProgressBar = findViewById(R.id.footer_progress_bar);

        titleText.setText(R.string.feature_user_title);
        buttonRight.setVisibility(View.INVISIBLE);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeatureUserListActivity.this.finish();
            }
        });
        // The controller reports back through the TrustedUserReceiver callbacks below.
        controller = new TrustedController(this, this);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    private void loadData() {
        // Results come back through the live data observed in setAdapter, not as a return value.
        mViewModel.fetchData(this,true);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener call in setAdapter so the manager stops delivering messages to
        // a destroyed activity.
        LocalMessageManager.getInstance().removeListener(this);
    }

    private void setAdapter() {
        mAdapter = new FollowerRecyclerAdapter(this,new ArrayList<UserProfileModel>(),trustedFilter,this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        LocalMessageManager.getInstance().addListener(this);
        mAdapter.SetOnItemClickListener(new MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(getBaseContext(), FeatureUserDetailActivity.class);
                // The click position indexes the view model's list, which must stay in step with
                // the adapter rows.
                intent.putExtra("VIEW_USER_PROFILE_ID", mViewModel.getArrayList().get(position).getUserId());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }

        });
        mViewModel.getLiveData().observe(this,this);
        scrollListener  = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView rv) {
                // Disabled first so repeated end-of-scroll events cannot start several page
                // requests; onChanged enables it again, and on the last page it stays disabled
                // until the next live data update.
                scrollListener.disableScrollListener();
                if(!mViewModel.lastPage)
                loadNextPage();
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadNextPage(){
        // The footer spinner stays visible until onChanged hides it.
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mViewModel.fetchNextPage(getBaseContext());
    }




    @Override
    public void onError() {
        // Clearing the selection keeps a later result from acting on the failed row.
        selectedUser = null;
        closeDialog();
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBlock(View v, int position) {
        userBlock(position);
    }

    @Override
    public void onFollow(View v, int position) {
        userFollow(position);
    }

    @Override
    public void onDataReceived(List<UserProfileModel> userFollowerArrayList, boolean nextPage) {
        materialProgressBar.setVisibility(View.GONE);
        closeDialog();

        try {
            switch (requestType) {
                case "MARK_TRUSTED_USER":
                    // Reset first so a repeated callback does not apply the change twice.
                    requestType = "";
                    int followerCount = Integer.parseInt(selectedUser.getFollowersCount());
                    PhoneBookContacts user = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                    int trustedCount = Integer.parseInt(user.getTrustedCount());
                    if (selectedUser.getIsTrusted()) {
                        selectedUser.setIsTrusted(false);
                        followerCount--;
                        trustedCount--;

                    } else {
                        selectedUser.setIsTrusted(true);
                        followerCount++;
                        trustedCount++;
                    }
                    selectedUser.setFollowersCount(String.valueOf(followerCount));
                    user.setTrustedCount(String.valueOf(trustedCount));
                    // Persists the new trusted count in the local contact store before other
                    // screens are told.
                    IMManager.getIMManager().saveContactById(user);

                    mAdapter.notifyDataSetChanged();

                    LocalMessageManager.getInstance().send(AppConstants.Update_Logged_User_Profile, user);

                    if (trustedFilter == 1)
                        LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh);
                    // Finds the row by the object itself, writes it back into the view model list
                    // and redraws only that row.
                    int followerIndex=mAdapter.indexOf(selectedUser);
                    mViewModel.getArrayList().set(followerIndex,selectedUser);
                    mAdapter.notifyItemChanged(followerIndex);
                    selectedUser = null;
                    // Flags the shared instance so other screens know to refresh.
                    SharedInstance.getInstance().setIsRefresh(true);
                    break;
                case "MARK_USER_BLOCK":
                    requestType = "";
                    if (null != selectedUser) {
                        // The block flag is toggled locally; only a switch to blocked sends the
                        // user data refresh.
                        if (selectedUser.isBlocked()) {
                            selectedUser.setIsBlock(false);
                        } else {
                            selectedUser.setIsBlock(true);
                            LocalMessageManager.getInstance().send(AppConstants.Refresh_User_Data);
                        }

                        // After an unblock the message's "USER" text is replaced by the first
                        // name, or "User" when that is null, and the row is removed from both the
                        // view model list and the adapter.
                        if(!selectedUser.isBlocked()) {
                            String userName = selectedUser.getFirstName();

                            String msg = getString(R.string.user_unblock_message);

                            if (userName != null) {
                                msg = msg.replace("USER", userName);
                            } else {
                                msg = msg.replace("USER", "User");
                            }
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                            followerIndex=mAdapter.indexOf(selectedUser);

                            mViewModel.getArrayList().remove(followerIndex);
                            mAdapter.notifyItemRemoved(followerIndex);
                        }
                    } else {
                        // With no selected user, only a following refresh is sent.
                        LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh);
                    }
                    selectedUser = null;
                    // Feeds are refreshed after any block result.
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userBlock(int position) {
        selectedUser = mViewModel.getArrayList().get(position);
        requestType = "MARK_USER_BLOCK";
        displayDialog();
        // The block state is decided in onDataReceived from the user's current flag, not from this
        // argument.
        controller.markBlockUser(selectedUser.getUserId(), false);

    }

    private void closeDialog() {
        // No dialog exists before the first request.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void displayDialog() {
        // A new dialog is made for each request, replacing the previous reference.
        progressDialog = new MyProgressDialog(this);
        progressDialog.show(getString(R.string.update_user_title));
    }

    private void userFollow(int position) {
        try {

            selectedUser = mViewModel.getArrayList().get(position);
            // Blocked users cannot be followed; a toast is shown instead of a request.
            if (!selectedUser.isBlocked()) {
                if(selectedUser.getIsTrusted())
                    SalamPlayTrackingManager.getInstance(getApplicationContext()).logParamEvent(TrackingEventsKey.FEATURE_USER_UNFOLLOW,selectedUser.getUserId());
                else
                    SalamPlayTrackingManager.getInstance(getApplicationContext()).logParamEvent(TrackingEventsKey.FEATURE_USER_FOLLOW,selectedUser.getUserId());
                // The request asks for the opposite of the current trusted flag: follow when not
                // trusted, unfollow when trusted.
                boolean isFollow = false;
                if (selectedUser.getIsTrusted()) {
                    isFollow = false;

                } else {
                    isFollow = true;
                }

                requestType = "MARK_TRUSTED_USER";

                displayDialog();
                controller.markTrustedUser(selectedUser.getUserId(), isFollow);
            } else {
                Toast.makeText(this, R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // Message id 70 triggers a full reload of the list.
        if (70 == localMessage.getId()) {
            loadData();
        }
    }

    @Override
    public void onChanged(ArrayList<UserProfileModel> userProfileModels) {
        mFooterProgressBar.setVisibility(View.GONE);
        materialProgressBar.setVisibility(View.GONE);
        // Re-enables paging after every delivery, including the first page.
        scrollListener.enableScrollListener();


        // A null or empty delivery leaves the rows as they are; page number 1 replaces them and
        // any higher page appends, so page 2 adds its users after those of page 1.
        if (userProfileModels != null && userProfileModels.size() > 0){
            if(mViewModel.getPageNo() == 1){
            mAdapter.updateList(userProfileModels);
            }else
                mAdapter.addNextPage(userProfileModels);
        }

    }
}
