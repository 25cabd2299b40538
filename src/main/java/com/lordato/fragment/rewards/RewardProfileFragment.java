/*
 * Shows the user's header on a rewards screen: first name or a guest label, verified badge,
 * profile photo, and a reward points line with a bonus entry. setData fills these from
 * SessionHandler's profile during onCreateView. When a profile exists it asks RewardManager for
 * points, registers for local messages and wires the bonus tap. Points are read from
 * LocalCacheDataHandler and shown only while isBonusClickable is set, which the host does through
 * setBonusClickable. Message 33 redraws the points, and message 54 attaches the logged user's
 * contact and reloads the photo.
 */
package com.lordato.fragment.rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrirex.IMManager;
import com.facebook.FacebookSdk;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.MpBazarTrackingManager;
import com.lordato.analytics.MpEventDialogType;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.view.user.UserDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

public class RewardProfileFragment extends BaseContainerFragment implements View.OnClickListener, LocalMessageCallback {

    private View mRootView;
    private Bitmap barcodeBitmap = null;
    private String url = null;
    private TextView myBonus, pointsEarn, userName;
    private ImageView myBonusIcon, ivVerified;
    private LinearLayout profileView;
    /**
     * Controls both whether the points views are visible and whether tapping the bonus area opens
     * RewardActivity; it starts false, so both start off.
     */
    private boolean isBonusClickable = false;
    private CircleImageView profileImageView;
    private RelativeLayout myBonusLayout;
    private UserProfileModel userProfileModel;

    public RewardProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_reward_profile, container, false);

        initViews();

        setData();

        return mRootView;

    }

    private void initViews() {
        profileImageView = mRootView.findViewById(R.id.profile_image_view);
        ivVerified = mRootView.findViewById(R.id.ivVerified);
        userName = mRootView.findViewById(R.id.user_name);
        pointsEarn = (TextView) (mRootView.findViewById(R.id.points_textView));
        myBonus = (TextView) (mRootView.findViewById(R.id.my_bonus_textView));
        myBonusIcon = (ImageView) (mRootView.findViewById(R.id.gift_icon_imageView));
        myBonusLayout = mRootView.findViewById(R.id.my_bonus_relative_layout);
        profileView = mRootView.findViewById(R.id.profile_rl_view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMessageManager.getInstance().removeListener(this);
    }

    private void setData() {
        // The guest check below runs after the name is set, so a guest always sees the guest label
        // even when the profile has a first name.
        userProfileModel = SessionHandler.INSTANCE.getProfile();
        // The first name is shown only when the profile has a first name; otherwise the name is
        // blank.
        if (userProfileModel != null && userProfileModel.getFirstName() != null) {
            userName.setText(userProfileModel.getFirstName());
        } else {
            userName.setText("");
        }
        if (SessionHandler.INSTANCE.isGuestUser()) {
            userName.setText(getString(R.string.guest_username));
        }
        profileView.setOnClickListener(this);
        // Without a profile, no points are requested, no message listener is added and the bonus
        // area gets no click listener.
        if (userProfileModel != null) {

            // Requests the points; setRewardsPoints right after shows whatever value is already
            // cached.
            RewardManager.getInstance().getUserPoints();

            setRewardsPoints();

            LocalMessageManager.getInstance().addListener(this);
            myBonusLayout.setOnClickListener(this);


            if (userProfileModel.getVerified()) {
                ivVerified.setVisibility(View.VISIBLE);
            } else {
                ivVerified.setVisibility(View.GONE);
            }
            // Loads the photo at the margin_left_60 size for both width and height, with the
            // avatar drawable as placeholder.
            SPImageDownloadHandler.INSTANCE.profileImageDownload(userProfileModel.getFileName(), R.drawable.profile_parallax_avatar, profileImageView, getResources().getDimensionPixelSize(R.dimen.margin_left_60), getResources().getDimensionPixelSize(R.dimen.margin_left_60));

            if (SessionHandler.INSTANCE.getMCountrySetting() != null) {
                url = SessionHandler.INSTANCE.getMCountrySetting().getSettings().getBonusPageInfoUrl();
            }
        }
    }


    /**
     * The null checks let setBonusClickable run before onCreateView has found the views; in that
     * case nothing is drawn until setData calls this again.
     */
    private void setRewardsPoints() {
        if (pointsEarn != null && myBonus != null && myBonusIcon != null) {
            if (isBonusClickable) {
                pointsEarn.setVisibility(View.VISIBLE);
                myBonus.setVisibility(View.VISIBLE);
                myBonusIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(LocalCacheDataHandler.getRewardPoints(getContext()))) {

                    // A cached value of "250" shows as 250 followed by the points string; a value
                    // that is not an integer makes parseInt throw NumberFormatException. An empty
                    // or null cache shows the zero string instead.
                    int points = Integer.parseInt(LocalCacheDataHandler.getRewardPoints(getContext()));
                    pointsEarn.setText(String.format("%s %s", points, FacebookSdk.getApplicationContext().getResources().getString(R.string.points)));
                } else {
                    pointsEarn.setText(String.format("%s %s", getResources().getString(R.string.zero), FacebookSdk.getApplicationContext().getResources().getString(R.string.points)));
                }
            } else {
                pointsEarn.setVisibility(View.GONE);
                myBonus.setVisibility(View.GONE);
                myBonusIcon.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // A guest gets a tracking event and the guest dialog instead of the profile screen; with
        // no profile the tap does nothing. Otherwise UserDetailActivity opens for the user's id
        // with INTENT_VIEW_USER_PROFILE as the request code, and the menu event is logged
        // afterwards.
        if (v.getId() == profileView.getId()) {

            if (SessionHandler.INSTANCE.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP);
                UserInfoDialog.guestUserDialog(requireActivity(), getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.getValue());
                return;
            }
            if (userProfileModel == null) {
                return;
            }
            Intent myIntent = new Intent(getContext(), UserDetailActivity.class);
            myIntent.putExtra("VIEW_USER_PROFILE_ID", userProfileModel.getUserId());
            startActivityForResult(myIntent, AppConstants.INTENT_VIEW_USER_PROFILE);

            MenuTrackingManager.getInstance(FacebookSdk.getApplicationContext()).logEvent(TrackingEventsKey.MENU_TAB_PROF_VIEW, TrackingEventsKey.MENU_TAB_PROF_VIEW.eventName);
        } else if (v.getId() == myBonusLayout.getId()) {
            // The bonus tap is ignored until the host enables it.
            if (isBonusClickable) {

                Intent intent = new Intent(getContext(), RewardActivity.class);
                startActivity(intent);
            }
        }


    }

    /**
     * Redraws the points right away so the new visibility takes effect.
     */
    public void setBonusClickable(boolean bonusClickable) {
        isBonusClickable = bonusClickable;
        setRewardsPoints();


    }

    @Override
    public void handleMessage(LocalMessage message) {
        try {
            if (message.getId() == 33) {
                setRewardsPoints();
            } else if (54 == message.getId()) {

                PhoneBookContacts model = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                userProfileModel.setPhoneBookModel(model);

                SPImageDownloadHandler.INSTANCE.profileImageDownload(userProfileModel.getFileName(), R.drawable.profile_parallax_avatar, profileImageView, getResources().getDimensionPixelSize(R.dimen.margin_left_60), getResources().getDimensionPixelSize(R.dimen.margin_left_60));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
