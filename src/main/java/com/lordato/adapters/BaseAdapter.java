/*
 * Binds post and widget rows for feed lists. It toggles likes on screen before sending them
 * through controllers, opens the per-post action popup, fills link-preview cards, and routes taps
 * to the comment, like-list, profile, web and video screens. The inner header and footer classes
 * wrap one row's views: their data methods draw counts, labels and images, and attach listeners
 * that call back into the outer setLike, setWidgetLike and openMenuPopup. Like counts pass from
 * binding to toggling as strings stored in the count view's tag, so a row must be bound before its
 * like button is tapped. Context, activity, callback manager, controllers and requestType are
 * outer fields shared by all rows.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.BaseController;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.PostController;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.managers.AdsManager;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.CounterTextView;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.layouts.LinkableTextView;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.model.QuizListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.GlideApp;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.TouchableSpan;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.R;
import com.lordato.view.SPVideoStreamingActivity;
import com.lordato.view.VideoStreamingActivity;
import com.lordato.view.WebViewActivity;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.create_endorsement.CreatePostActivity;
import com.lordato.view.create_endorsement.CreateReviewActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.view.user.UserDetailActivity;
import com.squareup.picasso.Picasso;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.List;

/**
 * Abstract RecyclerView adapter, so subclasses still provide view-holder creation, binding and
 * item count. They reuse the helpers and the two inner layout classes to fill each row.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Label of the last request started here: "ENDORSE_LIKE", "REPORT_USER" or "MARK_USER_BLOCK".
     * It is set just before each matching controller call.
     */
    protected String requestType = null;
    protected Context context;
    protected Activity activity;
    protected DisplayMetrics displayMetrics;
    /**
     * Used by the report and block actions in openMenuPopup. The constructor does not set it, so
     * it must be non-null before those dialogs are confirmed.
     */
    protected TrustedController trustedController;
    /**
     * Holds the report dialog so its submit listener, created before the dialog exists, can later
     * look up the report text field inside it.
     */
    protected Dialog dialog;
    /**
     * Receives every post like toggle from setLike. Like trustedController, the constructor leaves
     * it unset, so it must be assigned before a like tap.
     */
    protected LikeController likeController;
    protected MyFeedClickListener myClickListener;
    protected CallbackManager callbackManager;
    /**
     * Set to the row position whose author is being blocked, just before the block request is sent
     * from the menu popup.
     */
    protected int bookmarkItemPosition = 0;
    /**
     * Passed to every sharing popup opened from a footer as the Facebook share callback. Success,
     * cancel and error are logged; success and error also show a toast.
     */
    protected FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Success: %s", result.getPostId()));
            // Points and the achievement event are only granted when Facebook returns a post id. A
            // success without an id is logged and nothing else happens.
            if (result.getPostId() != null) {
                RewardManager.getInstance().addPointsAgainstUser("SOF");
                Utils.logUnlockedAchievementEvent(context, "UNLOCKED_ACHIEVEMENT");
                String message = context.getString(R.string.facebook_success_post_title);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }


        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.getMessage()));
            String message = context.getString(R.string.facebook_error_post_title);
            error.getMessage();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Keeps the given context, activity, Facebook callback manager and item click listener for all
     * rows. It then measures the display once. The activity must be non-null, because its window
     * manager is read here.
     */
    protected BaseAdapter(Context context, Activity activity, CallbackManager callback, MyFeedClickListener clickListener) {
        this.context = context;
        this.activity = activity;
        this.callbackManager = callback;
        this.myClickListener = clickListener;
        displayMetrics = new DisplayMetrics();
        // Real metrics give the full physical display size, including areas used by system bars,
        // and are stored for subclasses to size rows.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    }

    /**
     * Returns the height-to-width ratio used to size an image. The result always lies between 0.35
     * and 1, and falls back to 0.56 when either dimension is zero.
     */
    protected double getHeightRatio(ImageListingModel listingModel) {
        double ratio;
        if (listingModel.getWidth() != 0 && listingModel.getHeight() != 0) {
            ratio = listingModel.getHeight() / listingModel.getWidth();
        } else if (listingModel.getWidth() != 0 && listingModel.getHeight() != 0) {
            ratio = listingModel.getHeight() / listingModel.getWidth();
        } else {
            // Either dimension being zero means the size is unknown, so a wide default of 0.56 is
            // used instead of dividing.
            ratio = 0.56;
        }
        Log.d("TAG", "before ratio:" + ratio);
        // Clamps very wide or very tall images. A ratio of 0.2 becomes 0.35, a ratio of 1.5
        // becomes 1, and 0.7 is returned unchanged.
        if (ratio < 0.35) {
            ratio = 0.35;
        } else if (ratio > 1) {
            ratio = 1;
        }
        Log.d("TAG", "after ratio:" + ratio);
        return ratio;
    }

    /**
     * Toggles a post's like on screen and in the model, then reports the new state. The count
     * comes from the count view's tag, moves up or down by one, and is written back to the tag,
     * the text, the icon and the model before likeController is called.
     */
    protected void setLike(boolean isSalamPlay, EndorsementListingModel listingModel, CounterTextView cTextView, ImageButton likeImageView) {
        // The tag must hold a numeric string, written by FeedFooterLayout.setData or by an earlier
        // call here; anything else makes parseInt throw.
        int likeCount = Integer.parseInt((String) cTextView.getTag());
        int likeIconId = R.drawable.ic_feed_like_unselected;
        // Endorsement type 3 uses the prayer icons and labels; every other type uses the plain
        // like icons. A count of 0 is never decreased below zero.
        if (listingModel != null && listingModel.getEndorsementType() == 3) {
            if (!listingModel.getIsLiked()) {
                likeCount = likeCount + 1;
                listingModel.setIsLiked(true);
                likeIconId = R.drawable.ic_feed_prayer_like_selected;
            } else if (likeCount > 0) {
                likeCount = likeCount - 1;
                listingModel.setIsLiked(false);
                likeIconId = R.drawable.ic_feed_prayer_like_unselected;
            }
        } else if (listingModel != null) {
            if (!listingModel.getIsLiked()) {
                likeCount = likeCount + 1;
                listingModel.setIsLiked(true);
                likeIconId = R.drawable.ic_feed_like_selected;
            } else if (likeCount > 0) {
                likeCount = likeCount - 1;
                listingModel.setIsLiked(false);
                likeIconId = R.drawable.ic_feed_like_unselected;
            }
        }
        // The label is singular for 0 or 1 and plural otherwise. For example, a count that goes
        // from 1 to 2 switches to the plural string for the matching post type.
        String likeText = " " + context.getString(R.string.like);
        if (listingModel != null && listingModel.getEndorsementType() == 3) {
            if (likeCount == 0 || likeCount == 1) {
                likeText = " " + context.getString(R.string.prayer_like_text);
            } else {
                likeText = " " + context.getString(R.string.prayer_likes_text);
            }

        } else {
            if (likeCount == 0 || likeCount == 1) {
                likeText = " " + context.getString(R.string.like);
            } else {
                likeText = " " + context.getString(R.string.likes);
            }
        }
        cTextView.setText(String.valueOf(likeCount), likeText);
        likeImageView.setImageDrawable(ContextCompat.getDrawable(context, likeIconId));
        // Grey8 marks a non-zero count and grey1 a zero count, the same rule setData uses when the
        // row is first drawn.
        if (likeCount > 0) {
            cTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
        } else {
            cTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
        }
        // The tag is updated so the next tap starts from the new count rather than the value from
        // the last bind.
        cTextView.setTag(String.valueOf(likeCount));
        if (listingModel != null) {
            listingModel.setLikeCount(String.valueOf(likeCount));
            // An ad may be shown only after a like is added to another user's post, outside
            // SalamPlay and not for social media type 3. The ad method chosen depends on whether
            // the host is the profile screen or the dashboard.
            if (listingModel.getIsLiked() && listingModel.getUser() != null &&
                    !listingModel.getUser().getUserId().equals(SessionHandler.INSTANCE.getLoggedUserId()) && !isSalamPlay && listingModel.getUser().getSocialMediaType() != 3) {
                if (activity != null) {
                    if (activity instanceof UserDetailActivity) {
                        AdsManager.getAdsManager().displayAdOnProfileLikeCount(activity, listingModel.getId());
                    } else if (activity instanceof DashboardTabFragmentActivity) {
                        AdsManager.getAdsManager().displayAdOnFeedLikeCount(activity, listingModel.getId());
                    }
                }
            }
            // Sent with the post id, type, author id and the model's new liked state, so the
            // request matches what was just drawn.
            requestType = "ENDORSE_LIKE";
            likeController.likePost(listingModel.getIsLiked(), listingModel.getEndorsementId(), isSalamPlay, listingModel.getEndorsementType(), listingModel.getUser().getUserId());

        }

    }

    /**
     * Widget version of setLike for news items. It uses the same tag-based count, singular or
     * plural labels and colours, but stores the count as an int and sends the like through
     * ServicesController.
     */
    protected void setWidgetLike(final NewsModel listingModel, CounterTextView cTextView, ImageButton likeImageView) {
        // Any exception, such as a tag that does not parse, ends the method at that point without
        // further changes.
        try {
            int likeCount = Integer.parseInt((String) cTextView.getTag());
            int likeIconId = R.drawable.ic_feed_like_unselected;

            if (!listingModel.isLiked()) {
                likeCount++;
                listingModel.setLiked(true);
                likeIconId = R.drawable.ic_feed_like_selected;
            } else if (likeCount > 0) {
                likeCount--;
                listingModel.setLiked(false);
                likeIconId = R.drawable.ic_feed_like_unselected;
            }

            String likeText = " " + context.getString(R.string.like);
            if (likeCount == 0 || likeCount == 1) {
                likeText = " " + context.getString(R.string.like);
            } else {
                likeText = " " + context.getString(R.string.likes);
            }

            cTextView.setText(String.valueOf(likeCount), likeText);
            likeImageView.setImageDrawable(ContextCompat.getDrawable(context, likeIconId));
            if (likeCount > 0) {
                cTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
            } else {
                cTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
            }
            cTextView.setTag(String.valueOf(likeCount));
            listingModel.setLikeCount(likeCount);

            requestType = "ENDORSE_LIKE";
            // Service type 11 and the news id identify the item; the flag sent is the liked state
            // after the toggle.
            new ServicesController().likeServicePost(context, null, 11, listingModel.getId(), listingModel.isLiked());
        } catch (Exception e) {
        }
    }

    /**
     * Shows the post action popup anchored to the tapped view, unless a guest user is not allowed
     * this action. Own posts offer edit and delete; other users' posts offer report and hide-user.
     * Mute appears for every type except 0.
     */
    protected void openMenuPopup(View view, final EndorsementListingModel listingModel, final int position, final boolean isVideoFeed) {
        if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow, activity)) {
            // The anchor view's tag is expected to hold the same post model;
            // HeaderFeedLayout.setData sets it on the menu button. Report, block and delete use
            // this model, while mute and edit use the parameter.
            final EndorsementListingModel model = (EndorsementListingModel) view.getTag();
            // The tooltip is modal and closes on an outside touch but not an inside one, so the
            // option taps below close it themselves.
            final SimpleTooltip tooltip = new SimpleTooltip.Builder(context)
                    .anchorView(view)
                    .gravity(Gravity.START)
                    .arrowColor(ContextCompat.getColor(context, R.color.border_grey))
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(false)
                    .modal(true)
                    .animated(false)
                    .animationDuration(2000)
                    .margin(SimpleTooltipUtils.dpFromPx(20f))
                    .padding(SimpleTooltipUtils.dpFromPx(15f))
                    .contentView(R.layout.endorse_menu_layout)
                    .build();
            tooltip.show();

            final TextView reportUserTV = (TextView) tooltip.findViewById(R.id.report_user_text_view);
            final TextView blockUserTV = (TextView) tooltip.findViewById(R.id.block_user_text_view);
            final TextView deletePostTV = (TextView) tooltip.findViewById(R.id.delete_endorse_text_view);
            final TextView editPostTextView = (TextView) tooltip.findViewById(R.id.edit_endorse_text_view);
            final TextView muteNotificationTextView = (TextView) tooltip.findViewById(R.id.mute_notify_text_view);
            final String userId = SessionHandler.INSTANCE.getLoggedUserId();

            // The mute label reflects the current state: already silent posts offer un-mute.
            if (listingModel.isSilentNotification()) {
                muteNotificationTextView.setText(R.string.un_mute_notify_text);

            } else {
                muteNotificationTextView.setText(R.string.mute_notifications_text);
            }
            // Ownership is decided by comparing the post author's id with the logged-in user id
            // from the session.
            if (listingModel.getUser().getUserId().equals(userId)) {
                reportUserTV.setVisibility(View.GONE);
                blockUserTV.setVisibility(View.GONE);
                deletePostTV.setVisibility(View.VISIBLE);
                editPostTextView.setVisibility(View.VISIBLE);
            } else {
                blockUserTV.setText(String.format("%s %s", context.getString(R.string.ui_hide_post_title), listingModel.getUser().getFirstName()));
                deletePostTV.setVisibility(View.GONE);
                editPostTextView.setVisibility(View.GONE);
                reportUserTV.setVisibility(View.VISIBLE);
                blockUserTV.setVisibility(View.VISIBLE);

            }
            // Type 0 posts have no notification toggle, so the mute option is hidden for them.
            if (listingModel.getEndorsementType() == 0) {
                muteNotificationTextView.setVisibility(View.GONE);
            } else {
                muteNotificationTextView.setVisibility(View.VISIBLE);

            }
            reportUserTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_REPORT_ABUSE_CLICKED, listingModel.getEndorsementId());

                    // The dialog width comes from the width of the tapped option's parent, so the
                    // dialog matches the popup's content width.
                    dialog = UserInfoDialog.reportUserDialog(activity, ((View) v.getParent()).getWidth(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText reportText = (EditText) dialog.findViewById(R.id.report_text_view);
                            // Requires at least two non-space characters. For example, " a " trims
                            // to "a" with length 1 and only shows the empty-report toast; "ab" is
                            // sent untrimmed.
                            if (reportText.getText().toString().trim().length() > 1) {
                                requestType = "REPORT_USER";
                                trustedController.reportUser(reportText.getText().toString(), model.getEndorsementId());
                            } else {
                                Toast.makeText(activity, R.string.error_report_user_empty, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (dialog != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            });

            blockUserTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_BLOCKED_USER, listingModel.getEndorsementId());
                    UserInfoDialog.showResult(activity, context.getString(R.string.block_title),
                            context.getString(R.string.block_dialog_confirmation), R.string.block_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming flips the author's blocked flag on the model
                                    // first, then sends the new value, so model and request agree.
                                    boolean blockUser = !model.getUser().isBlocked();
                                    bookmarkItemPosition = position;
                                    model.getUser().setIsBlocked(blockUser);
                                    requestType = "MARK_USER_BLOCK";
                                    trustedController.markBlockUser(model.getUser().getUserId(), blockUser);

                                }
                            });
                }
            });

            deletePostTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tooltip.dismiss();

                    UserInfoDialog.showResult(activity, context.getString(com.hbb20.R.string.app_name),
                            context.getString(R.string.delete_endorsement_title), R.string.delete_button_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request is built on a new PostController for each
                                    // confirmation, with a null second argument.
                                    PostController postController = new PostController(context, null);
                                    postController.deletePost(model);

                                }
                            });


                }
            });
            muteNotificationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_NOTIFICATION_CLICKED, listingModel.getEndorsementId());
                    BaseController controller = new BaseController();
                    // The request receives the state before the change, then the local flag is
                    // flipped so the popup label is correct next time.
                    controller.postSilentNotification(context, listingModel.getEndorsementId(), 13, listingModel.isSilentNotification());
                    listingModel.setSilentNotification(!listingModel.isSilentNotification());

                }
            });

            editPostTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tooltip.dismiss();
                    // Type 0 posts are edited in CreateReviewActivity, where the category extra is
                    // optional. Other types open CreatePostActivity and read the category id
                    // without a null check.
                    if (listingModel.getEndorsementType() == 0) {
                        Intent intent = new Intent(activity, CreateReviewActivity.class);
                        intent.putExtra("Intent_Edit_Place", "Intent_Edit_Place");
                        if (listingModel.getCategory() != null) {
                            intent.putExtra("Category_Id", listingModel.getCategory().getCategoryId());
                        }
                        intent.putExtra("Endorsement_Selected_Place", listingModel.getObject().getName());
                        intent.putExtra("Enorsement_Place_Id", listingModel.getEndorsementId());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CreatePostActivity.class);
                        intent.putExtra("Intent_Edit_Place", "Intent_Edit_Place");
                        intent.putExtra("Category_Id", listingModel.getCategory().getCategoryId());
                        intent.putExtra("Endorsement_Selected_Place", listingModel.getObject().getName());
                        intent.putExtra("Enorsement_Place_Id", listingModel.getEndorsementId());
                        activity.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Fills a link-preview card from the post's first URL preview and appends it to mainLayout;
     * without previews it clears mainLayout instead. Width and height size the preview image, and
     * ratio sets the image view's height ratio.
     */
    protected void setUrlPreview(LinearLayout mainLayout, View rootView, final EndorsementListingModel endorsementListingModel,
                                 final int position, final int width, final int height, double ratio) {
        View urlPreviewCardView = rootView.findViewById(R.id.url_preview_card_view);
        TextView titleTextView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.title_text_view);
        ImageView previewPlayButton = (ImageView) rootView.findViewById(R.id.preview_play_button);
        TextView descriptionTextView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.description_text_view);
        TextView urlTextView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.url_text_view);
        DynamicHeightImageView previewImageView =
                (DynamicHeightImageView) rootView.findViewById(com.garlaren.lordato.view.R.id.preview_image_view);
        // The ratio is applied before the visibility check, so it is set even when the card ends
        // up not being added.
        previewImageView.setHeightRatio(ratio);
        if (!endorsementListingModel.getURLPreviews().isEmpty() && endorsementListingModel.getURLPreviews().size() > 0) {
            urlPreviewCardView.setVisibility(View.VISIBLE);
            // Only the first preview in the list is used; later entries are ignored here. Video
            // previews show the play overlay.
            if (endorsementListingModel.getURLPreviews().get(0).isVideoUrl()) {
                previewPlayButton.setVisibility(View.VISIBLE);
            } else {
                previewPlayButton.setVisibility(View.GONE);
            }
            titleTextView.setText(endorsementListingModel.getURLPreviews().get(0).getTitle());
            // An empty or null description hides its view instead of leaving a blank line.
            if (!TextUtils.isEmpty(endorsementListingModel.getURLPreviews().get(0).getDescription())) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(endorsementListingModel.getURLPreviews().get(0).getDescription());
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }

            urlTextView.setText(endorsementListingModel.getURLPreviews().get(0).getURL());
            // A video preview of type 0 with a stream URL plays in-app. Every other case,
            // including a type 0 video without a stream URL, opens the page URL in WebViewActivity
            // with the title.
            urlPreviewCardView.setOnClickListener(view -> {
                if (endorsementListingModel.getURLPreviews().get(0).isVideoUrl()) {
                    if (endorsementListingModel.getURLPreviews().get(0).getVideoType() == 0 && !TextUtils.isEmpty(endorsementListingModel.getURLPreviews().get(0).getVideoStreamUrl())) {
                        navigateToVideoStreaming(endorsementListingModel.getURLPreviews().get(0), endorsementListingModel.getEndorsementId());
                    } else {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("loadPageName", endorsementListingModel.getURLPreviews().get(0).getTitle());
                        intent.putExtra("offerEventUrl", endorsementListingModel.getURLPreviews().get(0).getURL());
                        // The activity is started from a Context rather than an Activity, so a
                        // new-task flag is added for the case where the context is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("loadPageName", endorsementListingModel.getURLPreviews().get(0).getTitle());
                    intent.putExtra("offerEventUrl", endorsementListingModel.getURLPreviews().get(0).getURL());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            // With an image URL, the download handler loads it with the horizontal placeholder;
            // without one, only the placeholder is drawn at the same size.
            if (!TextUtils.isEmpty(endorsementListingModel.getURLPreviews().get(0).getImageURL())) {
                SPImageDownloadHandler.INSTANCE.imageOfflineCheck(endorsementListingModel.getURLPreviews().get(0).getImageURL(), R.drawable.generic_holder_horizontal,
                        previewImageView, width, height);
            } else {
                GlideApp.with(context).load(R.drawable.generic_holder_horizontal).override(width, height).
                        into(previewImageView);
            }

            // rootView must not already have a parent, because ViewGroup.addView rejects a child
            // that is attached elsewhere.
            mainLayout.addView(rootView);
        } else {
            // Removing all views, rather than hiding the card, empties mainLayout completely for
            // posts without previews.
            mainLayout.removeAllViews();
        }
    }

    /**
     * The preview is handed to the player through the shared hash map ("INTENT_YOUTUBE_URL" for
     * type 0, "INTENT_SP_VIDEO_URL" for type 2), not as an intent extra. The post id is set first
     * so the player sees it. Type 0 opens VideoStreamingActivity and type 2 opens
     * SPVideoStreamingActivity. Any other type starts nothing.
     */
    private void navigateToVideoStreaming(URLPreviewModel previewModel, String feedId) {
        previewModel.setPostId("" + feedId);
        // Without a connection nothing is stored or started, and only the connection error toast
        // is shown.
        if (ConnectionDetector.isConnectingToInternet(context)) {
            if (previewModel.getVideoType() == 0) {
                SharedInstance.getInstance().getSharedHashMap().put("INTENT_YOUTUBE_URL", previewModel);
                Intent intent = new Intent(context, VideoStreamingActivity.class);
                context.startActivity(intent);
            } else if (previewModel.getVideoType() == 2) {
                SharedInstance.getInstance().getSharedHashMap().put("INTENT_SP_VIDEO_URL", previewModel);
                Intent intent = new Intent(context, SPVideoStreamingActivity.class);
                context.startActivity(intent);
            }
        } else
            Toast.makeText(context, context.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps one row's footer views: like and comment counters and the share, like and comment
     * buttons. It binds them from either a post or a news widget item.
     */
    protected class FeedFooterLayout {

        CounterTextView likeTextView;

        CounterTextView commentTextView;

        ImageButton shareImageBtn, likeImageBtn, commentImageBtn;


        FeedFooterLayout(View view) {
            initView(view);
        }

        /**
         * Looks up the footer views by id; the inflated row must contain all five, or later calls
         * fail on null views.
         */
        public void initView(View view) {
            likeTextView = (CounterTextView) view.findViewById(R.id.like_tv);
            commentTextView = (CounterTextView) view.findViewById(R.id.comments_tv);
            shareImageBtn = (ImageButton) view.findViewById(R.id.share_tv);
            likeImageBtn = (ImageButton) view.findViewById(R.id.like_image_button);
            commentImageBtn = (ImageButton) view.findViewById(R.id.comment_image_button);
        }

        /**
         * Draws the like and comment counts and labels for a post, and attaches the footer
         * listeners. isSalamPlay, or author social media type 3, selects SalamPlay tracking and,
         * for comments and shares, the SalamPlay flows.
         */
        protected void setData(final EndorsementListingModel endorsementModel, boolean isSalamPlay) {
            // The like count string goes into the tag first, so setLike can read it; it is written
            // again at the end of this method.
            likeTextView.setTag(endorsementModel.getLikeCount());
            if (endorsementModel.getEndorsementType() == 3) {
                if (endorsementModel.getIsLiked()) {
                    likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_prayer_like_selected));
                } else {
                    likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_prayer_like_unselected));
                }

            } else {
                if (endorsementModel.getIsLiked()) {
                    likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_like_selected));
                } else {
                    likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_like_unselected));
                }
            }

            likeTextView.setText(endorsementModel.getLikeCount());
            commentTextView.setText(endorsementModel.getCommentsCount());
            // Counts arrive as strings and must be numeric, since parseInt throws on anything
            // else.
            if (Integer.parseInt(endorsementModel.getCommentsCount()) > 0) {
                commentTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
            } else {
                commentTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
            }
            if (Integer.parseInt(endorsementModel.getLikeCount()) > 0) {
                likeTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
            } else {
                likeTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
            }
            String commentStr = endorsementModel.getCommentsCount();
            String likeStr = endorsementModel.getLikeCount();
            String likeText = " " + context.getString(R.string.like);
            if (endorsementModel.getEndorsementType() == 3) {
                // The label is picked by exact text: "0" or "1" gives the singular form, and any
                // other string, for example "2" or "12", gives the plural.
                switch (likeStr) {
                    case "0":
                    case "1":
                        likeText = " " + context.getString(R.string.prayer_like_text);
                        break;
                    default:
                        likeText = " " + context.getString(R.string.prayer_likes_text);
                        break;

                }
            } else {
                switch (likeStr) {
                    case "0":
                    case "1":
                        likeText = " " + context.getString(R.string.like);
                        break;
                    default:
                        likeText = " " + context.getString(R.string.likes);
                        break;

                }
            }
            likeTextView.setText(endorsementModel.getLikeCount(), likeText);

            String commentText = " " + context.getString(R.string.comment);
            switch (commentStr) {
                case "0":
                case "1":
                    commentText = " " + context.getString(R.string.comment);
                    break;
                default:
                    commentText = " " + context.getString(R.string.comments);
                    break;

            }
            // Type 0 posts hide the share button; the share listener still keeps a type 0 branch.
            if (endorsementModel.getEndorsementType() == 0) {
                shareImageBtn.setVisibility(View.GONE);
            } else {
                shareImageBtn.setVisibility(View.VISIBLE);
            }
            commentTextView.setTag(endorsementModel.getCommentsCount());
            commentTextView.setText(endorsementModel.getCommentsCount(), commentText);
            likeTextView.setTag(endorsementModel.getLikeCount());

            // Opens the list of users who liked this post, with API and request type 0 and the
            // post's endorsement type.
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LikeDetailActivity.class);
                    intent.putExtra("Intent_Like_Detail_ID", endorsementModel.getEndorsementId());
                    intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
                    intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 0);
                    intent.putExtra("Intent_Feeds_Type", endorsementModel.getEndorsementType());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                }
            });


            // Needs a connection; offline, a snackbar is shown on the like button instead.
            // Tracking is logged before the guest check, so guests who are blocked from comments
            // are still counted.
            commentImageBtn.setOnClickListener(v -> {
                if (ConnectionDetector.isConnectingToInternet(context)) {
                    if (isSalamPlay || endorsementModel.getUser().getSocialMediaType() == 3) {
                        SalamPlayTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_COMMENT, endorsementModel.getEndorsementId());
                    } else {
                        FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_COMMENT_CLICKED, endorsementModel.getEndorsementId());
                    }
                    if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().CommentDetailScreen, activity)) {
                        Intent intent = new Intent(context, CommentsActivity.class);
                        if (isSalamPlay || endorsementModel.getUser().getSocialMediaType() == 3) {
                            // SalamPlay posts pass 111 under key "1"; other posts pass their
                            // endorsement type under the same key.
                            intent.putExtra(String.valueOf(1), 111);

                        } else {
                            if (endorsementModel.getEndorsementType() == 0) {
                                intent.putExtra(String.valueOf(1), endorsementModel.getEndorsementType());
                            } else {
                                // Non-zero types also hand the whole post model to the comments
                                // screen through the shared hash map, not as an extra.
                                SharedInstance.getInstance().getSharedHashMap().put("Intent_Feed_Post_Data", endorsementModel);
                                intent.putExtra(String.valueOf(1), endorsementModel.getEndorsementType());
                            }

                        }

                        if (activity != null) {
                            if (activity instanceof UserDetailActivity) {
                                intent.putExtra("IS_USER_PROFILE", true);
                            } else if (activity instanceof DashboardTabFragmentActivity) {
                                intent.putExtra("IS_FEED", true);
                            }
                        }
                        intent.putExtra("POST_USER_ID", endorsementModel.getUser().getUserId());
                        intent.putExtra("Enorsement_Place_Id", endorsementModel.getEndorsementId());
                        intent.putExtra("hidePlaceDetail", true);
                        // Started for result with request code 1, so the host activity can react
                        // when the comments screen returns.
                        activity.startActivityForResult(intent, 1);
                    }
                } else {
                    SnackbarUtils.setSnackBar(likeImageBtn, context.getString(R.string.internet_connection_error));
                }

            });

            // Needs a connection. The tracking event records the state the like will have after
            // the tap, which is why isLiked is negated, and it is logged before the guest check.
            likeImageBtn.setOnClickListener(view -> {
                if (ConnectionDetector.isConnectingToInternet(context)) {
                    if (isSalamPlay || endorsementModel.getUser().getSocialMediaType() == 3) {
                        SalamPlayTrackingManager.getInstance(context).logLikedParamEvent(TrackingEventsKey.SALAMPLAY_FEED_LIKED, !endorsementModel.getIsLiked(), endorsementModel.getEndorsementId());
                    } else {
                        FeedTrackingManager.getInstance(context).logLikedEvent(TrackingEventsKey.FEED_LIKED_CLICKED, "POST_ID", !endorsementModel.getIsLiked(), endorsementModel.getEndorsementId());
                    }
                    if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, activity))
                        setLike(isSalamPlay, endorsementModel, likeTextView, likeImageBtn);
                } else {
                    SnackbarUtils.setSnackBar(likeImageBtn, context.getString(R.string.internet_connection_error));

                }
            });

            // Type 0 uses the general share popup, SalamPlay uses its own popup, and everything
            // else uses the post share popup. All three get the shared Facebook callback.
            shareImageBtn.setOnClickListener(v -> {
                if (endorsementModel.getEndorsementType() == 0) {
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_SHARED_CLICKED, endorsementModel.getEndorsementId());

                    SocialSharingDialog.getInstance().openPopup(activity, shareImageBtn, endorsementModel, callbackManager,
                            facebookCallback);
                } else if (isSalamPlay) {
                    SalamPlayTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_SHARED, endorsementModel.getEndorsementId());
                    SocialSharingDialog.getInstance().openSalamPlayPopUp(activity, shareImageBtn, endorsementModel, callbackManager,
                            facebookCallback);
                } else {
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_SHARED_CLICKED, endorsementModel.getEndorsementId());
                    SocialSharingDialog.getInstance().openPostSharePopup(activity, shareImageBtn, endorsementModel, callbackManager,
                            facebookCallback);
                }

            });
        }

        /**
         * Binds the footer for a news widget item. Counts are ints here and are turned into
         * strings for the labels and the tags that setWidgetLike later parses.
         */
        void setWidgetData(final NewsModel newsModel, final HomeWidgetModel widgetModel) {
            likeTextView.setTag(newsModel.getLikeCount());
            if (newsModel.isLiked()) {
                likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_like_selected));
            } else {
                likeImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_feed_like_unselected));
            }

            if (newsModel.getCommentCount() > 0) {
                commentTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
            } else {
                commentTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
            }
            if (newsModel.getLikeCount() > 0) {
                likeTextView.setTextColor(ContextCompat.getColor(context, R.color.grey8));
            } else {
                likeTextView.setTextColor(ContextCompat.getColor(context, R.color.grey1));
            }
            // Turned into strings so the same exact-text switch as setData picks the singular form
            // for 0 or 1.
            String commentStr = "" + newsModel.getCommentCount();
            String likeStr = "" + newsModel.getLikeCount();
            String likeText = " " + context.getString(R.string.like);

            switch (likeStr) {
                case "0":
                case "1":
                    likeText = " " + context.getString(R.string.like);
                    break;
                default:
                    likeText = " " + context.getString(R.string.likes);
                    break;
            }


            String commentText = " " + context.getString(R.string.comment);
            switch (commentStr) {
                case "0":
                case "1":
                    commentText = " " + context.getString(R.string.comment);
                    break;
                default:
                    commentText = " " + context.getString(R.string.comments);
                    break;
            }

            likeTextView.setText("" + newsModel.getLikeCount(), likeText);
            commentTextView.setTag("" + newsModel.getCommentCount());
            commentTextView.setText("" + newsModel.getCommentCount(), commentText);
            likeTextView.setTag("" + newsModel.getLikeCount());

            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LikeDetailActivity.class);
                    intent.putExtra("Intent_Like_Detail_ID", String.valueOf(newsModel.getId()));
                    intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
                    // Request type 12 and feed type 2 tell the like list that this is a widget
                    // item, not a post.
                    intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 12);
                    intent.putExtra("Intent_Feeds_Type", 2);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });


            // Opens comments for the widget item with code 110 under key "1", service type 11 and
            // the current count. It is started from context without a result, unlike the post
            // comment button.
            commentImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedTrackingManager.getInstance(context).logWidgetParamEvent(TrackingEventsKey.FEED_COMMENT_CLICKED, String.valueOf(newsModel.getId()));
                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra(String.valueOf(1), 110);
                    intent.putExtra("SERVICE_ID", newsModel.getId());
                    intent.putExtra("SERVICE_TYPE", 11);
                    intent.putExtra("ARG_COMMENT_COUNT", newsModel.getCommentCount());
                    context.startActivity(intent);

                }
            });

            // Unlike the post footer, the tracking event records the liked state before the
            // toggle, and there is no connection or guest check before setWidgetLike.
            likeImageBtn.setOnClickListener(view -> {
                FeedTrackingManager.getInstance(context).logLikedEvent(TrackingEventsKey.FEED_LIKED_CLICKED, "WIDGET_ID", newsModel.isLiked(), String.valueOf(newsModel.getId()));
                setWidgetLike(newsModel, likeTextView, likeImageBtn);
            });

            shareImageBtn.setOnClickListener(view -> {
                FeedTrackingManager.getInstance(context).logWidgetParamEvent(TrackingEventsKey.FEED_SHARED_CLICKED, String.valueOf(newsModel.getId()));
                // Sharing passes the widget's title with the news item to the dynamic popup; no
                // Facebook callback is given.
                SocialSharingDialog.getInstance().openDynamicPopup(activity, newsModel, widgetModel.getTitle(), shareImageBtn, callbackManager);
            });


        }

    }

    /**
     * Wraps one row's header views: author name and image, post text, tagged friends, check-in,
     * audience icon, attribution, last activity and menu button. It binds them from a post, a news
     * widget or a quiz.
     */
    protected class HeaderFeedLayout {
        LinkableTextView review;
        View cardView, activityDivider;
        TextView userNameTextView, checkinLocationTextView, recentActTextView, createdTextView, attributionTextView;
        ImageButton menuImageBtn;
        ImageView userImageView, audienceImageView, tagFriendImageView, attributionImageView;
        LinkableTextView tagFriendTextView;


        HeaderFeedLayout(View view) {
            initView(view);
        }

        private void initView(View view) {
            tagFriendTextView = (LinkableTextView) view.findViewById(com.garlaren.lordato.view.R.id.tag_friends_text_view);
            review = (LinkableTextView) view.findViewById(R.id.place_description_text_view);
            userNameTextView = (TextView) view.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view);
            userImageView = (ImageView) view.findViewById(com.garlaren.lordato.view.R.id.user_image_view);
            menuImageBtn = (ImageButton) view.findViewById(R.id.endorse_down_button);
            checkinLocationTextView = (TextView) view.findViewById(com.garlaren.lordato.view.R.id.selected_location_tv);
            audienceImageView = (ImageView) view.findViewById(R.id.selected_audience_iv);
            tagFriendImageView = (ImageView) view.findViewById(com.garlaren.lordato.view.R.id.tag_friend_image_view);
            recentActTextView = (TextView) view.findViewById(R.id.recent_activity_text_view);
            activityDivider = view.findViewById(R.id.divider3);
            attributionTextView = (TextView) view.findViewById(R.id.third_party_text_view);
            attributionImageView = (ImageView) view.findViewById(R.id.third_party_image_view);
            cardView = view.findViewById(com.garlaren.lordato.view.R.id.card_view);
            createdTextView = (TextView) view.findViewById(R.id.created_date_text_view);

        }

        /**
         * Binds a post header. Each optional part is shown or hidden on every call, so a recycled
         * row never keeps a previous post's state.
         */
        protected void setData(final EndorsementListingModel endorsementListingModel, final int position,
                               boolean isVideoFeed, boolean isSalamPlay) {
            int color = ContextCompat.getColor(activity, R.color.black3);
            // A row layout may omit the post text view. The tag-friend line and icon are then left
            // untouched.
            if (review != null) {
                review.setWrapText(true);
                review.setVisibility(View.VISIBLE);
                // Building the post text also returns the tagged friends it found; a non-empty
                // list drives the separate tag line, coloured with the primary colour.
                List<FriendTagModel> friendTagModelList = review.makeSpannableString(activity, endorsementListingModel);
                if (friendTagModelList != null && friendTagModelList.size() > 0) {
                    tagFriendTextView.makeTagSpannableString(activity, endorsementListingModel, friendTagModelList, activity.getResources().getColor(R.color.colorPrimary));
                    tagFriendImageView.setVisibility(View.VISIBLE);
                } else {
                    tagFriendTextView.setVisibility(View.GONE);
                    tagFriendImageView.setVisibility(View.GONE);
                }
            }


            // Shows the post's local date as the relative status text that Utils.getDateStatus
            // returns.
            createdTextView.setText(String.format("%s", Utils.getDateStatus(endorsementListingModel.getLocalDate(), context)));
            checkinLocationTextView.setTextColor(color);


            userNameTextView.setText(endorsementListingModel.getUser().getFirstName());
            if (!TextUtils.isEmpty(endorsementListingModel.getUser().getFileName())) {
                // The profile image is only downloaded while the activity is alive; otherwise, or
                // with no file name, the avatar placeholder is shown.
                if (activity != null && !activity.isFinishing()) {
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(endorsementListingModel.getUser().getFileName(), R.drawable.profile_parallax_avatar
                            , userImageView, (int) Utils.convertDpToPixel(50, context), (int) Utils.convertDpToPixel(50, context));
                } else {
                    userImageView.setImageResource(R.drawable.profile_parallax_avatar);
                }
            } else {
                userImageView.setImageResource(R.drawable.profile_parallax_avatar);
            }
            String iconUrl = null;
            // The attribution text and its 14dp icon are shown independently, each only when its
            // value is non-empty.
            if (endorsementListingModel.getUser().getSocialMediaAttribution() != null) {
                iconUrl = endorsementListingModel.getUser().getSocialMediaAttribution().getFeedIcon();
                if (!TextUtils.isEmpty(endorsementListingModel.getUser().getSocialMediaAttribution().getFeedAttribution())) {
                    attributionTextView.setText(endorsementListingModel.getUser().getSocialMediaAttribution().getFeedAttribution());
                    attributionTextView.setVisibility(View.VISIBLE);
                    attributionTextView.setTextColor(color);
                } else {
                    attributionTextView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    attributionImageView.setVisibility(View.VISIBLE);
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(iconUrl, 0
                            , attributionImageView, (int) Utils.convertDpToPixel(14, context), (int) Utils.convertDpToPixel(14, context));
                } else {
                    attributionImageView.setVisibility(View.GONE);
                }
            } else {
                attributionTextView.setVisibility(View.GONE);
                attributionImageView.setVisibility(View.GONE);
            }
            // Access scope 2 shows the contacts audience icon; every other value shows the globe.
            if (endorsementListingModel.getAccessScope() == 2) {
                audienceImageView.setImageResource(R.drawable.endorse_audiencecontacts_icon);
            } else {
                audienceImageView.setImageResource(R.drawable.ic_endorsement_globe);
            }
            // The check-in line is cleared and hidden first; the block below shows it again when
            // the post has one.
            checkinLocationTextView.setText("");
            checkinLocationTextView.setVisibility(View.GONE);

            // Shown only outside video feeds, and only when both the Danish and English texts are
            // present. The bool resource then picks which one is displayed.
            if (!isVideoFeed && endorsementListingModel.getLastActivity() != null && !TextUtils.isEmpty(endorsementListingModel.getLastActivity().getDa())
                    && !TextUtils.isEmpty(endorsementListingModel.getLastActivity().getEn())) {
                if (context.getResources().getBoolean(R.bool.danish)) {
                    recentActTextView.setText(endorsementListingModel.getLastActivity().getDa());
                } else {
                    recentActTextView.setText(endorsementListingModel.getLastActivity().getEn());
                }

                activityDivider.setVisibility(View.VISIBLE);
                recentActTextView.setVisibility(View.VISIBLE);
            } else {
                activityDivider.setVisibility(View.GONE);
                recentActTextView.setVisibility(View.GONE);
            }


            // The color, bold and touch spans start at prefix.length(), so they cover only the address
            // and not the prefix. For example, with a 3-character prefix and a 7-character
            // address, the spans cover characters 3 to 10.
            if (endorsementListingModel.getCheckIn() != null && endorsementListingModel.getEndorsementType() != 0) {
                String prefix = context.getString(R.string.at_text) + " ";
                String finaStr = prefix + endorsementListingModel.getCheckIn().getAddress();
                Spannable sb = new SpannableString(finaStr);
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
                sb.setSpan(spanColor, prefix.length(), finaStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(span, prefix.length(), finaStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new TouchableSpan(ContextCompat.getColor(context, R.color.grey8), ContextCompat.getColor(context, R.color.grey8), false) {
                    @Override
                    public void onClick(View widget) {
                    }
                }, prefix.length(), finaStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A link movement method is needed for the touchable span in the check-in text to
                // receive taps.
                checkinLocationTextView.setMovementMethod(LinkMovementMethod.getInstance());

                checkinLocationTextView.setText(sb);
                checkinLocationTextView.setClickable(true);
                checkinLocationTextView.setVisibility(View.VISIBLE);
            } else {
                checkinLocationTextView.setVisibility(View.GONE);
            }

            // The post is stored in the image's tag, and the click handler reads the author id
            // back from it.
            userImageView.setTag(endorsementListingModel);
            userImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the profile screen itself, tapping the author image does nothing.
                    if (activity instanceof UserDetailActivity) {

                    } else {
                        // Navigation happens only for navigable users, or always in a video feed.
                        // Video feeds and social media type 3 authors open
                        // FeatureUserDetailActivity; others open UserDetailActivity, with request
                        // code 10.
                        if (endorsementListingModel.getUser().isNavigatable() || isVideoFeed) {
                            String userId = ((EndorsementListingModel) v.getTag()).getUser().getUserId();
                            FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, userId);
                            Intent intent = null;
                            if (isVideoFeed || endorsementListingModel.getUser().getSocialMediaType() == 3) {
                                intent = new Intent(context, FeatureUserDetailActivity.class);
                            } else {
                                intent = new Intent(context, UserDetailActivity.class);
                            }
                            intent.putExtra("VIEW_USER_PROFILE_ID", userId);
                            activity.startActivityForResult(intent, 10);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                    }
                }
            });
            // Taps on the post text go to the adapter's click listener with this row's position.
            if (review != null) {
                review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myClickListener.onItemClick(position, v);
                    }
                });

            }
            // The menu button carries the post in its tag because openMenuPopup reads the model
            // from the anchor view. The button is shown only for navigable users.
            menuImageBtn.setTag(endorsementListingModel);
            if (endorsementListingModel.getUser().isNavigatable())
                menuImageBtn.setVisibility(View.VISIBLE);
            else
                menuImageBtn.setVisibility(View.GONE);
            menuImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedTrackingManager.getInstance(context).logParamEvent(TrackingEventsKey.FEED_MENU_CLICKED, endorsementListingModel.getEndorsementId());

                    openMenuPopup(v, endorsementListingModel, position, isVideoFeed);
                }
            });

        }

        /**
         * Binds the header for a news widget item. It hides the post-only views and fills the
         * name, image and attribution from the widget, or from its root widget for child widgets.
         */
        protected void setWidgetData(final HomeWidgetModel widgetModel, final NewsModel newsModel, int position,
                                     boolean isSalamPlay) {
            String imageUrl = null;
            audienceImageView.setVisibility(View.GONE);
            checkinLocationTextView.setVisibility(View.GONE);
            menuImageBtn.setVisibility(View.GONE);
            tagFriendTextView.setVisibility(View.GONE);
            tagFriendImageView.setVisibility(View.GONE);
            // The date text is filled but then hidden, so widget rows show no creation date here.
            createdTextView.setText(String.format("%s", Utils.getDateStatus(newsModel.getLocalDate(), context)));
            createdTextView.setVisibility(View.GONE);
            // Image source order: root icon, then root background, both only for a child widget
            // (non-zero parent id) with a root. Then the widget's own icon, then its own
            // background. For example, parent id 0, no icon and a background uses the background
            // and hides attribution.
            if (widgetModel.getParentID() != 0 && widgetModel.getRoot() != null && widgetModel.getRoot().getIcon() != null) {
                imageUrl = widgetModel.getRoot().getIcon();
                attributionTextView.setText(widgetModel.getRoot().getTitle());
                attributionTextView.setVisibility(View.VISIBLE);
                attributionImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.widget_feed_small_icon));
                attributionImageView.setVisibility(View.VISIBLE);
            } else if (widgetModel.getParentID() != 0 && widgetModel.getRoot() != null && widgetModel.getRoot().getBackground() != null) {
                imageUrl = widgetModel.getRoot().getBackground();
                attributionTextView.setText(widgetModel.getRoot().getTitle());
                attributionTextView.setVisibility(View.VISIBLE);
                attributionImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.widget_feed_small_icon));
                attributionImageView.setVisibility(View.VISIBLE);
            } else if (widgetModel.getIcon() != null) {
                imageUrl = widgetModel.getIcon();
                attributionTextView.setVisibility(View.GONE);
                attributionImageView.setVisibility(View.GONE);
            } else if (widgetModel.getBackground() != null) {
                imageUrl = widgetModel.getBackground();
                attributionTextView.setVisibility(View.GONE);
                attributionImageView.setVisibility(View.GONE);
            }

            userNameTextView.setText(widgetModel.getTitle());


            // With no usable URL, the 50dp placeholder is loaded through Picasso at the same size
            // and crop as a downloaded image.
            if (!TextUtils.isEmpty(imageUrl)) {
                SPImageDownloadHandler.INSTANCE.profileImageDownload(imageUrl, R.drawable.small_generic_placeholder,
                        userImageView, (int) Utils.convertDpToPixel(50, context), (int) Utils.convertDpToPixel(50, context));
            } else {
                Picasso.get().load(R.drawable.small_generic_placeholder).resize((int) Utils.convertDpToPixel(50, context),
                        (int) Utils.convertDpToPixel(50, context)).placeholder(R.drawable.small_generic_placeholder).centerCrop().into(userImageView);
            }


            // Uses the same rule as posts: both language texts must be present, and the Danish
            // resource flag picks one.
            if (widgetModel.getLastActivity() != null && !TextUtils.isEmpty(widgetModel.getLastActivity().getDa())
                    && !TextUtils.isEmpty(widgetModel.getLastActivity().getEn())) {
                if (context.getResources().getBoolean(R.bool.danish)) {
                    recentActTextView.setText(widgetModel.getLastActivity().getDa());
                } else {
                    recentActTextView.setText(widgetModel.getLastActivity().getEn());
                }

                activityDivider.setVisibility(View.VISIBLE);
                recentActTextView.setVisibility(View.VISIBLE);
            } else {
                activityDivider.setVisibility(View.GONE);
                recentActTextView.setVisibility(View.GONE);
            }

            userImageView.setTag(widgetModel);
            // Only in SalamPlay is a tap handler set. It first sends the menu-tab change message,
            // then the navigation message with the widget id and the root id, or 0 when there is
            // no root.
            if (isSalamPlay) {
                userImageView.setOnClickListener(v -> {
                    LocalMessageManager.getInstance().send(AppConstants.Change_Menu_Tab);
                    FeedTrackingManager.getInstance(context).logWidgetParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, "" + widgetModel.getID());
                    if (widgetModel.getRoot() != null) {
                        int rootId = widgetModel.getRoot().getID();
                        LocalMessageManager.getInstance().send(AppConstants.Feed_Navigation_Widget_Id, widgetModel.getID(), rootId);
                    } else {
                        LocalMessageManager.getInstance().send(AppConstants.Feed_Navigation_Widget_Id, widgetModel.getID(), 0);
                    }
                });
            }
        }

        /**
         * Binds the header for a quiz. The widget supplies the title and icon, and the quiz
         * supplies the start date and last activity.
         */
        protected void setQuizData(final QuizListingModel quizModel, final HomeWidgetModel widgetModel, int position) {
            String imageUrl = null;
            audienceImageView.setVisibility(View.GONE);
            checkinLocationTextView.setVisibility(View.GONE);
            menuImageBtn.setVisibility(View.GONE);
            tagFriendTextView.setVisibility(View.GONE);
            tagFriendImageView.setVisibility(View.GONE);
            if (widgetModel.getIcon() != null) {
                imageUrl = widgetModel.getIcon();
            }
            // The start date string is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and converted
            // to local time, then turned into relative date text.
            String dateStatus = Utils.getDateStatus(GetCurrentDate.getLocalDate(quizModel.getStartDate(), "yyyy-MM-dd HH:mm:ss"), context);
            attributionTextView.setText(dateStatus);
            attributionTextView.setVisibility(View.VISIBLE);
            attributionImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.quiz_feed_icon));
            // The quiz icon is set but stays hidden; only the date text is visible in the
            // attribution area.
            attributionImageView.setVisibility(View.GONE);

            userNameTextView.setText(widgetModel.getTitle());
            // Only a null icon falls back to the placeholder here; an empty string is still passed
            // to the download handler.
            if (imageUrl != null) {
                SPImageDownloadHandler.INSTANCE.profileImageDownload(imageUrl, R.drawable.ic_spirituality_placeholder,
                        userImageView, (int) Utils.convertDpToPixel(50, context), (int) Utils.convertDpToPixel(50, context));
            } else {
                Picasso.get().load(R.drawable.ic_spirituality_placeholder).resize((int) Utils.convertDpToPixel(50, context),
                        (int) Utils.convertDpToPixel(50, context)).placeholder(R.drawable.ic_spirituality_placeholder).centerCrop().into(userImageView);
            }

            if (quizModel.getLastActivity() != null && !TextUtils.isEmpty(quizModel.getLastActivity().getDa())
                    && !TextUtils.isEmpty(quizModel.getLastActivity().getEn())) {
                if (context.getResources().getBoolean(R.bool.danish)) {
                    recentActTextView.setText(quizModel.getLastActivity().getDa());
                } else {
                    recentActTextView.setText(quizModel.getLastActivity().getEn());
                }

                activityDivider.setVisibility(View.VISIBLE);
                recentActTextView.setVisibility(View.VISIBLE);
            } else {
                activityDivider.setVisibility(View.GONE);
                recentActTextView.setVisibility(View.GONE);
            }

            // Taps on the text area report this row's position to the adapter's click listener, as
            // for posts.
            review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClickListener.onItemClick(position, v);
                }
            });

        }

    }

}
