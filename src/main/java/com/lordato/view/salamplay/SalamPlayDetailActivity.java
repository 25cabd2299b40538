/*
 * Shows one video post in detail: title, author name and photo, a thumbnail sized to the screen
 * width, a description with tappable web links, and like and comment counts. The post comes either
 * as a model the caller put in the shared hash map, or as an id (from an extra or from the last
 * path segment of a view link) that the post controller fetches, with OnDataReceived then filling
 * the screen. The requestType string is the state shared by the callbacks: each request sets it
 * before calling its controller, and the matching handler checks and clears it. Likes are counted
 * up or down at once and rolled back in OnError, comment counts follow local messages, and finish
 * broadcasts the current model.
 */
package com.lordato.view.salamplay;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.controller.BaseController;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.PostController;
import com.lordato.data.controller.TrustedController;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.layouts.LinkTouchMovementMethod;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.TouchableSpan;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.R;
import com.lordato.view.SPVideoStreamingActivity;
import com.lordato.view.VideoStreamingActivity;
import com.lordato.view.WebViewActivity;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.register.SplashScreenActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Acts as its own click listener and as the listener for the post, like and trusted controllers
 * and for local messages. Its callbacks run only once those sources reply.
 */
public class SalamPlayDetailActivity extends BaseActivity implements View.OnClickListener, EndorsementReceivedListener, TrustedUserReceiver, LocalMessageCallback {
    /**
     * Filled in onCreate with the real display size. setData reads its width, so it must be set
     * before updateUI runs.
     */
    private DisplayMetrics displayMetrics;
    private ImageView playIconImage;
    private MaterialProgressBar mMaterialProgressBar;
    private EndorsementListingModel mEndorsementListingModel;
    private FrameLayout imageLayout;
    private DynamicHeightImageView mVideoImageView;
    private PostController mController;
    private TextView mTitleTV;
    private TextView toolbarTitleTV;
    private TextView mDescriptionTV;
    private TextView mNameTV;

    private ImageButton mCommentBtn, mLikeBtn, mBackButton, mShareBtn, mMenuBtn;
    private ImageView circleImageView;
    private TextView mLikeCountTextView, mCommentCountTextView;
    private View mCommentLayout;
    private LikeController mLikeController;
    private TrustedController mTrustedController;
    /**
     * Held so the menu item lambdas can dismiss the popup. It is assigned in showDropMenu before
     * the popup is shown, so it is set before any item can be tapped.
     */
    private SimpleTooltip endorseMenuToolTip;
    /**
     * The report dialog. The dialog's send lambda reads its text box through this field, and
     * onDataReceived dismisses it after a report or block reply.
     */
    Dialog dialog;
    /**
     * Names the request waiting for a reply: "LOADING" for a fetch by id, "ENDORSE_LIKE" for a
     * like toggle, "REPORT_USER" and "MARK_USER_BLOCK" for menu actions. Handlers reset it to an
     * empty string once they act, so a late or repeated reply is ignored.
     */
    private String requestType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salam_play_detail);
        // Without a stored user token, the screen sends the user to the splash screen and goes no
        // further.
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
            // finishAffinity closes this activity and the ones below it with the same affinity.
            // The return skips init, so no views are looked up or controllers built for a screen
            // that is closing.
            finishAffinity();
            return;
        }
        init();
        displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas used by system bars, so the
        // thumbnail spans the whole physical width.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        if (getIntent() != null)
            updateUI(getIntent());
    }

    /**
     * Binds the views and the click listeners that are safe before a post exists. The avatar,
     * like, share and menu listeners are attached only in setData, once a model is present.
     */
    private void init() {
        toolbarTitleTV = findViewById(com.garlaren.lordato.view.R.id.textview);
        mTitleTV = findViewById(R.id.video_title_text_view);
        mDescriptionTV = findViewById(R.id.video_description_text_view);
        mNameTV = findViewById(R.id.detail_name);
        circleImageView = findViewById(com.garlaren.lordato.view.R.id.user_image_view);
        playIconImage = findViewById(R.id.preview_play_button);
        imageLayout = findViewById(R.id.frame_layout);
        mBackButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mCommentBtn = findViewById(R.id.comment_image_button);
        mVideoImageView = findViewById(R.id.dynamic_image_view);
        mLikeCountTextView = findViewById(R.id.like_tv);
        mCommentCountTextView = findViewById(R.id.comments_tv);
        mCommentLayout =  findViewById(R.id.comment_layout);
        mMaterialProgressBar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mLikeBtn = findViewById(R.id.like_image_button);
        mShareBtn = findViewById(R.id.share_tv);
        mMenuBtn  = findViewById(R.id.endorse_down_button);
        // The right header button is hidden but keeps its space, so the toolbar layout does not
        // shift.
        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(this);
        mLikeCountTextView.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        mVideoImageView.setOnClickListener(this);
        // Each controller gets this activity as its listener, so its replies come back through the
        // callback methods below.
        mController = new PostController(SalamPlayDetailActivity.this, this);
        mTrustedController = new TrustedController(SalamPlayDetailActivity.this, this);
        mLikeController = new LikeController(getBaseContext(), this);
    }

    /**
     * Fills every view from mEndorsementListingModel. It needs a non-null model with at least one
     * URL preview, since index 0 is read throughout. It runs from updateUI for a passed model and
     * from OnDataReceived after a fetch.
     */
    private void setData() {
        mCommentLayout.setVisibility(View.VISIBLE);
        mMaterialProgressBar.setVisibility(View.GONE);
        mTitleTV.setText(mEndorsementListingModel.getURLPreviews().get(0).getTitle());
        // video type 0 is YouTube, 2 is the in-app player
        if (mEndorsementListingModel.getURLPreviews().get(0).getVideoType() == 0) {
            playIconImage.setImageResource(R.drawable.yt_icon_rgb);
        } else if (mEndorsementListingModel.getURLPreviews().get(0).getVideoType() == 2) {
            playIconImage.setImageResource(R.drawable.ic_play_button_tabs);
        }
        toolbarTitleTV.setText(mEndorsementListingModel.getURLPreviews().get(0).getTitle());

        mNameTV.setText(mEndorsementListingModel.getUser().getFirstName());
        SPImageDownloadHandler.INSTANCE.profileImageDownload(mEndorsementListingModel.getUser().getFileName(), R.drawable.profile_parallax_avatar, circleImageView, getResources().getDimensionPixelOffset(R.dimen.margin_left_60), getResources().getDimensionPixelOffset(R.dimen.margin_left_60));
        // The thumbnail is full screen width at a 0.56 height ratio. For example, a width of 1080
        // gives 1080 × 0.56 = 604.8, which the cast cuts to 604 pixels.
        int imageWidth = displayMetrics.widthPixels;
        double aspectRatio = 0.56;
        int imageHeight = (int) (displayMetrics.widthPixels * aspectRatio);
        ViewGroup.LayoutParams params = mVideoImageView.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        mVideoImageView.setLayoutParams(params);

        // The image is requested at the size just set on the layout params, with the placeholder
        // shown until it loads.
        SPImageDownloadHandler.INSTANCE.imageOfflineCheck(mEndorsementListingModel.getURLPreviews().get(0).getImageURL(), R.drawable.salamplay_placeholder, mVideoImageView,imageWidth,imageHeight);

        setCommentCount(mEndorsementListingModel.getCommentsCount());
        // The tag holds the raw count string. The like branch of onClick parses it as the base for
        // the next count.
        mLikeCountTextView.setTag(mEndorsementListingModel.getLikeCount());
        // The singular label is used for "0" and "1" and the plural label for every other string,
        // so "0 like" and "1 like" but "2 likes".
        switch (mEndorsementListingModel.getLikeCount()) {
            case "0":
            case "1":
                mLikeCountTextView.setText(String.format("%s %s", mEndorsementListingModel.getLikeCount(), mLikeCountTextView.getContext().getString(R.string.like)));
                break;
            default:
                mLikeCountTextView.setText(String.format("%s %s", mEndorsementListingModel.getLikeCount(), mLikeCountTextView.getContext().getString(R.string.likes)));

        }
        if (mEndorsementListingModel.getIsLiked()) {
            mLikeBtn.setImageResource(R.drawable.ic_feed_like_selected);
        } else {
            mLikeBtn.setImageResource(R.drawable.ic_feed_like_unselected);
        }
        circleImageView.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        // Registered only once a post is shown. It is removed in onDestroy.
        LocalMessageManager.getInstance().addListener(this);
        if (!TextUtils.isEmpty(mEndorsementListingModel.getURLPreviews().get(0).getDescription())) {
            SpannableString spannableString = new SpannableString(mEndorsementListingModel.getURLPreviews().get(0).getDescription());
            // Each match of the standard web URL pattern gets its own span over exactly the
            // matched range. The final url captured per loop pass is what that span opens.
            Matcher matcher = Patterns.WEB_URL.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                final String url = matcher.group();
                TouchableSpan item = new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.blue_A200), ContextCompat
                        .getColor(getBaseContext(), R.color.blue_200), false) {
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                        // The same URL goes under both extra keys that the web view screen reads.
                        intent.putExtra("loadPageName", url);
                        intent.putExtra("offerEventUrl", url);
                        startActivity(intent);
                    }
                };
                spannableString.setSpan(item, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mDescriptionTV.setText(spannableString);
            // A plain TextView does not send touches to spans. This movement method lets the
            // touchable spans get taps.
            mDescriptionTV.setMovementMethod(new LinkTouchMovementMethod());
        }
    }

    /**
     * Picks the source of the post in order: a model already in the shared map, then an id extra,
     * then a view or web-search link. An intent matching none of these leaves the screen blank.
     */
    private void updateUI(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("INTENT_SALAMPLAY_DETAIL")) {
            // If nothing is stored under this key, the model stays null and setData is skipped, so
            // only the empty layout shows.
            mEndorsementListingModel = (EndorsementListingModel) SharedInstance.getInstance().getSharedHashMap().get("INTENT_SALAMPLAY_DETAIL");
            if (mEndorsementListingModel != null)
                setData();
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("INTENT_SALAMPLAY_DETAIL_ID")) {
            String id = (String) intent.getExtras().get("INTENT_SALAMPLAY_DETAIL_ID");
            Log.d("Comment screen", "" + id);
            getDetail(id);
        }else if(intent.getAction()!= null && (intent.getAction().equals(Intent.ACTION_VIEW) || intent.getAction().equals(Intent.ACTION_WEB_SEARCH)))
        {
            Intent webIntent = intent;
            String linkAction = webIntent.getAction();
            Uri uri = webIntent.getData();
            Log.d("APP Link:",linkAction+"::"+uri);
            if (uri != null) {

                // The last path segment is used as the post id. A link ending in /posts/123
                // fetches post "123".
                String postId = uri.getLastPathSegment();
                Log.d("APP Link newsId:",linkAction+"::"+postId);
                getDetail(postId);
            }
        }
    }

    /**
     * Shows the progress bar and marks the request as "LOADING" before the fetch. Only that value
     * makes OnDataReceived fill the screen.
     */
    private void getDetail(String id) {
        mMaterialProgressBar.setVisibility(View.VISIBLE);
        requestType = "LOADING";
        mController.getPostById(id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new intent is routed through the same path as onCreate,
        // replacing the shown post.
        updateUI(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        // Sends the current model, with any like or comment count changes, to listeners of
        // Update_SalamPlay_Post. Because finish is overridden, every close path, including the
        // back button and error exits, sends it.
        LocalMessageManager.getInstance().send(AppConstants.Update_SalamPlay_Post, mEndorsementListingModel);
        SharedInstance.getInstance().setIsRefresh(false);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the model passed in through the shared map, so the map no longer holds it after
        // this screen is gone.
        SharedInstance.getInstance().getSharedHashMap().remove("INTENT_SALAMPLAY_DETAIL");
        super.onDestroy();
        LocalMessageManager.getInstance().removeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both the frame and the thumbnail open the player. These branches, and the comment
        // branch, check that a model has loaded.
        if ((v.getId() == imageLayout.getId() || v.getId() == mVideoImageView.getId()) && mEndorsementListingModel != null) {
            navigateToVideoStreaming(mEndorsementListingModel.getURLPreviews().get(0), mEndorsementListingModel.getEndorsementId());
        } else if (v.getId() == mBackButton.getId()) {
            if (mEndorsementListingModel != null) {
                SalamPlayTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_VID_DETAIL_BACK_CLICKED, mEndorsementListingModel.getEndorsementId());
            }
            finish();
        } else if (v.getId() == mCommentBtn.getId() && mEndorsementListingModel != null) {
            SalamPlayTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_VID_DETAIL_COMMENT, mEndorsementListingModel.getEndorsementId());
            openComment();
        } else if (v.getId() == mLikeBtn.getId()) {
            SalamPlayTrackingManager.getInstance(getBaseContext()).logLikedParamEvent(TrackingEventsKey.SALAMPLAY_VID_DETAIL_LIKED, !mEndorsementListingModel.getIsLiked(), mEndorsementListingModel.getEndorsementId());
            // The count is taken from the tag, then changed by the like state from before the tap.
            // For example, tag "5" and not liked gives 6. setLikeCount then shows "6 likes" and
            // flips the state to liked.
            int endorseCount = Integer.parseInt((String) mLikeCountTextView.getTag());
            if (!mEndorsementListingModel.getIsLiked()) {
                endorseCount += 1;
            } else {
                endorseCount -= 1;
            }

            mLikeCountTextView.setTag(endorseCount + "");
            mEndorsementListingModel.setLikeCount(endorseCount + "");
            setLikeCount(mEndorsementListingModel.getLikeCount());
            requestType = "ENDORSE_LIKE";
            // likePost receives the state as already flipped by setLikeCount, so it gets true when
            // the user has just liked the post.
            mLikeController.likePost(mEndorsementListingModel.getIsLiked(), mEndorsementListingModel.getEndorsementId(), true, mEndorsementListingModel.getEndorsementType(),mEndorsementListingModel.getUser().getUserId());
        } else if (v.getId() == mShareBtn.getId()) {
            SalamPlayTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_VID_DETAIL_SHARE, mEndorsementListingModel.getEndorsementId());
           SocialSharingDialog.getInstance().openSalamPlayPopUp(this, v, mEndorsementListingModel, callbackManager, facebookCallback);
        } else if(v.getId() == mMenuBtn.getId())
        {
            showDropMenu(v);
        } else if (circleImageView.getId() == v.getId()) {
            Intent intent = new Intent(getBaseContext(), FeatureUserDetailActivity.class);
            intent.putExtra("VIEW_USER_PROFILE_ID",  mEndorsementListingModel.getUser().getUserId());
            // The profile screen opens with a request code, but onActivityResult here only calls
            // super.
            startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }else if (mLikeCountTextView.getId() == v.getId()) {
            Intent intent = new Intent(getBaseContext(), LikeDetailActivity.class);
            intent.putExtra("Intent_Like_Detail_ID",  mEndorsementListingModel.getEndorsementId());
            intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
            intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 0);
            intent.putExtra("Intent_Feeds_Type", 2);
            // NEW_TASK is set on the like list intent. Launching it does not depend on this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }

    }

    private void navigateToVideoStreaming(URLPreviewModel previewModel, String feedId) {
        // The post id is stored on the preview itself, because the player screens get only the
        // preview through the shared map.
        previewModel.setPostId(feedId + "");
        if (ConnectionDetector.isConnectingToInternet(getBaseContext())) {
            // Video type 0 goes to VideoStreamingActivity and type 2 to SPVideoStreamingActivity,
            // each under its own shared map key. Any other type does nothing even when online.
            if (previewModel.getVideoType() == 0) {

                SharedInstance.getInstance().getSharedHashMap().put("INTENT_YOUTUBE_URL", previewModel);
                Intent intent = new Intent(this, VideoStreamingActivity.class);
                startActivityForResult(intent, 22);

            } else if (previewModel.getVideoType() == 2) {

                SharedInstance.getInstance().getSharedHashMap().put("INTENT_SP_VIDEO_URL", previewModel);
                Intent intent = new Intent(this, SPVideoStreamingActivity.class);
                startActivityForResult(intent, 22);
            }

        } else {
            // With no connection, neither player is opened and only this toast appears.
            Toast.makeText(getBaseContext(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }
    }
    private void openComment() {

        Intent intent = new Intent(this, CommentsActivity.class);
        // The extra key is the string "1" with the value 111. CommentsActivity reads the post id
        // from "Enorsement_Place_Id".
        intent.putExtra(String.valueOf(1), 111);
        intent.putExtra("Enorsement_Place_Id", mEndorsementListingModel.getEndorsementId());
        intent.putExtra("hidePlaceDetail", true);
        startActivityForResult(intent, 1);

    }

    /**
     * The tag argument only replaces the view's tag. The text is built from the model's like
     * count, so the model must be updated first. Each call also flips isLiked and the button icon,
     * so it must run exactly once per like change.
     */
    private void setLikeCount(String tag) {
        mLikeCountTextView.setTag(tag);
        String likeText = "";
        switch (mEndorsementListingModel.getLikeCount()) {
            case "0":
            case "1":
                likeText = String.format("%s %s", mEndorsementListingModel.getLikeCount(), mLikeCountTextView.getContext().getString(R.string.like));
                break;
            default:
                likeText = String.format("%s %s", mEndorsementListingModel.getLikeCount(), mLikeCountTextView.getContext().getString(R.string.likes));

        }
        if (!mEndorsementListingModel.getIsLiked()) {
            mLikeBtn.setImageResource(R.drawable.ic_feed_like_selected);
            mEndorsementListingModel.setIsLiked(true);
        } else {
            mLikeBtn.setImageResource(R.drawable.ic_feed_like_unselected);
            mEndorsementListingModel.setIsLiked(false);
        }
        mLikeCountTextView.setText(likeText);

    }

    /**
     * Only "1" takes the singular label, so zero shows as "0 comments". The tag argument is stored
     * as the view's tag, and the text comes from the model.
     */
    private void setCommentCount(String tag) {
        mCommentCountTextView.setTag(tag);
        String commentText = "";
        if ("1".equals(mEndorsementListingModel.getCommentsCount())) {
            commentText = mEndorsementListingModel.getCommentsCount() + " " + mCommentCountTextView.getContext().getString(R.string.comment);
        } else {
            commentText = mEndorsementListingModel.getCommentsCount() + " " + mCommentCountTextView.getContext().getString(R.string.comments);
        }
        mCommentCountTextView.setText(commentText);
    }

    /**
     * Handed to the sharing popup together with facebookCallback, which reports the share result.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    public FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Error: %s", result.toString()));
        }

        @Override
        public void onCancel() {
            android.util.Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            android.util.Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            // A failed share shows a short toast with the error title. Cancel and success only
            // log.
            String title = getString(R.string.facebook_error_post_title);
            Toast.makeText(SalamPlayDetailActivity.this, title, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void OnDataReceived(List<EndorsementListingModel> list, int nextPage, boolean loadMore) {
        mMaterialProgressBar.setVisibility(View.GONE);
        if ("LOADING".equals(requestType)) {
            requestType = "";
            if (list.size() > 0) {
                mEndorsementListingModel = list.get(0);
                // When the launching intent asked for comments, the comments screen is started
                // before this screen fills in, so it opens on top of the detail view.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("INTENT_SALAMPLAY_COMMENTED")) {
                    openComment();
                }
                setData();
            } else {
                Toast.makeText(this, getString(R.string.data_not_found_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> list, int nextPage, boolean loadMore) {

    }

    @Override
    public void OnError(String message) {
        try{
            mMaterialProgressBar.setVisibility(View.GONE);
            if ("ENDORSE_LIKE".equals(requestType)) {
                int endorseCount = Integer.parseInt((String) mLikeCountTextView.getTag());
                if (!mEndorsementListingModel.getIsLiked()) {
                    endorseCount += 1;
                } else {
                    endorseCount -= 1;
                }
                mEndorsementListingModel.setLikeCount(endorseCount + "");
                setLikeCount(endorseCount + "");
                mLikeCountTextView.setTag(endorseCount + "");
                requestType = "";
            } else {
                requestType = "";
                Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_LONG).show();
                finish();
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }


    }
    /**
     * Opens the post menu with report, block and notification-mute actions.
     */
    private void showDropMenu( View v) {

        // A guest user who is not allowed the drop-down arrow action gets no menu.
        if(GuestUserCheckList.getInstance().isGuestUser(this) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow,SalamPlayDetailActivity.this))return;
        // Captured so the report and block lambdas act on the post shown when the menu opened.
        EndorsementListingModel model = mEndorsementListingModel;
        SimpleTooltip tooltip = showMenuPopup(v, model, v12 -> {
            endorseMenuToolTip.dismiss();
            FeedTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.FEED_REPORT_ABUSE_CLICKED, mEndorsementListingModel.getEndorsementId());
            dialog = UserInfoDialog.reportUserDialog(SalamPlayDetailActivity.this,  ((View)v12.getParent()).getWidth(), v1 -> {
                EditText editText = dialog.findViewById(R.id.report_text_view);
                // The report needs more than one character after trimming. So "a" is refused and
                // "ab" is sent.
                if (editText.getText().toString().trim().length() > 1) {
                    requestType = "REPORT_USER";
                    mTrustedController.reportUser(editText.getText().toString(), model.getEndorsementId());
                } else {
                    Toast.makeText(SalamPlayDetailActivity.this, R.string.error_report_user_empty, Toast.LENGTH_SHORT).show();
                }
            });

            if (dialog != null && !isFinishing()) {
                dialog.show();
            }
        }, v1 -> {
            endorseMenuToolTip.dismiss();
            FeedTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.FEED_BLOCKED_USER, mEndorsementListingModel.getEndorsementId());
            UserInfoDialog.showResult(this, getString(R.string.block_title), getString(R.string.block_dialog_confirmation), R.string.block_title, (dialog1, which) -> {
                // The block flag is flipped on the model before the request. The reply handler
                // reads it to choose the block or unblock message.
                boolean isSetBlock = !model.getUser().isBlocked();
                model.getUser().setIsBlocked(isSetBlock);
                requestType = "MARK_USER_BLOCK";
                mTrustedController.markBlockUser(model.getUser().getUserId(), isSetBlock);
            });
        }, null, null, v13 -> {
            endorseMenuToolTip.dismiss();
            BaseController baseController = new BaseController();
            // Sends the current mute flag for this post, then flips it locally. The local flip
            // does not wait for a reply.
            baseController.postSilentNotification(getBaseContext(), mEndorsementListingModel.getEndorsementId(),
                    13, mEndorsementListingModel.isSilentNotification());
            mEndorsementListingModel.setSilentNotification(!mEndorsementListingModel.isSilentNotification());

        }, true);
        // The field is set from the returned popup, and the popup is shown only when one was
        // returned.
        endorseMenuToolTip = tooltip;
        if(endorseMenuToolTip!=null)
            endorseMenuToolTip.show();
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> arrayList) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onDataReceived(List<UserProfileModel> list, boolean loadMore) {
        switch (requestType) {
            case "REPORT_USER":
                requestType = "";
                Toast.makeText(this, R.string.user_report_message, Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
                break;
            case "MARK_USER_BLOCK":
                requestType = "";
                if (mEndorsementListingModel.getUser().isBlocked()) {
                    // The "USER" placeholder in the message takes the author's first name, or
                    // "user" when there is none.
                    String message = mEndorsementListingModel.getUser().getFirstName();
                    String blockMessage = getString(R.string.user_block_message);
                    if (message != null) {
                        blockMessage = blockMessage.replace("USER", message);
                    } else {
                        blockMessage = blockMessage.replace("USER", "user");
                    }

                    Toast.makeText(this, blockMessage, Toast.LENGTH_SHORT).show();
                    // After blocking, the screen closes, so the blocked user's post is no longer
                    // shown.
                    finish();
                } else {
                    String message = mEndorsementListingModel.getUser().getFirstName();
                    String blockMessage = getString(R.string.user_unblock_message);
                    if (message != null) {
                        blockMessage = blockMessage.replace("USER", message);
                    } else {
                        blockMessage = blockMessage.replace("USER", "user");
                    }
                    Toast.makeText(this, blockMessage, Toast.LENGTH_SHORT).show();
                }
                if (dialog != null)
                    dialog.dismiss();
                // Both block and unblock ask the feed listing to refresh through a local message.
                LocalMessageManager.getInstance().send(AppConstants.Refresh_SalamPlay_Feeds);
                break;
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                // comment count update: arg1 is the count, arg2 the post id
                case AppConstants.Update_Video_Comments:
                    int count = localMessage.getArg1();
                    int placeId = localMessage.getArg2();
                    // Updates only when the message carries a positive post id that equals this
                    // post's id as a string. For example, arg2 42 matches the id "42".
                    if (placeId > 0 && mEndorsementListingModel != null && mEndorsementListingModel.getEndorsementId().equals(placeId + "")) {
                        mEndorsementListingModel.setCommentsCount(String.valueOf(count));
                        setCommentCount(mEndorsementListingModel.getCommentsCount());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
