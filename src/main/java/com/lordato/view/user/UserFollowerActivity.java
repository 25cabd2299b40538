/*
 * Lists the users tied to one user, page by page, through TrustedController. The intent's
 * "trustedFilter" extra picks the list: "following" gives filter 1, "blockUser" gives 2, and
 * anything else gives 0. The viewer can toggle follow or block on a row. The requestType string
 * keeps one operation in flight at a time. "GET_USER_LIST" loads page 1, "LAZY_LOADING" appends
 * the next page when scrolling reaches the end, and "MARK_TRUSTED_USER" and "MARK_USER_BLOCK"
 * carry the row actions. onDataReceived branches on it and resets it to empty, and row taps are
 * ignored until then. A Person_Following_Refresh local message reloads the list from page 1.
 */
package com.lordato.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.lordato.adapters.FollowerRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.TrustedController;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class UserFollowerActivity extends BaseActivity implements TrustedUserReceiver, LocalMessageCallback, FollowerRecyclerAdapter.ClickListenerFollower {
    private MaterialProgressBar materialProgressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FollowerRecyclerAdapter mAdapter;
    private MyProgressDialog progressDialog;
    private TrustedController controller;
    /**
     * Backs the adapter. A first-page reply replaces this list, so setAdapter has to build a new
     * adapter over the new instance.
     */
    private ArrayList<UserProfileModel> userList;
    private String requestType;
    /**
     * Set when a lazy page comes back empty, which stops further paging. setAdapter resets it
     * whenever a non-empty first page arrives.
     */
    boolean lastEndorsementPage = false;
    private String userId;
    private int trustedFilter = 1;
    /**
     * With 20 per page and pageNo starting at 1, the first scroll end asks for page 2. onError
     * takes the page back off if that request fails.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private UserProfileModel selectedUser = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follower);
        findViews();
        setAdapter();
    }

    /**
     * Reads the extras. A missing "trustedFilter" leaves the filter string empty, so the default
     * branch applies. A missing or empty "user_trusted" falls back to the logged-in user. The
     * first request is issued at the end, so the controller, userId and trustedFilter must be set
     * before pullToRefresh runs.
     */
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        initShareButton();
        String userFilter = "";
        String loggedUserId = null;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("trustedFilter")) {
                userFilter = getIntent().getStringExtra("trustedFilter");
            }
            loggedUserId = getIntent().getStringExtra("user_trusted");
        }
        TextView headerTitle = findViewById(com.garlaren.lordato.view.R.id.textview);


        switch (userFilter) {
            case "following":
                trustedFilter = 1;
                headerTitle.setText(R.string.trusted_contact_title);
                break;
            case "blockUser":
                trustedFilter = 2;
                headerTitle.setText(R.string.block_user_title);
                break;

            default:
                trustedFilter = 0;
                headerTitle.setText(R.string.trustedby_contact_title);
                break;
        }

        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        findViewById(com.garlaren.lordato.view.R.id.left_button_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userList = new ArrayList<>();
        controller = new TrustedController(this, this);
        materialProgressBar = findViewById(R.id.material_progress_bar);
        if (TextUtils.isEmpty(loggedUserId)) {
            userId = SessionHandler.getInstance().getLoggedUserId();
        } else {
            userId = loggedUserId;
        }
        requestType = "GET_USER_LIST";
        pullToRefresh();
    }

    /**
     * Runs from onCreate and again for every non-empty first page. Each call makes a new adapter
     * over the current userList, re-registers the local message listener and adds a fresh
     * end-of-scroll listener.
     */
    private void setAdapter() {
        mAdapter = new FollowerRecyclerAdapter(this, userList, trustedFilter, this);
        lastEndorsementPage = false;
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        LocalMessageManager.getInstance().addListener(this);
        mAdapter.SetOnItemClickListener(new MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent i = new Intent(UserFollowerActivity.this, UserDetailActivity.class);
                // Opens the profile screen with the row's user id under the extra key that
                // UserDetailActivity reads.
                i.putExtra("VIEW_USER_PROFILE_ID", userList.get(position).getUserId());
                UserFollowerActivity.this.startActivity(i);
                UserFollowerActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            }
        });
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView recyclerView) {
                // Pages only when idle and not at the last page. The scroll listener is disabled
                // until onDataReceived or onError enables it again, so one scroll end issues only
                // one request.
                if (TextUtils.isEmpty(requestType) && !TextUtils.isEmpty("LAZY_LOADING") && !lastEndorsementPage) {
                    requestType = "LAZY_LOADING";
                    pageNo = pageNo + 1;
                    pullToRefresh();
                    scrollListener.disableScrollListener();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters from local messages as soon as the activity finishes; onDestroy() covers
        // a destroy without finish().
        LocalMessageManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Every list load ends up here. Any pending follower request is cancelled before the new one
     * is sent, and the caller must set requestType and pageNo beforehand.
     */
    public void pullToRefresh() {
        Log.d("Request Type:", "Request Type:  " + requestType);
        controller.cancelRequestFollowerRequest();
        controller.getTrustedUser(trustedFilter, userId, pageNo, pageSize);
    }

    private RecyclerViewScrollListener scrollListener;

    @Override
    public void onDataReceived(List<UserProfileModel> list, boolean isVoiceEnabled) {
        Log.d("Request Type:", "Request Type:  " + requestType);
        materialProgressBar.setVisibility(View.GONE);
        closeDialog();
        try {
            switch (requestType) {
                case "GET_USER_LIST":
                    Log.d("Loading contacts", "LOADING_Contacts: " + list.size());
                    requestType = "";
                    // A non-empty first page becomes a new list with a new adapter. An empty one
                    // detaches the adapter and shows a toast.
                    if (list.size() > 0) {
                        userList = new ArrayList<>();
                        userList.addAll(list);
                        setAdapter();
                    } else {
                        recyclerView.setAdapter(null);
                        userList = new ArrayList<>();
                        Toast.makeText(this, R.string.no_user_found_message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "LAZY_LOADING":
                    Log.d("lazy loading", "lazy loading:" + list.size());
                    requestType = "";
                    // Pages are appended, and an empty page marks the end. The scroll listener is
                    // enabled again either way.
                    if (list.size() > 0) {
                        userList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        lastEndorsementPage = true;
                    }
                    scrollListener.enableScrollListener();
                    break;
                // Toggles the follow flag locally and moves the row's follower count and the
                // logged user's stored trusted count by one in the same direction. For example,
                // unfollowing a user with followers "10" while the trusted count is "5" gives "9"
                // and "4". The contact is saved and the profile update is broadcast. In the
                // following list, the refresh message also reloads this screen from page 1 through
                // handleMessage.
                case "MARK_TRUSTED_USER":
                    requestType = "";
                    int follower;
                    PhoneBookContacts imChatSession = IMManager.getIMManager(getBaseContext()).getContactById(SessionHandler.getInstance().getLoggedUserId());
                    int trustedCount = Integer.parseInt(imChatSession.getTrustedCount());

                    follower = Integer.parseInt(selectedUser.getFollowersCount());
                    if (selectedUser.getIsTrusted()) {
                        selectedUser.setIsTrusted(false);
                        follower = follower - 1;
                        trustedCount = trustedCount - 1;
                    } else {
                        selectedUser.setIsTrusted(true);
                        follower = follower + 1;
                        trustedCount = trustedCount + 1;
                    }
                    selectedUser.setFollowersCount(String.valueOf(follower));

                    imChatSession.setTrustedCount(String.valueOf(trustedCount));
                    IMManager.getIMManager(getBaseContext()).saveContactById(imChatSession);
                    mAdapter.notifyDataSetChanged();
                    LocalMessageManager.getInstance().send(AppConstants.Update_Logged_User_Profile, imChatSession);
                    if (trustedFilter == 1) {
                        LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh);
                    }
                    // The row is found by the adapter's index of the selected user, so only that
                    // item is redrawn.
                    int itemIndex = mAdapter.indexOf(selectedUser);
                    userList.set(itemIndex, selectedUser);
                    mAdapter.notifyItemChanged(itemIndex);
                    selectedUser = null;
                    break;
                // Flips the blocked flag. A user who becomes blocked triggers Refresh_User_Data. A
                // user who ends up unblocked is removed from the list with a toast. The feed
                // refresh messages go out in every case.
                case "MARK_USER_BLOCK":
                    requestType = "";
                    if (selectedUser != null) {
                        if (selectedUser.isBlocked()) {
                            selectedUser.setIsBlock(false);
                        } else {
                            selectedUser.setIsBlock(true);
                            LocalMessageManager.getInstance().send(AppConstants.Refresh_User_Data);
                        }
                        if (!selectedUser.isBlocked()) {
                            Toast.makeText(UserFollowerActivity.this, R.string.user_unblock_message, Toast.LENGTH_SHORT).show();
                            int position = mAdapter.indexOf(selectedUser);
                            userList.remove(position);
                            mAdapter.notifyItemRemoved(position);
                        }
                    } else {
                        LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh);
                    }
                    selectedUser = null;
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_SalamPlay_Feeds);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        selectedUser = null;
        if ("LAZY_LOADING".equals(requestType)) {
            pageNo = pageNo - 1;
        }
        requestType = "";
        if (scrollListener != null) {
            scrollListener.enableScrollListener();
        }
        closeDialog();
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            if (localMessage.getId() == AppConstants.Person_Following_Refresh) {
                materialProgressBar.setVisibility(View.VISIBLE);
                requestType = "GET_USER_LIST";
                pageNo = 1;
                pullToRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocked users cannot be followed, so a toast is shown instead. requestType and the dialog
     * are set before the request, and the requested state is the opposite of the current follow
     * flag.
     */
    private void userFollow(int position) {
        try {
            boolean markTrustedUser;
            selectedUser = userList.get(position);
            if (!selectedUser.isBlocked()) {
                markTrustedUser = !selectedUser.getIsTrusted();
                requestType = "MARK_TRUSTED_USER";
                displayDialog();
                controller.markTrustedUser(selectedUser.getUserId(), markTrustedUser);
            } else {
                Toast.makeText(UserFollowerActivity.this, R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the block request for the tapped row. The local flag changes only when the reply
     * reaches the "MARK_USER_BLOCK" branch.
     */
    private void userBlock(int position) {
        boolean userBlocked = false;
        selectedUser = userList.get(position);
        requestType = "MARK_USER_BLOCK";
        displayDialog();
        controller.markBlockUser(selectedUser.getUserId(), userBlocked);
    }

    // Progress Dialog
    private void closeDialog() {
        // Null only before the first displayDialog call, because a dialog is created only there.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void displayDialog() {
        // A new dialog is made for each action, and closeDialog dismisses the most recent one.
        progressDialog = new MyProgressDialog(this);
        progressDialog.show(getString(R.string.update_user_title));
    }

    @Override
    public void onBlock(View view, int position) {
        // Ignored while any request is pending, so selectedUser and requestType are not
        // overwritten mid-request.
        if (!TextUtils.isEmpty(requestType)) {
            return;
        }
        userBlock(position);
    }

    @Override
    public void onFollow(View view, int position) {
        // The same guard as onBlock keeps follow taps from overlapping a pending request.
        if (!TextUtils.isEmpty(requestType)) {
            return;
        }
        userFollow(position);
    }
}
