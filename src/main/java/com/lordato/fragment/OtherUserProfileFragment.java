/*
 * Shows another user's profile (name, picture, follower, following and friend counts, likes and
 * rating) with buttons to follow, chat, send or answer a friend request, and block.
 * populateUserData stores the user model and redraws the screen from it, so it must run before any
 * click or callback that reads selectedUser. Each action shows a progress dialog, records what was
 * asked in requestType or an action code, and calls TrustedController or the friend-request
 * helpers. The result callbacks close the dialog, change the stored model, redraw it through
 * populateUserData and broadcast refresh messages through LocalMessageManager. Like and rating
 * counts arrive separately as EventBus events.
 */
package com.lordato.fragment;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.elrirex.IMManager;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.xmpp.MyXMPP;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.MpBazarTrackingManager;
import com.lordato.analytics.MpEventDialogType;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.event.LikeCountEvent;
import com.lordato.data.event.RatingCountEvent;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.ProfileInfoView;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.listener.UserProfileBlockListener;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.marketplace.responses.MpProfileStatsData;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.KMNumberFormat;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.TagFriendsDetailActivity;
import com.lordato.view.imagegallery.ImageDetailActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.view.user.UserFollowerActivity;
import com.willy.ratingbar.ScaleRatingBar;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * The controller is built with this fragment as its receiver, and onDataReceived(List, boolean)
 * and onError() handle follow and block results. The friend-request methods report back through
 * onRequestProcess and onError(String), and the block dialog reaches onBlockClick.
 */
public class OtherUserProfileFragment extends BaseFriendsFragment implements TrustedUserReceiver, View.OnClickListener, FriendsReceiverListener, UserProfileBlockListener, LocalMessageCallback {

    private ImageView userImage;
    private ProgressDialog progressDialog;
    private TextView Friends, userName, followerTV, followingTV, friendsCountTV;
    private ProfileInfoView FollowOrFollowingLayout, chatButtonLayout, FriendRequestLayout;
    /**
     * Replaced on every populateUserData call; most handlers here dereference it without a null
     * check.
     */
    private UserProfileModel selectedUser;
    private LinearLayout trustedRelativeLayout, trustedByLayout, friendsLayout;
    private TrustedController trustedController;
    /**
     * Either "MARK_USER_BLOCK" or "MARK_TRUSTED_USER", set just before the controller call and
     * cleared in onDataReceived so that a repeated callback matches no case.
     */
    private String requestType;
    /**
     * True when the next menu action should block the user and false when it should unblock;
     * recomputed from selectedUser each time the menu is built or tapped.
     */
    private boolean block = false;
    private View rootView;
    private LinearLayoutCompat llRating;
    private TextView tvRating;
    private TextView likesLabelTextView, likeCountTextView;
    private TextView endorsementCountTV;
    private ScaleRatingBar rbRating;
    private SimpleTooltip tooltip;
    /**
     * Kept only so that the redraws triggered by callbacks can pass the same stats and tab
     * position back into populateUserData.
     */
    private MpProfileStatsData mpProfileStatsModel;
    private int tabPosition = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public OtherUserProfileFragment() {

    }


    /**
     * The arguments bundle is empty; the profile arrives later through populateUserData, not
     * through arguments.
     */
    public static OtherUserProfileFragment newInstance() {
        Bundle args = new Bundle();
        OtherUserProfileFragment fragment = new OtherUserProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Written to a shared static field each time the view is created, before any other setup.
        Variables.sourceScreenName = "Other User Profile";
        rootView = inflater.inflate(R.layout.fragment_logged_user_layout, container, false);
        // Must follow the inflate, because init looks every view up in rootView.
        init();
        // Paired with removeListener in onDestroyView; handleMessage ignores every message it
        // receives.
        LocalMessageManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment comes back, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(OtherUserProfileFragment.this)) {
            EventBus.getDefault().register(OtherUserProfileFragment.this);
        }
        // Dismisses any progress dialog still showing when the user returns to this screen.
        closeDialog();
    }

    /**
     * Binds each view field from rootView and creates the controller; must run before
     * populateUserData, which writes to these views.
     */
    private void init() {
        chatButtonLayout = rootView.findViewById(com.garlaren.lordato.view.R.id.chat_layout);
        userName = rootView.findViewById(com.garlaren.lordato.view.R.id.username_text_view);
        userImage = rootView.findViewById(com.garlaren.lordato.view.R.id.user_profile_image_view);
        endorsementCountTV = rootView.findViewById(com.garlaren.lordato.view.R.id.like_count_text_view);
        llRating = rootView.findViewById(com.garlaren.lordato.view.R.id.llRating);
        rbRating = rootView.findViewById(com.garlaren.lordato.view.R.id.rbRating);
        tvRating = rootView.findViewById(com.garlaren.lordato.view.R.id.tvRating);
        likesLabelTextView = rootView.findViewById(com.garlaren.lordato.view.R.id.textView30);
        Friends = rootView.findViewById(com.garlaren.lordato.view.R.id.Friends);
        followingTV = rootView.findViewById(com.garlaren.lordato.view.R.id.following_text_view);
        followerTV = rootView.findViewById(com.garlaren.lordato.view.R.id.followers_text_view);
        friendsCountTV = rootView.findViewById(com.garlaren.lordato.view.R.id.friends_text_view);
        trustedRelativeLayout = rootView.findViewById(com.garlaren.lordato.view.R.id.following_layout_parent);
        trustedByLayout = rootView.findViewById(com.garlaren.lordato.view.R.id.followers_layout_parent);
        friendsLayout = rootView.findViewById(com.garlaren.lordato.view.R.id.friends_layout_parent);
        FollowOrFollowingLayout = rootView.findViewById(R.id.follow_or_following_layout);
        FriendRequestLayout = rootView.findViewById(R.id.friend_request_layout);
        // Given the hosting activity and this fragment, so follow and block results come back to
        // this fragment's callbacks.
        trustedController = new TrustedController(getActivity(), this);
    }

    /**
     * Loads the picture into a square one fifth of the screen width, e.g. a 1080 px wide screen
     * gives 216 x 216; a null or empty name loads nothing and leaves the view as it is.
     */
    private void downloadImage(String profileImage, ImageView profileImageView) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int x = displayMetrics.widthPixels / 5;
        int y = displayMetrics.widthPixels / 5;
        if (!TextUtils.isEmpty(profileImage))
            SPImageDownloadHandler.INSTANCE.profileImageDownload(profileImage, R.drawable.profile_parallax_avatar, profileImageView, x, y);
    }

    private void closeDialog() {
        // Dismissing only when the dialog exists, is showing and its activity is attached and not
        // finishing avoids calling dismiss on a window that is going away.
        if (progressDialog != null && getActivity() != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void displayDialog() {
        // Each call creates a new dialog and overwrites the field, so closeDialog can dismiss only
        // the most recent one.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.update_user_title));
    }

    @Override
    public void onDataReceived(List<UserProfileModel> results, boolean type) {
        Log.d("Request Type:", "Request Type:  " + requestType);
        try {
            closeDialog();
            // A null requestType makes the switch throw a NullPointerException, which the catch
            // below swallows after the dialog has closed.
            switch (requestType) {
                case "MARK_USER_BLOCK":
                    requestType = "";
                    // isBlocked still holds the state from before the request, so this toggles it.
                    // Unblocking redraws the screen, while blocking broadcasts Refresh_User_Data
                    // instead of redrawing.
                    if (selectedUser.isBlocked()) {
                        // The chat side is updated with an address built as user id, "@" and the
                        // chat domain.
                        MyXMPP.UnBlockUser(selectedUser.getUserId() + "@" + SettingsChatApp.DOMAIN);
                        selectedUser.setIsBlock(false);
                        populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    } else {
                        MyXMPP.BlockUser(selectedUser.getUserId() + "@" + SettingsChatApp.DOMAIN);
                        selectedUser.setIsBlock(true);
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_User_Data);
                    }
                    // Sent after either branch, so feeds and following lists refresh for both
                    // block and unblock.
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                    LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh, selectedUser.getUserId());
                    break;

                case "MARK_TRUSTED_USER":
                    // Re-enables the follow button that onClick disabled while the request ran.
                    FollowOrFollowingLayout.setClickable(true);
                    FollowOrFollowingLayout.setEnabled(true);
                    requestType = "";

                    // Counts are held as strings; a null or non-numeric value throws
                    // NumberFormatException, the catch swallows it and no count or follow state
                    // changes.
                    int followers_count = Integer.parseInt(selectedUser.getFollowersCount());
                    PhoneBookContacts model = SessionHandler.INSTANCE.getProfile().getPhoneBookModel();
                    int trustedCount = Integer.parseInt(model.getTrustedCount());

                    // Toggles both sides: if followed before with followers "10" and own trusted
                    // count "5", these become 9 and 4; otherwise they become 11 and 6 and reward
                    // points are added.
                    if (selectedUser.getIsTrusted()) {
                        selectedUser.setIsTrusted(false);
                        --followers_count;
                        --trustedCount;
                    } else {

                        // add points if follow user
                        selectedUser.setIsTrusted(true);
                        ++followers_count;
                        ++trustedCount;
                        RewardManager.getInstance().addPointsAgainstUser("USFL");
                    }

                    selectedUser.setFollowersCount(String.valueOf(followers_count));
                    model.setTrustedCount(String.valueOf(trustedCount));
                    // Saves the signed-in user's updated contact model so the new trusted count is
                    // kept beyond this screen.
                    IMManager.getIMManager().saveContactById(model);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    // Other screens receive the changed user model, and the following lists are
                    // refreshed by id.
                    LocalMessageManager.getInstance().send(AppConstants.Update_trusted_status, selectedUser);
                    LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh, selectedUser.getUserId());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // Closes the dialog and unlocks the follow button; the model is left unchanged, so the
        // label still shows the old state.
        closeDialog();
        FollowOrFollowingLayout.setClickable(true);
        FollowOrFollowingLayout.setEnabled(true);
    }

    /**
     * Changes only the model flag; the screen is not redrawn.
     */
    public void blockUser(boolean block) {
        selectedUser.setIsBlocked(block);
    }

    /**
     * Sets the follow flag and redraws, which updates the follow button label.
     */
    public void followUser(boolean followUser) {
        selectedUser.setIsTrusted(followUser);
        populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeCount(LikeCountEvent likeCountModel) {
        // The like count must parse as a long; it is shown in short form by KMNumberFormat.
        endorsementCountTV.setText(KMNumberFormat.formatNumbers(Long.valueOf(likeCountModel.getLikeCount())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRatingCount(RatingCountEvent ratingCountEvent) {
        // The rating shows only when its integer part is above zero, e.g. 3.5 shows stars and the
        // text "3.5" while 0.5 has intValue 0 and is hidden; INVISIBLE keeps the layout space.
        if (ratingCountEvent.getRating() != null && ratingCountEvent.getRating().getRating().intValue() > 0) {
            llRating.setVisibility(View.VISIBLE);
            rbRating.setRating(ratingCountEvent.getRating().getRating().floatValue());
            tvRating.setText(ratingCountEvent.getRating().getRating().toString());
        } else {
            llRating.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Always stores the three arguments, but redraws only when isFollowStatusChanged is false,
     * which is what every call in this class passes.
     */
    public void populateUserData(UserProfileModel profileData, MpProfileStatsData mpProfileStatsModel, int tabPosition, boolean isFollowStatusChanged) {
        try {
            selectedUser = profileData;
            this.mpProfileStatsModel = mpProfileStatsModel;
            this.tabPosition = tabPosition;
            if (!isFollowStatusChanged) {
                userName.setText(selectedUser.getFirstName());
                if (selectedUser.getUserId() != null) {
                    // The local contact entry is overwritten with the profile's phone book model
                    // only when one already exists for this id, so no new entry is created.
                    PhoneBookContacts contactModel = IMManager.getIMManager().getContactById(selectedUser.getUserId());
                    if (contactModel != null) {
                        IMManager.getIMManager().saveContactById(selectedUser.getPhoneBookModel());
                    }
                }
                downloadImage(selectedUser.getFileName(), userImage);

                // followerCount holds the following count and feeds followingTV, while followCount
                // holds the followers count and feeds followerTV.
                int followerCount = Integer.parseInt(selectedUser.getFollowingCount());
                int followCount = Integer.parseInt(selectedUser.getFollowersCount());
                selectedUser.getFriendsCount();

                followingTV.setText(KMNumberFormat.formatNumbers(Long.parseLong("" + followerCount)));
                followerTV.setText(KMNumberFormat.formatNumbers(Long.parseLong("" + followCount)));
                // Reset to "0" on every redraw; onLikeCount fills in the real value when its event
                // arrives.
                endorsementCountTV.setText("0");

                // Listeners are set again on every redraw, replacing the earlier ones with this
                // same fragment.
                trustedByLayout.setOnClickListener(this);
                FollowOrFollowingLayout.setOnClickListener(this);
                trustedRelativeLayout.setOnClickListener(this);
                friendsLayout.setOnClickListener(this);
                userImage.setOnClickListener(this);
                FriendRequestLayout.setOnClickListener(this);
                // Chat is enabled only for a friend who is not blocked. In the blocked branch the
                // friend-request button's icon and text are left as they were.
                if (selectedUser.isBlocked()) {
                    chatButtonLayout.setEnabled(false);
                    chatButtonLayout.setIcon(R.drawable.ic_profile_chat_unpressed);
                    chatButtonLayout.setOnClickListener(null);
                } else if (selectedUser.isFriend()) {
                    chatButtonLayout.setOnClickListener(this);
                    chatButtonLayout.setEnabled(true);
                    chatButtonLayout.setIcon(R.drawable.ic_profile_chat);
                    FriendRequestLayout.setIcon(R.drawable.ic_friend);
                    FriendRequestLayout.setText(getString(R.string.friends_text));
                } else {
                    chatButtonLayout.setEnabled(false);
                    chatButtonLayout.setIcon(R.drawable.ic_profile_chat_unpressed);
                    chatButtonLayout.setOnClickListener(null);
                    FriendRequestLayout.setIcon(R.drawable.ic_add_friend);
                    FriendRequestLayout.setText(getString(R.string.add_as_friend_text));
                }
                // A pending request overrides the friend label set above, and an incoming request
                // takes precedence over an outgoing one.
                if (selectedUser.getIncomingFriendRequest() != null) {
                    FriendRequestLayout.setIcon(R.drawable.ic_respond);
                    FriendRequestLayout.setText(getString(R.string.text_respond));
                } else if (selectedUser.getOutgoingFriendRequest() != null) {
                    FriendRequestLayout.setIcon(R.drawable.ic_request_sent);
                    FriendRequestLayout.setText(getString(R.string.request_sent_text));
                }

                // The button shows the follow label when not followed and the unfollow label when
                // followed.
                if (!selectedUser.getIsTrusted()) {
                    FollowOrFollowingLayout.setIcon(R.drawable.ic_follow);
                    FollowOrFollowingLayout.setText(getString(R.string.follow_text));
                } else {
                    FollowOrFollowingLayout.setIcon(R.drawable.ic_follow_pressed);
                    FollowOrFollowingLayout.setText(getString(R.string.untrusted));
                }

                likesLabelTextView.setText(getString(R.string.likes));
                Friends.setText(getString(R.string.friends_text));
                if (selectedUser != null)
                    friendsCountTV.setText(KMNumberFormat.formatNumbers(Long.valueOf(selectedUser.getFriendsCount())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == FollowOrFollowingLayout.getId()) {

            // A guest session gets a login prompt, and the popup is logged, before anything else
            // is tried.
            if (SessionHandler.INSTANCE.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP);
                UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.getValue());
                return;
            }

            FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FOLLOW_BTN, selectedUser.getUserId());

            // A second check lets a guest through only when the guest list allows following.
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                if (!selectedUser.isBlocked()) {
                    // The button stays disabled until onDataReceived or onError runs, so a second
                    // tap cannot send an overlapping request.
                    FollowOrFollowingLayout.setClickable(false);
                    FollowOrFollowingLayout.setEnabled(false);
                    displayDialog();
                    // The request asks for the opposite of the current state, and requestType is
                    // set before the call so the result is handled by the follow branch.
                    boolean isTrusted = !selectedUser.getIsTrusted();
                    requestType = "MARK_TRUSTED_USER";
                    trustedController.markTrustedUser(selectedUser.getUserId(), isTrusted);
                } else {
                    Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
                }
            }
        }

        if (trustedRelativeLayout.getId() == v.getId()) {

            // Guests need the follow permission to open the following list; blocked users get a
            // toast instead.
            if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                return;
            }
            if (!selectedUser.getIsBlock()) {
                FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FOLLOWING_CLICKED, selectedUser.getUserId());

                Intent trustedIntent = new Intent(getContext(), UserFollowerActivity.class);
                trustedIntent.putExtra("user_trusted", selectedUser.getUserId());
                trustedIntent.putExtra("trustedFilter", "following");
                startActivity(trustedIntent);
            } else {
                Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }

        } else if (trustedByLayout.getId() == v.getId()) {
            // Same checks as the following list, but the screen opens in followers mode with a
            // slide transition.
            if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                return;
            }
            if (!selectedUser.getIsBlock()) {
                FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FOLLOWERS_CLICKED, selectedUser.getUserId());

                Intent trustedBY = new Intent(getActivity(), UserFollowerActivity.class);
                trustedBY.putExtra("user_trusted", selectedUser.getUserId());
                trustedBY.putExtra("trustedFilter", "trustedBy");
                startActivity(trustedBY);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            } else {
                Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }
        } else if (friendsLayout.getId() == v.getId()) {
            // The friends list needs the friends permission for guests and opens with request code
            // 1.
            if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, getActivity())) {
                return;
            }
            if (!selectedUser.getIsBlock()) {
                FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FRIENDS_CLICKED, selectedUser.getUserId());

                Intent userFriendsIntent = new Intent(getActivity(), TagFriendsDetailActivity.class);
                userFriendsIntent.putExtra("user_trusted", selectedUser.getUserId());
                startActivityForResult(userFriendsIntent, 1);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            } else {
                Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }
        } else if (chatButtonLayout.getId() == v.getId()) {

            // Guests are prompted to log in; otherwise a blocked user or a non-friend gets a
            // toast, and only a friend opens a one-to-one chat.
            if (SessionHandler.INSTANCE.isGuestUser()) {
                UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_contact), MpEventDialogType.DEFAULT.getValue());
                return;
            }

            FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_CHAT_CLICKED, selectedUser.getUserId());
            if (selectedUser.isBlocked()) {
                if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.cant_chat_b, Toast.LENGTH_LONG).show();
            } else {
                if (selectedUser.isFriend()) {
                    //Start chat here
                    if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                        return;
                    }
                    EndorsementApplication.getChatUtils().startOneToOneChat(selectedUser.getUserId(), selectedUser.getFirstName(), getContext(), false);
                } else {
                    if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                        return;
                    }
                    Toast.makeText(getActivity(), R.string.cant_chat, Toast.LENGTH_LONG).show();
                }
            }

        } else if (FriendRequestLayout.getId() == v.getId()) {

            if (SessionHandler.INSTANCE.isGuestUser()) {
                UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_contact), MpEventDialogType.DEFAULT.getValue());
                return;
            }

            // An incoming request opens the accept or reject dialog, an outgoing one asks before
            // cancelling, a friend gets the unfriend dialog, and anyone else is sent a new
            // request.
            if (selectedUser.getIncomingFriendRequest() != null) {

                UserInfoDialog.inComingAcceptOrRejectDialog(OtherUserProfileFragment.this, getActivity(), selectedUser, this, selectedUser);

            } else if (selectedUser.getOutgoingFriendRequest() != null) {

                UserInfoDialog.showResult(getActivity(), getString(com.hbb20.R.string.app_name), getString(R.string.cancel_friend_request),
                        R.string.yes_, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                displayDialog();
                                // Sends action 2 with the outgoing request's two ids; when
                                // onRequestProcess receives action 2 it clears both request fields
                                // and redraws.
                                processRequest(2, selectedUser.getOutgoingFriendRequest().getID(), selectedUser.getUserId(), selectedUser, OtherUserProfileFragment.this, selectedUser.getOutgoingFriendRequest().getRequestId());

                            }
                        });

            } else {
                if (selectedUser.isFriend()) {
                    UserInfoDialog.unfriendDialog(OtherUserProfileFragment.this, getActivity(), selectedUser, this);
                } else {
                    FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_ADD_FRIENDS_BTN, selectedUser.getUserId());

                    // After sending the request, the model is also marked as followed and redrawn,
                    // so the follow button changes at once.
                    sendFriendsRequest(selectedUser.getUserId(), 0, OtherUserProfileFragment.this);
                    selectedUser.setIsTrusted(true);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                }
            }
        } else if (userImage.getId() == v.getId()) {
            // The single image is passed through a static list with index 0, and the viewer scales
            // up from the tapped view; an empty file name does nothing.
            if (!TextUtils.isEmpty(selectedUser.getFileName())) {
                ArrayList<ImageListingModel> imageListingModels = new ArrayList<>();
                imageListingModels.add(new ImageListingModel(selectedUser.getFileName()));
                Globel_Endorsement.bitmap_images = imageListingModels;

                Intent i = new Intent(getActivity(), ImageDetailActivity.class);
                i.putExtra("extra_image", 0);
                startActivity(i, ActivityOptions
                        .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                        .toBundle());
            }
        }
    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> results) {
        closeDialog();
    }

    @Override
    public void onRequestProcess(FriendsRequestModel model) {
        closeDialog();
        try {
            switch (model.getAction()) {
                case 0:
                    // Redraws and announces the accepted friend only when a local contact exists
                    // for the id, while the badge refresh is always sent.
                    PhoneBookContacts phoneModel = IMManager.getIMManager().getContactById(selectedUser.getUserId());
                    if (phoneModel != null) {
                        selectedUser.setPhoneBookModel(phoneModel);
                        populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Accept_Friends, selectedUser);
                    }
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                    break;

                case 1:
                    selectedUser.setIncomingFriendRequest(null);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Reject_Friends, selectedUser);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                    break;

                case 2:
                    selectedUser.setOutgoingFriendRequest(null);
                    selectedUser.setIncomingFriendRequest(null);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    break;

                case 9:
                    // A minimal model holding just the request id and API type 1 is enough to make
                    // populateUserData show the request-sent label.
                    UserFriendsModel friendsModel = new UserFriendsModel();
                    friendsModel.setRequestId(model.getRequestID());
                    friendsModel.setAPIType(1);
                    selectedUser.setOutgoingFriendRequest(friendsModel);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Add_Friends, selectedUser);
                    UserInfoDialog.showResult(getActivity(), getString(com.hbb20.R.string.app_name), getString(R.string.friend_reqest_dialog_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case 10:
                    selectedUser.setFriend(false);
                    populateUserData(selectedUser, mpProfileStatsModel, tabPosition, false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String model) {
        closeDialog();
        if (!TextUtils.isEmpty(model)) {
            Toast.makeText(getContext(), model, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tapping while the menu is open closes it, and tapping again builds it anew.
     */
    public void showMenu(View v) {
        try {
            if (tooltip != null && tooltip.isShowing()) {
                tooltip.dismiss();
            } else {
                tooltip = new SimpleTooltip.Builder(getContext())
                        .anchorView(v)
                        .gravity(Gravity.BOTTOM)
                        .showArrow(false)
                        .dismissOnOutsideTouch(true)
                        .dismissOnInsideTouch(false)
                        .modal(false)
                        .animated(false)
                        .anchorView(v)
                        .animationDuration(2000)
                        .margin(SimpleTooltipUtils.dpFromPx(30))
                        .padding(SimpleTooltipUtils.dpFromPx(15))
                        .contentView(R.layout.user_detail_menu_layout)
                        .build();

                tooltip.show();

                // The label and the block flag follow the current state: a blocked user is offered
                // unblock, and anyone else is offered block.
                TextView blockTextView = tooltip.findViewById(R.id.textview_block);
                if (selectedUser.isBlocked()) {
                    block = false;
                    blockTextView.setText(R.string.unblock);
                } else {
                    blockTextView.setText(R.string.block_title);
                    block = true;
                }

                // The tap closes the menu and recomputes block from the model at that moment, so a
                // change that arrived after the menu opened is still respected.
                blockTextView.setOnClickListener((view) -> {

                    tooltip.dismiss();

                    FeedTrackingManager.getInstance(getContext()).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_HIDE_BTN, selectedUser.getUserId());

                    // Guests without the block permission stop here, after the tap has been
                    // logged.
                    if (GuestUserCheckList.getInstance().isGuestUser(getActivity()) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().BlockUser, getActivity())) {
                        return;
                    }

                    if (selectedUser.isBlocked()) {
                        block = false;
                        blockTextView.setText(R.string.unblock);
                    } else {
                        blockTextView.setText(R.string.block_title);
                        block = true;
                    }

                    // Blocking waits for confirmation and reads block when it is confirmed;
                    // unblocking is sent at once. In both cases requestType is set before the
                    // call.
                    if (block) {
                        UserInfoDialog.showResult(getActivity(), getString(R.string.block_title), getString(R.string.block_dialog_confirmation), R.string.block_title, (dialog, which) -> {
                            displayDialog();
                            requestType = "MARK_USER_BLOCK";
                            trustedController.markBlockUser(selectedUser.getUserId(), block);
                        });
                    } else {
                        displayDialog();
                        requestType = "MARK_USER_BLOCK";
                        trustedController.markBlockUser(selectedUser.getUserId(), block);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with addListener in onCreateView, so no messages reach this fragment once its
        // view is gone.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onPause means like and rating events still update the
        // views while the fragment is paused or stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {

    }

    /**
     * Opens the block or report dialog for the current user and passes this fragment to it.
     */
    public void reportBlockMenu() {
        UserInfoDialog.blockUserDialog(this, getActivity(), selectedUser);
    }

    @Override
    public void onBlockClick(boolean isBlock) {

        if (SessionHandler.INSTANCE.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP);
            UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.getValue());
            return;
        }

        if (isBlock) {
            UserInfoDialog.showResult(getActivity(), getString(R.string.block_title), getString(R.string.block_dialog_confirmation), R.string.block_title, (dialog, which) -> {
                displayDialog();
                requestType = "MARK_USER_BLOCK";
                trustedController.markBlockUser(selectedUser.getUserId(), isBlock);
            });
        } else {
            displayDialog();
            requestType = "MARK_USER_BLOCK";
            trustedController.markBlockUser(selectedUser.getUserId(), isBlock);
        }
    }

    @Override
    public void onConnectRequestProcess(String requesterId, JSONArray jsonArray) {

    }

    @Override
    public void onError(String errors, String requesterId, JSONArray jsonArray) {

    }
}
