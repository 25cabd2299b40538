/*
 * Shows one post with its comment thread, and lets the user add, edit and delete text or image
 * comments and like, share, report, block or edit the post. onCreateView builds every view in
 * init(), then takes the post model from a Feed argument, a chat global, a shared-map entry, or an
 * id in the intent or fragment arguments, and fetches the first page of comments. Requests go
 * through the controllers and end in listener callbacks or EventBus events. The callbacks branch
 * on the shared requestType string, which is set just before each request. mCommentArrayList backs
 * the comment adapter, and changes to it are followed by a notify call. An image comment is
 * compressed, uploaded with the S3 transfer utility, and then posted as a comment that carries the
 * file's URL.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.elrirex.IMManager;
import com.zalvevio.utils.xmpputils.StaticMethod;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.lordato.adapters.likecomments.CommentsArrayAdapter;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.MpBazarTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.BaseController;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.PostCommentsController;
import com.lordato.data.controller.PostController;
import com.lordato.data.controller.TrustedController;
import com.lordato.data.event.PostCommentsEvent;
import com.lordato.data.event.PostMessageEvent;
import com.lordato.data.managers.AdsManager;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.layouts.CustomSuggestionsListBuilder;
import com.lordato.layouts.DynamicHeightImageView;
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
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.socialmedia.SocialSharingDialog;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.ImageGalleryActivity;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.create_endorsement.CreatePostActivity;
import com.lordato.view.imagegallery.ImageDetailActivity;
import com.lordato.view.user.UserDetailActivity;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;
import com.torvivik.RichEditorView;
import com.torvivik.SuggestionsResult;
import com.torvivik.SuggestionsResultListener;
import com.squareup.picasso.Picasso;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import id.zelory.compressor.Compressor;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostCommentFragment extends BaseContainerFragment implements View.OnClickListener, CommentReceiverListener, EndorsementReceivedListener, TrustedUserReceiver, MyClickListener, ICommentUpdateCallBack, QueryTokenReceiver, LocalMessageCallback, TextWatcher, OnSelectedListener {

    private View rootView;
    private RecyclerView mRecyclerView;
    private TextView noDataTextview;
    private PostCommentsController controller;
    private LinearLayoutManager mLayoutManager;
    private TextView titleTextView;
    /**
     * Loader row appended while the next page is fetched; removeFooterView finds it again with
     * indexOf, so this field must keep pointing at the row that was added.
     */
    CommentListingModel footerModel;
    private NestedScrollView mNestScrollView;
    /**
     * Placeholder drawable for the post's category, set in setPostDetails when the post has images
     * or is a recipe.
     */
    protected int drawableId;
    private ImageButton chose_image_gallery;
    private RichEditorView actionEditText;
    private ImageButton postCommentImageButton;
    private View headerLayout;
    private View addCommentLayout;
    private EndorsementListingModel endorsementModel;
    private LinkableTextView descriptionTextView;
    private RelativeLayout imageRelativeLayout;
    private View urlPreviewLayout;
    private DynamicHeightImageView urlImageView;
    private View urlInfoLayout;
    private TextView urlTitleTV;
    private TextView urlDescriptionTV;
    private TextView urlTextView;
    private ImageView urlPlayImageView;
    private ImageButton socialShareImageButton;
    private ImageButton likesImageButton;
    private TextView likesTextView;
    private TextView commentsTextView;
    private TextView createdTimeTextView;
    private TextView userNameTextView;
    private TextView selectedLocationTextView;
    private ImageView audienceImageView;
    private ImageView menuImageButton;
    private PostController endorsementController;
    private LikeController likeController;
    private TextView countTextView;
    private ImageView profileImageView;
    private TextView attributionTextView;
    private ImageView attributionImageView;
    private AWSTransferBuilder builder;
    protected MyProgressDialog progressDialog;
    private TrustedController trustedController;
    private Dialog dialog;
    /**
     * Name of the request in flight, such as "GET_COMMENTS", "LAZY_LOADING", "ENDORSE_LIKE" or
     * "DELETE_ENDORSEMENT". The shared result and error callbacks switch on it and reset it to ""
     * once handled, so only one tagged request is tracked at a time.
     */
    protected String requestType;
    /**
     * Kept so each menu action can dismiss the popup before doing its work.
     */
    private SimpleTooltip endorseMenuToolTip;
    private LinkableTextView tagFriendsTextView;
    /**
     * Mention suggestions built from the phone-book contacts in init(); it feeds onQueryReceived
     * and the comment edit dialog.
     */
    private FriendTagModel.FriendTagLoader userList;
    /**
     * When non-null, the screen was opened from a feed item and the post model is built from it in
     * onCreateView.
     */
    private Feed feedModel = null;
    private boolean isProfile = false;
    private boolean isFeed = false;
    /**
     * Requested page size; it is also the minimum list size at which lazy loading starts.
     */
    private final int pageSize = 10;
    /**
     * With pageSize 10, the next page is requested once at least 10 / 2 = 5 fewer rows are visible
     * than the list holds; see onScrollChangeListener.
     */
    private int pageSlice = 2;
    /**
     * Character limit for the counter. The send-button check below hard-codes the same 500.
     */
    private int mTextCountLimit = 500;
    private int mWithinCountLimitTextColor = Color.BLACK;
    private int mBeyondCountLimitTextColor = Color.RED;
    /**
     * Set when a lazy page comes back empty. Further paging stops until a first load or refresh
     * clears it.
     */
    private boolean lastPage = false;
    /**
     * Running comment total shown in the counter. It is reset from the server on a full load and
     * changed by deltas in commentCountEvent.
     */
    private int commentCount = 0;
    private CommentsArrayAdapter commentsArrayAdapter;
    protected MaterialProgressBar materialProgressBar;
    /**
     * Static, so the value from the most recent newInstance call is the one every instance passes
     * to postComment.
     */
    private static int postType;
    private ImageView tagFriendImageView;
    /**
     * Adapter data. New comments go to index 0, later pages and the footer row go to the end.
     */
    private ArrayList<CommentListingModel> mCommentArrayList = new ArrayList<>();

    /**
     * Receives Facebook share results forwarded from onActivityResult and passes them to
     * facebookCallback.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Share result handler given to the sharing dialogs. A toast appears on success only when a
     * post id comes back, and on every error.
     */
    public FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Error: %s", result.toString()));
            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                result.getPostId();
                // The achievement event is logged only when the share produced a post id.
                Utils.logUnlockedAchievementEvent(requireActivity(), "UNLOCKED_ACHIEVEMENT");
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
            error.getMessage();
            Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
        }
    };

    public PostCommentFragment() {
        // Required empty public constructor
    }

    /**
     * Fields are set directly here; newInstance wraps these constructors and also sets the static
     * postType.
     */
    public PostCommentFragment(Feed feedModel, boolean isFeed, boolean isProfile) {
        this.feedModel = feedModel;
        this.isFeed = isFeed;
        this.isProfile = isProfile;
    }

    public PostCommentFragment(boolean isFeed, boolean isProfile) {
        this.isFeed = isFeed;
        this.isProfile = isProfile;
    }

    /**
     * Creates a screen with no feed model; the post then comes from the global, the shared map or
     * the intent in onCreateView.
     */
    public static PostCommentFragment newInstance(int endorsementType) {
        PostCommentFragment fragment = new PostCommentFragment();
        postType = endorsementType;
        return fragment;
    }

    public static PostCommentFragment newInstance(int endorsementType, boolean isFeed, boolean isProfile) {
        PostCommentFragment fragment = new PostCommentFragment(isFeed, isProfile);
        postType = endorsementType;
        return fragment;
    }

    public static PostCommentFragment newInstance(int endorsementType, Feed feedModel, boolean isFeed, boolean isProfile) {
        PostCommentFragment fragment = new PostCommentFragment(feedModel, isFeed, isProfile);
        postType = endorsementType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post_comment, container, false);
        init();

        // The Feed is converted into an EndorsementListingModel with only the fields this screen
        // needs: scope, count, date, id and a reduced user. The header stays hidden because no
        // full post details exist.
        if (feedModel != null) {

            headerLayout.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.textview)).setText(getString(R.string.comments));


            endorsementModel = new EndorsementListingModel();
            endorsementModel.setAccessScope(feedModel.getAccessScope());

            endorsementModel.setCommentsCount(String.valueOf(feedModel.getCommentsCount()));

            // Seeds the running total. For a feed with 7 comments, the string "7" is parsed back
            // to 7.
            commentCount = Integer.parseInt(endorsementModel.getCommentsCount());
            endorsementModel.setCreatedUTCDateTime(feedModel.getCreatedUTCDateTime());
            endorsementModel.setEndorsementId(String.valueOf(feedModel.getId()));

            UserProfileModel userProfileModel = new UserProfileModel();
            userProfileModel.setFileName(feedModel.getUser().getFileName());
            userProfileModel.setFirstName(feedModel.getUser().getFirstName());
            userProfileModel.setLastName(feedModel.getUser().getLastName());
            userProfileModel.setUserId(feedModel.getUser().getUserId());
            endorsementModel.setUser(userProfileModel);
            initRecyclerAdapter();
            fetchComments();
        }
        // This chain runs even after the feed branch above. If one of these sources is also
        // present, its model replaces the feed-built one, and comments are fetched a second time.
        if (Globel_Endorsement.end_obj_chat != null) {
            endorsementModel = Globel_Endorsement.end_obj_chat;
            dismissProgressBar();
            setPostDetails();
            initRecyclerAdapter();
            fetchComments();
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey("Intent_Feed_Post_Data")) {
            // The entry is removed right after it is read, so a later screen will not pick up the
            // same post.
            endorsementModel = (EndorsementListingModel) SharedInstance.getInstance().getSharedHashMap().get("Intent_Feed_Post_Data");
            SharedInstance.getInstance().getSharedHashMap().remove("Intent_Feed_Post_Data");

            dismissProgressBar();
            setPostDetails();
            initRecyclerAdapter();
            fetchComments();
        } else if (requireActivity() != null && requireActivity().getIntent().getExtras() != null) {
            if (requireActivity().getIntent().getExtras().containsKey("Enorsement_Place_Id")) {
                headerLayout.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textview)).setText(getString(R.string.comments));
                String endorsementId = (String) requireActivity().getIntent().getExtras().get("Enorsement_Place_Id");
                dismissProgressBar();
                endorsementModel = new EndorsementListingModel();
                endorsementModel.setEndorsementId(endorsementId);
                initRecyclerAdapter();
                fetchComments();
            } else if (getArguments() != null){
                headerLayout.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.textview)).setText(getString(R.string.comments));
                dismissProgressBar();
                String endorsementId = getArguments().getString("Enorsement_Place_Id");
                endorsementModel = new EndorsementListingModel();
                endorsementModel.setEndorsementId(endorsementId);
                initRecyclerAdapter();
                fetchComments();
            }
        }
        return rootView;
    }

    /**
     * Turns the typed text into an encoded form before posting. Each '@' mention's display text is
     * replaced by its tag placeholder, and the tagged users are attached.
     */
    private void sendCommentMessage(final CommentListingModel commentListingModel) {
        if (!TextUtils.isEmpty(commentListingModel.getComments())) {
            ArrayList<FriendTagModel> finalTagFriendModel = new ArrayList<>();
            String updatedText = commentListingModel.getComments();
            Log.d("encodedDescription:", updatedText);
            List<MentionSpan> spans = actionEditText.getMentionSpans();
            // replaceFirst works through mentions in span order. For "Ann and Ann" with two "Ann"
            // spans, the first call replaces the first name and the second call replaces the one
            // that remains.
            for (MentionSpan span : spans) {
                if (span.getExlicitChar() == '@') {
                    Log.d("selected span", span.getDisplayString());
                    FriendTagModel friendTagModel = new FriendTagModel();
                    friendTagModel.setUserId(span.getMention().getSuggestibleId());
                    friendTagModel.setName(span.getMention().getSuggestiblePrimaryText());
                    friendTagModel.setSPUserName(span.getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL));
                    // When the full display text equals the name, ignoring case, no separate user
                    // name is sent.
                    if (span.getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL).equalsIgnoreCase(friendTagModel.getName())) {
                        friendTagModel.setSPUserName(null);
                    }
                    friendTagModel.setType(0);
                    friendTagModel.setPlaceHolder();
                    // Pattern.quote makes characters such as '.' or '(' in a display name match
                    // literally instead of as regex syntax.
                    updatedText = updatedText.replaceFirst(Pattern.quote(span.getDisplayString()), friendTagModel.getPlaceHolderText());
                    finalTagFriendModel.add(friendTagModel);
                    Log.d("encodedDescription:", updatedText);
                }
            }
            commentListingModel.setCommentEncoded(updatedText);
            // Tags are set only when at least one '@' mention was found.
            if (finalTagFriendModel.size() > 0) {
                commentListingModel.setCommentTagged(finalTagFriendModel);
            }
        }
        // Only feed type 1 gets service type 18.
        if (feedModel != null && feedModel.getFeedType() == 1) { //Bazar Video
            commentListingModel.setServiceTypeId(18);
        }

        commentListingModel.setEndorsementId(endorsementModel.getEndorsementId());
        // Clearing the box fires the text-change pipeline from init(), which disables the send
        // button again.
        actionEditText.setText("");
        // endorsementModel must be non-null here; a post without a user sends no user id. The
        // comment is posted with the static postType.
        controller.postComment(commentListingModel, postType, endorsementModel.getUser() != null ? endorsementModel.getUser().getUserId() : null);
    }

    /**
     * Handles post, edit and delete results for comments on the main thread. It dismisses both
     * progress indicators first, so every result type ends the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPostedEvent(PostCommentsEvent event) {
        try {
            dismissDialog();
            dismissProgressBar();

            if (mCommentArrayList == null) {
                mCommentArrayList = new ArrayList<>();
            }

            if (event.getType().equals("POST_COMMENT")) {
                noDataTextview.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // A new comment goes to the top, and the list scrolls to it. The count is not
                // changed here; commentCountEvent handles that.
                mCommentArrayList.add(0,event.getCommentModel());
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_COMMENTED, endorsementModel.getEndorsementId());

                initRecyclerAdapter();
                mRecyclerView.scrollToPosition(0);

                if (feedModel != null && feedModel.getFeedType() == 1) { //Bazar Video
                    MpBazarTrackingManager.getInstance().logMpAddCommentEvent(TrackingEventsKey.BAZAR_VIDEO_COMMENTED, feedModel, event.getCommentModel().getComments());
                }
            } else if (event.getType().equals("POST_EDITED_COMMENT")) {
                // Matches the comment by id through the adapter. If it is not found, the index is
                // negative and nothing changes.
                int index = commentsArrayAdapter.getPositionById(event.getCommentModel().getId());
                if (index >= 0) {
                    mCommentArrayList.remove(index);
                    mCommentArrayList.add(index, event.getCommentModel());
                    commentsArrayAdapter.notifyItemChanged(index);
                }
            } else if (event.getType().equals("POST_DELETE_COMMENT")) {
                String commentId = event.getCommentModel().getId();
                int index = commentsArrayAdapter.getPositionById(commentId)     ;
                Toast.makeText(getContext(), R.string.success_comment_deleted_message, Toast.LENGTH_SHORT).show();
                if (index >= 0) {
                    mCommentArrayList.remove(index);
                    commentsArrayAdapter.notifyItemRemoved(index);
                }

                // Removing the last comment switches to the empty text.
                if (mCommentArrayList.isEmpty()) {
                    noDataTextview.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies a signed change to the comment total. Any Integer posted on the default EventBus
     * arrives here. With 3 comments, an event of 1 gives 4, and the label shows "4 comments".
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void commentCountEvent(Integer event) {
        commentCount = commentCount + event;
        endorsementModel.setCommentsCount(String.valueOf(commentCount));
        setCommentCount(endorsementModel.getCommentsCount());
    }

    /**
     * Any String posted on the default EventBus is treated as a comment error. An empty string
     * only closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPostErrorEvent(String errorMessage) {
        dismissDialog();

        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The edited text and tags arrive from the edit dialog via updateComment. The result comes
     * back as a POST_EDITED_COMMENT event.
     */
    private void postUpdateComment(CommentListingModel commentListingModel) {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.dialog_edit_comment_message));
        commentListingModel.setEndorsementId(endorsementModel.getEndorsementId());
        controller.editComment(commentListingModel);
    }

    /**
     * Loads the first page. The created time of the comment at index 0 is the date argument, or
     * null when the list is empty. The page number is 1 in this call and in getNextPage.
     */
    private void fetchComments() {
        showProgressBar();
        String mDate = null;
        if (commentsArrayAdapter != null && commentsArrayAdapter.getItemCount() > 0) {
            mDate = commentsArrayAdapter.getItem(0).getCreatedUTCDateTime();
        }
        requestType = "GET_COMMENTS";
        controller.getComments(endorsementModel.getEndorsementId(), 1, pageSize, mDate);
    }

    /**
     * Binds every view and controller, so it must run after rootView is inflated and before any
     * branch in onCreateView uses these fields.
     */
    private void init() {
        ImageButton imgLeft = (ImageButton) rootView.findViewById(R.id.left_button_header);
        if (imgLeft != null) {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requireActivity() != null && !requireActivity().isFinishing()) {
                        requireActivity().onBackPressed();
                    }

                }

            });
        }

        ImageButton imgRight = (ImageButton) rootView.findViewById(R.id.right_button_header);
        mNestScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);

        // The right header button is hidden, though it still gets a listener.
        imgRight.setVisibility(View.INVISIBLE);

        imgRight.setOnClickListener(homeButtonListener);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        ImageButton likeButton = rootView.findViewById(R.id.comment_image_button);
        // The like button in the comment bar is hidden on this screen; post likes use
        // likesImageButton.
        likeButton.setVisibility(View.GONE);


        titleTextView = (TextView) rootView.findViewById(R.id.textview);
        noDataTextview = (TextView) rootView.findViewById(R.id.no_data_text_view);
        chose_image_gallery = (ImageButton) rootView.findViewById(R.id.add_layout);
        postCommentImageButton = (ImageButton) rootView.findViewById(R.id.send_button);
        countTextView = (TextView) rootView.findViewById(R.id.text_counter);
        headerLayout = (rootView.findViewById(R.id.header_layout));

        chose_image_gallery.setImageResource(R.drawable.ic_picture_comment_icon);
        chose_image_gallery.setOnClickListener(this);

        actionEditText = (RichEditorView) rootView.findViewById(R.id.send_message);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.material_progress_bar);
        // Controllers take this fragment as their listener, so their results come back to the
        // callbacks below.
        trustedController = new TrustedController(requireActivity(), this);
        endorsementController = new PostController(requireActivity(), this);
        getLayoutInflater().inflate(R.layout.list_footer_loader, null);
        addCommentLayout = (rootView.findViewById(R.id.main_bottom_layout));

        actionEditText.setHint(getString(R.string.type_comment));
        actionEditText.setHintColor(ContextCompat.getColor(getContext(), R.color.grey4));
        actionEditText.setMaxLines(4);
        createdTimeTextView = (TextView) rootView.findViewById(R.id.created_date_text_view);
        userNameTextView = (TextView) rootView.findViewById(R.id.user_name_text_view);
        selectedLocationTextView = (TextView) rootView.findViewById(R.id.selected_location_tv);
        audienceImageView = (ImageView) rootView.findViewById(R.id.selected_audience_iv);
        descriptionTextView = (LinkableTextView) rootView.findViewById(R.id.description_text);
        tagFriendsTextView = (LinkableTextView) rootView.findViewById(R.id.tag_friends_text_view);
        tagFriendImageView = (ImageView) rootView.findViewById(R.id.tag_friend_image_view);
        urlPreviewLayout = (rootView.findViewById(R.id.url_preview_card_view));
        urlTitleTV = (TextView) rootView.findViewById(R.id.title_text_view);
        urlInfoLayout = rootView.findViewById(R.id.url_preview_info_layout);
        urlDescriptionTV = (TextView) rootView.findViewById(R.id.description_text_view);
        urlTextView = (TextView) rootView.findViewById(R.id.url_text_view);
        urlImageView = (DynamicHeightImageView) rootView.findViewById(R.id.preview_image_view);
        urlPlayImageView = (ImageView) rootView.findViewById(R.id.preview_play_button);

        likesTextView = (TextView) rootView.findViewById(R.id.like_tv);
        commentsTextView = (TextView) rootView.findViewById(R.id.comments_tv);

        likesImageButton = (ImageButton) rootView.findViewById(R.id.like_image_button);
        imageRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.image_relative_layout);

        socialShareImageButton = (ImageButton) rootView.findViewById(R.id.share_tv);
        menuImageButton = (ImageView) rootView.findViewById(R.id.endorse_down_button);
        profileImageView = (ImageView) rootView.findViewById(R.id.user_image_view);

        attributionTextView = (TextView) rootView.findViewById(R.id.third_party_text_view);
        attributionImageView = (ImageView) rootView.findViewById(R.id.third_party_image_view);
        ImageView userProfileImageView = rootView.findViewById(R.id.user_profile_image_view);

        postCommentImageButton.setImageResource(R.drawable.post_comment_unselected_icon);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Contacts are sorted by first name, ignoring case. String.valueOf turns a null name into
        // "null", so it sorts among names starting with n instead of throwing.
        List<PhoneBookContacts> phones = (List<PhoneBookContacts>) IMManager.getIMManager().getAppContacts();
        ArrayList<FriendTagModel> tMovies = new ArrayList<FriendTagModel>();
        if (phones != null) {
            Collections.sort(phones, new Comparator<PhoneBookContacts>() {
                @Override
                public int compare(PhoneBookContacts o1, PhoneBookContacts o2) {
                    return String.valueOf(o1.getFirstName()).compareToIgnoreCase(String.valueOf(o2.getFirstName()));
                }
            });

            for (PhoneBookContacts phone : phones
            ) {
                FriendTagModel friendTagModel = new FriendTagModel().setFriendTagModel(phone);
                tMovies.add(friendTagModel);
            }
        }
        // Mention suggestions draw only from the sorted contacts. With no contacts the loader
        // starts empty and '@' queries find no one.
        userList = new FriendTagModel.FriendTagLoader(tMovies);
        actionEditText.setQueryTokenReceiver(PostCommentFragment.this);
        actionEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        actionEditText.setEditTextShouldWrapContent(true);

        // Registered here and removed in onDetach; handleMessage receives these local messages.
        LocalMessageManager.getInstance().addListener(this);
        progressDialog = new MyProgressDialog(requireActivity());
        // The comment input stays hidden until initRecyclerAdapter runs, which happens only once a
        // post model is known.
        addCommentLayout.setVisibility(View.GONE);
        // The RecyclerView does not scroll by itself. The outer NestedScrollView scrolls, and its
        // listener drives paging.
        mRecyclerView.setNestedScrollingEnabled(false);
        mNestScrollView.setNestedScrollingEnabled(true);
        controller = new PostCommentsController(requireActivity(), this);
        likeController = new LikeController(getContext(), this);

        // After each edit, this updates the counter and emits whether sending is allowed. The
        // button gets a click listener only while the result is true.
        RxTextView.afterTextChangeEvents(actionEditText.getEditText())
                .map(new Function<TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TextViewAfterTextChangeEvent t) throws Exception {
                        EditText editText = actionEditText.getEditText();
                        if (editText != null && countTextView != null) {
                            int count = t.editable().length();
                            countTextView.setText(count + "/" + mTextCountLimit);
                            // The counter is visible only over the limit. At 501 characters it
                            // shows "501/500" in red; at 500 or fewer it is hidden.
                            if (mTextCountLimit > 0 && count > mTextCountLimit) {
                                countTextView.setTextColor(mBeyondCountLimitTextColor);
                                countTextView.setVisibility(View.VISIBLE);
                            } else {
                                countTextView.setVisibility(View.GONE);
                                countTextView.setTextColor(mWithinCountLimitTextColor);
                            }
                        }
                        // Sending needs non-blank text of 1 to 500 characters. Only spaces gives
                        // false.
                        if (!TextUtils.isEmpty(t.editable().toString().trim())) {
                            return t.editable().length() > 0 && t.editable().length() <= 500;
                        } else {
                            countTextView.setVisibility(View.GONE);
                            return false;
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) {
                        if (aBoolean) {

                            postCommentImageButton.setImageResource(R.drawable.ic_send_button);
                            postCommentImageButton.setOnClickListener(PostCommentFragment.this);

                        } else {
                            postCommentImageButton.setImageResource(R.drawable.ic_send_buttom_disabled);
                            postCommentImageButton.setOnClickListener(null);

                        }
                    }
                });
        int size = (int) Utils.convertDpToPixel(getContext().getResources().getDimension(R.dimen.margin_left_40), getContext());

        if (SessionHandler.INSTANCE.getProfile() != null) {
            SPImageDownloadHandler.INSTANCE.profileImageDownload(SessionHandler.INSTANCE.getProfile().getFileName(), R.drawable.profile_parallax_avatar, userProfileImageView, size, size);
        }
    }

    /**
     * Fills the header with the post's author, text, tags, attribution, counts, location, media
     * and like state, and wires its click listeners. Everything is inside one try block, so the
     * first exception leaves the rest of the header unset.
     */
    private void setPostDetails() {
        try {
            String userName = endorsementModel.getUser().getFirstName();

            userNameTextView.setText(userName);
            userNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The description view returns the tagged friends it found. The tag row and its icon
            // are shown only when there is at least one.
            List<FriendTagModel> friendTagModelList = descriptionTextView.makeSpannableString(requireActivity(), endorsementModel);
            if (friendTagModelList != null && friendTagModelList.size() > 0) {
                tagFriendsTextView.makeTagSpannableString(requireActivity(), endorsementModel, friendTagModelList, ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tagFriendImageView.setVisibility(View.VISIBLE);
            } else {
                tagFriendImageView.setVisibility(View.GONE);
                tagFriendsTextView.setVisibility(View.GONE);

            }
            if (endorsementModel.getUser().getSocialMediaAttribution() != null) {
                String imageUrl = endorsementModel.getUser().getSocialMediaAttribution().getFeedIcon();
                attributionTextView.setText(endorsementModel.getUser().getSocialMediaAttribution().getFeedAttribution());
                attributionTextView.setVisibility(View.VISIBLE);

                attributionImageView.setVisibility(View.VISIBLE);
                attributionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black4));

                if (!TextUtils.isEmpty(imageUrl)) {
                    SPImageDownloadHandler.INSTANCE.profileImageDownload(imageUrl, 0, attributionImageView, (int) Utils.convertDpToPixel(14f, getContext()), (int) Utils.convertDpToPixel(14f, getContext()));
                }

            } else {
                attributionTextView.setVisibility(View.GONE);
                attributionImageView.setVisibility(View.GONE);
            }
            setLikeCount(endorsementModel.getLikeCount());
            setCommentCount(endorsementModel.getCommentsCount());
            // The running total restarts from the model's count each time the header is filled.
            commentCount = Integer.parseInt(endorsementModel.getCommentsCount());
            likesTextView.setTag(endorsementModel.getLikeCount());
            // The time label is filled but kept hidden.
            createdTimeTextView.setVisibility(View.GONE);
            createdTimeTextView.setText(String.format("%s", Utils.getDateStatus(endorsementModel.getLocalDate(), getContext())));
            likesImageButton.setTag(endorsementModel.getLikeCount());
            if (endorsementModel.getAccessScope() == 1) {
                audienceImageView.setImageResource(R.drawable.endorse_globe_content_icon);
            } else {
                audienceImageView.setImageResource(R.drawable.endorse_audiencecontacts_icon);
            }
            // For a two-character at_text, such as "at", the span at indices 0 to 2 greys that
            // word. The bold primary-color span starts at index 3, where the address begins after
            // the space.
            if (endorsementModel.getCheckIn() != null) {
                String atText = getString(R.string.at_text) + " ";
                String checkInLocation = atText + endorsementModel.getCheckIn().getAddress();
                Spannable spannable = new SpannableString(checkInLocation);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), im.getsocial.sdk.ui.R.color.grey)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 3, checkInLocation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(boldStyleSpan, 3, checkInLocation.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                selectedLocationTextView.setText(spannable);
                selectedLocationTextView.setVisibility(View.VISIBLE);
            }
            if (endorsementModel.getEndorsementType() == 0) {
                titleTextView.setText(getString(R.string.user_receipes_danish_category));
            } else if (endorsementModel.getEndorsementType() == 3) {
                titleTextView.setText(getString(R.string.prayer_request_category_title));
            } else {
                titleTextView.setText(getString(R.string.post_title));
            }
            // The media area uses the full screen width. Height defaults to width times 1, a
            // square. If getHeightRatio returns 0.75 on a 1080-pixel-wide screen, the height is
            // 810.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            double vlogDynamicRatio = 1f;
            int width = dm.widthPixels;
            int height = (int) ((double) width * vlogDynamicRatio);//Default height
            double imageDynamicRatio = 1f;

            // Posts with images size the container from the first image's ratio and show a
            // category placeholder, scaled to fit, until the slider loads.
            if (endorsementModel.getEndorsementImage() != null && endorsementModel.getEndorsementImage().size() > 0) { // Images are there
                drawableId = Utils.getPlaceHolder(endorsementModel.getCategory().getCategoryId());
                Bitmap placeholderBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                imageDynamicRatio = getHeightRatio(dm, endorsementModel.getEndorsementImage().get(0));
                height = (int) ((double) width * imageDynamicRatio);//Get image Height
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) imageRelativeLayout.getLayoutParams();
                params.height = height;
                params.width = width;
                imageRelativeLayout.setLayoutParams(params);
                Bitmap bitmapS = ScalingUtilities.createScaledBitmap(placeholderBitmap, width, height, ScalingUtilities.ScalingLogic.FIT);
                Drawable bmpDrawable = new BitmapDrawable(getResources(), bitmapS);
                imageRelativeLayout.setBackground(bmpDrawable);  //Setting place holder based on category

            } else if (endorsementModel.getURLPreviews().size() > 0 && !TextUtils.isEmpty(endorsementModel.getURLPreviews().get(0).getImageURL())) {

                ImageListingModel imageListingModel = new ImageListingModel();
                imageListingModel.setImageUrl(endorsementModel.getURLPreviews().get(0).getImageURL());
                imageListingModel.setWidth(endorsementModel.getURLPreviews().get(0).getWidth() + "");
                imageListingModel.setHeight(endorsementModel.getURLPreviews().get(0).getHeight() + "");
                imageDynamicRatio = getHeightRatio(dm, imageListingModel);
                height = (int) ((double) width * imageDynamicRatio);//Get image Height
            } else if (endorsementModel.getEndorsementType() == 0) {  //Recipes
                drawableId = Utils.getPlaceHolder(endorsementModel.getCategory().getCategoryId());
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) imageRelativeLayout.getLayoutParams();
                params.height = height;
                imageRelativeLayout.setLayoutParams(params);
                defaultSlider(requireActivity(), imageRelativeLayout, R.drawable.generic_placeholder);

            } else if (2 == endorsementModel.getEndorsementType()) {
                imageRelativeLayout.setVisibility(View.GONE);
            }

            // Type 3 uses the prayer icons for the liked state; other types use the normal like
            // icons.
            if (endorsementModel.getEndorsementType() == 3) {
                if (endorsementModel.getIsLiked()) {
                    likesImageButton.setImageResource(R.drawable.ic_feed_prayer_like_selected);
                } else {
                    likesImageButton.setImageResource(R.drawable.ic_feed_prayer_like_unselected);
                }
            } else {
                if (endorsementModel.getIsLiked()) {
                    likesImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                } else {
                    likesImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                }
            }

            String strProfileURL = endorsementModel.getUser().getFileName();

            if (strProfileURL != null) {
                Picasso.get().load(Uri.parse(strProfileURL)).placeholder(R.drawable.profile_parallax_avatar).into(profileImageView);
            }

            // The model is stored as the view's tag, and the click handler reads the user id from
            // that tag.
            profileImageView.setTag(endorsementModel);
            profileImageView.setOnClickListener(view -> {
                Intent mIntent = new Intent(requireActivity(), UserDetailActivity.class);
                EndorsementListingModel endorsementListingModel = (EndorsementListingModel) view.getTag();
                mIntent.putExtra("VIEW_USER_PROFILE_ID", endorsementListingModel.getUser().getUserId());
                startActivityForResult(mIntent, AppConstants.INTENT_VIEW_USER_PROFILE);
                requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            });
            menuImageButton.setOnClickListener(this);
            likesTextView.setOnClickListener(this);
            socialShareImageButton.setOnClickListener(this);

            likesImageButton.setOnClickListener(this);

            // Images take precedence over URL previews. Only one of the two containers is left
            // visible.
            if (endorsementModel.getEndorsementImage() != null && endorsementModel.getEndorsementImage().size() > 0) {
                setupImageSlider(requireActivity(), endorsementModel, imageRelativeLayout, width, height);
                imageRelativeLayout.setVisibility(View.VISIBLE);
                urlPreviewLayout.setVisibility(View.GONE);
            } else if (!endorsementModel.getURLPreviews().isEmpty() && urlPreviewLayout != null) {
                urlImageView.setHeightRatio(imageDynamicRatio);
                imageRelativeLayout.setVisibility(View.GONE);
                if (!endorsementModel.getURLPreviews().isEmpty() && endorsementModel.getURLPreviews().size() > 0) {
                    urlPreviewLayout.setVisibility(View.VISIBLE);
                    // For preview video type 2, the whole info block is hidden; otherwise the
                    // title is set when it is present.
                    if (endorsementModel.getURLPreviews().get(0).getVideoType() == 2) {
                        urlInfoLayout.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(endorsementModel.getURLPreviews().get(0).getTitle())) {
                        urlTitleTV.setText(endorsementModel.getURLPreviews().get(0).getTitle());
                    }
                    if (!TextUtils.isEmpty(endorsementModel.getURLPreviews().get(0).getDescription())) {
                        urlDescriptionTV.setVisibility(View.VISIBLE);
                        urlDescriptionTV.setText(endorsementModel.getURLPreviews().get(0).getDescription());
                    } else {
                        urlDescriptionTV.setVisibility(View.GONE);
                    }

                    urlPlayImageView.setVisibility(View.GONE);  //Video na chupadne
                    rootView.findViewById(R.id.divider4).setVisibility(View.INVISIBLE);
                    if (endorsementModel.getURLPreviews().get(0).isVideoUrl()) {
                        urlPlayImageView.setVisibility(View.VISIBLE);
                    } else {
                        urlPlayImageView.setVisibility(View.GONE);
                    }
                    if (endorsementModel.getURLPreviews().get(0).isVideoUrl()) {
                        urlTextView.setVisibility(View.GONE);
                    } else {
                        urlTextView.setText(endorsementModel.getURLPreviews().get(0).getURL());
                        urlTextView.setVisibility(View.VISIBLE);
                    }
                    // Video previews open streaming with the post id attached to the preview.
                    // Other links open in the in-app web view with their title and URL.
                    urlPreviewLayout.setOnClickListener(view -> {
                        if (endorsementModel.getURLPreviews().get(0).isVideoUrl()) {
                            URLPreviewModel urlPreviewModel = endorsementModel.getURLPreviews().get(0);
                            urlPreviewModel.setPostId(endorsementModel.getEndorsementId());

                            navigateToVideoStreaming(requireActivity(), false, urlPreviewModel, endorsementModel.getEndorsementId());
                        } else {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("loadPageName", endorsementModel.getURLPreviews().get(0).getTitle());
                            intent.putExtra("offerEventUrl", endorsementModel.getURLPreviews().get(0).getURL());
                            startActivity(intent);
                        }
                    });
                    if (!TextUtils.isEmpty(endorsementModel.getURLPreviews().get(0).getImageURL())) {

                        SPImageDownloadHandler.INSTANCE.imageOfflineCheck(endorsementModel.getURLPreviews().get(0).getImageURL(), R.drawable.generic_holder_horizontal, urlImageView, width, height);
                    }
                } else {
                    urlPreviewLayout.setVisibility(View.GONE);
                }

            } else if (2 == endorsementModel.getEndorsementType() || 3 == endorsementModel.getEndorsementType()) { // Prayer Request and type 2
                imageRelativeLayout.setVisibility(View.GONE);
            }
            // Attached in every case, including when the container is hidden.
            imageRelativeLayout.setOnClickListener(imageSliderListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the images of the post's object (getObject), not getEndorsementImage, and does nothing
     * when that list is empty.
     */
    private View.OnClickListener imageSliderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (endorsementModel != null && endorsementModel.getObject().getObjectImage() != null && endorsementModel.getObject().getObjectImage().size() > 0) {
                openViewPager(v, endorsementModel.getObject().getObjectImage());
            }

        }
    };

    /**
     * The tag stores the given count, but the label text is built from the model's count. "0" and
     * "1" use the singular word, so "1" gives "1 like" and "7" gives "7 likes". Type 3 uses the
     * prayer wording.
     */
    private void setLikeCount(String count) {
        likesTextView.setTag(count);
        String likesCount = "";
        if (endorsementModel.getEndorsementType() == 3) {
            switch (endorsementModel.getLikeCount()) {
                case "0":
                case "1":
                    likesCount = endorsementModel.getLikeCount() + " " + getString(R.string.prayer_like_text);
                    break;
                default:
                    likesCount = endorsementModel.getLikeCount() + " " + getString(R.string.prayer_likes_text);
            }
        } else {
            switch (endorsementModel.getLikeCount()) {
                case "0":
                case "1":
                    likesCount = endorsementModel.getLikeCount() + " " + likesTextView.getContext().getString(R.string.like);
                    break;
                default:
                    likesCount = endorsementModel.getLikeCount() + " " + likesTextView.getContext().getString(R.string.likes);
            }
        }
        likesTextView.setText(likesCount);
    }

    /**
     * Works like setLikeCount: the tag takes the argument and the text takes the model's count.
     * "0" and "1" use the singular word.
     */
    private void setCommentCount(String count) {
        commentsTextView.setTag(count);
        String commentsCount = "";
        switch (endorsementModel.getCommentsCount()) {
            case "0":
            case "1":
                commentsCount = endorsementModel.getCommentsCount() + " " + likesTextView.getContext().getString(R.string.comment);
                break;
            default:
                commentsCount = endorsementModel.getCommentsCount() + " " + likesTextView.getContext().getString(R.string.comments);
        }
        commentsTextView.setText(commentsCount);
    }


    /**
     * The dialog stays up until a comment result or an upload failure dismisses it.
     */
    private void postImageComment(final Uri uri) {
        showDialog();
        uploadOnS3(uri);
    }

    private void uploadOnS3(Uri uri) {
        try {

            builder = new AWSTransferBuilder(getContext());
            TransferUtility transferUtility = builder.getTransferUtility(getContext());
            if (URLUtil.isFileUrl(uri.toString())) {
                File compressedImageFile = new File(uri.getPath());
                File finalCompressFile = new Compressor(getContext()).compressToFile(compressedImageFile);

                if (uri != null) {
                    // A random UUID plus the current milliseconds keeps keys distinct even when
                    // the same image is picked twice.
                    String uniqueId = UUID.randomUUID().toString() + "_" + Calendar.getInstance().getTimeInMillis();
                    String finalAwsDir = "Comments/Endorsement/" + endorsementModel.getEndorsementId() + "/";
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            Log.e("ImageSaver", "Directory not created");
                        }
                    }
                    File uploadedFile = new File(file, uniqueId + ".png");
                    builder.createFile(getContext(), uri, uploadedFile);
                    TransferObserver observer = transferUtility.upload(finalAwsDir + uniqueId + ".png", finalCompressFile);
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // On completion, a comment with empty text and one image URL is
                            // posted. sendCommentMessage skips mention handling for empty text.
                            // Both local files are deleted on completion and on failure.
                            if (TransferState.COMPLETED == state) {
                                String fileUrl = builder.getUrl(getContext(), finalAwsDir + uniqueId + ".png");
                                Log.e("ImageSaver", "Directory not created :" + fileUrl);
                                if (!TextUtils.isEmpty(fileUrl)) {
                                    CommentListingModel commentListingModel = new CommentListingModel();
                                    ArrayList<ImageListingModel> imgArray = new ArrayList<>();
                                    ImageListingModel imgModel = new ImageListingModel();
                                    imgModel.setImageUrl(fileUrl);
                                    imgArray.add(imgModel);
                                    commentListingModel.setCommentImage(imgArray);
                                    commentListingModel.setComments("");
                                    sendCommentMessage(commentListingModel);
                                }
                                uploadedFile.delete();
                                finalCompressFile.delete();
                            } else if (TransferState.FAILED == state) {
                                dismissDialog();
                                uploadedFile.delete();
                                finalCompressFile.delete();
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            // Logs progress as a percentage. For 512 of 1024 bytes, that is 50%.
                            String done = "ID:" + id + "|bytesCurrent: " + current + "|bytesTotal: " + total + "|" + (int) (((float) current / total) * 100) + "%";
                            Log.d("TAG", "Image progress:" + done);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook share dialogs deliver their results to facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops local messages, cancels the pending endorsement request and comment load and clears the
     * chat global, so the next screen does not reuse this post. The final model is then broadcast
     * with id 11.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LocalMessageManager.getInstance().removeListener(this);
        if (endorsementController != null) {
            endorsementController.cancelRequest("api/Endorsements/{endorseId}/User/{userId}");
        }
        if (controller != null) {
            controller.clear();
        }
        Globel_Endorsement.end_obj_chat = null;

        if (endorsementModel != null) {
            LocalMessageManager.getInstance().send(AppConstants.Update_Post, endorsementModel);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here, not in onPause, keeps the EventBus subscriptions active while the
        // screen is paused.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume runs again after every pause, and a second register call for
        // the same subscriber is rejected.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Dispatches clicks on the share, image picker, send, like, like-count and menu views by
     * comparing view ids. Guest users reach posting and liking only when the matching guest
     * permission allows it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == socialShareImageButton.getId()) {
            FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_SHARED_CLICKED, endorsementModel.getEndorsementId());
            // Type 1 posts use the general share popup; other types use the post share popup.
            if (endorsementModel.getEndorsementType() == 1) {
                SocialSharingDialog.getInstance().openPopup(requireActivity(), socialShareImageButton, endorsementModel, callbackManager, facebookCallback);
            } else {
                SocialSharingDialog.getInstance().openPostSharePopup(requireActivity(), socialShareImageButton, endorsementModel, callbackManager, facebookCallback);
            }
        } else if (chose_image_gallery != null && v.getId() == chose_image_gallery.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(requireActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, requireActivity())) {
                PhotoSDKCameraHandler.openSinglePhotoPicker(requireActivity(), this,null);
            }
        } else if (v.getId() == postCommentImageButton.getId()) {
            InputHandler.hideSoftKeyboard(requireActivity());
            if (!GuestUserCheckList.getInstance().isGuestUser(requireActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, requireActivity())) {

                // The blank check is repeated here because the send button may still be clickable
                // from an earlier enabled state.
                if (!TextUtils.isEmpty(actionEditText.getText().toString().trim())) {
                    CommentListingModel commentListingModel = new CommentListingModel();
                    commentListingModel.setComments(actionEditText.getText().toString());
                    showDialog();
                    sendCommentMessage(commentListingModel);

                    // Ads are shown only for comments on other users' posts. Profile takes
                    // precedence over feed, and neither flag means no ad.
                    if (endorsementModel.getUser() != null && !endorsementModel.getUser().getUserId().equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                        if (isProfile) {
                            AdsManager.getAdsManager().displayAdOnUserFeedCommentCount(requireActivity());
                        } else if (isFeed) {
                            AdsManager.getAdsManager().displayAdOnFeedCommentCount(requireActivity());
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == likesImageButton.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(requireActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, requireActivity())) {

                // The like is applied to the UI first, before the request. OnError with
                // "ENDORSE_LIKE" flips it back if the request fails.
                FeedTrackingManager.getInstance(getContext()).logLikedEvent(TrackingEventsKey.FEED_LIKED_CLICKED, "POST_ID", !endorsementModel.getIsLiked(), endorsementModel.getEndorsementId());
                // The current count comes from the label's tag. With tag "4" and not yet liked,
                // the count becomes 5 and the post becomes liked.
                int like = Integer.parseInt((String) likesTextView.getTag());
                if (!endorsementModel.getIsLiked()) {
                    like++;
                    if (endorsementModel.getEndorsementType() == 3)   // prayer request
                        likesImageButton.setImageResource(R.drawable.ic_feed_prayer_like_selected);
                    else
                        likesImageButton.setImageResource(R.drawable.ic_feed_like_selected);
                    endorsementModel.setIsLiked(true);
                } else {
                    like--;
                    if (endorsementModel.getEndorsementType() == 3)   // prayer request
                        likesImageButton.setImageResource(R.drawable.ic_feed_prayer_like_unselected);
                    else
                        likesImageButton.setImageResource(R.drawable.ic_feed_like_unselected);
                    endorsementModel.setIsLiked(false);
                }
                likesTextView.setTag("" + like);
                endorsementModel.setLikeCount("" + like);
                setLikeCount(endorsementModel.getLikeCount());
                requestType = "ENDORSE_LIKE";

                // As with comments, an ad is shown only for a new like on someone else's post.
                if (endorsementModel.getIsLiked() && endorsementModel.getUser() != null && !endorsementModel.getUser().getUserId().equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                    if (isProfile) {
                        AdsManager.getAdsManager().displayAdOnProfileLikeCount(requireActivity(), endorsementModel.getId());
                    } else if (isFeed) {
                        AdsManager.getAdsManager().displayAdOnFeedLikeCount(requireActivity(), endorsementModel.getId());
                    }
                }
                likeController.likePost(endorsementModel.getIsLiked(), endorsementModel.getEndorsementId(), false, endorsementModel.getEndorsementType(), endorsementModel.getUser().getUserId());
            }
        } else if (likesTextView != null && v.getId() == likesTextView.getId()) {  //Like Count
            Intent mIntent = new Intent(requireActivity(), LikeDetailActivity.class);
            mIntent.putExtra("Intent_Like_Detail_ID", endorsementModel.getEndorsementId());
            mIntent.putExtra("Intent_Like_Detail_API_TYPE", 0);
            mIntent.putExtra("Intent_Like_Detail_REQUEST_TYPE", 0);
            mIntent.putExtra("Intent_Feeds_Type", endorsementModel.getEndorsementType());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (menuImageButton != null && v.getId() == menuImageButton.getId()) {

            FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_MENU_CLICKED, endorsementModel.getEndorsementId());
            menuImageButton.setTag(endorsementModel);
            showDropMenu(v);
        }
    }

    private CommentMenuBottomSheetFragment commentMenuBottomSheetFragment;


    /**
     * Creates the adapter and attaches the paging scroll listener on the first call only. Later
     * calls just redraw the list. It also reveals the comment input.
     */
    private void initRecyclerAdapter() {
        addCommentLayout.setVisibility(View.VISIBLE);

        if (commentsArrayAdapter == null) {
            commentsArrayAdapter = new CommentsArrayAdapter(requireActivity(), mCommentArrayList, -1, TrackingEventsKey.FEED_COMMENT_LIKED, false);
            mRecyclerView.setAdapter(commentsArrayAdapter);
            commentsArrayAdapter.setLongClickListener(PostCommentFragment.this);
            mNestScrollView.setOnScrollChangeListener(onScrollChangeListener);
        } else {
            commentsArrayAdapter.notifyDataSetChanged();
        }


    }

    private void showDialog() {
        progressDialog.setCancelable(true);
        progressDialog.show(getResources().getString(R.string.comment_posting_message));
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressBar() {
        if (materialProgressBar != null) {
            materialProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressBar() {
        if (materialProgressBar != null) {
            materialProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a failed comment load. A failed first load shows the empty text, and a failed lazy
     * load removes the loader row. requestType is cleared in every case, so paging can retry.
     */
    @Override
    public void OnError() {
        try {
            dismissDialog();
            dismissProgressBar();
            addCommentLayout.setVisibility(View.VISIBLE);
            switch (requestType) {
                case "GET_COMMENTS":
                    requestType = "";

                    noDataTextview.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    addCommentLayout.setVisibility(View.VISIBLE);
                    requestType = "";
                    removeFooterView();
                    break;
                case "LAZY_LOADING":  //APPLICABLE
                    requestType = "";
                    removeFooterView();
                    break;
            }
            requestType = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnDataReceived(List<CommentListingModel> commentArray, int commentCount) {

        try {
            dismissProgressBar();
            dismissDialog();

            switch (requestType) {
                // The first load adds the comments not already listed and takes the total count
                // from the server. An empty result on an empty list shows the empty text.
                case "GET_COMMENTS":
                    requestType = "";
                    lastPage = false;
                    if (commentArray.size() > 0) {
                        noDataTextview.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        for (CommentListingModel comment : commentArray) {
                            if (!containsComment(comment)) {
                                mCommentArrayList.add(comment);
                            }
                        }
                        initRecyclerAdapter();
                        this.commentCount = commentCount;
                        endorsementModel.setCommentsCount(String.valueOf(commentCount));
                        setCommentCount(endorsementModel.getCommentsCount());
                        commentsArrayAdapter.notifyDataSetChanged();
                    } else if (mCommentArrayList.isEmpty()) {
                        noDataTextview.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mCommentArrayList.clear();
                        if (commentsArrayAdapter != null) {
                            commentsArrayAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                // A refresh replaces the whole list, but only when the server returns comments. An
                // empty result keeps the old list.
                case "REFRESH_COMMENT_LIST":  //APPLICABLE
                    requestType = "";
                    lastPage = false;
                    if (commentArray.size() > 0) {
                        mCommentArrayList.clear();
                        mCommentArrayList.addAll(commentArray);
                        commentsArrayAdapter.notifyDataSetChanged();
                    }
                    break;

                // The footer is removed before the new page is appended, so the loader row never
                // sits in the middle of the list. An empty page marks the end.
                case "LAZY_LOADING":  //APPLICABLE
                    removeFooterView();
                    requestType = "";
                    if (commentArray.size() > 0) {
                        mCommentArrayList.addAll(commentArray);
                        this.commentCount = commentCount;
                        endorsementModel.setCommentsCount(String.valueOf(commentCount));
                        setCommentCount(endorsementModel.getCommentsCount());
                        commentsArrayAdapter.notifyDataSetChanged();
                    } else {
                        lastPage = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the request as lazy loading before adding the footer, so further scroll events do not
     * ask again. The last listed comment's created time is the date argument.
     */
    private void getNextPage() {
        requestType = "LAZY_LOADING";
        String mDate = null;
        if (commentsArrayAdapter != null && commentsArrayAdapter.getItemCount() > 0) {
            mDate = commentsArrayAdapter.getItem(commentsArrayAdapter.getItemCount() - 1).getCreatedUTCDateTime();
        }
        addFooterView();
        controller.getComments(endorsementModel.getEndorsementId(), 1, pageSize, mDate);
    }

    /**
     * Requests the next page when the outer scroll view reaches its bottom while scrolling down.
     */
    private NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            View view = v.getChildAt(v.getChildCount() - 1);
            if (view != null && (scrollY >= (view.getMeasuredHeight() - v.getMeasuredHeight())) &&
                    scrollY > oldScrollY) {
                //code to fetch more data for endless scrolling
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                mLayoutManager.findFirstVisibleItemPosition();

                // Paging starts only when no tagged request is pending.
                if (TextUtils.isEmpty(requestType) && !requestType.equals("LAZY_LOADING")) {
                    // Needs at least one full page listed and no empty page returned yet. For 10
                    // comments the threshold below is 10 - 10 / 2 = 5 visible rows.
                    if ((totalItemCount > 0) && (mCommentArrayList.size() > 0 && mCommentArrayList.size() >= pageSize && !lastPage)) {
                        if (visibleItemCount >= (mCommentArrayList.size() - (pageSize / pageSlice))) {
                            getNextPage();
                        }
                    }
                }
            }
        }
    };

    /**
     * Post results arrive here. Nothing runs once the fragment is detached.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> endorsementArray, int totalResults, boolean hasMore) {
        if (!isDetached()) {
            dismissDialog();
            dismissProgressBar();

            switch (requestType) {
                // A loaded post fills the header and starts the comment load. An empty result
                // shows a not-found toast and closes the screen.
                case "LOADING_ENDORSEMENT": //APPLICABLE
                    requestType = "";
                    if (endorsementArray.size() > 0) {
                        endorsementModel = endorsementArray.get(0);
                        setPostDetails();
                        initRecyclerAdapter();
                        fetchComments();


                    } else {
                        String message = getString(R.string.data_not_found_message);
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                        requireActivity().finish();
                    }
                    break;
                case "DELETE_ENDORSEMENT":  //APPLICABLE
                    requestType = "";
                    // Deletion counts as successful only when totalResults is positive. Other
                    // screens get the deleted id through a local message before this one closes.
                    if (totalResults > 0) {
                        if (endorsementModel.getEndorsementId() != null)
                            LocalMessageManager.getInstance().send(AppConstants.Delete_Post, endorsementModel.getEndorsementId());
                        String message = getString(R.string.success_post_delete_message);
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                        requireActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * TextWatcher methods are empty; text changes are handled by the Rx pipeline in init().
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * For a failed like, the optimistic toggle is undone by flipping the liked state and count
     * again. For any other request, it shows an error toast and closes the screen.
     */
    @Override
    public void OnError(String message) {
        //This method is implemented for error response
        try {
            dismissDialog();
            dismissProgressBar();
            switch (requestType) {
                case "ENDORSE_LIKE":  //APPLICABLE
                    int like = Integer.parseInt((String) likesTextView.getTag());

                    if (!endorsementModel.getIsLiked()) {
                        like++;
                        likesImageButton.setImageResource(endorsementModel.getEndorsementType() == 3 ? R.drawable.ic_feed_prayer_like_selected : R.drawable.ic_feed_like_selected);
                        endorsementModel.setIsLiked(true);
                    } else {
                        like--;
                        likesImageButton.setImageResource(endorsementModel.getEndorsementType() == 3 ? R.drawable.ic_feed_prayer_like_unselected : R.drawable.ic_feed_like_unselected);
                        endorsementModel.setIsLiked(false);
                    }
                    setLikeCount(String.valueOf(like));
                    likesImageButton.setTag("" + like);
                    endorsementModel.setLikeCount("" + like);
                    requestType = "";
                    break;

                default:
                    requestType = "";
                    Toast.makeText(requireActivity(), R.string.error_unable_perform_action, Toast.LENGTH_LONG).show();
                    requireActivity().finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the post's action popup. Its five callbacks report, block or unblock, delete, edit and
     * toggle the silent notification. The report, block and delete callbacks act on the model
     * taken from the menu button's tag, which onClick set just before.
     */
    private void showDropMenu(View v) {
        if (!GuestUserCheckList.getInstance().isGuestUser(requireActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow, requireActivity())) {
            final EndorsementListingModel model = (EndorsementListingModel) v.getTag();
            SimpleTooltip tooltip = showMenuPopup(v, endorsementModel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endorseMenuToolTip.dismiss();
                    FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_REPORT_ABUSE_CLICKED, endorsementModel.getEndorsementId());
                    dialog = UserInfoDialog.reportUserDialog(requireActivity(), (((View) v.getParent()).getWidth()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) dialog.findViewById(R.id.report_text_view);
                            // A report needs at least two characters after trimming; a single
                            // character shows the empty-report error.
                            if (editText.getText().toString().trim().length() > 1) {
                                requestType = "REPORT_USER";
                                trustedController.reportUser(editText.getText().toString(), model.getEndorsementId());
                            } else {
                                String error = getString(R.string.error_report_user_empty);
                                Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (dialog != null && !requireActivity().isFinishing()) {
                        dialog.show();
                    }

                }
            }, view -> {
                endorseMenuToolTip.dismiss();
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_BLOCKED_USER, endorsementModel.getEndorsementId());

                UserInfoDialog.showResult(requireActivity(), getString(R.string.block_title)
                        , getString(R.string.block_dialog_confirmation), R.string.block_title, (dialogInterface, i) -> {
                            // The block flag is flipped on the model before the request.
                            // onDataReceived then chooses the block or unblock message from this
                            // new value.
                            boolean isSelected = !model.getUser().isBlocked();
                            model.getUser().setIsBlocked(isSelected);
                            requestType = "MARK_USER_BLOCK";
                            trustedController.markBlockUser(model.getUser().getUserId(), isSelected);
                        });
            }, view -> {
                endorseMenuToolTip.dismiss();
                String deleteTitle = getString(R.string.delete_endorsement_title);
                UserInfoDialog.showResult(requireActivity(), getString(R.string.app_name)
                        , deleteTitle, R.string.delete_button_title, (dialogInterface, i) -> {
                            requestType = "DELETE_ENDORSEMENT";
                            endorsementController.deletePost(model);
                        });
            }, view -> {
                endorseMenuToolTip.dismiss();
                Intent intent = new Intent(requireActivity(), CreatePostActivity.class);
                intent.putExtra("Intent_Edit_Place", "Intent_Edit_Place");
                intent.putExtra("Enorsement_Place_Id", endorsementModel.getEndorsementId());
                intent.putExtra("Category_Id", endorsementModel.getCategory().getCategoryId());
                intent.putExtra("Endorsement_Selected_Place", endorsementModel.getObject().getName());
                startActivity(intent);
            }, view -> {
                endorseMenuToolTip.dismiss();  //Silent Notification

                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.FEED_NOTIFICATION_CLICKED, endorsementModel.getEndorsementId());
                // Sends the current silent-notification value, then flips it locally. There is no
                // failure handling here.
                BaseController baseController = new BaseController();
                baseController.postSilentNotification(getContext(), endorsementModel.getEndorsementId(), 13, endorsementModel.isSilentNotification());
                endorsementModel.setSilentNotification((!endorsementModel.isSilentNotification()));

            });

            // Stored so the action callbacks can dismiss the popup.
            endorseMenuToolTip = tooltip;
            if (endorseMenuToolTip != null) {
                endorseMenuToolTip.show();
            }
        }
    }

    /**
     * Type 10 marks the loader row; it holds no comment data.
     */
    private void addFooterView() {
        footerModel = new CommentListingModel();
        footerModel.setType(10);
        mCommentArrayList.add(footerModel);
        commentsArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Compares by id with a linear scan. Items whose id is null never match, so such comments are
     * always added.
     */
    private boolean containsComment(CommentListingModel comment) {
        for (CommentListingModel item : mCommentArrayList) {
            if (item.getId() != null && item.getId().equals(comment.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the footer is not in the list, so calling it twice is harmless.
     */
    private void removeFooterView() {
        //Remove loading item
        int position = mCommentArrayList.indexOf(footerModel);
        if (position >= 0) {
            mCommentArrayList.remove(position);
            commentsArrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the possibly changed post model to the calling activity under "feedmodel" and closes
     * it.
     */
    public void onButtonPressed() {
        Intent mIntent = new Intent();
        mIntent.putExtra("feedmodel", endorsementModel);
        requireActivity().setResult(Activity.RESULT_OK, mIntent);
        requireActivity().finish();
    }

    /**
     * Handles report and block results. A block swaps the "USER" token in the message for the
     * first name, or for "User" when the name is null. It then closes the screen; an unblock
     * stays. Both ask other screens to refresh their feeds.
     */
    @Override
    public void onDataReceived(List<UserProfileModel> results, boolean canLoadMore) {

        switch (requestType) {
            case "REPORT_USER":
                requestType = "";
                Toast.makeText(requireActivity(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case "MARK_USER_BLOCK":
                requestType = "";
                //updating into local contact list
                if (IMManager.getIMManager().getContactById(endorsementModel.getUser().getUserId()) != null) {
                    IMManager.getIMManager().saveContactById(endorsementModel.getUser().getPhoneBookModel());
                }
                if (endorsementModel.getUser().isBlocked()) {
                    String userName = endorsementModel.getUser().getFirstName();
                    String blockMessage = getString(R.string.user_block_message);
                    if (userName != null) {
                        blockMessage = blockMessage.replace("USER", userName);
                    } else {
                        blockMessage = blockMessage.replace("USER", "User");
                    }
                    Toast.makeText(requireActivity(), blockMessage, Toast.LENGTH_SHORT).show();
                    requireActivity().finish();
                } else {
                    String userName = endorsementModel.getUser().getFirstName();
                    String unblockMessage = getString(R.string.user_unblock_message);
                    if (userName != null) {
                        unblockMessage = unblockMessage.replace("USER", userName);
                    } else {
                        unblockMessage = unblockMessage.replace("USER", "User");
                    }
                    Toast.makeText(requireActivity(), unblockMessage, Toast.LENGTH_SHORT).show();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                break;

        }
    }

    /**
     * Images are handed over through the static Globel_Endorsement.bitmap_images. One image opens
     * the detail view at index 0 with a scale-up animation, and more than one opens the gallery.
     */
    protected void openViewPager(View view, List<ImageListingModel> bitmap_images) {
        if (bitmap_images.size() == 1) {
            Globel_Endorsement.bitmap_images = bitmap_images;
            Intent intent = new Intent(getContext(), ImageDetailActivity.class);
            intent.putExtra("extra_image", 0);
            startActivity(intent, ActivityOptions
                    .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight())
                    .toBundle());
        } else {
            Intent i = new Intent(requireActivity(), ImageGalleryActivity.class);
            Globel_Endorsement.bitmap_images = bitmap_images;
            startActivity(i);
        }
    }

    /**
     * Handles only '@' tokens. Suggestions are computed right away, excluding users already
     * mentioned, and delivered to the editor under PERSON_BUCKET. The returned list tells the
     * editor which buckets to wait for; it is empty for other tokens.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        SuggestionsResultListener resultListener = actionEditText;
        if (queryToken.getExplicitChar() == '@') {
            buckets.add(PERSON_BUCKET);
            List<FriendTagModel> suggestions = userList.getSuggestions(queryToken, actionEditText.getMentionSpans());
            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
            resultListener.onReceiveSuggestionsResult(result, PERSON_BUCKET);
        }
        return buckets;
    }

    private static final String PERSON_BUCKET = "people-database";

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        try {
            // A comment of this post changed elsewhere: reload the list
            if (localMessage.getId() == AppConstants.New_Comment_Arrival_Refresh) {
                Object object = localMessage.getObject();
                if (object instanceof CommentListingModel && endorsementModel != null) {
                    CommentListingModel commentListingModel = (CommentListingModel) object;
                    // Only messages for this post's id trigger a reload. An empty id is ignored.
                    if (!TextUtils.isEmpty(commentListingModel.getEndorsementId()) && endorsementModel.getEndorsementId().equals(commentListingModel.getEndorsementId())) {
                        fetchComments();
                    }
                }
            }
            // Replaces the post's user with one holding only the received user id
            if (localMessage.getId() == AppConstants.get_post_userid) {
                UserProfileModel model = new UserProfileModel();
                model.setUserId((String) localMessage.getObject());
                endorsementModel.setUser(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a long click on a comment, since init registers this fragment as the adapter's
     * long-click listener. showNow makes sure the sheet is attached before its listeners are set.
     */
    @Override
    public void onItemClick(int position, View view) {
        final CommentListingModel commentListingModel = mCommentArrayList.get(position);
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance();
        commentMenuBottomSheetFragment.showNow(getChildFragmentManager(), "comment_menu_fragment");
        // The sheet is told whether the comment has an image.
        boolean hasImage = commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0;
        commentMenuBottomSheetFragment.setListeners(hasImage, new View.OnClickListener() {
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
     * The result comes back as a POST_DELETE_COMMENT event, which also dismisses this dialog.
     */
    private void deleteComment(CommentListingModel commentServiceDataModel) {
        requestType = "DELETE_COMMENT_LIST";
        progressDialog.show(getString(R.string.dialog_deleting_comment_message));
        controller.deleteComment(commentServiceDataModel);
    }

    /**
     * The dialog reuses the mention loader and sends the edited comment back through
     * updateComment.
     */
    private void editComment(CommentListingModel selectedObject) {

        Dialog dialog = UserInfoDialog.commentUpdateDialog(requireActivity(), selectedObject, this, PERSON_BUCKET, userList);
        if (dialog != null && !requireActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void updateComment(CommentListingModel comment) {
        postUpdateComment(comment);
    }

    @Override
    public void onSelected(Uri uri) {
        try {

            if (uri.toString().startsWith("content://")) {
                Uri imgUri = Uri.parse("file://" + StaticMethod.getRealPathFromURI(requireActivity(), uri));
                postImageComment(imgUri);

            } else {
                postImageComment(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The feed, error and refresh callbacks below are part of the listener interfaces and do
     * nothing here.
     */
    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> feedsArray, int totalResults, boolean hasMore) {

    }

    @Override
    public void onError() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCreationEvent(PostMessageEvent event) {
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> feedsArray) {
    }
}
