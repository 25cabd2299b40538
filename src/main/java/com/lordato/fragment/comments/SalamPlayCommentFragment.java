/*
 * Shows the comments of one endorsement, loads them a page at a time, and lets the user post text
 * comments with @ mentions, post image comments uploaded to S3, and edit or delete a comment from
 * a bottom sheet. The string field requestType names the one pending controller request;
 * OnDataReceived and OnError switch on it and then clear it, and the scroll listener starts a new
 * page only while it is empty. Fetch and delete results come back through the
 * CommentReceiverListener callbacks. New and edited comments, count changes and error messages
 * come back as EventBus events. onDestroy broadcasts the running comment count for the
 * endorsement.
 */
package com.lordato.fragment.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrirex.IMManager;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.lordato.adapters.likecomments.CommentsArrayAdapter;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.PostCommentsController;
import com.lordato.data.event.PostCommentsEvent;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.fragment.CommentMenuBottomSheetFragment;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.CustomSuggestionsListBuilder;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.listener.ICommentUpdateCallBack;
import com.lordato.listener.MyClickListener;
import com.lordato.model.CommentListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;
import com.torvivik.MentionSpan;
import com.torvivik.RichEditorView;
import com.torvivik.SuggestionsResult;
import com.torvivik.SuggestionsResultListener;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import id.zelory.compressor.Compressor;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalamPlayCommentFragment extends BaseContainerFragment implements
        CommentReceiverListener, View.OnClickListener, MyClickListener, ICommentUpdateCallBack, QueryTokenReceiver, Function<TextViewAfterTextChangeEvent, Boolean>, OnSelectedListener {
    /**
     * Bundle key that newInstance writes the endorsement id under and onCreate reads it from.
     */
    private static final String ARG_ENDORSE_ID = "ARG_ENDORSE_ID";
    /**
     * Bucket name shared by the @ suggestion results in onQueryReceived and the edit dialog, so
     * both sides use the same bucket.
     */
    private static final String PERSON_BUCKET = "people-database";
    /**
     * Page size sent with every fetch; it is also the smallest item count at which scrolling
     * starts loading more.
     */
    private final int pageSize = 10;
    /**
     * Divides pageSize to get the prefetch margin: 10 / 2 = 5, so the next page is requested when
     * the last visible row is within 5 rows of the end.
     */
    private int pageSlice = 2;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set true when a lazy load returns no rows or a count event matches the item count; reset by
     * a first-page load or a refresh.
     */
    private boolean lastPage = false;
    /**
     * Empty string means idle. Otherwise it holds GET_COMMENTS, LAZY_LOADING or
     * DELETE_COMMENT_LIST, and the result callbacks use it to choose how to merge the response.
     */
    private String requestType = "";
    private View mRootView;
    private PostCommentsController mCommentController;
    /**
     * List handed to the adapter; the code here changes it directly and then calls the adapter's
     * notify methods.
     */
    private ArrayList<CommentListingModel> mCommentArrayList;
    private CommentsArrayAdapter commentAdapter;
    private String mEndorseId;
    private View commentLayout;
    /**
     * Sentinel row added during lazy loading; removeFooterView finds it again by indexOf.
     */
    private CommentListingModel footerModel;
    private RecyclerView mRecyclerView;
    private ImageButton addAttachmentsButton;
    private MaterialProgressBar mMaterialProgressBar;
    private RichEditorView postCommentEditText;
    private ImageButton postCommentImageButton;
    private CommentMenuBottomSheetFragment commentMenuBottomSheetFragment;
    private MyProgressDialog progressDialog;
    private TextView countTextView;
    /**
     * Limit shown in the counter; apply switches the counter to the beyond colour once the text
     * length goes past it.
     */
    private int mTextCountLimit = 500;
    private int mWithinCountLimitTextColor = Color.BLACK;
    private int mBeyondCountLimitTextColor = Color.RED;

    /**
     * Mention suggestion source, built in initView from the app contacts.
     */
    private FriendTagModel.FriendTagLoader userList;
    /**
     * Total taken from the first fetch, then adjusted by Integer events; onDestroy sends it out.
     */
    private int mCommentCount = 0;

    /**
     * Kept as a field because the upload listener still needs it to resolve the file URL after the
     * transfer completes.
     */
    private AWSTransferBuilder builder;


    /**
     * Reports RESULT_OK to the host activity, then closes it.
     */
    public void onButtonPressed() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public SalamPlayCommentFragment() {
        // Required empty public constructor
    }

    /**
     * Only supported way to pass the endorsement id; the id must be a numeric string because
     * onDestroy passes it to Integer.parseInt.
     */
    public static SalamPlayCommentFragment newInstance(String endorseId) {
        SalamPlayCommentFragment fragment = new SalamPlayCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ENDORSE_ID, endorseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mEndorseId stays null, and Integer.parseInt in onDestroy then throws
        // NumberFormatException.
        if (getArguments() != null) {
            mEndorseId = getArguments().getString(ARG_ENDORSE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_comment, container, false);
        TextView textView = (TextView) mRootView.findViewById(com.garlaren.lordato.view.R.id.textview);
        if (textView != null) {
            textView.setText(R.string.comments);
        }
        ImageButton imageButton = mRootView.findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        if (imageButton != null) {
            imageButton.setImageResource(R.drawable.back_screen_selector);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header back button closes the activity without setting a result, unlike
                    // onButtonPressed.
                    getActivity().finish();
                }
            });
        }
        // initView must run first because it creates mCommentController, which fetchComments uses
        // at once.
        initView();
        fetchComments();

        return mRootView;
    }

    /**
     * Binds the views, builds the mention source from sorted contacts, wires the send-button state
     * to text changes and loads the user's own avatar.
     */
    private void initView() {
        mMaterialProgressBar = (MaterialProgressBar) mRootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mRecyclerView = (RecyclerView) mRootView.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        countTextView = mRootView.findViewById(R.id.text_counter);
        addAttachmentsButton = mRootView.findViewById(R.id.add_layout);
        postCommentEditText = (RichEditorView) mRootView.findViewById(R.id.send_message);
        postCommentImageButton = (ImageButton) mRootView.findViewById(R.id.send_button);
        commentLayout = mRootView.findViewById(R.id.main_bottom_layout);
        CircleImageView userImageView = mRootView.findViewById(com.garlaren.lordato.view.R.id.user_profile_image_view);
        // Passing this as the listener routes fetch and delete results to OnDataReceived and
        // OnError.
        mCommentController = new PostCommentsController(getContext(), this);
        postCommentEditText.setHint(getString(R.string.type_comment));
        postCommentEditText.setHintColor(ContextCompat.getColor(getContext(), R.color.grey4));
        postCommentEditText.setMaxLines(4);
        addAttachmentsButton.setOnClickListener(this);
        ArrayList<FriendTagModel> salamFriends = new ArrayList<>();
        List<PhoneBookContacts> salamContacts = IMManager.getIMManager().getAppContacts();
        if (salamContacts != null) {
            // Sorts by first name ignoring case; String.valueOf turns a null name into the text
            // "null", so a missing name sorts as that word instead of throwing.
            Collections.sort(salamContacts, new Comparator<PhoneBookContacts>() {
                @Override
                public int compare(PhoneBookContacts contactOne, PhoneBookContacts contactTwo) {
                    return String.valueOf(contactOne.getFirstName()).compareToIgnoreCase(String.valueOf(contactTwo.getFirstName()));
                }
            });
            // Each contact becomes one FriendTagModel; the sorted order carries over into the
            // suggestion source.
            for (PhoneBookContacts contact : salamContacts) {
                FriendTagModel tagModel = new FriendTagModel();
                tagModel = tagModel.setFriendTagModel(contact);
                salamFriends.add(tagModel);
            }
        }
        userList = new FriendTagModel.FriendTagLoader(salamFriends);
        postCommentEditText.setQueryTokenReceiver(this);
        postCommentEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        postCommentEditText.setEditTextShouldWrapContent(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        addAttachmentsButton.setVisibility(View.GONE);
        // Each after-text event goes through apply, which updates the counter and returns whether
        // the text can be sent. The consumer then swaps the icon and attaches or removes the click
        // listener, so a disabled send button cannot fire onClick.
        RxTextView.afterTextChangeEvents(postCommentEditText.getEditText())
                .map(this)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            postCommentImageButton.setImageResource(R.drawable.ic_send_button);
                            postCommentImageButton.setOnClickListener(SalamPlayCommentFragment.this);
                        } else {
                            postCommentImageButton.setImageResource(R.drawable.ic_send_buttom_disabled);
                            postCommentImageButton.setOnClickListener(null);
                        }
                    }
                });
        // One dialog instance is reused for posting, deleting and editing.
        progressDialog = new MyProgressDialog(getActivity());


        Context context = getContext();
        // One value is used for both width and height, so the avatar request is square.
        int size = (int) Utils.convertDpToPixel(context.getResources().getDimension(R.dimen.margin_left_40), context);
        // The logged-in user's contact record is read directly for its file name, with no null
        // check on the lookup.
        SPImageDownloadHandler.INSTANCE.profileImageDownload(IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId()).getFileName(), R.drawable.profile_parallax_avatar, userImageView, size, size);


    }

    @Override
    public void OnDataReceived(List<CommentListingModel> commentArrayList, int totalCommentCount) {
        // Any exception while merging a result is printed and swallowed, so a malformed response
        // leaves the list unchanged rather than crashing.
        try {
            // Runs for every result type: the input bar appears, and the spinner and dialog close
            // before the merge.
            commentLayout.setVisibility(View.VISIBLE);
            mMaterialProgressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();

            switch (requestType) {
                case "GET_COMMENTS":
                    requestType = "";
                    lastPage = false;
                    // The first page replaces the list contents. The adapter is only created
                    // when rows arrive, so an empty first result leaves commentAdapter null if it
                    // never existed.
                    if (mCommentArrayList == null) {
                        mCommentArrayList = new ArrayList<>();
                    }
                    mCommentArrayList.clear();
                    // The adapter is created or reattached only when rows arrive. The total count
                    // is stored only in this branch.
                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.addAll(commentArrayList);
                        initRecyclerAdapter();
                        mCommentCount = totalCommentCount;
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        mCommentArrayList.clear();
                        if (commentAdapter != null) {
                            initRecyclerAdapter();
                        }
                    }
                    break;
                // An empty refresh result keeps the old rows; only the count and lastPage change.
                case "REFRESH_COMMENT_LIST":
                    requestType = "";
                    lastPage = false;
                    mCommentCount = totalCommentCount;

                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.clear();
                        mCommentArrayList.addAll(commentArrayList);
                        commentAdapter.notifyDataSetChanged();
                    }
                    break;
                case "LAZY_LOADING":
                    // The footer is removed before appending, so new rows follow the last real
                    // comment instead of the spinner row.
                    removeFooterView();
                    requestType = "";
                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.addAll(commentArrayList);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end, and the scroll listener stops asking for
                        // more.
                        lastPage = true;
                    }
                    break;
                case "DELETE_COMMENT_LIST":
                    requestType = "";
                    // The response carries the deleted comment as its first element. An empty
                    // response makes get(0) throw, and the catch below swallows it.
                    int commentId = commentArrayList.get(0).getCommentId();
                    int deletePosition = commentAdapter.getPositionByCommentId(commentId);
                    Toast.makeText(getContext(), R.string.success_comment_deleted_message, Toast.LENGTH_SHORT).show();
                    // A negative position means the id is no longer in the list, so only the toast
                    // appears.
                    if (deletePosition >= 0) {
                        mCommentArrayList.remove(deletePosition);
                        commentAdapter.notifyItemRemoved(deletePosition);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnError() {
        // Whatever the request type, the spinner and dialog close, the input bar shows, and
        // requestType is cleared at the end so scrolling can request again.
        mMaterialProgressBar.setVisibility(View.GONE);
        dismissDialog();
        commentLayout.setVisibility(View.VISIBLE);
        switch (requestType) {
            case "GET_COMMENTS":
                requestType = "";
                commentLayout.setVisibility(View.VISIBLE);
                // Removes a footer left behind if an earlier lazy load is still on the list.
                removeFooterView();
                break;
            case "LAZY_LOADING":
                removeFooterView();
                break;
        }
        requestType = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so repeated resumes check first.
        // Registration then lasts until onDestroy, not just while resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches require a non-guest user, or a guest allowed to post comments.
        if (v.getId() == addAttachmentsButton.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, getActivity())) {
                // Disabled before opening the picker so a second tap cannot open it again; the
                // chosen image arrives in onSelected.
                addAttachmentsButton.setEnabled(false);
                PhotoSDKCameraHandler.openSinglePhotoPicker(getActivity(), this, null);
            }
        } else if (v.getId() == postCommentImageButton.getId()) {
            // The keyboard hides before validation. Whitespace-only text gets a toast, while valid
            // text is posted untrimmed.
            InputHandler.hideSoftKeyboard(getActivity());
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, getActivity())) {
                if (!TextUtils.isEmpty(postCommentEditText.getText().toString().trim())) {
                    CommentListingModel postCommentModel = new CommentListingModel();
                    postCommentModel.setComments(postCommentEditText.getText().toString());
                    showDialog();
                    sendCommentMessage(postCommentModel);
                } else {
                    Toast.makeText(getContext(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The dialog is shown before the upload starts. A failure closes it in uploadOnS3, and a
     * successful post closes it in onCommentPostedEvent.
     */
    private void postComment(Uri imageUri) {
        showDialog();

        uploadOnS3(imageUri);
    }


    private void uploadOnS3(Uri imageuri) {
        TransferUtility transferUtility;
        builder = new AWSTransferBuilder(getContext());
        transferUtility = builder.getTransferUtility(getContext());

        if (URLUtil.isFileUrl((imageuri.toString()))) {
            String awsDirectory;

            File localFile = null;
            try {
                // If compression fails, nothing is uploaded and the dialog closes.
                localFile = new Compressor(getContext()).compressToFile(new File(imageuri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
                dismissDialog();
                return;
            }


            final File finalCompressFile = localFile;


            // A random UUID plus the current time in milliseconds, so two uploads in the same
            // endorsement folder get different names.
            String name = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();

            // The key becomes Comments/Endorsement/<id>/<name>.png; for id 42 that is
            // Comments/Endorsement/42/<uuid>_<millis>.png.
            awsDirectory = "Comments/Endorsement/" + mEndorseId + "/";


            if (imageuri != null) {
                final File relocatedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(com.hbb20.R.string.app_name));

                if (!relocatedFile.exists()) {
                    if (!relocatedFile.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created");
                    }
                }


                final File singleFile = new File(relocatedFile, name + ".png");
                builder.createFile(getContext(), imageuri, singleFile);


                // The compressed file is uploaded, not the copy in Pictures; both are deleted once
                // the transfer completes or fails.
                TransferObserver observer = transferUtility.upload(awsDirectory + name + ".png", finalCompressFile);

                final String finalAwsDir = awsDirectory;
                final String finalName = name;

                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // The URL is resolved from the same key that was uploaded. If the URL is
                        // empty, no comment is posted but the files are still deleted.
                        if (TransferState.COMPLETED == state) {

                            String awsImageUrl = builder.getUrl(getContext(), finalAwsDir + finalName + ".png");


                            Log.e("ImageSaver", "Directory not created :" + awsImageUrl);

                            if (!TextUtils.isEmpty(awsImageUrl)) {
                                CommentListingModel postCommentModel = new CommentListingModel();
                                ArrayList<ImageListingModel> ss = new ArrayList<>();
                                ImageListingModel imageListingModel = new ImageListingModel();
                                imageListingModel.setImageUrl(awsImageUrl);
                                ss.add(imageListingModel);

                                postCommentModel.setCommentImage(ss);
                                // The text is empty, so sendCommentMessage skips mention encoding
                                // and sends only the image.
                                postCommentModel.setComments("");

                                sendCommentMessage(postCommentModel);
                            }

                            singleFile.delete();
                            finalCompressFile.delete();

                        } else if (TransferState.FAILED == state) {

                            dismissDialog();

                            singleFile.delete();
                            finalCompressFile.delete();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Float division gives the percentage, for example 512 of 2048 bytes is
                        // 25%. A zero total yields NaN, which the int cast turns into 0 instead of
                        // throwing.
                        String progressStr = "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + (int) (((float) bytesCurrent / (float) bytesTotal) * 100) + "%";
                        Log.d("TAG", "Image progress:" + progressStr);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // Transfer errors are only printed here; closing the dialog is left to the
                        // FAILED state above.
                        ex.printStackTrace();
                    }
                });

            }
        } else {
            dismissDialog();
        }
    }


    /**
     * Null-safe, so the error paths can call it at any time.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancelable, so the user can close the dialog while a post is still running.
     */
    private void showDialog() {
        progressDialog.setCancelable(true);
        progressDialog.show(getResources().getString(R.string.comment_posting_message));
    }

    /**
     * Replaces each @ mention's display text with that friend's placeholder and attaches the tag
     * list. It then sets the endorsement id, clears the editor and sends the post; the result
     * returns as a POST_COMMENT event.
     */
    protected void sendCommentMessage(CommentListingModel postCommentModel) {

        if (!TextUtils.isEmpty(postCommentModel.getComments())) {
            String encodedDescription = postCommentModel.getComments();
            ArrayList<FriendTagModel> friendTagModels = new ArrayList<>();
            Log.d("encodedDescription:", encodedDescription);
            // Spans come from the live editor, not the model, so they must be read before
            // setText("") below clears them.
            List<MentionSpan> mentionSpans = postCommentEditText.getMentionSpans();
            for (MentionSpan span : mentionSpans) {
                switch (span.getExlicitChar()) {
                    case '@': {
                        Log.d("selected span", span.getDisplayString());
                        FriendTagModel friendTagModel = new FriendTagModel();
                        friendTagModel.setUserId(span.getMention().getSuggestibleId());
                        friendTagModel.setName(span.getMention().getSuggestiblePrimaryText());
                        friendTagModel.setType(0);
                        friendTagModel.setPlaceHolder();
                        // Pattern.quote makes the display name match literally, and replaceFirst
                        // encodes one occurrence per span. For "Hi Sam" with span "Sam", the
                        // result is "Hi " followed by the placeholder.
                        encodedDescription = encodedDescription.replaceFirst(Pattern.quote(span.getDisplayString()),
                                friendTagModel.getPlaceHolderText());
                        friendTagModels.add(friendTagModel);
                        Log.d("encodedDescription:", encodedDescription);
                        break;
                    }
                }
            }
            postCommentModel.setCommentEncoded(encodedDescription);
            // The tag list is attached only when at least one mention was encoded.
            if (friendTagModels.size() > 0) {
                postCommentModel.setCommentTagged(friendTagModels);
            }
        }
        postCommentModel.setEndorsementId(mEndorseId);
        postCommentEditText.setText("");
        mCommentController.postComment(postCommentModel, 1000, "");
    }

    /**
     * Creates the adapter on first use and wires long clicks and paging. It reattaches the
     * existing adapter if the RecyclerView holds a different one, and otherwise just refreshes.
     */
    private void initRecyclerAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentsArrayAdapter(getActivity(), mCommentArrayList, -1, TrackingEventsKey.SALAMPLAY_FEED_COMMENT_LIKED, false);
            mRecyclerView.setAdapter(commentAdapter);
            // Long clicks reach onItemClick through MyClickListener.
            commentAdapter.setLongClickListener(this);
            mRecyclerView.addOnScrollListener(onScrollListener);
        } else if (mRecyclerView.getAdapter() != commentAdapter) {
            mRecyclerView.setAdapter(commentAdapter);
            mRecyclerView.addOnScrollListener(onScrollListener);
        } else
            commentAdapter.notifyDataSetChanged();
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Holds the last visible position, not a count.
            int visibleItemCount = mLayoutManager.findLastVisibleItemPosition();
            if (commentAdapter.getItemCount() > 0) {
                // Fewer rows than one page means the first fetch was already the last page, so no
                // paging starts.
                if (commentAdapter.getItemCount() >= pageSize) {
                    if (!lastPage) {
                        // Division binds first: for 20 items the threshold is 20 - 10 / 2 = 15, so
                        // the next page is requested once position 15 is visible.
                        int vizible = (commentAdapter.getItemCount() - pageSize / pageSlice);
                        if (visibleItemCount >= vizible) {
                            // An empty requestType means nothing is pending, so one load at a time
                            // is requested even though onScrolled fires many times.
                            if (TextUtils.isEmpty(requestType)) {
                                Log.d("TAG", "Visible item:" + vizible + ":: " + visibleItemCount);
                                getNextPage();
                            }
                        }
                    }
                }
            }
        }
    };


    private void addFooterView() {
        // A new sentinel each time, with type 10, so removeFooterView matches this instance and
        // not a real comment.
        footerModel = new CommentListingModel();
        footerModel.setType(10);
        mCommentArrayList.add(footerModel);
        commentAdapter.notifyDataSetChanged();
    }

    private void removeFooterView() {
        if (mCommentArrayList != null) {
            if (mCommentArrayList.size() > 0) {
                // Before any footer exists footerModel is null, and indexOf then finds nothing to
                // remove.
                int footerPoistion = mCommentArrayList.indexOf(footerModel);
                if (footerPoistion >= 0) {
                    mCommentArrayList.remove(footerPoistion);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests the page after the last loaded comment, using its created date as the cursor, and
     * shows the footer while waiting.
     */
    private void getNextPage() {
        // Set before the request so the scroll listener will not start another load until this one
        // finishes.
        requestType = "LAZY_LOADING";
        String lastCreatedDate = null;
        if (commentAdapter != null) {
            if (commentAdapter.getItemCount() > 0) {
                // The cursor is read before addFooterView, so it comes from the last real comment
                // and not the sentinel.
                CommentListingModel commentListingModel = commentAdapter.getItem(commentAdapter.getItemCount() - 1);
                lastCreatedDate = commentListingModel.getCreatedUTCDateTime();
            }
        }
        addFooterView();
        // fetchComments passes 0 in the second argument where this passes 1.
        mCommentController.getComments(mEndorseId, 1, pageSize, lastCreatedDate);
    }


    @Override
    public void onItemClick(int position, View view) {
        // Captured before the sheet opens, so later list changes do not change which comment the
        // actions apply to.
        final CommentListingModel commentListingModel = mCommentArrayList.get(position);
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance();
        commentMenuBottomSheetFragment.showNow(getChildFragmentManager(), "comment_menu_fragment");
        boolean isImageAvailable = false;
        // Tells the menu whether the comment carries at least one image.
        if (commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0) {
            isImageAvailable = true;
        }
        // The first listener deletes the comment and the second edits it; each closes the sheet
        // first.
        commentMenuBottomSheetFragment.setListeners(isImageAvailable, view1 -> {
            commentMenuBottomSheetFragment.dismiss();
            deleteComment(commentListingModel);
        }, view12 -> {
            commentMenuBottomSheetFragment.dismiss();
            editComment(commentListingModel);
        });
    }

    private void deleteComment(CommentListingModel commentListingModel) {
        // Routes the controller's answer to the delete branch of OnDataReceived.
        requestType = "DELETE_COMMENT_LIST";
        progressDialog.show(getString(R.string.dialog_deleting_comment_message));
        mCommentController.deleteComment(commentListingModel);
    }

    private void editComment(CommentListingModel commentListingModel) {
        // The dialog gets this fragment as its update callback, so a confirmed edit comes back
        // through updateComment. It is shown only if it exists and the activity is not finishing.
        Dialog dialog = UserInfoDialog.commentUpdateDialog(getActivity(), commentListingModel, this, PERSON_BUCKET, userList);
        if (dialog != null && !requireActivity().isFinishing())
            dialog.show();
    }

    @Override
    public void updateComment(CommentListingModel updateCommentModel) {
        postUpdateComment(updateCommentModel);
    }

    /**
     * requestType is left untouched because the edited comment returns as a POST_EDITED_COMMENT
     * event, not through OnDataReceived.
     */
    private void postUpdateComment(CommentListingModel updateCommentModel) {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.dialog_edit_comment_message));
        updateCommentModel.setEndorsementId(mEndorseId);
        mCommentController.editComment(updateCommentModel);
    }


    /**
     * On the first call there is no adapter yet, so the cursor is null; if the adapter exists, the
     * first row's date is used.
     */
    private void fetchComments() {
        String lastCreatedDate = null;
        if (commentAdapter != null) {
            if (commentAdapter.getItemCount() > 0) {
                CommentListingModel commentListingModel = commentAdapter.getItem(0);
                lastCreatedDate = commentListingModel.getCreatedUTCDateTime();
            }
        }
        requestType = "GET_COMMENTS";
        mCommentController.getComments(mEndorseId, 0, pageSize, lastCreatedDate);
    }

    /**
     * Updates the counter and decides whether the text can be sent. For 512 characters the counter
     * reads "512/500" in the beyond colour and stays visible; at 500 or fewer it is hidden.
     */
    @Override
    public Boolean apply(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
        EditText editText = postCommentEditText.getEditText();
        if (editText != null && countTextView != null) {
            int count = textViewAfterTextChangeEvent.editable().length();
            countTextView.setText(String.format("%s/%d", String.valueOf(count), mTextCountLimit));
            if (mTextCountLimit > 0 && count > mTextCountLimit) {
                countTextView.setTextColor(mBeyondCountLimitTextColor);
                countTextView.setVisibility(View.VISIBLE);
            } else {
                countTextView.setVisibility(View.GONE);
                countTextView.setTextColor(mWithinCountLimitTextColor);
            }
        }
        // Returns true only for non-blank text of 1 to 500 characters; for example, 501 returns
        // false and disables sending.
        if (!TextUtils.isEmpty(textViewAfterTextChangeEvent.editable().toString().trim())) {
            return (textViewAfterTextChangeEvent.editable().length() > 0) &&
                    (textViewAfterTextChangeEvent.editable().length() <= 500);
        } else {
            countTextView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        SuggestionsResultListener listener = postCommentEditText;
        // Only @ tokens get suggestions, which are filtered from userList and pushed to the editor
        // right away under PERSON_BUCKET.
        if (queryToken.getExplicitChar() == '@') {
            buckets.add(PERSON_BUCKET);
            List<FriendTagModel> result = userList.getSuggestions(queryToken, postCommentEditText.getMentionSpans());
            listener.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, result), PERSON_BUCKET);
        }

        // Empty for any other trigger character, so no suggestion bucket is announced.
        return buckets;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Publishes the running count with the endorsement id as an int; this needs a numeric
        // mEndorseId.
        LocalMessageManager.getInstance().send(AppConstants.Update_Video_Comments, mCommentCount, Integer.parseInt(mEndorseId));
        EventBus.getDefault().unregister(this);
        if (mCommentController != null) {
            // Releases the controller's pending work after the last result is no longer needed.
            mCommentController.clear();
        }
    }

    /**
     * Picker callback; any failure while starting the upload is printed rather than thrown into
     * the picker.
     */
    @Override
    public void onSelected(Uri uri) {
        try {
            postComment(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPostedEvent(PostCommentsEvent event) {
        try {
            dismissDialog();
            if (mCommentArrayList == null) {
                mCommentArrayList = new ArrayList<>();
            }
            if (event.getType().equals("POST_COMMENT")) {
                // New comments go to index 0, and the list is created here if no fetch has filled
                // it yet.
                mCommentArrayList.add(0, event.getCommentModel());
                RewardManager.getInstance().addPointsAgainstUser("SPC");
                FeedTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_COMMENTED,mEndorseId);
                // Creates the adapter if this is the first comment, then scrolls so the new row is
                // visible.
                initRecyclerAdapter();
                mRecyclerView.scrollToPosition(0);
            } else if (event.getType().equals("POST_EDITED_COMMENT")) {
                int updatePosition = commentAdapter.getPositionByCommentId(event.getCommentModel().getCommentId());
                if (updatePosition >= 0) {
                    // Removing and re-adding at the same index keeps the row's place while
                    // swapping in the server's version.
                    mCommentArrayList.remove(updatePosition);
                    mCommentArrayList.add(updatePosition, event.getCommentModel());
                    commentAdapter.notifyItemChanged(updatePosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCountEvent(Integer counter) {
        mCommentCount = mCommentCount + counter;
        if (commentAdapter.getItemCount() == counter) {
            lastPage = true;
        } else if (commentAdapter.getItemCount() > pageSize) {
            mCommentArrayList.remove(commentAdapter.getItemCount() - 1);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any String posted on the default EventBus reaches this method; an empty message just closes
     * the dialog with no toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentErrorEvent(String errormsg) {
        dismissDialog();
        if (!TextUtils.isEmpty(errormsg)) {
            Toast.makeText(getContext(), errormsg, Toast.LENGTH_SHORT).show();
        }
    }

}
