/*
 * Shows one endorsement with its rating, likes and author, and lets the user read, post, edit and
 * delete comments on it, including image comments that are uploaded to S3 first. The endorsement
 * comes either from the shared Globel_Endorsement.end_obj_chat field or is loaded by the id in the
 * activity's extras. Once it is rendered, comments are fetched page by page as the nested scroll
 * view nears its bottom. Every request goes through a controller that answers on the listener
 * methods this class implements, and the string field requestType records which request is pending
 * so each callback knows how to treat the answer. Likes change on screen before the server answers
 * and are flipped back if the request fails.
 */
package com.lordato.fragment.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrirex.xmpp.IMManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.torvivik.MentionSpan;
import com.torvivik.SuggestionsResult;
import com.torvivik.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.torvivik.RichEditorView;
import com.lordato.adapters.likecomments.CommentsArrayAdapter;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.BaseController;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.ReviewCommentsController;
import com.lordato.data.controller.ReviewController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.remote.request.PostCommentModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.fragment.CommentMenuBottomSheetFragment;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.CustomSuggestionsListBuilder;
import com.lordato.layouts.LinkableTextView;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.ICommentUpdateCallBack;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.CommentListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.SocialMediaAttributionModel;
import com.lordato.model.UserProfileModel;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.create_endorsement.CreateEndorsementActivity;
import com.lordato.view.user.UserDetailActivity;
import com.squareup.picasso.Picasso;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import id.zelory.compressor.Compressor;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import ly.img.android.pesdk.ui.utils.PermissionRequest;

public class EndorseCommentFragment extends BaseContainerFragment implements View.OnClickListener, MyClickListener, CommentReceiverListener,
        EndorsementReceivedListener, ICommentUpdateCallBack, TrustedUserReceiver, QueryTokenReceiver, LocalMessageCallback, TedBottomSheetDialogFragment.OnImageSelectedListener {

    /**
     * Bucket name under which '@' mention suggestions are reported to the editor in
     * onQueryReceived; it is also handed to the comment edit dialog.
     */
    private static final String PERSON_BUCKET = "people-database";
    /**
     * Holds the instance last built by newInstance; being static, it is shared by every instance
     * of this class.
     */
    private static EndorseCommentFragment endorseCommentFragment = null;
    private static int postType;
    /**
     * Static, so each newInstance call overwrites it for every live instance; addNewComment sends
     * it along with each new comment.
     */
    private static String postOwnerId;
    /**
     * Character limit shown by the counter in editCommentTextListener; the send button's upper
     * bound of 500 is written separately there.
     */
    private int mTextCountLimit = 500;
    private int mWithinCountLimitTextColor = Color.BLACK;
    private int mBeyondCountLimitTextColor = Color.RED;
    private ImageButton commentImageButton;
    /**
     * Comments requested per page. Together with pageSlice it sets how close to the end of the
     * list paging starts: 10 / 2 = 5 rows.
     */
    private final int pageSize = 10;
    /**
     * 1-based page index. fetchComments resets it to 1 and getNextPage increments it before
     * requesting. OnError steps it back when a lazy load fails, so the same page is retried on the
     * next scroll.
     */
    private int pageNo = 1;
    private int pageSlice = 2;
    /**
     * Set when a lazy load returns an empty page and cleared by a full reload that has results;
     * while it is true, scrolling requests no more pages.
     */
    private boolean lastPage = false;
    private View rootView;
    /**
     * Marker row appended while a page loads; removeFooterView finds it in mCommentArrayList
     * through this reference.
     */
    private CommentListingModel footerModel;
    /**
     * The endorsement being shown. It is set in onCreateView or from the load response, and most
     * handlers read it without a null check, so they assume it is set by then.
     */
    private EndorsementListingModel endorsementModel;
    private RichEditorView actionEditText;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private NestedScrollView mNestScrollView;
    private FriendTagModel.FriendTagLoader userList;

    private CommentsArrayAdapter commentsArrayAdapter;
    private View footerView;
    /**
     * Backing list shared with the adapter. It is created by the first comment response or posted
     * comment, so the paging and footer methods assume it exists.
     */
    private ArrayList<CommentListingModel> mCommentArrayList;
    private ReviewCommentsController controller;
    private ReviewController endorsementController;
    private TrustedController trustedController;
    private AWSTransferBuilder builder;
    ImageButton postCommentImageButton, imageGalleryButton;
    private ImageButton socialShareImageButton, likesImageButton;
    private TextView createdTextView, userNameTextView, userLikesTextView, userCommentTextView;
    TextView countTextView, endorsementNameTextView;
    private SimpleTooltip tooltip;
    private LinkableTextView tagFriendsTextView;
    private ImageView tagFriendImageView;
    private LinkableTextView userReviewTextView;
    private ImageView userProfileImageView, userImageView;
    private View commentLayout;
    protected MaterialProgressBar materialProgressBar;
    private Dialog dialog;
    /**
     * Receives share results; onActivityResult forwards results to it so that facebookCallback is
     * called after a share.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    ImageButton mBackButton;
    private LikeController likeController;
    /**
     * Kind of request in flight, such as "POST_COMMENT" or "LAZY_LOADING". It is set just before
     * each controller call and read by the shared callbacks, which reset it to "" once they handle
     * it. An empty value also lets the scroll listener start the next page.
     */
    protected String requestType;
    protected MyProgressDialog progressDialog;
    private CommentMenuBottomSheetFragment commentMenuBottomSheetFragment;

    public EndorseCommentFragment() {

    }

    /**
     * Builds the fragment and stores postType and ownerId in static fields rather than in fragment
     * arguments, so these values are not held per instance.
     */
    public static EndorseCommentFragment newInstance(int postType, String ownerId) {
        endorseCommentFragment = new EndorseCommentFragment();
        EndorseCommentFragment.postType = postType;
        EndorseCommentFragment.postOwnerId = ownerId;
        return endorseCommentFragment;
    }

    /**
     * Inflates the layout and wires the views through init, then picks a data source. If
     * Globel_Endorsement.end_obj_chat is set, it is shown at once and comments are fetched.
     * Otherwise, when the activity extras hold "Enorsement_Place_Id", the endorsement is loaded by
     * id and rendering waits for OnDataReceived with "LOADING_ENDORSEMENT". With neither, nothing
     * loads and the comment bar stays hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_endorse_comment, container, false);
        init();
        // This branch needs no round trip for the endorsement itself, so the spinner is hidden
        // right away.
        if (Globel_Endorsement.end_obj_chat != null) {
            endorsementModel = Globel_Endorsement.end_obj_chat;
            materialProgressBar.setVisibility(View.GONE);
            setData();
            setCommentList();
        } else {
            if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null &&
                    getActivity().getIntent().getExtras().containsKey("Enorsement_Place_Id")) {
                String modelId = (String) getActivity().getIntent().getExtras().get("Enorsement_Place_Id");
                com.lordato.utils.Log.d("Comment screen", "" + modelId);
                materialProgressBar.setVisibility(View.VISIBLE);
                // Set before the call so the endorsement callback routes the result to its loading
                // case, where setData and the comment fetch happen.
                requestType = "LOADING_ENDORSEMENT";
                endorsementController.getEndorsementById(modelId);
            }
        }
        return rootView;
    }

    /**
     * Finds and configures every view and builds the controllers with this fragment as their
     * listener. It also prepares '@' mention suggestions from the local contacts and ties the send
     * button's state to the text. It must run before any fetch, because fetchComments and the load
     * path use controller and endorsementController, which are created here.
     */
    private void init() {
        mBackButton = (ImageButton) rootView.findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mBackButton.setVisibility(View.VISIBLE);
        commentImageButton = (ImageButton) rootView.findViewById(R.id.comment_image_button);
        commentImageButton.setVisibility(View.GONE);
        mBackButton.setOnClickListener(this);
        ImageButton homeButton = (ImageButton) rootView.findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        homeButton.setVisibility(View.INVISIBLE);
        homeButton.setOnClickListener(homeButtonListener);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        endorsementNameTextView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.textview);
        imageGalleryButton = (ImageButton) rootView.findViewById(R.id.add_layout);
        countTextView = (TextView) rootView.findViewById(R.id.text_counter);
        postCommentImageButton = (ImageButton) rootView.findViewById(R.id.send_button);
        imageGalleryButton.setImageResource(R.drawable.comments_camra);
        imageGalleryButton.setOnClickListener(this);
        actionEditText = (RichEditorView) rootView.findViewById(R.id.send_message);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.material_progress_bar);
        footerView = getLayoutInflater().inflate(R.layout.list_footer_loader, null);
        createdTextView = (TextView) rootView.findViewById(R.id.created_date_text_view);
        userNameTextView = (TextView) rootView.findViewById(R.id.detail_name);
        userLikesTextView = (TextView) rootView.findViewById(R.id.like_tv);
        userReviewTextView = (LinkableTextView) rootView.findViewById(R.id.endorsement_review);
        tagFriendsTextView = (LinkableTextView) rootView.findViewById(R.id.tag_friends_text_view);
        tagFriendImageView = (ImageView) rootView.findViewById(R.id.tag_friend_image_view);
        userCommentTextView = (TextView) rootView.findViewById(R.id.comments_tv);
        userProfileImageView = (ImageView) rootView.findViewById(R.id.endorsement_user);
        likesImageButton = (ImageButton) rootView.findViewById(R.id.like_image_button);
        socialShareImageButton = (ImageButton) rootView.findViewById(R.id.share_tv);
        userImageView = (ImageView) rootView.findViewById(R.id.user_profile_image_view);
        commentLayout = rootView.findViewById(R.id.main_bottom_layout);
        mNestScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        // The comment bar stays hidden until setData has an endorsement to show.
        commentLayout.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        trustedController = new TrustedController(getActivity(), this);
        endorsementController = new ReviewController(getActivity(), this);
        likeController = new LikeController(getContext(), this);
        actionEditText.setHint(getString(R.string.type_comment));
        actionEditText.setHintColor(ContextCompat.getColor(getContext(), com.sahaab.hijrical.R.color.grey4));
        actionEditText.setMaxLines(4);
        // The RecyclerView sits inside a NestedScrollView, so its own nested scrolling is off.
        // Paging is driven by the outer view's scroll listener instead.
        mRecyclerView.setNestedScrollingEnabled(false);
        mNestScrollView.setNestedScrollingEnabled(true);

        List<PhoneBookContacts> contactList = IMManager.getIMManager(getContext()).getAppContacts();
        ArrayList<FriendTagModel> list = new ArrayList<>();
        if (contactList != null) {
            // Contacts are sorted by first name, ignoring case, before they become FriendTagModel
            // entries. String.valueOf turns a null name into the text "null", so such a contact
            // sorts as that word instead of throwing. With no contacts, the loader gets an empty
            // list.
            Collections.sort(contactList, new Comparator<PhoneBookContacts>() {
                @Override
                public int compare(PhoneBookContacts contact1, PhoneBookContacts contact2) {
                    return String.valueOf(contact1.getFirstName()).compareToIgnoreCase(
                            String.valueOf(contact2.getFirstName()));
                }
            });
            for (PhoneBookContacts contact : contactList) {
                FriendTagModel model = new FriendTagModel().setFriendTagModel(contact);
                list.add(model);
            }
        }
        userList = new FriendTagModel.FriendTagLoader(list);
        // Typing '@' in the editor calls onQueryReceived, which answers from userList.
        actionEditText.setQueryTokenReceiver(this);
        actionEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        actionEditText.setEditTextShouldWrapContent(true);

        // Registers this fragment for handleMessage; onDestroy removes the registration.
        LocalMessageManager.getInstance().addListener(this);

        progressDialog = new MyProgressDialog(getContext());
        // Each text change runs editCommentTextListener. A true result shows the selected icon and
        // makes this fragment the send button's click listener. A false result shows the
        // unselected icon and removes the listener, so tapping does nothing while the text is
        // empty or too long.
        RxTextView.afterTextChangeEvents(actionEditText.getEditText())
                .map(editCommentTextListener)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            postCommentImageButton.setImageResource(R.drawable.post_comment_selected_icon);
                            postCommentImageButton.setOnClickListener(EndorseCommentFragment.this);
                        } else {
                            postCommentImageButton.setImageResource(R.drawable.post_comment_unselected_icon);
                            postCommentImageButton.setOnClickListener(null);
                        }
                    }
                });
        // The dimension is converted from dp to pixels and used as both width and height of the
        // logged-in user's avatar next to the comment box.
        int size = (int) Utils.convertDpToPixel(getContext().getResources().getDimension(R.dimen.margin_left_40), getContext());
        PicassoHandler.getInstance().PicassoProfileImageDownload(getContext(), IMManager.getIMManager(
                getContext()).getContactById(SessionHandler.getInstance().getLoggedUserId()).getFileName(),
                R.drawable.profile_parallax_avatar, userImageView, size, size);
        controller = new ReviewCommentsController(getActivity(), this);
    }

    public void setCommentList() {
        fetchComments();
    }

    /**
     * Creates the adapter on first use and attaches the scroll listener at the same time. Paging
     * therefore only begins after the first non-empty page or a posted comment; later calls just
     * refresh the existing adapter. The adapter reports long clicks to onItemClick.
     */
    private void initRecyclerAdapter() {
        if (commentsArrayAdapter == null) {
            commentsArrayAdapter = new CommentsArrayAdapter(getActivity(), mCommentArrayList, -1, TrackingEventsKey.FEED_COMMENT_LIKED, true);
            mRecyclerView.setAdapter(commentsArrayAdapter);
            commentsArrayAdapter.setLongClickListener(this);
            mNestScrollView.setOnScrollChangeListener(onScrollChangeListener);
        } else {
            commentsArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the posting dialog, rewrites '@' mentions into placeholders and sends the comment. For
     * each '@' mention span, the first occurrence of its display text is replaced by the
     * FriendTagModel placeholder; Pattern.quote makes that text match literally. The model is then
     * added to the tagged list. For example, "thanks Sara" with one span "Sara" becomes "thanks "
     * followed by that placeholder. Image comments arrive with empty text and skip this step.
     */
    protected void addNewComment(PostCommentModel postCommentModel) {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.comment_posting_message));
        if (!TextUtils.isEmpty(postCommentModel.getComments())) {
            String encodedDescription = postCommentModel.getComments();
            ArrayList<FriendTagModel> list = new ArrayList<FriendTagModel>();
            com.lordato.utils.Log.d("encodedDescription:", encodedDescription);
            List<MentionSpan> mentionSpans = actionEditText.getMentionSpans();
            for (MentionSpan span : mentionSpans) {
                if (span.getExlicitChar() == '@') {
                    com.lordato.utils.Log.d("selected span", span.getDisplayString());
                    FriendTagModel friendTagModel = new FriendTagModel();
                    friendTagModel.setUserId(span.getMention().getSuggestibleId());
                    friendTagModel.setName(span.getMention().getSuggestiblePrimaryText());
                    friendTagModel.setType(0);
                    friendTagModel.setPlaceHolder();
                    encodedDescription = encodedDescription.replaceFirst(Pattern.quote(span.getDisplayString()),
                            friendTagModel.getPlaceHolderText());
                    list.add(friendTagModel);
                    com.lordato.utils.Log.d("encodedDescription:", encodedDescription);
                }
            }
            postCommentModel.setCommentEncoded(encodedDescription);
            // The tagged list is attached only when at least one mention was found.
            if(list.size()>0)
            postCommentModel.setCommentTagged(list);
        }
        // Integer.parseInt throws NumberFormatException if the endorsement id is not numeric.
        postCommentModel.setEndorsementId(Integer.parseInt(endorsementModel.getEndorsementId()));
        // The editor is cleared only after its mention spans have been read above.
        actionEditText.setText("");
        // OnCommentPosted checks this value to insert the new comment at the top and raise the
        // count by one.
        requestType = "POST_COMMENT";
        controller.postComment(postCommentModel, postOwnerId);
    }

    /**
     * Adds the loading footer and asks for the following page. The answer is appended in
     * OnDataReceived under "LAZY_LOADING". On failure, OnError steps pageNo back and removes the
     * footer.
     */
    private void getNextPage() {
        requestType = "LAZY_LOADING";
        addFooterView();
        pageNo++;
        controller.getComments(endorsementModel.getEndorsementId(), pageNo, pageSize);
    }

    /**
     * Reloads from page 1; the response replaces the whole list in the "GET_COMMENTS" case.
     */
    public void fetchComments() {
        pageNo = 1;
        requestType = "GET_COMMENTS";
        controller.getComments(endorsementModel.getEndorsementId(), pageNo, pageSize);
    }

    /**
     * Returns RESULT_OK to the calling activity and closes it, the same as the back branch in
     * onClick.
     */
    public void onButtonPressed() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Fills the header from endorsementModel and shows the comment bar and the scroll view. The
     * tag line shows, in this order of preference, the author's social media attribution with its
     * icon, the tagged friends from the review text, or nothing. The like and comment counts,
     * title, rating stars, like icon and avatar follow. The click listeners for like, share, the
     * likes list and the avatar are set here, so they only act once data exists.
     */
    private void setData() {
        commentLayout.setVisibility(View.VISIBLE);
        mNestScrollView.setVisibility(View.VISIBLE);
        String displayName = endorsementModel.getUser().getFirstName();
        userNameTextView.setText(displayName);
        // makeSpannableString renders the review text and returns the tagged friends used by the
        // branch below.
        List<FriendTagModel> friendList = userReviewTextView.makeSpannableString(getActivity(), endorsementModel);
        SocialMediaAttributionModel socialMediaAttributionModel = endorsementModel.getUser().getSocialMediaAttribution();
        if (socialMediaAttributionModel != null) {
            tagFriendsTextView.setVisibility(View.VISIBLE);
            tagFriendImageView.setVisibility(View.VISIBLE);
            tagFriendsTextView.setText(socialMediaAttributionModel.getFeedAttribution());
            PicassoHandler.getInstance().PicassoProfileImageDownload(getContext(),
                    socialMediaAttributionModel.getFeedIcon(),
                    0,
                    tagFriendImageView,
                    (int) Utils.convertDpToPixel(14, getContext()),
                    (int) Utils.convertDpToPixel(14, getContext()));
        } else if (friendList != null && friendList.size() > 0) {
            tagFriendsTextView.makeTagSpannableString(getActivity(), endorsementModel,
                    friendList,
                    ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tagFriendImageView.setVisibility(View.VISIBLE);
        } else {
            tagFriendImageView.setVisibility(View.GONE);
            tagFriendsTextView.setVisibility(View.GONE);
        }
        createdTextView.setText(String.format("%s %s", endorsementModel.getUser().getFollowersCount(),
                getString(R.string.followers_text)));
        String countStr;
        // The counts "0" and "1" use the singular like text and anything else the plural, so "0"
        // reads "0 like" and "7" reads "7 likes".
        switch (endorsementModel.getLikeCount()) {
            case "0":
            case "1":
                countStr = endorsementModel.getLikeCount() + " " + getResources().getString(R.string.like);
                break;
            default:
                countStr = endorsementModel.getLikeCount() + " " + getResources().getString(R.string.likes);

        }
        setCommentCount(endorsementModel.getCommentsCount());
        userLikesTextView.setText(countStr);
        // The raw count is kept in the tag; onClick and OnError parse it back to adjust the count
        // locally.
        userLikesTextView.setTag(endorsementModel.getLikeCount());
        View ratingLayout = rootView.findViewById(R.id.rating_layout);
        ratingLayout.setVisibility(View.VISIBLE);
        endorsementNameTextView.setText(endorsementModel.getObject().getName());
        ImageView rating1ImageView = (ImageView) rootView.findViewById(R.id.end_detail_rate1);
        ImageView rating2ImageView = (ImageView) rootView.findViewById(R.id.end_detail_rate2);
        ImageView rating3ImageView = (ImageView) rootView.findViewById(R.id.end_detail_rate3);
        ImageView rating4ImageView = (ImageView) rootView.findViewById(R.id.end_detail_rate4);
        ImageView rating5ImageView = (ImageView) rootView.findViewById(R.id.end_detail_rate5);
        // Fills as many stars as the rating for values 1 to 5, so "3" fills the first three. Any
        // other number leaves the stars as laid out. A non-numeric rating throws
        // NumberFormatException.
        int rating = Integer.parseInt(endorsementModel.getRating());
        if (rating == 1) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 2) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 3) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 4) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating4ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 5) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating4ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating5ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        }

        if (endorsementModel.getIsLiked()) {
            likesImageButton.setImageResource(R.drawable.ic_feed_like_selected);
        } else {
            likesImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
        }
        String loggedUserId = SessionHandler.getInstance().getLoggedUserId();
        // The share button is hidden, though its click listener is still set just below.
        socialShareImageButton.setVisibility(View.GONE);
        likesImageButton.setOnClickListener(this);
        socialShareImageButton.setOnClickListener(this);
        String imageUrl = endorsementModel.getUser().getFileName();
        if (imageUrl != null) {
            Picasso.get().load(Uri.parse(imageUrl)).placeholder(R.drawable.profile_parallax_avatar).into(userProfileImageView);
        }
        // The model is stored in the tag so the click handler can read the author from the clicked
        // view.
        userProfileImageView.setTag(endorsementModel);
        userProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EndorsementListingModel selectedEndorsement = (EndorsementListingModel) view.getTag();
                // Only authors marked navigatable open a profile screen; a tap on any other avatar
                // does nothing.
                if (selectedEndorsement.getUser().isNavigatable()) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("VIEW_USER_PROFILE_ID", selectedEndorsement.getUser().getUserId());
                    startActivityForResult(intent, AppConstants.INTENT_VIEW_USER_PROFILE);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }
            }
        });
        userLikesTextView.setOnClickListener(this);
    }

    /**
     * Shows the place block for the endorsement's object: its name, the value of the first
     * property whose category is named "Address", an optional barometer icon and stars from the
     * average rating. The load path calls it only when the extras do not carry the hide flag.
     */
    private void setPlaceDetails() {
        View placeDetailLayour = rootView.findViewById(R.id.place_detail_layout);
        placeDetailLayour.setVisibility(View.VISIBLE);
        TextView nameTextView = (TextView) rootView.findViewById(R.id.placeNameTextView);
        TextView addressTextView = (TextView) rootView.findViewById(R.id.address_text_view);
        TextView distanceTextView = (TextView) rootView.findViewById(R.id.place_distance_text_view);
        ImageView barometerImageView = (ImageView) rootView.findViewById(R.id.place_barometer_image_view);
        nameTextView.setText(endorsementModel.getObject().getName());
        distanceTextView.setVisibility(View.GONE);
        List<PlaceDetailsModel> valueList = endorsementModel.getObject().getObject_Value();
        for (PlaceDetailsModel model : valueList) {
            if (model.getCategory_Prop().getName().equals("Address")) {
                addressTextView.setText(model.getValue());
                break;
            }
        }
        // The barometer appears only when the object has a country with the barometer enabled; its
        // icon comes from the model's image id.
        if (endorsementModel.getObject().getCountry() != null && endorsementModel.getObject().getCountry().getShowBarometer()) {
            barometerImageView.setVisibility(View.VISIBLE);
            HalalBarometerModel barometerModel = endorsementModel.getObject().getBarometerRating();
            barometerModel.getPercentage();
            barometerImageView.setImageResource(barometerModel.getImageId());
        } else {
            barometerImageView.setVisibility(View.GONE);
        }
        ImageView rating1ImageView = (ImageView) rootView.findViewById(R.id.place_rate1);
        ImageView rating2ImageView = (ImageView) rootView.findViewById(R.id.place_rate2);
        ImageView rating3ImageView = (ImageView) rootView.findViewById(R.id.place_rate3);
        ImageView rating4ImageView = (ImageView) rootView.findViewById(R.id.place_rate4);
        ImageView rating5ImageView = (ImageView) rootView.findViewById(R.id.place_rate5);
        // The average is parsed as a double and truncated, so "4.7" fills four stars and "0.9"
        // fills none.
        int rating = (int)Double.parseDouble(endorsementModel.getObject().getAverageRating().getCount());
        if (rating == 1) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 2) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 3) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 4) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating4ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        } else if (rating == 5) {
            rating1ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating2ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating3ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating4ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
            rating5ImageView.setImageResource(R.drawable.total_endorsement_rating_p);
        }
    }

    /**
     * Shows the posting dialog, then uploads. The comment itself is posted only after the upload
     * completes.
     */
    private void postComment(Uri uri) {
        showDialog();
        uploadOnS3(uri);
    }

    /**
     * Uploads a picked image and posts it as an image-only comment. Only file URIs are handled;
     * any other URI just closes the dialog. The image is compressed and a key
     * "Comments/Endorsement/<id>/<uuid>_<millis>.png" is built. The compressed file is then
     * uploaded under that key through TransferUtility, whose listener finishes the work.
     */
    private void uploadOnS3(Uri uri) {
        builder = new AWSTransferBuilder(getContext());
        TransferUtility transferUtility = builder.getTransferUtility(getContext());
        if (URLUtil.isFileUrl(uri.toString())) {
            File compressedImageFile = null;
            File imageFile;
            try {
                compressedImageFile = new Compressor(getContext()).compressToFile(new File(uri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
                dismissDialog();
                return;
            }
            File finalCompressFile = compressedImageFile;
            Calendar calendar = Calendar.getInstance();
            // A random UUID joined to the current time in milliseconds names both the remote
            // object and the local copy, as "<uuid>_<millis>.png".
            String uniqueId = UUID.randomUUID() + "_" + calendar.getTimeInMillis();
            String finalAwsDir = "Comments" + "/" + "Endorsement" + "/" + endorsementModel.getEndorsementId() + "/";
            // The local copy goes into a folder named after the app inside the public Pictures
            // directory; a failed mkdirs is only logged.
            File sDCardDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getString(com.kazy.lx.R.string.app_name));
            if (!sDCardDirectory.exists()) {
                if (!sDCardDirectory.mkdirs()) {
                    com.lordato.utils.Log.e("ImageSaver", "Directory not created");
                }
            }
            imageFile = new File(sDCardDirectory, uniqueId + ".png");

            // builder.createFile is given the source URI and the local target. The upload below
            // sends the compressed file, not this copy.
            builder.createFile(getContext(), uri, imageFile);
            TransferObserver observer = transferUtility.upload(finalAwsDir + uniqueId + ".png", finalCompressFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // On completion, the URL for the key is fetched. If it is non-empty, a
                    // PostCommentModel with that one image and empty text goes through
                    // addNewComment, which shows the dialog again and sends the request. Both
                    // local files are deleted on completion and on failure; every other transfer
                    // state is ignored.
                    if (TransferState.COMPLETED == state) {
                        String uploadedImageUrl = builder.getUrl(getContext(), finalAwsDir + uniqueId + ".png");
                        com.lordato.utils.Log.e("ImageSaver", "Directory not created :" + uploadedImageUrl);
                        if (!TextUtils.isEmpty(uploadedImageUrl)) {
                            PostCommentModel postCommentModel = new PostCommentModel();
                            ArrayList<ImageListingModel> list = new ArrayList<>();
                            ImageListingModel uploadedImageModel = new ImageListingModel();
                            uploadedImageModel.setImageUrl(uploadedImageUrl);
                            list.add(uploadedImageModel);
                            postCommentModel.setCommentImage(list);
                            postCommentModel.setComments("");
                            addNewComment(postCommentModel);
                        }
                        imageFile.delete();
                        finalCompressFile.delete();
                    } else if (TransferState.FAILED == state) {
                        // A failed transfer only closes the dialog; no comment is posted.
                        dismissDialog();
                        imageFile.delete();
                        finalCompressFile.delete();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress is logged as a whole percentage; for example, 512 of 2048 bytes
                    // logs "25%".
                    String progress = "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|"
                            + (int)(((float) bytesCurrent / (float) bytesTotal) * 100) + "%";
                    com.lordato.utils.Log.d("TAG", "Image progress:" + progress);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Errors are only printed here; the dialog is closed by the FAILED state.
                    ex.printStackTrace();
                }

            });

        } else {
            dismissDialog();
        }
    }

    /**
     * Shows the same dialog and text as addNewComment, while an image uploads.
     */
    private void showDialog() {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.comment_posting_message));
    }

    /**
     * Unregisters from LocalMessageManager and clears the shared Globel_Endorsement.end_obj_chat,
     * so the next onCreateView of this class loads by id instead of reusing it. It then sends
     * message 11 with the current endorsement, including any like or comment count changes made on
     * this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMessageManager.getInstance().removeListener(this);
        Globel_Endorsement.end_obj_chat = null;
        LocalMessageManager.getInstance().send(11, endorsementModel);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards results to callbackManager so that share outcomes reach facebookCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the photo library's PermissionRequest handle the result before the default handling
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes clicks by view id: back, share, image picker, send, like and the like count. The send
     * and like branches first pass the guest check, which lets a guest through only when the
     * matching action is allowed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mBackButton.getId()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else if (v.getId() == socialShareImageButton.getId()) {
            FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_SHARED_CLICKED,
                    endorsementModel.getEndorsementId());
            // Endorsements of type 1 use the post share popup and other types the regular one;
            // both report to facebookCallback.
            if (endorsementModel.getEndorsementType() == 1) {
                SocialSharingDialog.getInstance().openPostSharePopup(getActivity(),
                        socialShareImageButton,
                        endorsementModel, callbackManager, facebookCallback);
            } else {
                SocialSharingDialog.getInstance().openPopup(getActivity(),
                        socialShareImageButton,
                        endorsementModel, callbackManager, facebookCallback);
            }

        } else if (imageGalleryButton != null && v.getId() == imageGalleryButton.getId()) {
            // The picked image URI goes to onImageSelected, which starts the upload.
            PhotoSDKCameraHandler.openSinglePhotoPicker(getActivity(), uri -> onImageSelected(uri), null);
        } else if (v.getId() == postCommentImageButton.getId()) {
            InputHandler.hideSoftKeyboard(getActivity());
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance()
                    .isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, getActivity())) {
                // Whitespace-only text is refused with a toast; otherwise the full, untrimmed text
                // is sent.
                if (!TextUtils.isEmpty(actionEditText.getText().toString().trim())) {
                    PostCommentModel postCommentModel = new PostCommentModel();
                    postCommentModel.setComments(actionEditText.getText().toString());
                    addNewComment(postCommentModel);
                } else {
                    Toast.makeText(getContext(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (likesImageButton != null && v.getId() == likesImageButton.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance()
                    .isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, getActivity())) {
                // The event is logged with the state the like is about to take.
                FeedTrackingManager.getInstance(getContext()).logLikedEvent(
                        TrackingEventsKey.FEED_LIKED_CLICKED,
                        "POST_ID",
                        !endorsementModel.getIsLiked(),
                        endorsementModel.getEndorsementId());
                // The like is applied on screen before the request: the count from the tag is
                // raised or lowered, and the icon and model flag are flipped. For example, tag "0"
                // and not liked gives a count of 1 that reads "1 like"; tag "5" and liked gives 4,
                // which reads "4 likes". If the request fails, OnError with "ENDORSE_LIKE" undoes
                // this.
                int likes = Integer.parseInt((String) userLikesTextView.getTag());
                if (!endorsementModel.getIsLiked()) {
                    userLikesTextView.setText(String.format("%d %s", ++likes, getResources().getString(likes <= 1 ? R.string.like : R.string.likes)));
                    likesImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                    endorsementModel.setIsLiked(true);
                } else {
                    userLikesTextView.setText(String.format("%d %s", --likes, getResources().getString(R.string.likes)));
                    likesImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                    endorsementModel.setIsLiked(false);
                }
                // The tag and the model are kept in step with the new count, so a later tap or a
                // revert starts from it.
                userLikesTextView.setTag(likes + "");
                endorsementModel.setLikeCount(likes + "");
                requestType = "ENDORSE_LIKE";
                likeController.likePost(endorsementModel.getIsLiked(), endorsementModel.getEndorsementId(), false, endorsementModel.getEndorsementType(), endorsementModel.getUser().getUserId());
            }
        } else if (userLikesTextView != null && v.getId() == userLikesTextView.getId()) {
            // Opens the list of users who liked this endorsement, passing its id and type.
            Intent intent = new Intent(getActivity(), LikeDetailActivity.class);
            intent.putExtra("Intent_Like_Detail_ID", endorsementModel.getEndorsementId());
            intent.putExtra("Intent_Like_Detail_API_TYPE", 0);
            intent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 0);
            intent.putExtra("Intent_Feeds_Type", endorsementModel.getEndorsementType());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Failure callback without a message. For a failed lazy load, pageNo is stepped back and the
     * footer removed, so the next scroll asks for the same page again. For any other request it
     * only closes the dialog. requestType ends empty in every case.
     */
    @Override
    public void OnError() {
        dismissDialog();
        switch (requestType) {
            case "LAZY_LOADING":
                requestType = "";
                pageNo--;
                removeFooterView();
                break;
            default:
        }
        requestType = "";
    }

    /**
     * Share result handler. A success that carries a post id logs the achievement event and shows
     * the success toast. A cancel is only logged, and an error shows the error title as a toast.
     */
    public FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Error: %s", result.toString()));
            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
                Utils.logUnlockedAchievementEvent(getActivity(), "UNLOCKED_ACHIEVEMENT");
                Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = getString(R.string.facebook_error_post_title);
            String alertMessage = error.getMessage();
            Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Comment list results, handled by requestType. "LAZY_LOADING" removes the footer and appends
     * the page. "GET_COMMENTS" refills the list. "DELETE_COMMENT_LIST" treats the first returned
     * item as the removed comment. Any exception here is printed and swallowed.
     */
    @Override
    public void OnDataReceived(List<CommentListingModel> commentArrayList, int commentcount) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            switch (requestType) {
                case "LAZY_LOADING":
                    com.lordato.utils.Log.d("LAZY_LOADING", "LAZY_LOADING: " + commentsArrayAdapter.getItemCount());
                    requestType = "";
                    removeFooterView();
                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.addAll(commentArrayList);
                        commentsArrayAdapter.notifyDataSetChanged();
                    } else {

                        // An empty page marks the end, so the scroll listener stops asking; only a
                        // full reload that has results clears this.
                        lastPage = true;
                    }
                    break;
                case "GET_COMMENTS":
                    requestType = "";
                    // A full reload refills the backing list. The server's commentcount then
                    // overwrites the local count, whether the page was empty or not.
                    if (mCommentArrayList == null) {
                        mCommentArrayList = new ArrayList<>();
                    } else {
                        mCommentArrayList.clear();
                    }
                    // The adapter is created only for a non-empty page. An empty first load leaves
                    // it null and the list empty, so paging never starts.
                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.addAll(commentArrayList);
                        initRecyclerAdapter();
                        setCommentCount(endorsementModel.getCommentsCount());
                        commentsArrayAdapter.notifyDataSetChanged();
                        lastPage = false;
                    } else {
                        mCommentArrayList.clear();
                        if (commentsArrayAdapter != null) {
                            commentsArrayAdapter.notifyDataSetChanged();
                        }
                    }
                    endorsementModel.setCommentsCount(String.valueOf(commentcount));
                    setCommentCount(endorsementModel.getCommentsCount());
                    break;
                case "DELETE_COMMENT_LIST":
                    requestType = "";
                    // The deleted id is looked up in the adapter. The count drops by one, for
                    // example from "5" to "4", even when the row is not found; the row is removed
                    // only when it is found.
                    int commentId = commentArrayList.get(0).getCommentId();
                    int position = commentsArrayAdapter.getPositionByCommentId(commentId);
                    int commentCount = Integer.parseInt(endorsementModel.getCommentsCount());
                    commentCount--;
                    endorsementModel.setCommentsCount(String.valueOf(commentCount));
                    setCommentCount(endorsementModel.getCommentsCount());

                    Toast.makeText(getContext(), R.string.success_comment_deleted_message, Toast.LENGTH_SHORT).show();
                    if (position >= 0) {
                        mCommentArrayList.remove(position);
                        commentsArrayAdapter.notifyItemRemoved(position);
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of posting or editing a comment; nothing changes once the fragment is detached.
     */
    public void OnCommentPosted(CommentListingModel commentModel, int commentcount) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (!isDetached()) {
            if (mCommentArrayList == null) {
                mCommentArrayList = new ArrayList<>();
            }
            // This is read before the switch resets requestType, because the count below must rise
            // only for a new comment.
            boolean isNewComment = "POST_COMMENT".equals(requestType);
            switch (requestType) {
                case "POST_COMMENT":
                    requestType = "";
                    // The new comment goes first and the list scrolls to the top; the first post
                    // also creates the adapter through initRecyclerAdapter.
                    mCommentArrayList.add(0, commentModel);
                    FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_COMMENTED,
                            endorsementModel.getEndorsementId());
                    initRecyclerAdapter();
                    mRecyclerView.scrollToPosition(0);
                    break;
                case "EDIT_COMMENT_LIST":
                    requestType = "";
                    // The edited comment replaces the old one at the position found by its id; an
                    // unknown id leaves the list unchanged.
                    int position = commentsArrayAdapter.getPositionByCommentId(commentModel.getCommentId());
                    if (position >= 0) {
                        mCommentArrayList.set(position, commentModel);
                        commentsArrayAdapter.notifyItemChanged(position);
                    }
                    break;
                default:
            }
            // For example, a count of "3" becomes "4" after a new post and stays "3" after an
            // edit; a non-numeric count throws.
            int commentCount = Integer.parseInt(endorsementModel.getCommentsCount());
            if (isNewComment)
                commentCount++;
            endorsementModel.setCommentsCount(String.valueOf(commentCount));
            setCommentCount(endorsementModel.getCommentsCount());
        }

    }

    /**
     * Endorsement results; both progress indicators are hidden first. "DELETE_ENDORSEMENT"
     * broadcasts Delete_Post and closes the screen, but only when count is positive.
     * "LOADING_ENDORSEMENT" takes the first item, renders it and starts the comment fetch, or
     * shows a toast and closes the screen when nothing came back.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> places, int count, boolean isNavigatableActivityShow) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
        switch (requestType) {
            case "DELETE_ENDORSEMENT":
                requestType = "";
                if (count > 0) {
                    LocalMessageManager.getInstance().send(AppConstants.Delete_Post, endorsementModel.getEndorsementId());
                    String msg = getString(R.string.endorsement_delete_message);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                break;
            case "LOADING_ENDORSEMENT":
                com.lordato.utils.Log.d("LOADING_ENDORSEMENT", "LOADING_ENDORSEMENT: " + places.size());
                requestType = "";
                if (places.size() > 0) {
                    endorsementModel = places.get(0);
                    // The place block is shown only when the extras have no "hidePlaceDetail" key.
                    // Once that test passes, getBoolean of the missing key returns false, so the
                    // last test always holds.
                    if (getActivity().getIntent().getExtras() != null &&
                            !getActivity().getIntent().getExtras().containsKey("hidePlaceDetail") &&
                            getActivity().getIntent().getExtras() != null && !getActivity().getIntent().getExtras().getBoolean
                            ("hidePlaceDetail")) {
                        setPlaceDetails();
                    }
                    setData();
                    setCommentList();
                } else {
                    String msg = getString(R.string.data_not_found_message);
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                break;
            default:
                requestType = "";
        }
    }

    /**
     * Failure callback with a message. For a like, it flips the like back, undoing the change
     * onClick made on screen. While the endorsement is loading, it shows the message, or a generic
     * one when the message is empty, and closes the screen. Any other request shows a generic
     * error. Exceptions are printed and swallowed.
     */
    @Override
    public void OnError(String errorMessage) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (materialProgressBar != null)
                materialProgressBar.setVisibility(View.GONE);
            String msg = errorMessage;
            switch (requestType) {
                case "ENDORSE_LIKE":
                    int likes = Integer.parseInt((String) userLikesTextView.getTag());
                    requestType = "";

                    // Type 1 shows the count on the text view as a bare number with a compound
                    // drawable; other types use the image button and the plural label.
                    if (endorsementModel.getEndorsementType() == 1) {
                        if (!endorsementModel.getIsLiked()) {
                            likes++;
                            userLikesTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.like_selected), null, null, null);
                            endorsementModel.setIsLiked(true);
                        } else {
                            likes--;
                            userLikesTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.like_unselected), null, null, null);
                            endorsementModel.setIsLiked(false);
                        }
                        userLikesTextView.setText(String.valueOf(likes));
                        userLikesTextView.setTag(likes + "");
                        endorsementModel.setLikeCount(likes + "");
                    } else {
                        // onClick has already flipped the model flag, so this flips it back. A
                        // like that took the count from 4 to 5 returns to 4 and unliked; an unlike
                        // that took 5 to 4 returns to 5 and liked.
                        if (!endorsementModel.getIsLiked()) {
                            userLikesTextView.setText(String.format("%d %s", ++likes, getResources().getString(R.string.likes)));
                            likesImageButton.setImageResource(R.drawable.like_selected);
                            endorsementModel.setIsLiked(true);
                        } else if (likes != 0) {
                            userLikesTextView.setText(String.format("%d %s", --likes, getResources().getString(R.string.likes)));
                            likesImageButton.setImageResource(R.drawable.like_unselected);
                            endorsementModel.setIsLiked(false);
                        }
                        userLikesTextView.setTag(likes + "");
                        endorsementModel.setLikeCount(likes + "");
                    }
                    break;
                case "LOADING_ENDORSEMENT":
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.error_unable_perform_action, Toast.LENGTH_LONG).show();
                    }
                    getActivity().finish();
                    break;
                default:
                    requestType = "";
                    Toast.makeText(getContext(), R.string.error_unable_perform_action, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> list, int count, boolean hasNextPage) {

    }

    /**
     * Stores the given value in the tag and builds the label from endorsementModel's count, so
     * callers set the model first. Only "1" uses the singular word, so "0" reads "0 comments".
     */
    private void setCommentCount(String commentCount) {
        userCommentTextView.setTag(commentCount);
        String comment;
        switch (endorsementModel.getCommentsCount()
                ) {
            case "1":
                comment = endorsementModel.getCommentsCount() + " " + userCommentTextView.getContext().getString(R.string.comment);
                break;
            default:
                comment = endorsementModel.getCommentsCount() + " " + userCommentTextView.getContext().getString(R.string.comments);
        }
        userCommentTextView.setText(comment);
    }

    private void showDropMenu(View view) {
        tooltip = showMenuPopup(view, endorsementModel, new View.OnClickListener() {
            @Override
            public void onClick(View reportView) {
                tooltip.dismiss();
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_REPORT_ABUSE_CLICKED,
                        endorsementModel.getEndorsementId());
                dialog = UserInfoDialog.reportUserDialog(getActivity(), ((View) reportView.getParent()).getWidth(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText reportEditText = (EditText) dialog.findViewById(R.id.report_text_view);
                                if (reportEditText.getText().toString().trim().length() <= 1) {
                                    Toast.makeText(getActivity(), R.string.error_report_user_empty, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                requestType = "REPORT_USER";
                                trustedController.reportUser(reportEditText.getText().toString(),
                                        endorsementModel.getEndorsementId());
                            }
                        });
                dialog.show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View blockView) {
                tooltip.dismiss();
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_BLOCKED_USER,
                        endorsementModel.getEndorsementId());
                UserInfoDialog.showResult(getActivity(),
                        getString(R.string.block_title),
                        getString(R.string.block_dialog_confirmation),
                        R.string.block_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                boolean isBlocked = !endorsementModel.getUser().isBlocked();
                                endorsementModel.getUser().setIsBlocked(isBlocked);
                                requestType = "MARK_USER_BLOCK";
                                trustedController.markBlockUser(endorsementModel.getUser().getUserId(), isBlocked);
                            }
                        });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View deleteView) {
                tooltip.dismiss();
                String title = getString(R.string.delete_endorsement_title);
                UserInfoDialog.showResult(getActivity(),
                        getString(com.kazy.lx.R.string.app_name), title,
                        R.string.delete_button_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                requestType = "DELETE_ENDORSEMENT";
                                endorsementController.deleteReview(endorsementModel);
                            }
                        });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View editView) {
                tooltip.dismiss();
                Intent intent = new Intent(getActivity(), CreateEndorsementActivity.class);
                intent.putExtra("Intent_Edit_Place", "Intent_Edit_Place");
                intent.putExtra("Enorsement_Place_Id", endorsementModel.getEndorsementId());
                if (endorsementModel.getObject().getCategory() != null) {
                    intent.putExtra("Category_Id", endorsementModel.getObject().getCategory().getCategoryId());
                }
                intent.putExtra("Endorsement_Selected_Place", endorsementModel.getObject().getName());
                startActivityForResult(intent, 100);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View notificationView) {
                tooltip.dismiss();
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_NOTIFICATION_CLICKED,
                        endorsementModel.getEndorsementId());
                new BaseController().postSilentNotification(getContext(), endorsementModel.getEndorsementId(), 13,
                        endorsementModel.isSilentNotification());
                endorsementModel.setSilentNotification(!endorsementModel.isSilentNotification());
            }
        });
        if (tooltip != null) {
            tooltip.show();
        }
    }

    /**
     * Starts the next page when the user scrolls down to the bottom. The bottom is reached when
     * scrollY is at least the last child's height minus the scroll view's height, for example 2400
     * - 800 = 1600. A page is requested only when no request is pending, at least 10 comments are
     * loaded, lastPage is false and enough rows are laid out. visibleItemCount must reach size -
     * pageSize / pageSlice, so with 10 comments at least 5 rows.
     */
    NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // on scroll change we are checking when users scroll as bottom.
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                        scrollY > oldScrollY) {
                    //code to fetch more data for endless scrolling
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    if ((TextUtils.isEmpty(requestType)) && (!requestType.equals("LAZY_LOADING"))) {
                        if (mCommentArrayList.size() > 0) {
                            if (mCommentArrayList.size() >= 10 &&
                                    !lastPage) {
                                if (visibleItemCount >= (mCommentArrayList.size() - (pageSize /
                                        pageSlice))) {
                                    getNextPage();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * User action results. "MARK_USER_BLOCK" saves the updated contact if it is stored locally and
     * closes the screen when the user is now blocked. It also dismisses any open dialog and
     * broadcasts message 10. "REPORT_USER" confirms with a toast and closes the report dialog.
     */
    @Override
    public void onDataReceived(List<UserProfileModel> list, boolean isNavigatableActivityShow) {
        switch (requestType) {
            case "MARK_USER_BLOCK":
                requestType = "";
                if (IMManager.getIMManager(getActivity()).getContactById(endorsementModel.getUser()
                        .getUserId()) != null) {
                    // The contact saved is the author's phone book model taken from the
                    // endorsement, which then replaces the stored one.
                    PhoneBookContacts contact = endorsementModel.getUser().getPhoneBookModel();
                    IMManager.getIMManager(getActivity()).saveContactById(contact);
                }
                if (endorsementModel.getUser().isBlocked()) {
                    Toast.makeText(getActivity(), R.string.user_block_message, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), R.string.user_unblock_message, Toast.LENGTH_SHORT).show();
                }
                if (dialog != null)
                    dialog.dismiss();
                LocalMessageManager.getInstance().send(10);
                break;
            case "REPORT_USER":
                requestType = "";
                Toast.makeText(getActivity(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> list) {

    }

    /**
     * Answers '@' tokens synchronously: it builds suggestions from the contact loader, given the
     * current mention spans, and pushes them straight to the editor under PERSON_BUCKET. The
     * returned list tells the editor which buckets to expect. For any other trigger character it
     * is empty and no suggestions are produced.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken token) {
        Log.d("query getTokenString", token.getTokenString());
        Log.d("query getKeywords", token.getKeywords());
        Log.d("query getExplicitChar", token.getExplicitChar() + "");
        List<String> buckets = new ArrayList<>();
        final SuggestionsResultListener listener = actionEditText;

        if (token.getExplicitChar() == '@') {
            //Building a bucket for PERSONS
            buckets.add(PERSON_BUCKET);
            //Obtaining suggestions for the query - In this case People Names
            List<FriendTagModel> suggestions = userList.getSuggestions(token, actionEditText.getMentionSpans());
            SuggestionsResult result = new SuggestionsResult(token, suggestions);
            listener.onReceiveSuggestionsResult(result, PERSON_BUCKET);
        }
        return buckets;
    }

    @Override
    public void handleMessage(LocalMessage message) {
        // Message 22 carrying a comment of this same endorsement triggers a full reload from page
        // 1; other messages and other endorsements are ignored.
        if (message.getId() == 22) {
            Object object = message.getObject();
            if (object instanceof CommentListingModel) {
                CommentListingModel model = (CommentListingModel) object;
                if (!TextUtils.isEmpty(model.getEndorsementId()) &&
                        endorsementModel.getEndorsementId().equals(model.getEndorsementId())) {
                    fetchComments();
                }
            }
        }
    }

    /**
     * Maps each text change to whether the send button should be active. The counter
     * "length/limit" shows in red only above the limit; for example, 512 characters shows
     * "512/500". Otherwise the counter is hidden. The result is true only when the trimmed text is
     * non-empty and the full length is 1 to 500, so whitespace-only text or 501 characters returns
     * false.
     */
    Function<TextViewAfterTextChangeEvent, Boolean> editCommentTextListener = new Function<TextViewAfterTextChangeEvent, Boolean>() {
        @Override
        public Boolean apply(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
            if (actionEditText.getEditText() != null && countTextView != null) {
                int color;
                int length = textViewAfterTextChangeEvent.editable().length();
                countTextView.setText(String.format("%s/%s", length, mTextCountLimit));
                if (mTextCountLimit > 0 && length > mTextCountLimit) {
                    color = mBeyondCountLimitTextColor;
                    countTextView.setTextColor(color);
                    countTextView.setVisibility(View.VISIBLE);
                } else {
                    countTextView.setVisibility(View.GONE);
                    color = mWithinCountLimitTextColor;
                    countTextView.setTextColor(color);
                }
            }
            if (!TextUtils.isEmpty(textViewAfterTextChangeEvent.editable().toString().trim())) {
                if (textViewAfterTextChangeEvent.editable().length() > 0 && textViewAfterTextChangeEvent.editable().length() <= 500) {
                    return true;
                }
            } else {
                countTextView.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * Called by the adapter's long-click listener; it opens a bottom sheet with delete and edit
     * actions for the comment at that position. showNow commits the sheet at once, before
     * setListeners is called on it. The boolean passed is true only when the comment has at least
     * one image.
     */
    @Override
    public void onItemClick(int position, View view) {
        CommentListingModel commentListingModel = mCommentArrayList.get(position);
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance();
        commentMenuBottomSheetFragment.showNow(getChildFragmentManager(), "comment_menu_fragment");
        boolean isShowEditButton = commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0;
        commentMenuBottomSheetFragment.setListeners(isShowEditButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentMenuBottomSheetFragment.dismiss();
                deleteComment(commentListingModel);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentMenuBottomSheetFragment.dismiss();
                editComment(commentListingModel);
            }
        });

    }

    /**
     * The server's answer comes back in OnDataReceived under "DELETE_COMMENT_LIST", which removes
     * the row and lowers the count.
     */
    private void deleteComment(CommentListingModel model) {
        requestType = "DELETE_COMMENT_LIST";
        progressDialog.show(getString(R.string.dialog_deleting_comment_message));
        controller.deleteComment(model);
    }

    private void editComment(CommentListingModel model) {
        // The dialog is given the contact loader and the bucket name, and it reports back through
        // updateComment.
        UserInfoDialog.commentUpdateDialog(getActivity(), model, this, PERSON_BUCKET, userList).show();
    }

    /**
     * Converts the edited comment into a PostCommentModel through a JSON round trip with Gson.
     * Fields whose JSON names match are carried over; the rest keep their defaults.
     */
    @Override
    public void updateComment(CommentListingModel comment) {
        String value = new Gson().toJson(comment);
        PostCommentModel commentModel = new Gson().fromJson(value, PostCommentModel.class);
        postUpdateComment(commentModel);
    }

    /**
     * The answer arrives in OnCommentPosted under "EDIT_COMMENT_LIST", which replaces the row in
     * place and leaves the count as it was.
     */
    private void postUpdateComment(PostCommentModel updateCommentModel) {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.dialog_edit_comment_message));
        updateCommentModel.setEndorsementId(Integer.parseInt(endorsementModel.getEndorsementId()));
        requestType = "EDIT_COMMENT_LIST";
        controller.editComment(updateCommentModel);
    }

    /**
     * Appends a type 10 row as the loading footer. The adapter must already exist, and it does,
     * because paging starts only after initRecyclerAdapter has run.
     */
    private void addFooterView() {
        footerModel = new CommentListingModel();
        footerModel.setType(10);
        mCommentArrayList.add(footerModel);
        commentsArrayAdapter.notifyDataSetChanged();
    }

    /**
     * indexOf returns -1 when the footer is no longer in the list, for example after a full reload
     * cleared it, and then nothing changes.
     */
    private void removeFooterView() {
        int count = mCommentArrayList.indexOf(footerModel);
        if (count >= 0) {
            mCommentArrayList.remove(count);
            commentsArrayAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Picker callback; it starts the upload-then-post flow through postComment.
     */
    @Override
    public void onImageSelected(Uri uri) {
        postComment(uri);
    }
}
