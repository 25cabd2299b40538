/*
 * Binds a list of endorsement models into a RecyclerView. Each model's endorsement type picks one
 * of three row layouts, and the full row shows the author, date, tagged friends or social
 * attribution, a barometer summary, the rating, and like and comment counts. Taps on a row open
 * the user, like-detail, comment and edit screens, toggle likes at once in the row, and open a
 * tooltip menu for report, block, delete and edit. Those actions go out through a
 * TrustedController, a ReviewController and a LikeController made per tap, and all of them call
 * back into this adapter. requestType, likeRequestType and bookmarkItemPosition are set just
 * before a request so the shared callbacks know which action and which row an answer belongs to.
 * Results end in toasts, notifyDataSetChanged and LocalMessageManager broadcasts.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.BaseController;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.ReviewController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.LinkableTextView;
import com.lordato.layouts.SPRatingBarView;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.SocialMediaAttributionModel;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.create_endorsement.CreateEndorsementActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.view.user.UserDetailActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the endorsements of a place. Type 10 gets a loading footer, type 11 a private
 * endorsement, and every other type the full endorsement row. It also listens for the trusted,
 * review and like controllers' answers, and requestType and likeRequestType tell those answers
 * apart.
 */
public class PlaceEndorsementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements PlaceReceivedListener, EndorsementReceivedListener, TrustedUserReceiver
{
    private ShareDialog shareDialog;
    /**
     * Name of the request last sent through a controller, such as "REPORT_USER" or
     * "MARK_USER_BLOCK". The shared listener callbacks switch on it to decide what the answer
     * means, and they reset it to "" once handled.
     */
    private String requestType=null;
    /**
     * Starts as "" rather than null because OnDataReceived(PlaceObjectModel, List) switches on it,
     * and a switch on a null String throws NullPointerException.
     */
    private String likeRequestType = "";
    /**
     * Supplied by the hosting activity and handed with facebookCallback to SocialSharingDialog, so
     * share results come back to the callback below.
     */
    private CallbackManager callbackManager = null;
    /**
     * The constructor stores the same Activity here and in context. This field is used to start
     * activities and for guest checks, and context is used for resources and toasts.
     */
    private Activity activity;
    /**
     * Stored by reference in the constructor, so addAll and remove change the caller's list as
     * well. Footer and private rows are entries in this same list.
     */
    private ArrayList<EndorsementListingModel> arrayList;
    private Context context;

    /**
     * Sends report and block requests. Its answers arrive in
     * onDataReceived(List<UserProfileModel>, boolean), where requestType decides what they mean.
     */
    private TrustedController controller;

    /**
     * Index into arrayList of the row a block or delete acts on, captured with getPosition when
     * the user confirms. The callbacks read that row back by this index, so rows added or removed
     * before the answer arrives shift which row it points to. It is reset to 0 after a block or
     * report answer.
     */
    private int bookmarkItemPosition;
    /**
     * Sends delete requests. Its answer arrives in OnDataReceived(List<EndorsementListingModel>,
     * int, boolean).
     */
    private ReviewController endorsementController;
    /**
     * The report dialog last shown. It is kept in a field so the click handler inside the dialog
     * can find its text box, and so the block and report callbacks can dismiss it.
     */
    private Dialog dialog;

    /**
     * Result handler for a share started from the share button. Only a success that carries a post
     * id counts: it awards "SOF" points, logs the unlocked-achievement event and shows a
     * confirmation toast.
     */
    private FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            // A success without a post id is ignored, with no points, event or toast.
            if (result.getPostId() != null) {
                RewardManager.getInstance().addPointsAgainstUser("SOF");
                Log.d("HelloFacebook", String.format("Success: %s", result.getPostId()));
                Utils.logUnlockedAchievementEvent(context,"UNLOCKED_ACHIEVEMENT");
                String postTitle = context.getString(R.string.facebook_success_post_title);
                Toast.makeText(context, postTitle,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs; the user sees no message.
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            // The error text goes only to the log. The toast shows just the generic error title
            // from resources.
            Log.d("HelloFacebook", String.format("Error: %s", error.getMessage()));
            String title = context.getString(R.string.facebook_error_post_title);
            String alertMessage = error.getMessage();
            Toast.makeText(context, title,Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Creates both controllers once, with this adapter as their listener, so every report, block
     * and delete answer comes back through the callbacks at the end of the class.
     */
    public PlaceEndorsementAdapter(Activity context, ArrayList<EndorsementListingModel> list, CallbackManager callbackManager)
    {
        this.context = context;
        this.arrayList = list;
        this.activity = context;
        controller = new TrustedController(this.context, this);
        endorsementController = new ReviewController(this.context, this);
        this.callbackManager = callbackManager;
    }

    @Override
    public int getItemCount()
    {
        // Counts every entry, including footer and private rows, because they all live in the same
        // list.
        return arrayList.size();
    }

    public EndorsementListingModel getItem(int position)
    {
        return arrayList.get(position);
    }

    public int getPosition(EndorsementListingModel item)
    {
        // Uses indexOf, so it matches by the model's equals and returns -1 when the item is
        // absent.
        return arrayList.indexOf(item);
    }

    public void remove(EndorsementListingModel object)
    {
        // Changes only the list; the RecyclerView sees the change only after a later notify call.
        arrayList.remove(object);
    }

    public void addAll(Collection<? extends EndorsementListingModel> list)
    {
        // Appends without notifying, like remove.
        this.arrayList.addAll(list);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The row layout comes from the data itself: the model's endorsement type becomes the view
        // type that onCreateViewHolder switches on.
        return arrayList.get(position).getEndorsementType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;
        // 10: loading footer, 11: private endorsement
        if (viewType == AppConstants.FOOTER_TYPE) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader, parent, false);
            viewHolder = new FooterViewHolder(footerView);
        }
        else if(viewType == AppConstants.PRIVATE_ENDORSE_TYPE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.private_endorsement_layout, parent, false);
            viewHolder = new PrivateEndorseViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_related_endorse_view, parent, false);
            viewHolder = new PlaceEndorseViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1)
    {
        // Every bind error is caught here. A bad model, such as a non-numeric rating, leaves the
        // row partly filled with whatever the recycled holder showed before, instead of crashing
        // the list.
        try
        {
            if (holder instanceof FooterViewHolder)
            {
                // The footer layout needs no data.
                return;
            }
            else if(holder instanceof PrivateEndorseViewHolder)
            {
                PrivateEndorseViewHolder viewHolder = (PrivateEndorseViewHolder)holder;
                final int position = position1;
                final EndorsementListingModel model = getItem(position);
                // Private rows show only the description text.
                viewHolder.privateEndorseTextView.setText(model.getDescription());
            }
            else
            {
                // Alternates backgrounds by adapter position: positions 0, 2 and 4 get
                // feed_even_bg_color, and 1, 3 and 5 get white. Footer and private entries take up
                // positions too, so they shift the pattern.
                if (position1 % 2 != 0) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.feed_even_bg_color));
                }
                final PlaceEndorseViewHolder viewHolder = (PlaceEndorseViewHolder) holder;
                final int position = position1;
                final EndorsementListingModel model = getItem(position);
                viewHolder.userName.setText(model.getUser().getFirstName());
                // The date is set only when the creation time is non-empty. Otherwise the TextView
                // keeps the text of the recycled holder.
                if (!TextUtils.isEmpty(model.getCreatedUTCDateTime()))
                {
                    viewHolder.creationDate.setText(Utils.getDateStatus(model.getLocalDate(), context));
                }

                // Fills the description and returns the friends tagged in it. The list is used
                // just below to decide whether the tag line shows.
                List<FriendTagModel> list = viewHolder.description.makeSpannableString(activity, model);

                // Social-media attribution takes precedence: when a user has it, friend tags are
                // not shown even if there are some.
                SocialMediaAttributionModel socialModel = model.getUser().getSocialMediaAttribution();
                if(socialModel != null)
                {
                    viewHolder.tagFriendsTextView.setVisibility(View.VISIBLE);
                    viewHolder.tagImageView.setVisibility(View.VISIBLE);
                    viewHolder.tagFriendsTextView.setText(socialModel.getFeedAttribution());

                    // The attribution icon loads at 13dp square with no placeholder resource (0).
                    PicassoHandler.getInstance().PicassoProfileImageDownload(context, socialModel.getFeedIcon(), 0, (ImageView) viewHolder.tagImageView,
                            (int) Utils.convertDpToPixel(13, context),
                            (int) Utils.convertDpToPixel(13, context));
                }
                else if (list != null && list.size() > 0)
                {
                    // Tagged friends are drawn in the primary color.
                    int color = ContextCompat.getColor(context, R.color.colorPrimary);
                    viewHolder.tagFriendsTextView.makeTagSpannableString(activity, model, list, color);
                    viewHolder.tagFriendsTextView.setVisibility(View.VISIBLE);
                    viewHolder.tagImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Both views are hidden explicitly so a recycled holder does not keep the tag
                    // line of an earlier row.
                    viewHolder.tagFriendsTextView.setVisibility(View.GONE);
                    viewHolder.tagImageView.setVisibility(View.GONE);
                }

                viewHolder.comment.setImageResource(R.drawable.selector_place_comment);
                viewHolder.share.setImageResource(R.drawable.selector_place_share);

                String likeText = null, commentText = null;
                // The two-argument setTextAppearance(Context, int) is the form for API levels
                // below 23 (M). The one-argument form exists from M on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    viewHolder.likesCount.setTextAppearance(context, R.style.text_view_info_black);
                    viewHolder.commentCount.setTextAppearance(context, R.style.text_view_info_black);
                    viewHolder.creationDate.setTextAppearance(context,R.style.text_view_info_black);
                    viewHolder.barometerTV.setTextAppearance(context,R.style.text_view_info_black);
                } else {
                    viewHolder.likesCount.setTextAppearance(R.style.text_view_info_black);
                    viewHolder.commentCount.setTextAppearance(R.style.text_view_info_black);
                    viewHolder.creationDate.setTextAppearance(R.style.text_view_info_black);
                    viewHolder.barometerTV.setTextAppearance(R.style.text_view_info_black);
                }
                // The like button carries the like count as a String tag. setLike parses it,
                // changes it and writes it back, so repeated taps work from the latest count
                // without a rebind.
                viewHolder.likes.setTag(model.getLikeCount());
                if(model.getIsLiked())
                {
                    viewHolder.likes.setImageResource(R.drawable.ic_place_detail_like_selected);
                }
                else
                {
                    viewHolder.likes.setImageResource(R.drawable.ic_place_detail_like);
                }
                // The barometer block shows only when the place's country exists and has
                // showBarometer set. A null country hides it.
                if (model.getObject().getCountry() != null && model.getObject().getCountry().getShowBarometer()) {
                    viewHolder.barometerLayout.setVisibility(View.VISIBLE);
                    viewHolder.barometerIV.setVisibility(View.GONE);
                    HalalBarometerModel barometer = model.getBarometer();
                    barometer.getEndorseBarometer(context, model.getSubCategories());
                    // Each alcohol and pork string gets ",\n" replaced by "-", so a resource such
                    // as "A,\nB" reads "A-B". A leading space starts the combined text.
                    String alcoholPorkText = "";
                    if (barometer.isAlcohol()) {
                        alcoholPorkText = " "+context.getResources().getString(R.string.server_alchohol).replace(",\n", "-");
                    } else {
                        alcoholPorkText = " "+context.getResources().getString(R.string.not_server_alchohol).replace(",\n", "-");
                    }
                    if (barometer.isPork()) {
                        alcoholPorkText = alcoholPorkText + context.getResources().getString(R.string.server_pork).replace(",\n", "-");
                    } else {
                        alcoholPorkText = alcoholPorkText + context.getResources().getString(R.string.not_server_pork).replace(",\n", "-");
                    }

                    // With sub-categories, the line is alcohol/pork text, a space, the halal text,
                    // then ": " and the sub-category names. Without them, it is only the
                    // barometer's name.
                    if(model.getSubCategories() != null && model.getSubCategories().length > 0) {
                        StringBuilder sb = new StringBuilder(": ");
                        List<HalalBarometerModel> barometerList = new ArrayList<>();
                        // The cached barometer list for parent id 2 supplies both the id-to-name
                        // lookup and the total count compared below.
                        barometerList = LocalCacheDataHandler.getBarometerListByParentId(context, 2);
                        int size = barometerList.size();
                        // get Array list and store it to main one
                        ArrayList<HalalBarometerModel> mainArrayList = new ArrayList<>();
                        mainArrayList.addAll(barometerList);

                        // Maps barometer id to display name. When ids repeat, the later entry's
                        // name wins.
                        HashMap<Integer, String> map = new HashMap<>();

                        for (HalalBarometerModel subBarometer : mainArrayList) {
                            map.put(subBarometer.getBarometerId(), subBarometer.getName());
                        }

                        // Selecting as many sub-categories as the cached list holds shows the
                        // "all" string instead of names. For example, 3 of 3 shows the "all" text,
                        // while 2 of 3 shows "A, B".
                        if (model.getSubCategories().length == size) {
                            sb.append(context.getString(R.string.all_));
                        } else {
                            // A separator follows every name but the last. With three names, ", "
                            // is added after i=0 and i=1 but not after i=2.
                            for (int i = 0; i < model.getSubCategories().length; i++) {
                                sb.append(map.get(model.getSubCategories()[i].getBarometerId()));
                                if (i + 1 < model.getSubCategories().length)
                                    sb.append(", ");
                            }
                        }
                        // The starting value is always replaced by one of the two branches below.
                        SpannableString halalText = new SpannableString(alcoholPorkText);
                        if (barometer.isHalal()) {
                            halalText = new SpannableString(context.getResources().getString(R.string.server_halal).replace(",\n", " "));
                            // Only the positive halal text is made bold, across its full length.
                            halalText.setSpan(new StyleSpan(Typeface.BOLD), 0, halalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            halalText = new SpannableString(context.getResources().getString(R.string.not_server_halal).replace(",\n", " "));
                        }
                        // The order of the appends fixes the display order: alcohol/pork, space,
                        // halal, then the ": list" part.
                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(alcoholPorkText);
                        ssBuilder.append(" ");
                        ssBuilder.append(halalText);
                        ssBuilder.append(sb);

                        viewHolder.barometerTV.setText(ssBuilder);
                    }else {
                        String textString = barometer.getName();

                        // A multi-line barometer name is shown on one line, with newlines turned
                        // into spaces.
                        if (barometer.getName().contains("\n"))
                        {
                            textString = barometer.getName().replace("\n", " ");
                        }

                        viewHolder.barometerTV.setText(textString);
                    }
                }
                else
                {
                    viewHolder.barometerLayout.setVisibility(View.GONE);
                }

                // Counts arrive as Strings. "0" and "1" take the singular word and everything else
                // the plural, so "5" becomes "5 likes". setLike uses the same rule.
                switch (model.getLikeCount()) {
                    case "0":
                    case "1": {
                        likeText = model.getLikeCount() + " " +context.getString(R.string.like);
                        break;
                    }
                    default: {
                        likeText = model.getLikeCount() + " " +context.getString(R.string.likes);
                        break;
                    }
                }

                // Only "1" is singular here, so "0" becomes "0 comments", unlike the like text.
                switch (model.getCommentsCount()) {
                    case "1": {
                        commentText = model.getCommentsCount() + " " +context.getString(R.string.comment);
                        break;
                    }
                    default: {
                        commentText = model.getCommentsCount() + " " +context.getString(R.string.comments);
                        break;
                    }
                }
                viewHolder.commentCount.setText(commentText);
                viewHolder.likesCount.setText(likeText);
                viewHolder.comment.setVisibility(View.VISIBLE);

                // The model rides on the share button's tag, and the share click listener reads it
                // back from the view.
                viewHolder.share.setTag(model);

                String photoUrl = model.getUser().getFileName();

                // With no photo URL nothing is loaded, and the avatar keeps whatever the recycled
                // holder showed.
                if (photoUrl != null) {
                    PicassoHandler.getInstance().PicassoProfileImageDownload(context, photoUrl,
                            R.drawable.profile_parallax_avatar,
                            viewHolder.profilePic,
                            (int) Utils.convertDpToPixel(40, context),
                            (int) Utils.convertDpToPixel(40, context));
                }

                // The rating must be a numeric String. A non-numeric value throws
                // NumberFormatException, and the outer catch then skips the rest of this row's
                // bind, including all click listeners.
                int rating = Integer.parseInt(model.getRating());
                viewHolder.ratingBarView.placeDetailRating(rating);

                // The profile opens only for navigatable users, with request code 10, so the host
                // activity can react in onActivityResult.
                viewHolder.profilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(model.getUser().isNavigatable())
                        {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("VIEW_USER_PROFILE_ID", model.getUser().getUserId());
                            activity.startActivityForResult(intent, 10);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }

                });

                // Captured so the like listener can update this row's count text without looking
                // the holder up again.
                final TextView likeCountTextView = viewHolder.likesCount;
                viewHolder.likesCount.setTag(model.getLikeCount());
                viewHolder.likesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the like list for this endorsement, passing its id, two zero flags
                        // and the endorsement type.
                        Intent intent = new Intent(context, LikeDetailActivity.class);
                        intent.putExtra("Intent_Like_Detail_ID", model.getEndorsementId());
                        intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
                        intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 0);

                        int type = model.getEndorsementType();
                        intent.putExtra("Intent_Feeds_Type", type);
                        // FLAG_ACTIVITY_NEW_TASK is added even though it starts from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    }
                });
                viewHolder.commentCount.setTag(model.getCommentsCount());
                viewHolder.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A guest user who is not allowed Like_Endorse gets no action from this
                        // branch.
                        if (GuestUserCheckList.getInstance().isGuestUser(activity) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, activity))
                        {

                        }
                        else
                        {
                            // The position is read at tap time, not the bound position, because
                            // rows may have moved since binding. NO_POSITION means the holder is
                            // being removed or laid out, so the tap is dropped.
                            int adapterPosition = viewHolder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION)
                            {
                                return;
                            }
                            // Logs the state the like is about to switch to, because setLike flips
                            // isLiked right after.
                            FeedTrackingManager.getInstance(context).logLikedEvent("FEED_LIKED","POST_ID",!model.getIsLiked(),model.getEndorsementId());
                            setLike(v, adapterPosition, likeCountTextView);
                        }
                    }
                });

                // Tapping the comment count and tapping the comment button both open the comments
                // screen. Only the button logs the "FEED_COMENT" event.
                viewHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GuestUserCheckList.getInstance().isGuestUser(activity) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().CommentDetailScreen, activity))
                        {

                        }
                        else
                        {
                            Intent intent = new Intent(context, CommentsActivity.class);
                            // The endorsement type goes under the extra key "1", with the author's
                            // id under "POST_USER_ID".
                            intent.putExtra(String.valueOf(1), model.getEndorsementType());
                            intent.putExtra("POST_USER_ID", model.getUser().getUserId());
                            // The model goes through the static Globel_Endorsement.end_obj_chat
                            // rather than through the intent, so it must be set before the
                            // activity starts.
                            Globel_Endorsement.end_obj_chat = model;
                            // Request code 1 lets the host activity tell comment results apart
                            // from other results.
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                });

                viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GuestUserCheckList.getInstance().isGuestUser(activity) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().CommentDetailScreen, activity))
                        {

                        }
                        else
                        {
                            FeedTrackingManager.getInstance(context).logParamEvent("FEED_COMENT",model.getEndorsementId());
                            Intent intent = new Intent(context, CommentsActivity.class);
                            intent.putExtra(String.valueOf(1), model.getEndorsementType());
                            intent.putExtra("POST_USER_ID", model.getUser().getUserId());
                            Globel_Endorsement.end_obj_chat = model;
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                });

                viewHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads the model from the view tag set at bind time, not from the bound
                        // variable.
                        EndorsementListingModel endorsement = (EndorsementListingModel) v.getTag();
                        FeedTrackingManager.getInstance(context).logParamEvent("FEED_SHARD",endorsement.getEndorsementId());
                        SocialSharingDialog.getInstance().openPopup(activity, viewHolder.share, endorsement, callbackManager, facebookCallback);
                    }
                });
                // The share listener is set up, but the button is hidden on every bind.
                viewHolder.share.setVisibility(View.GONE);
                // The menu arrow shows only for navigatable users.
                if(model.getUser().isNavigatable())
                {
                    viewHolder.dropDownButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.dropDownButton.setVisibility(View.GONE);
                }
                // The model is stored on the arrow's tag, because showPopuMenu takes it back from
                // the view for the ownership check.
                viewHolder.dropDownButton.setTag(model);
                viewHolder.dropDownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedTrackingManager.getInstance(context).logParamEvent("FEED_THT_RVEU",model.getEndorsementId());
                        // Passes the position read at tap time. The edit option uses it to look
                        // the row up in arrayList.
                        showPopuMenu(view, model, viewHolder.getAdapterPosition());
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Opens a modal tooltip above the arrow, built from endorse_menu_layout. The author of the
     * endorsement sees edit and delete, and anyone else sees report and block. Each option
     * dismisses the tooltip before acting, and guests without the DropDownArrow permission get
     * nothing.
     */
    private void showPopuMenu(View view, final EndorsementListingModel model, final int position)
    {
        if(GuestUserCheckList.getInstance().isGuestUser(activity) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow, activity))
        {

        }
        else
        {
            // The ownership check uses the model stored on the tapped view's tag.
            final EndorsementListingModel taggedModel = (EndorsementListingModel) view.getTag();
            final SimpleTooltip tooltip = new SimpleTooltip.Builder(context)
                    .anchorView(view)
                    .gravity(Gravity.TOP)
                    .arrowColor(ContextCompat.getColor(context, com.sahaab.hijrical.R.color.border_grey))
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(false)
                    .modal(true)
                    .margin(SimpleTooltipUtils.dpFromPx(20f))
                    .padding(SimpleTooltipUtils.dpFromPx(15f))
                    .animated(false)
                    .animationDuration(2000)
                    .contentView(R.layout.endorse_menu_layout)
                    .build();


            tooltip.show();
            // The option views are looked up inside the tooltip's content layout after it is
            // shown.
            TextView reportTextView = (TextView) tooltip.findViewById(R.id.report_user_text_view);
            TextView blockTextView = (TextView) tooltip.findViewById(R.id.block_user_text_view);
            TextView deleteTextView = (TextView) tooltip.findViewById(R.id.delete_endorse_text_view);
            TextView editTextView = (TextView) tooltip.findViewById(R.id.edit_endorse_text_view);
            final TextView muteNotificationTextView = (TextView) tooltip.findViewById(R.id.mute_notify_text_view);

            String userId = SessionHandler.getInstance().getLoggedUserId();
            // Ownership is decided by comparing the author's id with the logged-in user's id.
            if(taggedModel.getUser().getUserId().equals(userId))
            {
                reportTextView.setVisibility(View.GONE);
                blockTextView.setVisibility(View.GONE);
                deleteTextView.setVisibility(View.VISIBLE);
                editTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                deleteTextView.setVisibility(View.GONE);
                editTextView.setVisibility(View.GONE);
                reportTextView.setVisibility(View.VISIBLE);
                blockTextView.setVisibility(View.VISIBLE);
                // The block option reads as the hide-post title followed by the author's first
                // name.
                blockTextView.setText(String.format("%s %s", context.getString(R.string.ui_hide_post_title), taggedModel.getUser().getFirstName()));
            }
            // The mute option is hidden for every row, whoever owns it.
            muteNotificationTextView.setVisibility(View.GONE);
            reportTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent("FEED_REPRT_ABUSE",model.getEndorsementId());
                    // The report dialog width is taken from the tapped option's parent. The result
                    // is kept in the dialog field so the send listener below can reach the
                    // dialog's text box.
                    dialog = UserInfoDialog.reportUserDialog(activity, ((View) v.getParent()).getWidth(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) dialog.findViewById(R.id.report_text_view);
                            // The trimmed report text must be at least two characters: "a" shows
                            // an error toast, while "ab" is sent.
                            if (editText.getText().toString().trim().length() <= 1) {

                                Toast.makeText(activity, R.string.error_report_user_empty, Toast.LENGTH_SHORT).show();

                            } else {

                                // Set before the request so onDataReceived knows the answer is a
                                // report.
                                requestType = "REPORT_USER";
                                controller.reportUser(editText.getText().toString(), model.getEndorsementId());

                            }
                        }
                    });
                    dialog.show();
                }
            });

            blockTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent("FEED_BLOKD_USR",model.getEndorsementId());
                    UserInfoDialog.showResult(activity, context.getString(R.string.block_title), context.getString(R.string.block_dialog_confirmation),
                            R.string.block_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Blocking toggles the current state, and the model is changed
                                    // before the server answers. onDataReceived later reads
                                    // isBlocked to decide whether to remove the row.
                                    boolean block = !model.getUser().isBlocked();
                                    // Stores the row index so onDataReceived can find this
                                    // endorsement again.
                                    bookmarkItemPosition = getPosition(model);
                                    model.getUser().setIsBlocked(block);
                                    requestType = "MARK_USER_BLOCK";
                                    controller.markBlockUser(model.getUser().getUserId(), block);
                                }
                            });
                }
            });

            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip.dismiss();
                    // The delete confirmation uses the app name as its title and the delete string
                    // as its button.
                    UserInfoDialog.showResult(activity, context.getString(com.kazy.lx.R.string.app_name), context.getString(R.string.delete_endorsement_title),
                            R.string.delete_button_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result of the delete comes back through
                                    // OnDataReceived(List, int, boolean), which reads the row
                                    // back by this position.
                                    bookmarkItemPosition = getPosition(model);
                                    endorsementController.deleteReview(model);
                                }
                            });
                }
            });

            editTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tooltip.dismiss();
                    // Opens the edit screen with request code 100. The endorsement id, category
                    // and place name are read from arrayList at the position passed in.
                    Intent intent = new Intent(activity, CreateEndorsementActivity.class);
                    intent.putExtra("Intent_Edit_Place", "Intent_Edit_Place");
                    intent.putExtra("Enorsement_Place_Id", arrayList.get(position).getEndorsementId());
                    // The category id is optional and is sent only when the place has a category.
                    if(arrayList.get(position).getObject().getCategory() != null) {
                        intent.putExtra("Category_Id", arrayList.get(position).getObject().getCategory().getCategoryId());
                    }
                    intent.putExtra("Endorsement_Selected_Place", arrayList.get(position).getObject().getName());
                    activity.startActivityForResult(intent, 100);
                }

            });

            muteNotificationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip.dismiss();
                    FeedTrackingManager.getInstance(context).logParamEvent("FEED_NOTIF_OFF",model.getEndorsementId());
                    // A new BaseController is made per tap. It is sent the current silent flag,
                    // and the local flag is flipped afterwards.
                    BaseController baseController = new BaseController();
                    baseController.postSilentNotification(context,model.getEndorsementId(),13, model.isSilentNotification());
                    model.setSilentNotification(!model.isSilentNotification());
                }
            });
        }
    }

    /**
     * Updates the like in the row first and only then tells the server. It parses the count from
     * the button tag, flips isLiked, adds or subtracts one, and writes the new text, tag and model
     * count. Then it sends the new state. For example, tag "4" on an unliked row gives 5 and "5
     * likes", and tag "2" on a liked row gives 1 and "1 like".
     */
    private void setLike(View view, int position, TextView likeCountTextView)
    {
        int likeCount = Integer.parseInt((String) view.getTag());
        ImageButton likeButton = (ImageButton) view;
        EndorsementListingModel model = getItem(position);
        // The tag is logged both raw and parsed, together with the position.
        Log.d("", "Position:" + position + "like1:" + view.getTag() + " like2:" + likeCount);
        if (!model.getIsLiked())
        {
            likeCount++;
            model.setIsLiked(true);
            likeButton.setImageResource(R.drawable.ic_place_detail_like_selected);
        }
        else
        {
            likeCount--;
            model.setIsLiked(false);
            likeButton.setImageResource(R.drawable.ic_place_detail_like);
        }
        // Only counts above 1 take the plural, so 0 and 1 both read "like".
        if (likeCount > 1)
        {
            likeCountTextView.setText(String.format("%s %s", likeCount, context.getResources().getString(R.string.likes)));
        }
        else
        {
            likeCountTextView.setText(String.format("%s %s", likeCount, context.getResources().getString(R.string.like)));
        }
        // Tag and model both get the new count, so a later tap or a full rebind starts from it.
        likeButton.setTag("" + likeCount);
        model.setLikeCount("" + likeCount);
        // Set before the call so that OnDataReceived can tell this answer belongs to a
        // like request.
        likeRequestType = "ENDORSE_LIKE";
        // A new LikeController per tap reports back to this adapter. The liked state sent is the
        // one just set above.
        new LikeController(context, this).likePost(model.getIsLiked(), model.getEndorsementId(), false, model.getEndorsementType(), model.getUser().getUserId());
    }

    /**
     * Caches the views of one full endorsement row so binding avoids repeated findViewById calls.
     */
    class PlaceEndorseViewHolder extends RecyclerView.ViewHolder
    {
        TextView commentCount;
        TextView likesCount;
        TextView userName;
        TextView creationDate;
        LinkableTextView description;
        ImageView profilePic;
        SPRatingBarView ratingBarView;
        ImageButton likes;
        ImageButton comment;
        ImageButton share;
        ImageView dropDownButton;
        ImageView barometerIV;
        TextView barometerTV;
        ImageView tagImageView;
        LinkableTextView tagFriendsTextView;
        View barometerLayout, divider1, divider2;
        public PlaceEndorseViewHolder(View itemView)
        {
            super(itemView);

            userName = (TextView)itemView.findViewById(R.id.detail_name);
            description = (LinkableTextView) itemView.findViewById(R.id.endorsement_review);
            commentCount = (TextView)itemView.findViewById(R.id.comments_tv);
            likesCount = (TextView)itemView.findViewById(R.id.like_tv);
            creationDate = (TextView)itemView.findViewById(R.id.created_date_text_view);
            profilePic = (ImageView) itemView.findViewById(R.id.endorsement_user);
            ratingBarView = (SPRatingBarView) itemView.findViewById(R.id.user_rating_layout);
            likes = (ImageButton) itemView.findViewById(R.id.like_image_button);
            comment = (ImageButton) itemView.findViewById(R.id.comment_image_button);
            share = (ImageButton) itemView.findViewById(R.id.share_tv);
            dropDownButton = (ImageView) itemView.findViewById(R.id.endorse_down_button);

            barometerIV = (ImageView) itemView.findViewById(R.id.barometer_icon);
            barometerTV = (TextView) itemView.findViewById(R.id.barometer_value);
            tagFriendsTextView = (LinkableTextView) itemView.findViewById(R.id.tag_friends_text_view);
            tagImageView = (ImageView) itemView.findViewById(R.id.tag_friend_image_view);
            barometerLayout = itemView.findViewById(R.id.barometer_layout);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
        }


    }

    /**
     * Only the like and delete requests answer here, so this clears likeRequestType and leaves a
     * pending report or block in requestType.
     */
    @Override
    public void OnError(String message)
    {
        likeRequestType = "";
    }

    /**
     * The no-argument error callback is ignored.
     */
    @Override
    public void onError()
    {

    }

    /**
     * Place responses are not used by this adapter.
     */
    @Override
    public void OnResponseReceived(PlaceResponseModel responseModel)
    {

    }

    @Override
    public void OnEndorsementReceived(List<EndorsementListingModel> endorsementModels)
    {

    }

    /**
     * A like answer sets the shared refresh flag and rebinds every row from the models setLike
     * already changed. Any other answer only clears likeRequestType.
     */
    @Override
    public void OnDataReceived(PlaceObjectModel placeModel, List<PlaceObjectModel> listPlaces)
    {
        switch (likeRequestType)
        {
            case "ENDORSE_LIKE":
            {
                SharedInstance.getInstance().setIsRefresh(true);
                notifyDataSetChanged();
                likeRequestType = "";
                break;
            }
            default:
            {
                likeRequestType = "";
            }
        }
    }

    /**
     * Feed answers are not used by this adapter.
     */
    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> data, int count, boolean isIncreamental)
    {

    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> list, int dataCount, boolean isMoreData)
    {
        if(dataCount > 0)
        {
            // A positive dataCount is taken as a completed delete. The deleted row's id is broadcast
            // as message 12, and a toast confirms the delete.
            EndorsementListingModel temp = new EndorsementListingModel();
            temp.setEndorsementId(String.valueOf(dataCount));

            // The deleted row is found by bookmarkItemPosition and its id is broadcast. The row is
            // not removed from arrayList here.
            LocalMessageManager.getInstance().send(AppConstants.Delete_Post, getItem(bookmarkItemPosition).getEndorsementId());
            Toast.makeText(context,R.string.endorsement_delete_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataReceived(List<UserProfileModel> list, boolean isIncrement)
    {
        // Only the block and report answers are handled. Other values of requestType fall through
        // unchanged.
        switch (requestType)
        {
            case "MARK_USER_BLOCK":
            {
                requestType = "";
                // Reads back the row saved when the block was confirmed. Its blocked flag was
                // already toggled then.
                EndorsementListingModel endorsement = getItem(bookmarkItemPosition);
                // The chat contact is saved again only when it already exists in the contact
                // store.
                if(IMManager.getIMManager(context).getContactById(endorsement.getUser().getUserId()) != null)
                {
                    IMManager.getIMManager(context).saveContactById(endorsement.getUser().getPhoneBookModel());
                }
                if(endorsement.getUser().isBlocked())
                {
                    // A blocked author's row is removed from the list. An unblock keeps the row
                    // and only shows a toast.
                    remove(endorsement);
                    Toast.makeText(context.getApplicationContext(), R.string.user_block_message, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context.getApplicationContext(), R.string.user_unblock_message, Toast.LENGTH_SHORT).show();
                }

                // The saved row index is reset once the block is handled.
                bookmarkItemPosition = 0;
                if(dialog != null)
                {
                    dialog.dismiss();
                }
                // Broadcasts Refresh_Feeds so other screens reload after a block or unblock.
                LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                break;
            }
            case "REPORT_USER":
            {
                // Cleared first, so a second answer arriving later is not treated as a report
                // again.
                requestType = "";
                Toast.makeText(context.getApplicationContext(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                bookmarkItemPosition = 0;
                if(dialog != null)
                {
                    dialog.dismiss();
                }
                break;
            }
        }

    }

    /**
     * Holder for a private endorsement row, which shows only the description.
     */
    class PrivateEndorseViewHolder extends RecyclerView.ViewHolder
    {

        TextView privateEndorseTextView;
        public PrivateEndorseViewHolder(View itemView)
        {
            super(itemView);

           privateEndorseTextView = (TextView)itemView.findViewById(R.id.private_text_view);
        }
    }

    /**
     * Refresh callbacks are not used by this adapter.
     */
    @Override
    public void onRefreshData(ArrayList<FeedsModel> models)
    {

    }

}
