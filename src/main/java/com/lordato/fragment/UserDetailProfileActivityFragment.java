/*
 * Shows one user's profile header: avatar, following, follower and friend counts, endorsement
 * count, an optional social-media attribution, a chat button, a menu button and the friend-request
 * controls. populateUserData redraws all of it from the selectedUser field. Most state changes
 * edit that model and call it again: trust and block results, friend-request results and local
 * message 54. Menu actions call TrustedController after setting requestType, so onDataReceived
 * knows which result it is applying. Friend actions go through the inherited processRequest and
 * sendFriendsRequest, which report back through onRequestProcess. A progress dialog is opened
 * before most network calls and closed in the callbacks.
 */
package com.lordato.fragment;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.db.ChatDBManager;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.constant.AppConstants;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.TrustedController;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.KMNumberFormat;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.TagFriendsDetailActivity;
import com.lordato.view.chat.ChatDetailActivity;
import com.lordato.view.imagegallery.ImageDetailActivity;
import com.lordato.view.user.UserFollowerActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as the callback target for four sources: TrustedController trust and block results,
 * LocalMessageManager messages through handleMessage, clicks on its own views, and friend-request
 * results from the base class calls.
 */
public class UserDetailProfileActivityFragment extends BaseFriendsFragment implements TrustedUserReceiver, LocalMessageCallback, View.OnClickListener, FriendsReceiverListener {
    FancyDrawableButton chatImageButton;
    /**
     * Set only by populateUserData. Every click handler and result callback reads it, so
     * populateUserData must run before any of them.
     */
    private UserProfileModel selectedUser;
    private TextView endorsementCountTV, followingTV, followerTV;
    private LinearLayout trustedRelativeLayout, trustedByLayout, friendsLayout;
    private View rootView;
    private TextView friendsCountTV, incomingRequestTextView,
            attributionTextView, requestSentTextView;
    FancyDrawableButton friendIV;
    private FancyDrawableButton aceeptFriendIV, rejectFriendIV, cancelFriendIV;
    RelativeLayout incomingLayout;
    private LinearLayout outGoingLinearLayout;
    private TrustedController trustedController;
    /**
     * Target state of the pending block call. It is a field, not a local, because the block
     * listener reassigns it and the confirmation dialog callback reads it later.
     */
    private boolean block = false;
    /**
     * Names the TrustedController request in flight, "MARK_TRUSTED_USER" or "MARK_USER_BLOCK". It
     * is set just before each call and reset to "" once its result is handled, so an untagged
     * result matches no case.
     */
    private String requestType;
    /**
     * Holds only the dialog most recently opened by displayDialog, so closeDialog can dismiss only
     * that one.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so that a second tap on the menu button dismisses the open menu instead of building
     * another.
     */
    private SimpleTooltip tooltip;
    private ImageView userImage;

    /**
     * The arguments Bundle is empty. The user to show is passed later through populateUserData.
     */
    public static UserDetailProfileActivityFragment newInstance() {
        Bundle args = new Bundle();
        UserDetailProfileActivityFragment fragment = new UserDetailProfileActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_user_detail_profile, container, false);
        // Must run before the view is returned, because populateUserData and onClick use the
        // fields that init fills.
        init();
        return rootView;
    }

    private void init() {
        chatImageButton = rootView.findViewById(R.id.user_chat_button);
        userImage = rootView.findViewById(R.id.trusted_user_profile_image_view);
        endorsementCountTV = rootView.findViewById(R.id.endorsement_count);
        followingTV = rootView.findViewById(R.id.trusted_count);
        followerTV = rootView.findViewById(R.id.trusted_by_count);
        friendsCountTV = rootView.findViewById(R.id.friends_count);
        trustedRelativeLayout = rootView.findViewById(R.id.trusted);
        trustedByLayout = rootView.findViewById(R.id.trusted_by);
        friendsLayout = rootView.findViewById(R.id.friends_layout);
        aceeptFriendIV = rootView.findViewById(R.id.add_friend_iv);
        rejectFriendIV = rootView.findViewById(R.id.reject_friend_iv);
        requestSentTextView = rootView.findViewById(R.id.request_sent_text_view);
        cancelFriendIV = rootView.findViewById(R.id.cancel_friend_iv);
        incomingLayout = rootView.findViewById(R.id.incoming_layout);
        outGoingLinearLayout = rootView.findViewById(R.id.linear_layout);
        incomingRequestTextView = rootView.findViewById(R.id.incoming_request_text_view);
        attributionTextView = rootView.findViewById(R.id.third_party_text_view);
        friendIV = rootView.findViewById(R.id.user_menu_button);
        // The controller gets this fragment as its receiver, so trust and block results come back
        // to onDataReceived(List, boolean) and onError().
        trustedController = new TrustedController(getActivity(), this);
    }

    /**
     * Requests a square image one fifth of the screen width on each side. For example, a 1080 px
     * wide screen gives 216 x 216. A null thumbnail skips the load and leaves the view as it was.
     */
    public static void downloadImage(Context context, String thumbNailImage, ImageView photoImage) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels / 5;
        int height = displayMetrics.widthPixels / 5;
        if (thumbNailImage != null) {
            PicassoHandler.getInstance().PicassoProfileImageDownload(context, thumbNailImage, R.drawable.profile_parallax_avatar, photoImage, width, height);
        }
    }

    /**
     * Null-safe, because a result or error callback can arrive when no dialog has been opened yet.
     */
    private void closeDialog() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    /**
     * Each call creates a new dialog with an empty title and replaces the stored reference.
     */
    private void displayDialog() {
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.update_user_title));
    }

    /**
     * Result of a trust or block call made from the menu. The dialog closes before the type is
     * checked, so it closes even for an untagged result.
     */
    @Override
    public void onDataReceived(List<UserProfileModel> users, boolean isMoreAvailable) {
        Log.d("Request Type:", "Request Type:  " + requestType);
        closeDialog();
        switch (this.requestType) {
            case "MARK_TRUSTED_USER":
                this.requestType = "";
                // The model holds counts as strings, so they are parsed here. This method has no
                // try/catch, so the count must be a plain integer.
                int followerCount = Integer.parseInt(selectedUser.getFollowersCount());
                // The logged-in user's own contact record holds their trusted count, which moves
                // in step with the viewed user's follower count.
                PhoneBookContacts phoneBookContacts = IMManager.getIMManager(getActivity()).getContactById(SessionHandler.getInstance().getLoggedUserId());
                int followedCount = Integer.parseInt(phoneBookContacts.getTrustedCount());
                // Flips the local state to the opposite of what it was before the call, matching
                // the inverse flag the menu sent. For example, not trusted with followers "10" and
                // own trusted "4" becomes trusted, "11" and "5".
                if (selectedUser.getIsTrusted()) {
                    selectedUser.setIsTrusted(false);
                    followerCount = followerCount - 1;
                    followedCount = followedCount - 1;
                } else {
                    selectedUser.setIsTrusted(true);
                    followerCount = followerCount + 1;
                    followedCount = followedCount + 1;
                }
                selectedUser.setFollowersCount(String.valueOf(followerCount));
                phoneBookContacts.setTrustedCount(String.valueOf(followedCount));
                // Saves the updated own contact before broadcasting, so screens that read it from
                // IMManager see the new count.
                IMManager.getIMManager(getContext()).saveContactById(phoneBookContacts);
                populateUserData(selectedUser);
                LocalMessageManager.getInstance().send(AppConstants.Update_Logged_User_Profile, phoneBookContacts);
                LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh, selectedUser.getUserId());
                break;
            case "MARK_USER_BLOCK":
                this.requestType = "";
                // Unblocking redraws this view at once. Blocking sets the flag but does not redraw
                // here; Refresh_User_Data is broadcast instead.
                if (selectedUser.isBlocked()) {
                    selectedUser.setIsBlock(false);
                    populateUserData(selectedUser);
                } else {
                    selectedUser.setIsBlock(true);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_User_Data);
                }
                // Both block directions refresh the feeds and this user's following data.
                LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh, selectedUser.getUserId());
                break;
        }
    }

    /**
     * Only closes the dialog. requestType keeps its value, and each later menu action overwrites
     * it before its call.
     */
    @Override
    public void onError() {
        closeDialog();
    }

    /**
     * Central redraw. The whole body sits in one try/catch, so any exception, such as an
     * unparsable count string, is printed and the rest of the redraw is skipped, leaving views
     * partly updated.
     */
    public void populateUserData(UserProfileModel selectedUser) {
        try {
            this.selectedUser = selectedUser;
            // Updates the locally cached contact only when one already exists for this user; no
            // new record is added.
            if (this.selectedUser.getUserId() != null && IMManager.getIMManager(getContext()).getContactById(this.selectedUser.getUserId()) != null) {
                IMManager.getIMManager(getActivity()).saveContactById(this.selectedUser.getPhoneBookModel());
            }
            downloadImage(getContext(), this.selectedUser.getFileName(), userImage);
            // Following and follower counts come as strings and are parsed. The friend count is
            // already an int. All three go through KMNumberFormat as longs.
            int followingCount = Integer.parseInt(this.selectedUser.getFollowingCount());
            int followerCount = Integer.parseInt(this.selectedUser.getFollowersCount());
            int friendCount = this.selectedUser.getFriendsCount();
            followingTV.setText(KMNumberFormat.formatNumbers(Long.parseLong("" + followingCount)));
            followerTV.setText(KMNumberFormat.formatNumbers(Long.parseLong("" + followerCount)));
            friendsCountTV.setText(KMNumberFormat.formatNumbers(Long.parseLong("" + friendCount)));
            // The endorsement count is shown as the raw string, without number formatting.
            endorsementCountTV.setText(this.selectedUser.getEndorsementsCount());
            // These listeners are attached here, not in init, so taps on the counts and the avatar
            // do nothing until the first redraw.
            trustedByLayout.setOnClickListener(this);
            trustedRelativeLayout.setOnClickListener(this);
            friendsLayout.setOnClickListener(this);
            userImage.setOnClickListener(this);
            String userId = SessionHandler.getInstance().getLoggedUserId();
            // With an attribution present, shows its text, plus a 14 dp icon as a compound
            // drawable when an icon URL is given. Otherwise the label is hidden.
            if (this.selectedUser.getSocialMediaAttribution() != null) {
                final String profileIcon = this.selectedUser.getSocialMediaAttribution().getProfileIcon();
                attributionTextView.setText(this.selectedUser.getSocialMediaAttribution().getProfileAttribution());
                attributionTextView.setVisibility(View.VISIBLE);
                attributionTextView.setTextColor(ContextCompat.getColor(attributionTextView.getContext(), R.color.black4));
                if (!TextUtils.isEmpty(profileIcon)) {
                    PicassoHandler.getInstance().ImageCompoundDrawable(getContext(), profileIcon, 0, attributionTextView, (int) Utils.convertDpToPixel(14, getContext()),
                            (int) Utils.convertDpToPixel(14, getContext()));
                }
            } else {
                attributionTextView.setVisibility(View.GONE);
            }
            // All three branches style the chat button the same way. Only the click listener
            // differs: it is attached only when the user is not blocked.
            if (this.selectedUser.isBlocked()) {
                chatImageButton.setBorderColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setBorderWidth((int) Utils.convertDpToPixel(1, friendIV.getContext()));
                chatImageButton.setTextColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setOnClickListener(null);
            } else if (this.selectedUser.isFriend()) {
                chatImageButton.setBorderColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setBorderWidth((int) Utils.convertDpToPixel(1, friendIV.getContext()));
                chatImageButton.setTextColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setOnClickListener(this);
            } else {
                chatImageButton.setBorderColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setBorderWidth((int) Utils.convertDpToPixel(1, friendIV.getContext()));
                chatImageButton.setTextColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                chatImageButton.setOnClickListener(this);
            }
            // Friends get the green dropdown icon with a primary-colour border; everyone else gets
            // the grey icon with a black4 border. Both have a white background.
            if (this.selectedUser.isFriend()) {
                friendIV.setIconResource(R.drawable.profile_dropdown_green_icon);
                friendIV.setBorderColor(ContextCompat.getColor(friendIV.getContext(), R.color.colorPrimary));
                friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, friendIV.getContext()));
                friendIV.setBackgroundColor(ContextCompat.getColor(friendIV.getContext(), R.color.white));
            } else {
                friendIV.setIconResource(R.drawable.profile_dropdown_grey_icon);
                friendIV.setBorderColor(ContextCompat.getColor(friendIV.getContext(), R.color.black4));
                friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, friendIV.getContext()));
                friendIV.setBackgroundColor(ContextCompat.getColor(friendIV.getContext(), R.color.white));
            }
            friendIV.setOnClickListener(this);
            // Hides every request-related view first, so the branches below only turn on what
            // applies. Without this, a state from an earlier redraw, such as "request sent", would
            // stay on screen.
            outGoingLinearLayout.setVisibility(View.GONE);
            incomingLayout.setVisibility(View.GONE);
            incomingRequestTextView.setVisibility(View.GONE);
            requestSentTextView.setVisibility(View.GONE);
            cancelFriendIV.setVisibility(View.GONE);
            // On the logged-in user's own profile, the menu and chat buttons are hidden.
            if (userId != null && userId.equals(this.selectedUser.getUserId())) {
                friendIV.setVisibility(View.GONE);
                chatImageButton.setVisibility(View.GONE);
            } else {
                friendIV.setVisibility(View.VISIBLE);
                chatImageButton.setVisibility(View.VISIBLE);
            }
            // An incoming request takes precedence: if both are set, only the incoming controls
            // are shown.
            if (this.selectedUser.getIncomingFriendRequest() != null) {
                incomingLayout.setVisibility(View.VISIBLE);
                incomingRequestTextView.setVisibility(View.VISIBLE);
                aceeptFriendIV.setOnClickListener(this);
                rejectFriendIV.setOnClickListener(this);
            } else if (this.selectedUser.getOutgoingFriendRequest() != null) {
                outGoingLinearLayout.setVisibility(View.VISIBLE);
                requestSentTextView.setVisibility(View.VISIBLE);
                cancelFriendIV.setVisibility(View.VISIBLE);
                cancelFriendIV.setOnClickListener(this);
                requestSentTextView.setText(R.string.request_sent_text);
            }
            // Blocked state overrides the request views. It reuses the outgoing container and its
            // text view for the block message, and hides the cancel and incoming controls even
            // when a request exists.
            if (this.selectedUser.isBlocked()) {
                requestSentTextView.setVisibility(View.VISIBLE);
                requestSentTextView.setText(R.string.user_block_message);
                outGoingLinearLayout.setVisibility(View.VISIBLE);
                cancelFriendIV.setVisibility(View.GONE);
                incomingLayout.setVisibility(View.GONE);
                incomingRequestTextView.setVisibility(View.GONE);
            }
            // Re-enables chat on every redraw; visibility and the click listener were set above.
            chatImageButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by comparing view ids, so each handled view needs a distinct id.
     */
    @Override
    public void onClick(View v) {
        if (trustedRelativeLayout.getId() == v.getId()) {
            // Guest gate used throughout: a non-guest always passes, while a guest passes only
            // when isGuestAllowed returns true for the named feature.
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                if (selectedUser.getIsBlock() == false) {
                    FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("FOLWNG", selectedUser.getUserId());
                    Intent trustedIntent = new Intent(getActivity(), UserFollowerActivity.class);
                    trustedIntent.putExtra("user_trusted", selectedUser.getUserId());
                    // The same list activity serves both directions; only the trustedFilter extra
                    // differs ("following" here, "trustedBy" for followers).
                    trustedIntent.putExtra("trustedFilter", "following");
                    startActivity(trustedIntent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                } else {
                    Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
                }
            }
        } else if (trustedByLayout.getId() == v.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                if (selectedUser.getIsBlock() == false) {
                    FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("FOLWRS", selectedUser.getUserId());
                    Intent trustedByIntent = new Intent(getActivity(), UserFollowerActivity.class);
                    trustedByIntent.putExtra("user_trusted", selectedUser.getUserId());
                    trustedByIntent.putExtra("trustedFilter", "trustedBy");
                    startActivity(trustedByIntent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                } else {
                    Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
                }
            }
        } else if (friendsLayout.getId() == v.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, getActivity())) {
                if (selectedUser.getIsBlock() == false) {
                    FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("FRNDS", selectedUser.getUserId());
                    Intent trustedIntent = new Intent(getActivity(), TagFriendsDetailActivity.class);
                    trustedIntent.putExtra("user_trusted", selectedUser.getUserId());
                    // Unlike the two follower lists, the friends list is started for a result with
                    // request code 1.
                    startActivityForResult(trustedIntent, 1);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                } else {
                    Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
                }
            }
        } else if (chatImageButton.getId() == v.getId()) {
            // The chat tap is logged before the blocked and friend checks, so taps that only show
            // a toast are logged too.
            FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("CHAT", selectedUser.getUserId());
            if (selectedUser.isBlocked()) {
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                    Toast.makeText(getActivity(), R.string.cant_chat_b, Toast.LENGTH_LONG).show();
                }
            } else if (selectedUser.isFriend()) {
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                    Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                    // The chat target is handed over through a static field rather than an intent
                    // extra.
                    Globel_Endorsement.chatSelectedContact = selectedUser.getPhoneBookModel();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            } else {
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                    Toast.makeText(getActivity(), R.string.cant_chat, Toast.LENGTH_LONG).show();
                }
            }
        } else if (friendIV.getId() == v.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, getActivity())) {
                FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("PROF_ICON_CLK", selectedUser.getUserId());
                showMenu(v);
            }
        } else if (aceeptFriendIV.getId() == v.getId()) {
            // Accept, reject and cancel pass action codes 0, 1 and 2, the same codes
            // onRequestProcess switches on. These buttons get listeners only while the matching
            // request exists, and they are hidden once it is cleared.
            displayDialog();
            processRequest(0, selectedUser.getIncomingFriendRequest().getID(), selectedUser.getUserId(), selectedUser, this, selectedUser.getIncomingFriendRequest().getRequestId());
        } else if (rejectFriendIV.getId() == v.getId()) {
            displayDialog();
            processRequest(1, selectedUser.getIncomingFriendRequest().getID(), selectedUser.getUserId(), selectedUser, this, selectedUser.getIncomingFriendRequest().getRequestId());
        } else if (cancelFriendIV.getId() == v.getId()) {
            displayDialog();
            processRequest(2, selectedUser.getOutgoingFriendRequest().getID(), selectedUser.getUserId(), selectedUser, this, selectedUser.getOutgoingFriendRequest().getRequestId());
        } else if (userImage.getId() == v.getId()) {
            // An empty or null file name leaves the tap without effect.
            if (!TextUtils.isEmpty(selectedUser.getFileName())) {
                ArrayList<ImageListingModel> listingModelList = new ArrayList<>();
                listingModelList.add(new ImageListingModel(selectedUser.getFileName()));
                // The viewer gets a one-image list through a static field; extra_image 0 selects
                // its only entry.
                Globel_Endorsement.bitmap_images = listingModelList;
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("extra_image", 0);
                // On Jelly Bean and later, the viewer scales up from the tapped avatar's bounds.
                if (Utils.hasJellyBean()) {
                    startActivity(intent, ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Connect-request results are ignored on this screen.
     */
    @Override
    public void onConnectRequestProcess(String message, JSONArray details) {

    }

    /**
     * Friend-list results only close the dialog; nothing here uses the list.
     */
    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> friends) {
        closeDialog();
    }

    /**
     * Unpacks the action code, friend id and id and passes them to the overload below.
     */
    @Override
    public void onRequestProcess(FriendsRequestModel model) {
        onRequestProcess(model.getAction(), model.getFriendID(), model.getId());
    }

    /**
     * requestCode selects the change: 0 accept, 1 reject, 2 cancel outgoing, 9 request sent, 10
     * unfriended. Any other code only closes the dialog. Each case has its own try/catch, so a
     * failure skips only that case's remaining steps.
     */
    public void onRequestProcess(int requestCode, String items, int userRequestId) {
        closeDialog();
        switch (requestCode) {
            // accept incoming request
            case 0:
                try {
                    // After an accept, the user's contact is read from the local chat database. If
                    // it is not there yet, there is no redraw and no accept broadcast, but the
                    // friends badge is still refreshed.
                    PhoneBookContacts phoneBookContacts = ChatDBManager.getInstance(getActivity()).getAppContactOfId(selectedUser.getUserId());
                    if (phoneBookContacts != null) {
                        selectedUser.setPhoneBookModel(phoneBookContacts);
                        populateUserData(selectedUser);
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Accept_Friends, selectedUser);
                    }
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // reject incoming request
            case 1:
                try {
                    selectedUser.setIncomingFriendRequest(null);
                    populateUserData(selectedUser);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Reject_Friends, selectedUser);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // cancel outgoing request
            case 2:
                try {
                    // Cancel clears both request directions, not just the outgoing one.
                    selectedUser.setOutgoingFriendRequest(null);
                    selectedUser.setIncomingFriendRequest(null);
                    populateUserData(selectedUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // request sent
            case 9:
                try {
                    // Builds a local outgoing-request model from userRequestId with API type 1.
                    // The redraw then shows the "request sent" text and the cancel button, whose
                    // later tap reads this model's id.
                    UserFriendsModel outgoingRequest = new UserFriendsModel();
                    outgoingRequest.setID(userRequestId);
                    outgoingRequest.setAPIType(1);
                    selectedUser.setOutgoingFriendRequest(outgoingRequest);
                    populateUserData(selectedUser);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Add_Friends, selectedUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // unfriended
            case 10:
                try {
                    // Only the friend flag changes; the redraw switches the menu icon back to
                    // grey.
                    selectedUser.setFriend(false);
                    populateUserData(selectedUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A non-empty message from the friend call is shown as a short toast; an empty one only closes
     * the dialog.
     */
    @Override
    public void onError(String jsonObject) {
        closeDialog();
        if (!TextUtils.isEmpty(jsonObject)) {
            Toast.makeText(getContext(), jsonObject, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This error form is ignored entirely.
     */
    @Override
    public void onError(final String code, final String errorMessage, final JSONArray mutualFriendsArray) {

    }

    /**
     * Toggles the menu: a tap while it is showing dismisses it, otherwise a new one is built
     * anchored below the button. It closes on an outside touch but not on an inside one, and it is
     * not modal.
     */
    protected void showMenu(final View view) {
        try {
            if (tooltip != null && tooltip.isShowing()) {
                tooltip.dismiss();
            } else {
                tooltip = new SimpleTooltip.Builder(getContext())
                        .anchorView(view)
                        .gravity(Gravity.BOTTOM)
                        .showArrow(false)
                        .dismissOnOutsideTouch(true)
                        .dismissOnInsideTouch(false)
                        .modal(false)
                        .animated(false)
                        .anchorView(view)
                        .animationDuration(2000)
                        .margin(SimpleTooltipUtils.dpFromPx(30))
                        .padding(SimpleTooltipUtils.dpFromPx(15))
                        .contentView(R.layout.user_detail_menu_layout)
                        .build();

                tooltip.show();
                // The menu items are looked up from the tooltip after show().
                TextView friends_iv = tooltip.findViewById(R.id.add_text_view);
                final TextView trusted_iv = tooltip.findViewById(R.id.textview_trusted);
                final TextView block_iv = tooltip.findViewById(R.id.textview_block);
                // For a blocked user, the friend and follow items are hidden and made unclickable,
                // the block item reads "unblock", and the chat button loses its listener.
                if (selectedUser.isBlocked()) {
                    friends_iv.setVisibility(View.GONE);
                    trusted_iv.setVisibility(View.GONE);
                    trusted_iv.setFocusable(false);
                    trusted_iv.setClickable(false);
                    block_iv.setText(R.string.unblock);
                    chatImageButton.setOnClickListener(null);

                } else if (selectedUser.isFriend()) {
                    trusted_iv.setFocusable(true);
                    trusted_iv.setClickable(true);
                    friends_iv.setVisibility(View.VISIBLE);
                    friends_iv.setText(R.string.unfriend_text);
                    trusted_iv.setVisibility(View.VISIBLE);
                } else {
                    // For a non-friend who is not blocked, the chat listener is attached again,
                    // undoing a detach from an earlier blocked menu.
                    chatImageButton.setOnClickListener(this);
                    friends_iv.setVisibility(View.VISIBLE);
                    trusted_iv.setVisibility(View.VISIBLE);
                    friends_iv.setText(R.string.add_as_friend_text);
                    block_iv.setText(R.string.block_title);
                    trusted_iv.setFocusable(true);
                    trusted_iv.setClickable(true);
                }
                // Any user who is not blocked ends with the block label, whatever a branch above
                // set.
                if (!selectedUser.isBlocked()) {
                    block_iv.setText(R.string.block_title);
                }
                // The follow item shows the action to take: follow when not trusted, untrust when
                // trusted.
                if (selectedUser.getIsTrusted() == false) {
                    trusted_iv.setText(R.string.follow_text);
                } else {
                    trusted_iv.setText(R.string.untrusted);
                }

                // Final say on the friends item. It is shown only with no request either way, no
                // attribution and no block. For example, a friend with no requests sees
                // "unfriend", while a user with an outgoing request sees nothing.
                if (selectedUser.getIncomingFriendRequest() == null && selectedUser.getOutgoingFriendRequest() == null
                        && selectedUser.getSocialMediaAttribution() == null && selectedUser.isBlocked() == false) {
                    friends_iv.setVisibility(View.VISIBLE);
                } else {
                    friends_iv.setVisibility(View.GONE);
                }

                trusted_iv.setTag(selectedUser);
                friends_iv.setTag(selectedUser);
                block_iv.setTag(selectedUser);

                friends_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each item dismisses the menu first, then logs the tap, before its own
                        // checks.
                        tooltip.dismiss();
                        FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("ADD_FRND", selectedUser.getUserId());
                        // For a non-friend this sends a friend request with this fragment as
                        // listener. For a friend it opens the unfriend confirmation instead.
                        // Nothing happens for a blocked user.
                        if (selectedUser.getIsBlock() == false) {
                            if (selectedUser.isFriend() == false) {
                                sendFriendsRequest(selectedUser.getUserId(), 0, UserDetailProfileActivityFragment.this);
                            } else {
                                UserInfoDialog.unfriendDialog(UserDetailProfileActivityFragment.this, getActivity(), selectedUser, UserDetailProfileActivityFragment.this);
                            }

                        }
                    }
                });

                trusted_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tooltip.dismiss();
                        FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("FOLW", selectedUser.getUserId());
                        if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, getActivity())) {
                            if (!selectedUser.isBlocked()) {
                                displayDialog();
                                // Requests the opposite of the current trust flag. onDataReceived
                                // then flips the local model the same way once the result arrives.
                                boolean istrusted = !selectedUser.getIsTrusted();
                                requestType = "MARK_TRUSTED_USER";
                                trustedController.markTrustedUser(selectedUser.getUserId(), istrusted);
                            } else {
                                Toast.makeText(getActivity(), R.string.user_block_action_text, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                block_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tooltip.dismiss();
                        FeedTrackingManager.getInstance(getContext()).logProfileParamEvent("HIDE", selectedUser.getUserId());
                        if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().BlockUser, getActivity())) {
                            // The target block state is the opposite of the current one and is
                            // stored in the block field for the calls below.
                            if (selectedUser.isBlocked()) {
                                block = false;
                                block_iv.setText(R.string.unblock);
                            } else {
                                block_iv.setText(R.string.block_title);
                                block = true;
                            }
                            // blocking asks for confirmation first, unblocking does not
                            if (block) {
                                // The dialog's positive button reads the block field when pressed,
                                // not when the dialog is shown.
                                UserInfoDialog.showResult(getActivity(), getString(R.string.block_title), getString(R.string.block_dialog_confirmation), R.string.block_title, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        displayDialog();
                                        // requestType is set just before each call, so
                                        // onDataReceived applies the result as a block change.
                                        requestType = "MARK_USER_BLOCK";
                                        trustedController.markBlockUser(selectedUser.getUserId(), block);
                                    }
                                });
                            } else {
                                displayDialog();
                                requestType = "MARK_USER_BLOCK";
                                trustedController.markBlockUser(selectedUser.getUserId(), block);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only message id 54 is handled, and only while the shown profile is the logged-in user. The
     * user's own contact is reloaded from IMManager and the view redrawn.
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {
        if (54 == localMessage.getId() && selectedUser.getUserId().equals(SessionHandler.getInstance().getLoggedUserId())) {
            PhoneBookContacts contactById = IMManager.getIMManager(getContext()).getContactById(SessionHandler.getInstance().getLoggedUserId());
            selectedUser.setPhoneBookModel(contactById);
            populateUserData(selectedUser);
        }
    }

}
