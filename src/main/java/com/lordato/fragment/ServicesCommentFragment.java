/*
 * Shows a paged list of comments for one service item, chosen by serviceId and serviceType, and
 * lets the user post text comments with '@' mentions, attach one picked image that is uploaded to
 * S3 and then posted as an image-only comment, and edit or delete comments from a long-press menu.
 * Network calls go through ServicesCommentController, which answers through OnDataReceived,
 * OnCommentPosted and OnError. The requestType string records which request is outstanding so
 * those shared callbacks know how to apply each answer. Pages of ten are loaded by fetchComments
 * for page one and by getNextPage as the list is scrolled near its end, with a footer row marking
 * a pending page. Local messages keep other screens in step: message 22 for this service triggers
 * a reload, and for service types 2, 3, 4, 10 and 11 the current comment count is sent as message
 * 31 when the screen closes.
 */
package com.lordato.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.elrirex.xmpp.IMManager;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.lordato.adapters.likecomments.CommentsArrayAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesCommentController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.CustomSuggestionsListBuilder;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.listener.ICommentUpdateCallBack;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.CommentListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import id.zelory.compressor.Compressor;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ly.img.android.pesdk.ui.utils.PermissionRequest;

/**
 * The fragment is itself the listener for controller answers, the Rx text mapping, mention
 * queries, row long clicks, the edit dialog, local messages and the image picker, so all these
 * paths share the fields below.
 */
public class ServicesCommentFragment extends BaseContainerFragment implements CommentReceiverListener,
        ServiceListener, View.OnClickListener, QueryTokenReceiver, MyClickListener, ICommentUpdateCallBack, LocalMessageCallback,
        Function<TextViewAfterTextChangeEvent, Boolean>, TedBottomSheetDialogFragment.OnImageSelectedListener {
    private static final String FOLDER = "ExampleApp";
    private static final String PERSON_BUCKET = "people-database";
    public static final String ARG_SERVICE_TYPE = "SERVICE_TYPE";
    public static final String ARG_SERVICE_ID = "SERVICE_ID";
    public static final String ARG_COMMENT_COUNT = "ARG_COMMENT_COUNT";
    /**
     * Starts from the argument, is replaced by the server count on each non-empty page answer and
     * is incremented on each post; it is the count sent out with message 31.
     */
    private int commentCount = 0;
    private final int pageSize = 10;
    /**
     * One-based page number. fetchComments resets it to 1, getNextPage increments it, and OnError
     * rolls a failed lazy page back.
     */
    private int pageNo = 1;
    private int serviceType;
    private int serviceId;
    private Uri path;
    /**
     * Set when a lazy page returns fewer than pageSize rows or none, which stops the scroll
     * listener from asking for more; a non-empty full reload clears it.
     */
    private boolean lastPage = false;
    /**
     * Empty means idle. Otherwise it holds LOADING, LAZY_LOADING, POST_COMMENT, EDIT_COMMENT_LIST
     * or DELETE_COMMENT_LIST, which select how a callback applies its answer, and the scroll
     * listener only pages while it is empty.
     */
    private String requestType = "";
    private View rootView;
    private RichEditorView postCommentEditText;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<CommentListingModel> mCommentArrayList;
    private CommentsArrayAdapter commentAdapter;
    /**
     * Built from the app contacts in initUI; it feeds '@' suggestions in the editor and is also
     * handed to the edit dialog.
     */
    private FriendTagModel.FriendTagLoader userList;
    private TextView countTextView;
    private ImageButton postCommentImageButton;
    private ImageButton addAttachmentsButton;
    private MaterialProgressBar materialProgressBar;
    private MyProgressDialog progressDialog;
    private ServicesCommentController servicesController;
    private View commentLayout;
    /**
     * Placeholder row of type 10 appended while a page loads; the reference is kept so
     * removeFooterView can find this exact row again.
     */
    private CommentListingModel footerModel;
    private int REQUEST_CAMERA_PERMISSION = 100;
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    private CommentMenuBottomSheetFragment commentMenuBottomSheetFragment;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "ExampleAppCropCache";
    private AWSTransferBuilder builder;

    public ServicesCommentFragment() {
    }

    /**
     * Values go into the arguments bundle rather than fields, so onCreate reads them back even
     * when the system recreates the fragment.
     */
    public static ServicesCommentFragment newInstance(int serviceId, int commentCount, int serviceType) {
        ServicesCommentFragment fragment = new ServicesCommentFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_SERVICE_TYPE, serviceType);
        args.putInt(ARG_SERVICE_ID, serviceId);
        args.putInt(ARG_COMMENT_COUNT, commentCount);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, serviceType, serviceId and commentCount stay 0.
        if (getArguments() != null) {
            serviceType = getArguments().getInt(ARG_SERVICE_TYPE);
            serviceId = getArguments().getInt(ARG_SERVICE_ID);
            commentCount = getArguments().getInt(ARG_COMMENT_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before fetchComments, because fetchComments uses the controller that
        // initUI creates.
        rootView = inflater.inflate(R.layout.fragment_comment_services, null);
        initUI();
        fetchComments();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void initUI() {
        // The title and back button are null-checked, so layouts without this header still work.
        TextView titleTextView = rootView.findViewById(com.garlaren.lordato.view.R.id.textview);
        if (titleTextView != null)
            titleTextView.setText(R.string.comments);

        ImageButton imageButton = rootView.findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        if (imageButton != null) {
            imageButton.setImageResource(R.drawable.back_screen_selector);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the host activity directly; the count message is still sent later
                    // from onDetach.
                    getActivity().finish();
                }
            });
        }

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        materialProgressBar = rootView.findViewById(R.id.material_progress_bar);
        ImageButton emojiButton = rootView.findViewById(R.id.comment_image_button);
        countTextView = rootView.findViewById(R.id.text_counter);
        addAttachmentsButton = rootView.findViewById(R.id.add_layout);
        postCommentEditText = rootView.findViewById(R.id.send_message);
        postCommentImageButton = rootView.findViewById(R.id.send_button);
        emojiButton.setVisibility(View.VISIBLE);
        commentLayout = rootView.findViewById(R.id.main_bottom_layout);
        CircleImageView profileImage = rootView.findViewById(R.id.user_profile_image_view);
        servicesController = new ServicesCommentController();
        postCommentEditText.setHint(getString(R.string.type_comment));
        postCommentEditText.setHintColor(
                ContextCompat.getColor(getContext(), com.sahaab.hijrical.R.color.grey4));
        postCommentEditText.setMaxLines(4);

        addAttachmentsButton.setOnClickListener(this);
        // Contacts are sorted by first name ignoring case before being wrapped as tag models.
        // String.valueOf turns a null first name into the text "null", so such contacts sort among
        // names starting with "n".
        List<PhoneBookContacts> models = IMManager.getIMManager(getContext()).getAppContacts();
        ArrayList<FriendTagModel> filterList = new ArrayList<>();
        if (models != null) {
            Collections.sort(models,
                    new Comparator<PhoneBookContacts>() {
                        @Override
                        public int compare(PhoneBookContacts phoneBookModel, PhoneBookContacts t1) {
                            return String.valueOf(phoneBookModel.getFirstName()).compareToIgnoreCase(String.valueOf(t1.getFirstName()));
                        }
                    });
            for (PhoneBookContacts model: models) {
                FriendTagModel model0 = new FriendTagModel().setFriendTagModel(model);
                filterList.add(model0);
            }
        }

        // Created even with no contacts, in which case mention queries find nothing.
        userList = new FriendTagModel.FriendTagLoader(filterList);
        postCommentEditText.setQueryTokenReceiver(this);
        postCommentEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        postCommentEditText.setEditTextShouldWrapContent(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each text change passes through apply, which returns true only for non-blank text of 1
        // to 500 characters. The consumer then attaches the click listener to the send button, or
        // detaches it so taps do nothing; for example, 501 characters shows the unselected icon
        // and disables sending.
        RxTextView.afterTextChangeEvents(postCommentEditText.getEditText()).map(this)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            postCommentImageButton.setImageResource(R.drawable.post_comment_selected_icon);
                            postCommentImageButton.setOnClickListener(ServicesCommentFragment.this);
                        } else {
                            postCommentImageButton.setImageResource(R.drawable.post_comment_unselected_icon);
                            postCommentImageButton.setOnClickListener(null);
                        }
                    }
                });

        // Registered here and removed in onButtonPressed and onDetach.
        LocalMessageManager.getInstance().addListener(this);
        progressDialog = new MyProgressDialog(getContext());
        try {

            // Any exception while sizing or loading the avatar is only printed, so setup of the
            // rest of the screen has already finished.
            int totalWidth = (int) Utils.convertDpToPixel(getContext().getResources().getDimension(R.dimen.margin_left_40), getContext());
            PicassoHandler picassoHandler = PicassoHandler.getInstance();
            picassoHandler.PicassoProfileImageDownload(getContext(),
                    SessionHandler.getInstance().getProfile().getFileName(), R.drawable.profile_parallax_avatar,
                    profileImage, totalWidth, totalWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter over mCommentArrayList itself, so later list changes show
     * after a notify, and attaches the scroll listener once; later calls only notify.
     */
    private void setupAdapter() {
        materialProgressBar.setVisibility(View.GONE);

        if (commentAdapter == null) {
            commentAdapter = new CommentsArrayAdapter(getActivity(), mCommentArrayList, -1, null, "DYN_COMENT_LIKED", false);
            mRecyclerView.setAdapter(commentAdapter);
            commentAdapter.setLongClickListener(this);
            mRecyclerView.addOnScrollListener(onScrollListener);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A full reload. lastPage is not touched here; only a non-empty answer clears it in
     * OnDataReceived.
     */
    public void fetchComments() {
        pageNo = 1;
        requestType = "LOADING";
        servicesController.getComments(getActivity(), this, serviceType, serviceId,
                pageNo, pageSize);
    }

    /**
     * The footer is added before pageNo moves on, and OnError undoes both. The adapter and list
     * exist here because only the scroll listener calls this, and setupAdapter attaches it after
     * creating them.
     */
    private void getNextPage() {
        requestType = "LAZY_LOADING";
        addFooterView();
        pageNo = pageNo + 1;
        servicesController.getComments(getActivity(), this, serviceType, serviceId, pageNo, pageSize);
    }

    /**
     * The listener is removed first so no reload message arrives while closing; for service types
     * 2, 3, 4, 10 and 11 a NewsModel carrying serviceId and commentCount is sent as message 31
     * before the activity finishes.
     */
    public void onButtonPressed() {
        LocalMessageManager.getInstance().removeListener(this);

        if (serviceType == 2 ||
                serviceType == 3 ||
                serviceType == 4 ||
                serviceType == 11 ||
                serviceType == 10) {
            NewsModel endorsement = new NewsModel();
            endorsement.setId(serviceId);
            endorsement.setCommentCount(commentCount);
            LocalMessageManager.getInstance().send(31, endorsement);
        }
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Same cleanup and count message as onButtonPressed, so closing by any route still reports
        // the count.
        LocalMessageManager.getInstance().removeListener(this);

        if (serviceType == 2 ||
                serviceType == 3 ||
                serviceType == 4 ||
                serviceType == 11 ||
                serviceType == 10) {
            NewsModel endorsement = new NewsModel();
            endorsement.setId(serviceId);
            endorsement.setCommentCount(commentCount);
            LocalMessageManager.getInstance().send(31, endorsement);
        }
    }

    @Override
    public void OnDataReceived(List<CommentListingModel> commentArrayList, int commentCount) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            if (materialProgressBar != null)
                materialProgressBar.setVisibility(View.GONE);

            commentLayout.setVisibility(View.VISIBLE);
            // Answers whose requestType matches no case, such as an empty one, are ignored apart
            // from hiding the progress views.
            switch (requestType) {
                case "LOADING":
                    requestType = "";
                    // A full load replaces the list contents instead of appending, so page 1 starts
                    // fresh. The adapter and scroll listener are created only on the first non-empty
                    // load.
                    if (mCommentArrayList == null) mCommentArrayList = new ArrayList<>(); else mCommentArrayList.clear();
                    // On an empty first load the adapter is never created, so the scroll listener
                    // is not attached and no paging happens.
                    if (commentArrayList.size() > 0) {
                        mCommentArrayList.addAll(commentArrayList);
                        setupAdapter();

                        // The server count replaces the local one, and paging is re-enabled after
                        // a reload.
                        this.commentCount = commentCount;
                        lastPage = false;
                    } else {
                        mCommentArrayList.clear();
                        if (commentAdapter != null)
                            commentAdapter.notifyDataSetChanged();
                    }
                    break;
                case "LAZY_LOADING":
                    // The footer is removed before new rows are appended, so it never ends up in
                    // the middle of the list.
                    removeFooterView();
                    if (commentArrayList.size() > 0) {
                        this.commentCount = commentCount;
                        // Example: a page of 7 rows sets lastPage; a page of exactly 10 leaves it
                        // false, and the next page, if empty, sets it in the else branch.
                        if (commentArrayList.size() < pageSize)
                            lastPage = true;

                        mCommentArrayList.addAll(commentArrayList);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        lastPage = true;
                    }
                    requestType = "";
                    break;

                case "DELETE_COMMENT_LIST":
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    requestType = "";
                    // The first returned row's id picks the row to remove. An empty answer makes
                    // get(0) throw, which the catch below absorbs, and an id that is no longer
                    // listed gives -1, so only the toast shows.
                    int commentID = commentArrayList.get(0).getCommentId();
                    int position = commentAdapter.getPosition(commentID);
                    Toast.makeText(getContext(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                    if (position >= 0) {
                        mCommentArrayList.remove(position);
                        commentAdapter.notifyItemRemoved(position);
                    }

                    break;
            }
        } catch (Exception e) {
            // Clearing the type here keeps a failed answer from blocking the scroll listener and
            // later callbacks.
            requestType = "";
            e.printStackTrace();
        }
    }

    @Override
    public void OnCommentPosted(CommentListingModel commentdata, int status) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            if (isDetached()) {
                return;
            }

            // A post can answer before the first page has created the list.
            if (mCommentArrayList == null) {
                mCommentArrayList = new ArrayList<>();
            }

            switch (requestType) {
                case "LOADING":
                case "LAZY_LOADING":
                case "POST_COMMENT":
                    // A post that ends while a page request is in flight leaves requestType to
                    // that page's response.
                    if (requestType.equals("POST_COMMENT"))
                        requestType = "";
                    // New comments go to the top and the list scrolls there. If a full reload is
                    // still in flight, its answer clears the list and replaces this row with the
                    // server's page.
                    mCommentArrayList.add(0, commentdata);
                    setupAdapter();

                    commentCount++;

                    mRecyclerView.scrollToPosition(0);
                    ServicesTrackingManager.getInstance(getContext()).logEvent("DYN_COMENTD",
                            String.valueOf(serviceId));
                    break;
                // Replaces the edited row in place by comment id; if that id is no longer listed
                // nothing changes.
                case "EDIT_COMMENT_LIST":
                    requestType = "";
                    int position = commentAdapter.getPosition(commentdata.getCommentId());
                    if (position >= 0) {
                        mCommentArrayList.set(position, commentdata);
                        commentAdapter.notifyItemChanged(position);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog when some request is being processed
     */
    private void showDialog() {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.comment_posting_message));
    }

    private void dismissDialog() {
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void OnError() {
        dismissDialog();

        commentLayout.setVisibility(View.VISIBLE);
        // A failed lazy page drops its footer and steps pageNo back, so the next scroll asks for
        // the same page again; for example, a failure on page 3 leaves pageNo at 2. Any request
        // type is cleared afterwards.
        if (requestType.equals("LAZY_LOADING")) {
            removeFooterView();
            pageNo = pageNo - 1;
        }
        requestType = "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Listeners
     */
    int pageSlice = 2;

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (TextUtils.isEmpty(requestType)) {
                int totalVisibleItems = mLayoutManager.getChildCount();
                int totalItems = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Paging needs at least one full page listed and no last page reached. Example:
                // with 20 rows visibleIndex is 15, so once row 15 is the last visible row the next
                // page is requested.
                if (commentAdapter.getItemCount() > 0 && commentAdapter.getItemCount()
                        >= pageSize && !lastPage) {

                    int visibleIndex = commentAdapter.getItemCount() - (pageSize / pageSlice);

                    if (lastVisibleItem >= visibleIndex) {
                        Log.d("TAG", "Visible item:" + visibleIndex + ":: " + lastVisibleItem);
                        getNextPage();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == addAttachmentsButton.getId()) {
            // A guest may attach or post only when isGuestAllowed permits Post_Comment; the picker
            // reports back through onImageSelected.
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity())
                    || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Post_Comment, getActivity())) {
                PhotoSDKCameraHandler.openSinglePhotoPicker(getActivity(), this, null);
            }

        } else if (view.getId() == postCommentImageButton.getId()) {
            InputHandler.hideSoftKeyboard(getActivity());
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity())
                    || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance()
                    .Post_Comment, getActivity())) {

                // Text that is only spaces is rejected with a toast; non-blank text is sent
                // untrimmed.
                if (!TextUtils.isEmpty(postCommentEditText.getText().toString().trim())) {
                    CommentListingModel commentData = new CommentListingModel();
                    commentData.setComments(postCommentEditText.getText().toString());
                    commentData.setImages(new ArrayList<>());
                    showDialog();
                    sendCommentMessage(commentData);
                } else {
                    Toast.makeText(getContext(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onSuccess(ServicesResponseModel model) {
        switch (requestType) {
            case "ENDORSE_LIKE":
                break;
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Only a non-empty message is shown in a dialog; neither requestType nor the progress
        // dialog is changed here.
        Log.e("Offers response", errorMessage);
        if (!TextUtils.isEmpty(errorMessage)) {
            UserInfoDialog.showResult(getActivity(), getString(com.kazy.lx.R.string.app_name), errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel model, int position, boolean isRemove, boolean isLongClick) {

    }

    /**
     * Footer view
     */
    private void addFooterView() {
        footerModel = new CommentListingModel();
        footerModel.setType(10);
        mCommentArrayList.add(footerModel);
        // The footer is appended last, so its index is size - 1.
        commentAdapter.notifyItemInserted(mCommentArrayList.size() - 1);
    }

    private void removeFooterView() {
        // Does nothing when the footer is not in the list, for example after a full reload cleared
        // it.
        int index = mCommentArrayList.indexOf(footerModel);
        if (index >= 0) {
            mCommentArrayList.remove(index);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Only builds a file Uri under the external storage Camera folder, named with the current time
     * in milliseconds plus .png; the file itself is not created.
     */
    public static Uri createImageFile() {
        String imagePath = Environment.getExternalStorageDirectory() + "/Camera/" +
                Calendar.getInstance().getTimeInMillis() + ".png";
        return Uri.fromFile(new File(imagePath));
    }

    /**
     * Adds the permission to the list when it is not granted.
     *
     * @return false when the permission is missing and no rationale should be shown
     */

    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                return false;
            }
        }
        // Also returns true when the permission is missing but a rationale should be shown;
        // callers read the list to know what to request.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The result goes to the photo library's PermissionRequest before the default handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void postComment(Uri videoInfo) {
        // The dialog opened here is closed by OnCommentPosted, by a failed transfer, or by the
        // catch in uploadOnS3.
        showDialog();
        uploadOnS3(videoInfo);
    }

    private void uploadOnS3(Uri imageUri) {
        try {
            builder = new AWSTransferBuilder(getContext());
            TransferUtility transferUtility = builder.getTransferUtility(getContext());

            // URIs that are not file URLs are not uploaded.
            if (URLUtil.isFileUrl(imageUri.toString())) {
                File imageFile = new File(imageUri.getPath());
                File compressedImage = new Compressor(getContext()).compressToFile(imageFile);
                // A random UUID plus the time in milliseconds keeps keys unique; for serviceId 42
                // the key becomes Comments/Services/42/<uuid>_<millis>.png.
                String commonName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();
                String finalAwsDir = "Comments/Services/" + serviceId + "/";

                if (imageUri != null) {
                    // A local copy is written into the app-named folder under Pictures through
                    // builder.createFile; both it and the compressed file are deleted once the
                    // transfer completes or fails.
                    File direct = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(com.kazy.lx.R.string.app_name));

                    if (!direct.exists()) {
                        if (direct.mkdirs()) {
                            //directory is created;
                        } else {
                            Log.e("ImageSaver", "Directory not created");
                        }
                    }
                    File file = new File(direct, commonName + "" + ".png");
                    builder.createFile(getContext(), imageUri, file);

                    // The compressed file is uploaded, not the local copy.
                    TransferObserver observer = transferUtility.upload(finalAwsDir + commonName +
                            "" +  ".png", compressedImage);
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // On completion the URL for the same key becomes an image-only comment
                            // with empty text, so sendCommentMessage skips mention encoding and
                            // leaves the editor alone. States other than COMPLETED and FAILED do
                            // nothing.
                            if (TransferState.COMPLETED == state) {

                                String url = builder.getUrl(getContext(), finalAwsDir + commonName +
                                        "" + ".png");

                                Log.e("ImageSaver", "Directory not created :" + url);

                                if (!TextUtils.isEmpty(url)) {
                                    CommentListingModel comment = new CommentListingModel();
                                    ArrayList<ImageListingModel> attachments = new ArrayList<>();
                                    ImageListingModel attchment = new ImageListingModel();
                                    attchment.setImageUrl(url);
                                    attachments.add(attchment);
                                    comment.setImages(attachments);
                                    comment.setComments("");
                                    sendCommentMessage(comment);
                                }

                                file.delete();
                                compressedImage.delete();

                            } else if (TransferState.FAILED == state) {
                                dismissDialog();

                                file.delete();
                                compressedImage.delete();

                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            // Example: 512 of 2048 bytes gives 25. Float division means a zero
                            // total does not throw.
                            int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
                            String text = ("ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: "
                                    + bytesTotal + "|" + percentage + "%");
                            Log.d("TAG", "Image progress:" + text);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A failure in compression or transfer setup closes the dialog and tells the user.
            e.printStackTrace();
            dismissDialog();
            Toast.makeText(getContext(), "Image upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    protected void sendCommentMessage(CommentListingModel comment) {
        // Only text comments are encoded. Mention spans are read from the editor, so this must run
        // before the editor is cleared below.
        if (!TextUtils.isEmpty(comment.getComments())) {
            ArrayList<FriendTagModel> friendTags = new ArrayList<>();
            String encodeComment = comment.getComments();

            Log.d("encodedDescription:", encodeComment);
            List<MentionSpan> mentionSpans = postCommentEditText.getMentionSpans();
            for (MentionSpan span : mentionSpans) {
                if (span.getExlicitChar() == '@') {
                    Log.d("selected span", span.getDisplayString());
                    FriendTagModel friendTagModel = new FriendTagModel();
                    friendTagModel.setUserId(span.getMention().getSuggestibleId());
                    friendTagModel.setName(span.getMention().getSuggestiblePrimaryText());
                    friendTagModel.setType(0);
                    friendTagModel.setPlaceHolder();

                    // Each '@' span replaces the first remaining occurrence of its display text
                    // with the friend's placeholder. Quoting both pattern and replacement keeps
                    // characters such as '.' or '$' in names literal, and repeated names are
                    // replaced in the order of the spans.
                    encodeComment = encodeComment.replaceFirst(Pattern.quote(span.getDisplayString()), Matcher.quoteReplacement(friendTagModel.getPlaceHolderText()));

                    friendTags.add(friendTagModel);
                    Log.d("encodedDescription:", encodeComment);

                }
            }
            comment.setCommentEncoded(encodeComment);
            // The tag list is set only when at least one mention was found.
            if (friendTags.size() > 0)
                comment.setCommentTagged(friendTags);
        }
        comment.setServiceId(serviceId);
        comment.setServiceType(serviceType);
        // Text comments clear the editor, and requestType is set before the request goes out, so the
        // response is handled as a post. A page request still in flight keeps its type, so its page
        // is still shown when it answers.
        if (!TextUtils.isEmpty(comment.getComments()))
            postCommentEditText.setText("");
        if (!requestType.equals("LOADING") && !requestType.equals("LAZY_LOADING"))
            requestType = "POST_COMMENT";
        servicesController.postComment(getActivity(), this, comment, serviceType);

    }

    /**
     * Supplies friend suggestions for '@' mention tokens.
     *
     * @param queryToken a token to match from
     * @return the buckets the suggestions are delivered to
     */
    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        List<String> buckets = new ArrayList<>();
        SuggestionsResultListener listener = postCommentEditText;
        // Only '@' tokens give suggestions, and these go straight to the editor under
        // PERSON_BUCKET; other tokens return an empty bucket list.
        if (queryToken.getExplicitChar() == '@') {
            buckets.add(PERSON_BUCKET);
            List<FriendTagModel> suggestions;
            suggestions = userList.getSuggestions(queryToken, postCommentEditText);
            SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
            listener.onReceiveSuggestionsResult(result, PERSON_BUCKET);
        }
        return buckets;
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // Message 22 reloads the list only when its CommentListingModel carries an endorsement id
        // whose parsed value equals serviceId, for example "42" for service 42.
        if (localMessage.getId() == 22) {
            Object object = localMessage.getObject();
            if (object instanceof CommentListingModel) {
                CommentListingModel model = (CommentListingModel) object;
                if (!TextUtils.isEmpty(model.getEndorsementId())) {
                    if (serviceId == Integer.parseInt(model.getEndorsementId()))
                        fetchComments();
                }
            }
        }
    }

    @Override
    public Boolean apply(TextViewAfterTextChangeEvent event) throws Exception {
        if (postCommentEditText.getEditText() != null && countTextView != null) {
            int clen = event.editable().length();

            // The counter reads like "37/500" and is shown, in red, only above 500 characters.
            String yourCounter = String.valueOf(clen) + "/" + 500;
            countTextView.setText(yourCounter);
            if (clen > 500) {
                countTextView.setTextColor(Color.RED);
                countTextView.setVisibility(View.VISIBLE);
            } else {
                countTextView.setVisibility(View.GONE);
                countTextView.setTextColor(Color.BLACK);
            }
        }

        if (!TextUtils.isEmpty(event.editable().toString().trim())) {
            // The length checked is the untrimmed length: 500 characters gives true, 501 gives
            // false, and text of only spaces gives false.
            if (event.editable().length() > 0 && event.editable().length() <= 500) {
                return true;
            }
        } else {
            countTextView.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Called on a row long click, since this fragment is the adapter's long-click listener.
        CommentListingModel commentListingModel = mCommentArrayList.get(position);
        commentMenuBottomSheetFragment = CommentMenuBottomSheetFragment.newInstance();
        // showNow shows the sheet at once, before setListeners is called on it.
        commentMenuBottomSheetFragment.showNow(getChildFragmentManager(),
                "comment_menu_fragment");
        boolean shouldEnableDelete = false;

        // shouldEnableDelete is true only when getCommentImage holds at least one image.
        if (commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0) {
            shouldEnableDelete = true;
        }
        commentMenuBottomSheetFragment.setListeners(shouldEnableDelete, new View.OnClickListener() {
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

    private void deleteComment(CommentListingModel commentData) {
        // OnDataReceived handles this type by removing the row whose id comes back first. The
        // service id goes into the endorsement id field as text.
        requestType = "DELETE_COMMENT_LIST";
        progressDialog.show(getString(R.string.dialog_deleting_comment_message));
        commentData.setEndorsementId(String.valueOf(serviceId));
        servicesController.deleteComment(getContext(), commentData);
    }

    private void editComment(CommentListingModel commentData) {
        // The dialog gets this fragment as its update callback and the same suggestion loader, so
        // mentions work while editing; a save comes back through updateComment.
        UserInfoDialog.commentUpdateDialog(getContext(),
                commentData, this, PERSON_BUCKET, userList).show();
    }

    @Override
    public void updateComment(CommentListingModel model) {
        postUpdateComment(model);
    }

    private void postUpdateComment(CommentListingModel comment) {
        progressDialog.setCancelable(true);
        progressDialog.show(getString(R.string.dialog_edit_comment_message));
        comment.setServiceId(serviceId);
        comment.setServiceType(serviceType);
        // Overwrites any outstanding type, so OnCommentPosted replaces the edited row by id
        // instead of adding a new one.
        requestType = "EDIT_COMMENT_LIST";
        servicesController.editComment(getContext(), this, comment);
    }

    @Override
    public void onImageSelected(Uri uri) {
        // A picked image is uploaded and then posted as its own comment.
        postComment(uri);
    }
}
