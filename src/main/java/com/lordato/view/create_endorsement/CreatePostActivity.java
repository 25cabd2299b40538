/*
 * Activity for writing a new post or editing an existing one, with text carrying # tags and @
 * mentions, photos or one video, a check-in location, tagged friends, an audience choice and a
 * link preview. onCreate reads the category and mode from the intent extras. In edit mode it
 * fetches the post through PostController, and setPostData fills the form once OnDataReceived sees
 * requestType "GET_ENDORSEMENT". Photos live in EditPhotoViewModel, whose LiveData drives the
 * horizontal image strip, while the attached video and a link preview share the urlPreviewModel
 * field; button enabling keeps photos apart from video and preview. The done button validates per
 * category and builds an EndorsementListingModel for PostController, and OnDataReceived then
 * queues image or video uploads and leaves through refreshFeed. Location and friend selections
 * travel to and from other activities through SharedInstance's shared hash map.
 */
package com.lordato.view.create_endorsement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.impl.BasicSuggestionsListBuilder;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.lordato.adapters.HorizontalImageAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.PostController;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.AlertMessages;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.CreatePostVideoFragment;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.LinkableTextView;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.layouts.ParentDialog;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryPropertyModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.ProviderListModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.service.VideoUploadService;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.SPVideoStreamingActivity;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocationSelectionActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.EditPhotoViewModel;
import com.lordato.viewmodels.ViewModelFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ly.img.android.pesdk.VideoEditorSettingsList;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.activity.VideoEditorBuilder;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets;

import org.json.JSONObject;

/**
 * One object plays many roles: click listener for every button, TextWatcher and QueryTokenReceiver
 * for the rich editor, result listener for the photo picker, LiveData observer of the photo list,
 * item listener for the image adapter, and callback target for both PostController
 * (EndorsementReceivedListener) and ServicesController (ServiceListener). Because all requests
 * answer through the same callbacks, the requestType field tells OnDataReceived which request a
 * response belongs to.
 */
public class CreatePostActivity extends BaseActivity implements View.OnClickListener, EndorsementReceivedListener, ServiceListener, QueryTokenReceiver, TextWatcher, TedBottomSheetDialogFragment.OnMultiImageSelectedListener, Observer<ArrayList<ImageListingModel>>, MyCreateClickListener {
    /**
     * Suggestion bucket names; onQueryReceived passes the same two strings as literals, so a
     * change here must be mirrored there.
     */
    private static final String CITY_BUCKET = "hashtag-listing";
    private static final String PERSON_BUCKET = "people-database";
    /**
     * Request codes that onActivityResult matches: 124 for the video editor result
     * (openVideoEditor also starts the editor with it), 122 for camera capture and 123 for gallery
     * picks.
     */
    public static final int VESDK_RESULT = 124;
    public static final int VIDEO_CAPTURE_REQUEST_CODE = 122;
    public static final int VIDEO_GALLERY_REQUEST_CODE = 123;
    private RichEditorView actionEditText;
    private TextView activityTitleTV;
    /**
     * Filled by setCategoryProperty; its category id selects the validation rules, the endorsement
     * type sent to the server and the analytics event name.
     */
    private CategoryListingModel categoryModel;
    private PostController controller;
    private CoordinatorLayout coordinatorLayout;
    /**
     * In create mode createPost builds this fresh; in edit mode it is the post fetched by
     * getEndorseDetail and updatePost mutates it in place. OnDataReceived later stamps it with the
     * server id and images.
     */
    private EndorsementListingModel endorsementListingModel;
    private TextView horiAddPhotoTV;
    private TextView horiAudienceTV;
    private TextView horiCheckInTV;
    private TextView horiTagFriendsTV;
    private TextView horiVideoTV;
    private HorizontalImageAdapter imageAdapter;
    private RecyclerView imageRecyclerView;
    private ImageButton leftImageButton;
    private EditPhotoViewModel mPhotoViewModel;
    private ImageView mVideoCrossIV;
    private ImageView mVideoEditIV;
    private FrameLayout mVideoFrameLayout;
    private ImageView mVideoImageView;
    /**
     * Images the post had when loaded for editing; OnDataReceived compares them with the view
     * model's current list to flag removed ones for deletion.
     */
    private ArrayList<ImageListingModel> originalArrayList;
    /**
     * The chosen check-in place, set either by setSelectedLocation after the location picker
     * returns or rebuilt in setPostData from the stored Latitude, Longitude and Address details.
     */
    private PlaceAutocompleteModel placeAutocompleteModel;
    private LinearLayout postSoftLayout;
    LinearLayout previewLayout;
    private MyProgressDialog progressDialog;
    private ImageButton rightImageButton;
    private ScrollView scrollView;
    private TextView selectLocationTV;
    private TextView selectedAudienceTV;
    private ImageView tagFriendImageView;
    private LinkableTextView tagFriendTextView;
    private List<FriendTagModel> tagFriendsList;
    /**
     * Maps catTagId to the cached tag model so that # spans, which carry only the id as text, can
     * be turned back into CategoryTagModel objects on submit.
     */
    private HashMap<Integer, CategoryTagModel> tagHashMap;
    private CategoryTagModel.CategoryTagLoader tagList;
    private TextView urlDescriptionTV;
    private ImageView urlImageView;
    private RelativeLayout urlPreRelativeLayout;
    /**
     * Holds either a fetched link preview or, when its video type is 2, the attached video; null
     * means neither. Photos and this field are kept apart: picking photos clears it and loading a
     * post with images drops it.
     */
    URLPreviewModel urlPreviewModel;
    private MaterialProgressBar urlProgressBar;
    private TextView urlTextView;
    private TextView urlTitleTV;
    private CircleImageView userIV;
    private FriendTagModel.FriendTagLoader userList;
    private TextView userNameTV;
    /**
     * Rebuilt from the editor's # spans on every submit, so tags removed from the text are not
     * sent.
     */
    private ArrayList<CategoryTagModel> userSelectedTagList;
    String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Source URI of the last captured or gallery video; openVideoEditor loads it into the editor.
     */
    Uri videoFileUriCompression = null;
    /**
     * Editor settings returned with the last video editor result, reused so reopening the editor
     * keeps earlier edits; videoRemoved clears it.
     */
    SettingsList lastVideoState = null;
    SettingsList settingsList = null;
    private boolean isVideoSelected = false;
    private final int REQUEST_CAMERA_PERMISSION = 100;
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    /**
     * Audience sent as access scope: 1 shows the public label, any other value the contacts label,
     * and the privacy dialog writes 2 for contacts.
     */
    private int endorsementAudience = 1;
    /**
     * Working value inside the privacy dialog; it is copied into endorsementAudience only when the
     * user taps Done, so Cancel discards the change.
     */
    private int audience = this.endorsementAudience;
    private boolean updatingEndorsement = false;
    /**
     * Names the request whose answer OnDataReceived is waiting for: "GET_ENDORSEMENT" for the
     * edit-mode fetch and "CreateEndorsement" for both create and update. It is reset to "" once a
     * response or error is handled.
     */
    private String requestType = "";
    /**
     * Gates link preview fetching in afterTextChanged and whether createPost attaches
     * urlPreviewModel. A failed preview request or removing a preview in edit mode sets it false;
     * clearing the text or picking photos in edit mode sets it back to true.
     */
    boolean ShowUrlPreview = true;
    /**
     * setPostData installs this on the done button, so an edit session submits through updatePost.
     */
    private View.OnClickListener updateClickListener = view -> updatePost();

    /**
     * TextWatcher hook left empty; URL detection runs in afterTextChanged once the edit is
     * applied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_create_post);
        // The view model comes from a factory that finish() also removes it from; both lists are
        // emptied so the form starts with no photos from an earlier session.
        this.mPhotoViewModel = (EditPhotoViewModel) ViewModelFactory.getInstance().create(this, EditPhotoViewModel.class);
        this.mPhotoViewModel.getArrayList().clear();
        this.mPhotoViewModel.getUriList().clear();
        InputHandler.hideSoftKeyboard(this);
        Bundle extras = getIntent().getExtras();
        // Views must be bound before anything below touches them; refreshProfileData, for one,
        // writes into userNameTV.
        init();
        refreshProfileData();
        int categoryId;
        // Without "Intent_Edit_Place" the screen creates a post; with both "Intent_Edit_Place" and
        // "Enorsement_Place_Id" it edits one. Either branch expects an Integer "Category_Id"
        // extra, since the cast and unboxing need a value. Any other combination leaves the
        // category id at 0.
        if (extras != null && !extras.containsKey("Intent_Edit_Place")) {
            categoryId = (Integer) extras.get("Category_Id");
        } else if (extras != null && extras.containsKey("Intent_Edit_Place") && extras.containsKey("Enorsement_Place_Id")) {
            categoryId = (Integer) extras.get("Category_Id");
            this.updatingEndorsement = true;
        } else {
            categoryId = 0;
        }
        this.actionEditText.requestFocus();
        InputHandler.showSoftKeyboard(this);
        this.userSelectedTagList = new ArrayList<>();
        this.tagFriendsList = new ArrayList<>();
        // An id of 0 skips setCategoryProperty, so categoryModel keeps whatever value it already
        // has.
        if (categoryId > 0) {
            setCategoryProperty(categoryId);
        }
        ArrayList<CategoryTagModel> arrayList = new ArrayList<>();
        // The cached tags feed both the id lookup map and the # suggestion loader. When two cached
        // tags share an id, the later one wins in the map.
        arrayList.addAll(LocalCacheDataHandler.getTagList(this));
        this.activityTitleTV.setText(this.categoryModel.getName());
        this.tagHashMap = new HashMap<>();
        Iterator<CategoryTagModel> it = arrayList.iterator();
        while (it.hasNext()) {
            CategoryTagModel categoryTagModel = it.next();
            this.tagHashMap.put(Integer.valueOf(categoryTagModel.getCatTagId()), categoryTagModel);
        }
        this.tagList = new CategoryTagModel.CategoryTagLoader(arrayList);
        List appContacts = IMManager.getIMManager(this).getAppContacts();
        if (appContacts != null) {
            // Contacts are ordered by first name ignoring case before becoming @ suggestions.
            // String.valueOf turns a null name into the text "null", so such contacts sort among
            // names starting with "n" instead of making the comparator throw.
            Collections.sort((List<PhoneBookContacts>) appContacts, (phoneBookContacts, phoneBookContacts2) -> String.valueOf(phoneBookContacts.getFirstName()).compareToIgnoreCase(String.valueOf(phoneBookContacts2.getFirstName())));
        }
        ArrayList<FriendTagModel> arrayList2 = new ArrayList<>();
        if (appContacts != null) {
            Iterator it2 = appContacts.iterator();
            while (it2.hasNext()) {
                // Each app contact becomes a FriendTagModel; userList answers @ queries from this
                // list in onQueryReceived.
                arrayList2.add(new FriendTagModel().setFriendTagModel((PhoneBookContacts) it2.next()));
            }
        }
        this.userList = new FriendTagModel.FriendTagLoader(arrayList2);
        // The editor sends typed # or @ tokens to onQueryReceived, and the custom builder recolors
        // the suggestion rows it shows.
        this.actionEditText.setQueryTokenReceiver(this);
        this.actionEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        this.actionEditText.setEditTextShouldWrapContent(false);
        this.rightImageButton.setImageResource(R.drawable.endorse_done_button);
        this.rightImageButton.setVisibility(0);
        // Launch extras can open a tool straight away: "Intent_Photo_Status" opens the camera
        // filter screen, and "Intent_Location_Status" opens the location picker with request code
        // 10, whose result onActivityResult handles.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Photo_Status")) {
            getIntent().getExtras().getString("Intent_Photo_Status", "");
            PhotoSDKCameraHandler.openCameraFilter(this);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Location_Status")) {
            getIntent().getExtras().getString("Intent_Location_Status");
            startActivityForResult(new Intent(this, LocationSelectionActivity.class), 10);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        // Edit mode fetches the stored post; the response comes back through OnDataReceived.
        if (this.updatingEndorsement && extras != null) {
            getEndorseDetail(extras.getString("Enorsement_Place_Id"));
        }
        // In edit mode the watcher is added at the end of setPostData instead, after the stored
        // description has been put into the editor, so loading that text does not start a link
        // preview request.
        if (!this.updatingEndorsement) {
            this.actionEditText.addTextChangedListener(this);
        }
    }

    /**
     * Binds the views, makes this activity the click listener for the header and footer buttons
     * and the video tile, and wires the photo strip to the view model.
     */
    private void init() {
        this.activityTitleTV = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        this.userNameTV = (TextView) findViewById(R.id.user_name_text_view);
        this.leftImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        this.rightImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        this.actionEditText = (RichEditorView) findViewById(R.id.review);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        this.postSoftLayout = (LinearLayout) findViewById(R.id.post_soft_footer);
        this.imageRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        this.selectedAudienceTV = (TextView) findViewById(R.id.selected_audience_tv);
        this.horiAddPhotoTV = (TextView) findViewById(R.id.hori_add_photo);
        this.horiAudienceTV = (TextView) findViewById(R.id.vertical_audience);
        this.horiCheckInTV = (TextView) findViewById(R.id.hori_checkin);
        this.horiTagFriendsTV = (TextView) findViewById(R.id.hori_tag_friends);
        this.horiVideoTV = (TextView) findViewById(R.id.hori_add_video);
        this.userIV = (CircleImageView) findViewById(R.id.user_image_view);
        this.selectLocationTV = (TextView) findViewById(R.id.selected_location_tv);
        this.tagFriendImageView = (ImageView) findViewById(R.id.tag_friend_image_view);
        this.tagFriendTextView = (LinkableTextView) findViewById(R.id.tag_friends_text_view);
        this.urlPreRelativeLayout = (RelativeLayout) findViewById(R.id.preview_relative_layout);
        this.previewLayout = (LinearLayout) findViewById(R.id.preview_linear_layout);
        this.urlProgressBar = (MaterialProgressBar) findViewById(R.id.preview_loading);
        this.mVideoCrossIV = (ImageView) findViewById(com.garlaren.lordato.view.R.id.video_cross_button);
        this.mVideoEditIV = (ImageView) findViewById(R.id.video_edit_button);
        this.urlTitleTV = (TextView) findViewById(R.id.title_text_view);
        this.urlDescriptionTV = (TextView) findViewById(R.id.description_text_view);
        this.urlTextView = (TextView) findViewById(R.id.url_text_view);
        this.urlImageView = (ImageView) findViewById(R.id.preview_image_view);
        this.mVideoImageView = (ImageView) findViewById(R.id.video_thumbnail_view);
        this.mVideoFrameLayout = (FrameLayout) findViewById(R.id.video_frame_layout);
        this.horiVideoTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_video_icon, 0, 0);
        this.leftImageButton.setOnClickListener(this);
        this.postSoftLayout.setOnClickListener(this);
        this.horiAddPhotoTV.setOnClickListener(this);
        this.horiAudienceTV.setOnClickListener(this);
        this.horiCheckInTV.setOnClickListener(this);
        this.horiTagFriendsTV.setOnClickListener(this);
        this.horiVideoTV.setOnClickListener(this);
        this.rightImageButton.setOnClickListener(this);
        this.mVideoCrossIV.setOnClickListener(this);
        this.mVideoEditIV.setOnClickListener(this);
        this.mVideoFrameLayout.setOnClickListener(this);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView1);
        // PostController reports back to this activity through the EndorsementReceivedListener
        // callbacks.
        this.controller = new PostController(getBaseContext(), this);
        this.progressDialog = new MyProgressDialog(this);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, with no reversed layout.
        this.imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // The adapter starts on the view model's list and reports taps, removals and edit requests
        // back to onItemClick, onItemRemoved and onItemEdit.
        this.imageAdapter = new HorizontalImageAdapter(this, this.mPhotoViewModel.getArrayList(), this);
        this.imageRecyclerView.setAdapter(this.imageAdapter);
        // Observing with the activity as lifecycle owner means onChanged refreshes the strip
        // whenever the view model publishes a new list while the screen is active.
        this.mPhotoViewModel.getLiveData().observe(this, this);
        // Stale picks left in the shared map by an earlier screen are cleared, so result code 10
        // reads only a location chosen in this session.
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        InputHandler.hideSoftKeyboard(this);
    }

    /**
     * requestType is set before the call so that OnDataReceived sends the response to setPostData.
     */
    private void getEndorseDetail(String str) {
        this.progressDialog.show(getString(R.string.loading_data_message));
        this.requestType = "GET_ENDORSEMENT";
        this.controller.getPostById(str);
    }

    /**
     * Asks for confirmation before leaving. On confirm it tells the feed not to refresh and drops
     * any location picks from the shared map, then finishes; dismissing the dialog keeps the
     * draft.
     */
    public void cancelEndorse(final Context context) {
        UserInfoDialog.createDialog(context, R.string.cancel_post_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedInstance.getInstance().setIsRefresh(false);
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
                CreatePostActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void finish() {
        // Every exit passes through here, including the one in refreshFeed after a successful
        // post. The photo lists are emptied and the view model is removed from the factory so the
        // next CreatePostActivity starts clean.
        this.mPhotoViewModel.getUriList().clear();
        this.mPhotoViewModel.getArrayList().clear();
        ViewModelFactory.getInstance().remove(EditPhotoViewModel.class);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the header's left button instead of closing
        // at once.
        cancelEndorse(this);
    }

    protected void onHideKeyboard() {
        Log.d("tag", "onHideKeyboard");
        InputHandler.hideSoftKeyboard(this);
    }

    /**
     * Dispatches by view id across every registered control; each id is compared in turn and the
     * first match wins.
     */
    @Override
    public void onClick(View view) {
        if (this.scrollView.getId() == view.getId()) {
            onHideKeyboard();
        } else if (this.postSoftLayout.getId() == view.getId()) {
            onHideKeyboard();
        } else if (view.getId() == this.horiAddPhotoTV.getId()) {
            // The current URI list goes to the picker; its result arrives in onImagesSelected.
            PhotoSDKCameraHandler.openPhotoPicker(this, getSupportFragmentManager(), this, this.mPhotoViewModel.getUriList());
        } else if (view.getId() == this.horiCheckInTV.getId()) {
            // In edit mode the current place is put under "USER_SELECTED_LOCATION_KEY" before the
            // picker opens; result code 10 reads the picked location back from the shared map.
            if (this.updatingEndorsement) {
                SharedInstance.getInstance().getSharedHashMap().put("USER_SELECTED_LOCATION_KEY", this.placeAutocompleteModel);
            }
            startActivityForResult(new Intent(this, LocationSelectionActivity.class), 10);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else if (view.getId() == this.horiVideoTV.getId()) {
            // 0 = record a new video, 1 = pick one from the gallery
            AlertMessages.showVideoChooser(this, "", (dialogInterface, which) -> {
                // Any index other than 0 or 1 just closes the chooser.
                if (which != 0) {
                    if (which != 1) {
                        dialogInterface.dismiss();
                    } else {
                        PhotoSDKCameraHandler.selectFromGallery(this, this.permissions);
                    }
                } else {
                    PhotoSDKCameraHandler.captureVideo(this, this.permissions);
                }
            });
        } else if (view.getId() == this.horiTagFriendsTV.getId()) {
            // Already tagged friends are handed to FriendsTagActivity as PhoneBookContacts under
            // "Intent_Friends_Selected_TAG_LIST". Result code 11 reads the same key back and then
            // removes it.
            List<FriendTagModel> list = this.tagFriendsList;
            if (list != null && list.size() > 0) {
                ArrayList<PhoneBookContacts> arrayList = new ArrayList<>();
                for (FriendTagModel friendTagModel : this.tagFriendsList) {
                    PhoneBookContacts phoneBookContacts = new PhoneBookContacts();
                    phoneBookContacts.setUserId(friendTagModel.getUserId());
                    phoneBookContacts.setFirstName(friendTagModel.getName());
                    arrayList.add(phoneBookContacts);
                }
                SharedInstance.getInstance().getSharedHashMap().put("Intent_Friends_Selected_TAG_LIST", arrayList);
            }
            startActivityForResult(new Intent(this, FriendsTagActivity.class), 11);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else if (view.getId() == this.horiAudienceTV.getId()) {
            showEndorsePrivacyDialog();
        } else if (view.getId() == this.leftImageButton.getId()) {
            cancelEndorse(this);
        } else if (view.getId() == this.rightImageButton.getId()) {
            // Edit mode normally never reaches this branch, because setPostData replaces the
            // listener with updateClickListener; the check covers a tap before the fetched post
            // has been applied.
            if (this.updatingEndorsement) {
                updatePost();
            } else {
                createPost();
            }
        } else if (view.getId() == this.mVideoCrossIV.getId()) {
            videoRemoved();
        } else if (view.getId() == this.mVideoEditIV.getId()) {
            openVideoEditor();
        } else if (view.getId() == this.mVideoFrameLayout.getId()) {
            // Tapping the video tile plays it. In edit mode the stored video streams in
            // SPVideoStreamingActivity with the post id attached. In create mode the local file
            // URI that setVideoModel or compressVideo stored as the image URL is passed to
            // CreatePostVideoFragment.
            if (this.updatingEndorsement) {
                this.urlPreviewModel.setPostId(this.endorsementListingModel.getEndorsementId());
                SharedInstance.getInstance().getSharedHashMap().put("INTENT_SP_VIDEO_URL", this.urlPreviewModel);
                startActivity(new Intent(getBaseContext(), SPVideoStreamingActivity.class));
                return;
            }
            this.urlPreviewModel.setPostId("CreatePost");
            Intent intent = new Intent(this, CreatePostVideoFragment.class);
            intent.putExtra("Intent_POST_VIDEO_URL", this.urlPreviewModel.getImageURL());
            startActivity(intent);
        }
    }

    /**
     * Detaches the video: it hides the tile, drops urlPreviewModel and the saved editor state, and
     * re-enables both the photo and video buttons so either can be attached again.
     */
    private void videoRemoved() {
        this.mVideoFrameLayout.setVisibility(8);
        this.mVideoCrossIV.setVisibility(8);
        this.mVideoEditIV.setVisibility(8);
        this.urlPreviewModel = null;
        this.mVideoImageView.setImageResource(R.drawable.salamplay_placeholder);
        this.lastVideoState = null;
        setVideoButtonAction(true);
        setPhotoButtonActions(true);
        this.isVideoSelected = false;
    }

    /**
     * Validates the draft by category, then builds a new EndorsementListingModel with description,
     * encoded description, mentions, tags, location details and an optional preview, and sends it.
     * A validation failure shows a toast and returns before any request or progress dialog.
     */
    private void createPost() {
        String trim = this.actionEditText.getText().toString().trim();
        // Category 46 requires text and at least one photo, plus the minimum word count when the
        // app settings define one.
        if (this.categoryModel.getCategoryId() == 46) {
            if (!TextUtils.isEmpty(trim)) {
                List<ImageListingModel> arrayList = this.mPhotoViewModel.getArrayList();
                if (arrayList == null || arrayList.size() == 0) {
                    Toast.makeText(this, R.string.error_add_photo, 0).show();
                    return;
                }
                List<ImageListingModel> arrayList2 = this.mPhotoViewModel.getArrayList();
                if ((arrayList2 == null || arrayList2.size() == 0) && TextUtils.isEmpty(trim)) {
                    Toast.makeText(this, R.string.error_add_description, 0).show();
                    return;
                }
                if (LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings() != null) {
                    // Words are counted by splitting on single spaces, so "good soup" counts 2
                    // while "good  soup" (two spaces) counts 3 because of the empty piece between
                    // them. The post is rejected when the count is below WordCount.
                    if (trim.split(" ").length < LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings().WordCount) {
                        Toast.makeText(this, getString(R.string.error_min_description_message), 0).show();
                        return;
                    }
                }
            } else {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
        } else if (this.categoryModel.getCategoryId() == 49) {
            // Category 49 accepts either text or an attached preview or video.
            if (TextUtils.isEmpty(trim.trim()) && this.urlPreviewModel == null) {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
        } else if (TextUtils.isEmpty(trim)) {
            List<ImageListingModel> arrayList3 = this.mPhotoViewModel.getArrayList();
            if ((arrayList3 == null || arrayList3.size() == 0) && this.urlPreviewModel == null) {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
            URLPreviewModel uRLPreviewModel = this.urlPreviewModel;
            if (uRLPreviewModel != null && uRLPreviewModel.getVideoType() != 2) {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
        } else {
            // With text present, the minimum word count applies only when there are no photos and
            // no preview or video, and only when post settings exist.
            List<ImageListingModel> arrayList4 = this.mPhotoViewModel.getArrayList();
            if ((arrayList4 == null || arrayList4.size() == 0) && this.urlPreviewModel == null && LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings() != null) {
                if (trim.split(" ").length < LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings().WordCount) {
                    Toast.makeText(this, getString(R.string.error_min_description_message), 0).show();
                    return;
                }
            }
        }
        // A guest stops here unless the guest check list allows the Create_Post action.
        if (GuestUserCheckList.getInstance().isGuestUser(this) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Create_Post, this)) {
            return;
        }
        try {
            // Set before the request so that OnDataReceived takes the create path when the server
            // answers.
            this.requestType = "CreateEndorsement";
            this.progressDialog.show(getString(R.string.creatinng_post_text));
            ArrayList<FriendTagModel> arrayList5 = new ArrayList<>();
            this.userSelectedTagList = new ArrayList<>();
            // The encoded description starts as the trimmed text. Each @ span's display text is
            // replaced, first occurrence only, by the friend's placeholder text, for example
            // "Thanks Sam" with a mention of Sam becomes "Thanks " followed by that placeholder.
            // Pattern.quote and Matcher.quoteReplacement make regex characters in names and
            // placeholders literal.
            String trim2 = this.actionEditText.getText().trim().toString();
            Log.d("encodedDescription:", trim2);
            for (MentionSpan mentionSpan : this.actionEditText.getMentionSpans()) {
                if (mentionSpan.getExlicitChar() == '#') {
                    Log.d("selected span", mentionSpan.getDisplayString());
                    // A # span whose id is "-1" is a tag the user typed that is not in the list;
                    // it is sent with catTagId -1. Other ids are parsed and looked up in
                    // tagHashMap, and an id missing from the map drops the tag. A non-numeric id
                    // throws, which the outer catch turns into a dismissed progress dialog.
                    CategoryTagModel categoryTagModel = mentionSpan.getMention().getSuggestibleId().equals("-1") ? new CategoryTagModel() : null;
                    if (categoryTagModel != null) {
                        categoryTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                        categoryTagModel.setCatTagId(-1);
                    } else {
                        categoryTagModel = this.tagHashMap.get(Integer.valueOf(Integer.parseInt(mentionSpan.getMention().getSuggestibleId())));
                    }
                    if (categoryTagModel != null) {
                        this.userSelectedTagList.add(categoryTagModel);
                    }
                } else if (mentionSpan.getExlicitChar() == '@') {
                    Log.d("selected span", mentionSpan.getDisplayString());
                    FriendTagModel friendTagModel = new FriendTagModel();
                    friendTagModel.setUserId(mentionSpan.getMention().getSuggestibleId());
                    friendTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                    // Inline mentions are type 0, while friends tagged through FriendsTagActivity
                    // are type 1; setPostData relies on this split when loading a post back.
                    friendTagModel.setType(0);
                    friendTagModel.setPlaceHolder();
                    trim2 = trim2.replaceFirst(Pattern.quote(mentionSpan.getDisplayString()), Matcher.quoteReplacement(friendTagModel.getPlaceHolderText()));
                    arrayList5.add(friendTagModel);
                    Log.d("encodedDescription:", trim2);
                }
            }
            // The plain description is sent untrimmed, with display names, next to the encoded
            // copy carrying placeholders.
            String obj = this.actionEditText.getText().toString();
            // The first cached provider is attached to the post; an empty provider list throws and
            // ends in the catch below.
            ProviderListModel providerListModel = (ProviderListModel) LocalCacheDataHandler.getProviderList(this).get(0);
            this.endorsementListingModel = new EndorsementListingModel();
            this.endorsementListingModel.setDescription(obj);
            this.endorsementListingModel.setAccessScope(this.endorsementAudience);
            // The category id maps to an endorsement type: 47 gives 2, 49 gives 3 and anything
            // else gives 1. updatePost uses the same mapping.
            if (this.categoryModel.getCategoryId() == 47) {
                this.endorsementListingModel.setEndorsementType(2);
            } else if (this.categoryModel.getCategoryId() == 49) {
                this.endorsementListingModel.setEndorsementType(3);
            } else {
                this.endorsementListingModel.setEndorsementType(1);
            }
            this.endorsementListingModel.setDescriptionEncoded(trim2);
            // Inline mentions come first, then tagged friends. An empty combined list is sent as
            // null rather than empty.
            arrayList5.addAll(this.tagFriendsList);
            if (arrayList5.size() > 0) {
                this.endorsementListingModel.setEndorsement_Mentions(arrayList5);
            } else {
                this.endorsementListingModel.setEndorsement_Mentions(null);
            }
            PlaceObjectModel placeObjectModel = new PlaceObjectModel();
            placeObjectModel.setIsCheckedIn(true);
            placeObjectModel.setObject_Tag(this.userSelectedTagList);
            placeObjectModel.setCategory(this.categoryModel);
            placeObjectModel.setProvider(providerListModel);
            ArrayList<PlaceDetailsModel> arrayList6 = new ArrayList<>();
            // Indexes the category's properties by name so the Latitude, Longitude and Address
            // details can point at their property models; a name absent from the list yields a
            // null property.
            HashMap hashMap = new HashMap();
            for (CategoryPropertyModel categoryPropertyModel : this.categoryModel.getCategoryPropertyList()) {
                hashMap.put(categoryPropertyModel.getName(), categoryPropertyModel);
            }
            // The location becomes three details (latitude, longitude, address) only when the
            // place has geometry; otherwise the object carries no values.
            if (this.placeAutocompleteModel != null && this.placeAutocompleteModel.getGeometry() != null) {
                PlaceDetailsModel placeDetailsModel = new PlaceDetailsModel();
                placeDetailsModel.setCategory_Prop((CategoryPropertyModel) hashMap.get("Latitude"));
                placeDetailsModel.setValue(String.valueOf(this.placeAutocompleteModel.getGeometry().getLocation().getLat()));
                arrayList6.add(placeDetailsModel);
                PlaceDetailsModel placeDetailsModel2 = new PlaceDetailsModel();
                placeDetailsModel2.setCategory_Prop((CategoryPropertyModel) hashMap.get("Longitude"));
                placeDetailsModel2.setValue(String.valueOf(this.placeAutocompleteModel.getGeometry().getLocation().getLng()));
                arrayList6.add(placeDetailsModel2);
                PlaceDetailsModel placeDetailsModel3 = new PlaceDetailsModel();
                placeDetailsModel3.setCategory_Prop((CategoryPropertyModel) hashMap.get("Address"));
                placeDetailsModel3.setValue(String.valueOf(this.placeAutocompleteModel.getDescription()));
                arrayList6.add(placeDetailsModel3);
                placeObjectModel.setObject_Value(arrayList6);
            }
            if (this.ShowUrlPreview && this.urlPreviewModel != null) {
                ArrayList<URLPreviewModel> arrayList7 = new ArrayList<>();
                // For an attached video a fresh preview is sent holding only the type, the video
                // flag and a title: the trimmed text, or the user's first name when there is none.
                // The local file path stays in urlPreviewModel for the upload that OnDataReceived
                // queues after the post exists.
                if (this.isVideoSelected && this.urlPreviewModel.getVideoType() == 2) {
                    URLPreviewModel uRLPreviewModel2 = new URLPreviewModel();
                    uRLPreviewModel2.setVideoType(this.urlPreviewModel.getVideoType());
                    uRLPreviewModel2.setVideoUrl(this.urlPreviewModel.isVideoUrl());
                    if (!TextUtils.isEmpty(trim)) {
                        uRLPreviewModel2.setTitle(trim);
                    } else {
                        uRLPreviewModel2.setTitle(SessionHandler.getInstance().getProfile().getFirstName());
                    }
                    arrayList7.add(uRLPreviewModel2);
                } else {
                    arrayList7.add(this.urlPreviewModel);
                }
                this.endorsementListingModel.setURLPreviews(arrayList7);
            } else {
                this.endorsementListingModel.setURLPreviews(null);
            }
            this.endorsementListingModel.setPlaceObject(placeObjectModel);
            this.controller.CreatePost(this.endorsementListingModel);
        } catch (Exception e) {
            // Any failure while building the request dismisses the progress dialog so the screen
            // stays usable.
            MyProgressDialog myProgressDialog = this.progressDialog;
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Applies a category to the editor. Id 46 loads the cached category with its properties. Id 49
     * and every other id build or patch a local model with the cached property list, and the
     * fallback forces the id to 47, so an id of 12, for example, behaves as 47.
     */
    private void setCategoryProperty(int i) {
        if (i == 46) {
            this.categoryModel = LocalCacheDataHandler.getCategoryById(this, i);
            this.actionEditText.setHintColor(ContextCompat.getColor(this, R.color.grey4));
            this.actionEditText.setHint(getString(R.string.receipe_review_hint_title));
            this.actionEditText.setHintColor(ContextCompat.getColor(this, R.color.grey4));
        } else if (i == 49) {
            // The existing model is reused, so calling this again from setPostData patches the
            // same object.
            if (this.categoryModel == null) {
                this.categoryModel = new CategoryListingModel();
            }
            this.categoryModel.setCategoryPropertyList(LocalCacheDataHandler.getCategoryProperty(this));
            this.categoryModel.setCategoryId(49);
            this.categoryModel.setName(getString(R.string.prayer_request_category_title));
            this.actionEditText.setHint(getString(R.string.hint_prayer_text));
            this.actionEditText.setHintColor(ContextCompat.getColor(this, R.color.grey4));
        } else {
            if (this.categoryModel == null) {
                this.categoryModel = new CategoryListingModel();
            }
            this.categoryModel.setCategoryPropertyList(LocalCacheDataHandler.getCategoryProperty(this));
            this.categoryModel.setCategoryId(47);
            this.categoryModel.setName(getString(R.string.create_feed_title));
            this.actionEditText.setHint(getString(R.string.post_review_hint_title));
            this.actionEditText.setHintColor(ContextCompat.getColor(this, R.color.grey4));
        }
    }

    /**
     * Fills the form from a fetched post and switches the screen to update mode. The text watcher
     * is added only at the end, so none of the setText or mention calls here trigger a link
     * preview request.
     */
    private void setPostData(EndorsementListingModel endorsementListingModel) {
        String str = null;
        setCategoryProperty(endorsementListingModel.getObject().getCategory().getCategoryId());
        this.actionEditText.setText(endorsementListingModel.getDescription());
        RichEditorView richEditorView = this.actionEditText;
        // Moves the cursor to the end of the trimmed text; the same is done again after mentions
        // and tags are reinserted, since those change the text.
        richEditorView.setSelection(richEditorView.getText().trim().length());
        // A stored preview is restored only when the post has no images. A preview of video type 2
        // shows the video tile but hides the remove and edit buttons, while other previews show
        // the link card.
        if (endorsementListingModel.getURLPreviews() != null && endorsementListingModel.getURLPreviews().size() > 0 && (endorsementListingModel.getEndorsementImage() == null || endorsementListingModel.getEndorsementImage().isEmpty())) {
            this.urlPreviewModel = (URLPreviewModel) endorsementListingModel.getURLPreviews().get(0);
            if (this.urlPreviewModel.getVideoType() == 2) {
                setVideoPreview();
                this.mVideoCrossIV.setVisibility(8);
                this.mVideoEditIV.setVisibility(8);
            } else {
                setUrlPreview();
            }
        }
        this.endorsementAudience = endorsementListingModel.getAccessScope();
        if (this.endorsementAudience == 1) {
            this.selectedAudienceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_globe_content_icon), null, null, null);
            this.selectedAudienceTV.setText(R.string.pblic_p);
        } else {
            this.selectedAudienceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_audiencecontacts_icon), null, null, null);
            this.selectedAudienceTV.setText(R.string.contact_endorse_privacy_message);
        }
        this.rightImageButton.setOnClickListener(this.updateClickListener);
        // Marks the view model as holding an existing post; onChanged passes this flag to the
        // adapter and onItemEdit refuses photo editing while it is set.
        this.mPhotoViewModel.setUpdatePost(true);
        this.originalArrayList = new ArrayList<>();
        // Stored images enter the view model keyed by their remote URL parsed as a Uri. A copy is
        // kept for the deletion diff in OnDataReceived. Images take priority over a preview, which
        // is cleared here along with the video button.
        if (endorsementListingModel.getEndorsementImage() != null && endorsementListingModel.getEndorsementImage().size() > 0) {
            for (ImageListingModel imageListingModel : endorsementListingModel.getEndorsementImage()) {
                this.mPhotoViewModel.addItem(imageListingModel, Uri.parse(imageListingModel.getImageUrl()));
            }
            this.originalArrayList.addAll(endorsementListingModel.getEndorsementImage());
            this.imageRecyclerView.setVisibility(0);
            this.urlPreviewModel = null;
            endorsementListingModel.setURLPreviews(null);
            setVideoButtonAction(false);
        }
        if (endorsementListingModel.getObject().getObject_Value() != null) {
            Iterator<PlaceDetailsModel> it = endorsementListingModel.getObject().getObject_Value().iterator();
            while (it.hasNext()) {
                PlaceDetailsModel next = it.next();
                String name = next.getCategory_Prop().getName();
                // Each Address detail is shown as the location label; if more than one exists, the
                // last one's value is kept for placeAutocompleteModel below.
                if (name.equals("Address")) {
                    str = next.getValue();
                    String str2 = getString(R.string.at_text) + "  ";
                    String str3 = str2 + next.getValue();
                    Spannable spannableString = new SpannableString(str3);
                    // The spans assume a two-character prefix: indices 0 to 2 are grey, and from
                    // index 3 to the end the text is primary colored and bold. Flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE and 18 is SPAN_INCLUSIVE_INCLUSIVE; style 1 is
                    // Typeface.BOLD.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey)), 0, 2, 33);
                    StyleSpan styleSpan = new StyleSpan(1);
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 3, str3.length(), 33);
                    spannableString.setSpan(styleSpan, 3, str3.length(), 18);
                    this.selectLocationTV.setText(spannableString);
                    this.selectLocationTV.setVisibility(0);
                }
            }
        }
        // Rebuilds the selected place from the stored details so that an update without a new pick
        // resends the same location. Latitude and longitude are parsed with Double.parseDouble,
        // which throws on a non-numeric value.
        if (endorsementListingModel.getObject().getObject_Value() != null && endorsementListingModel.getObject().getDetailHash().containsKey("Address")) {
            this.placeAutocompleteModel = new PlaceAutocompleteModel();
            if (endorsementListingModel.getObject().getDetailHash().containsKey("Latitude")) {
                this.placeAutocompleteModel.getGeometry().getLocation().setLat(Double.parseDouble(((PlaceDetailsModel) endorsementListingModel.getObject().getDetailHash().get("Latitude")).getValue()));
            }
            if (endorsementListingModel.getObject().getDetailHash().containsKey("Longitude")) {
                this.placeAutocompleteModel.getGeometry().getLocation().setLng(Double.parseDouble(((PlaceDetailsModel) endorsementListingModel.getObject().getDetailHash().get("Longitude")).getValue()));
            }
            this.placeAutocompleteModel.setDescription(str);
        }
        if (endorsementListingModel.getObject().getObject_Tag() != null) {
            this.actionEditText.setHashTags(new ArrayList<>(endorsementListingModel.getObject().getObject_Tag()));
        }
        // Type 1 mentions are friends tagged through FriendsTagActivity and go to tagFriendsList,
        // shown under the editor. All others are reinserted into the text as inline mentions.
        if (endorsementListingModel.getEndorsement_Mentions() != null) {
            ArrayList<FriendTagModel> endorsement_Mentions = endorsementListingModel.getEndorsement_Mentions();
            List<Suggestible> arrayList = new ArrayList<>();
            for (FriendTagModel friendTagModel : endorsement_Mentions) {
                if (friendTagModel.getType() == 1) {
                    this.tagFriendsList.add(friendTagModel);
                } else {
                    arrayList.add(friendTagModel);
                }
            }
            if (arrayList.size() > 0) {
                this.actionEditText.setMentions(arrayList);
            }
        }
        RichEditorView richEditorView2 = this.actionEditText;
        richEditorView2.setSelection(richEditorView2.getText().trim().length());
        if (endorsementListingModel.getObject().getObject_Tag() != null) {
            for (CategoryTagModel categoryTagModel : endorsementListingModel.getObject().getObject_Tag()) {
                // Tags on the post that are missing from the local cache are added to tagHashMap
                // and saved, so updatePost can resolve their ids. Tags with id -1 have no stored
                // record and are skipped.
                if (!this.tagHashMap.containsKey(Integer.valueOf(categoryTagModel.getCatTagId())) && categoryTagModel.getCatTagId() != -1) {
                    this.tagHashMap.put(Integer.valueOf(categoryTagModel.getCatTagId()), categoryTagModel);
                    InitialDataDBManager.getInstance(this).saveTag(categoryTagModel);
                }
            }
        }
        if (this.tagFriendsList.size() > 0) {
            int color = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);
            this.tagFriendTextView.setClickable(false);
            this.tagFriendTextView.makeTagSpannableString(this, endorsementListingModel, this.tagFriendsList, color);
            this.tagFriendImageView.setVisibility(0);
        }
        this.actionEditText.addTextChangedListener(this);
    }

    /**
     * The picker returns the whole selection, and it replaces the current photos. Each URI not
     * already in the view model becomes an ImageListingModel. Picking photos also clears any link
     * preview, and the video button stays disabled while photos remain.
     */
    @Override
    public void onImagesSelected(List<Uri> list) {
        try {
            this.previewLayout.setVisibility(8);
            this.urlPreviewModel = null;
            this.mPhotoViewModel.getUriList().clear();
            this.mPhotoViewModel.getArrayList().clear();
            ArrayList arrayList = new ArrayList(this.mPhotoViewModel.getUriList());
            for (Uri uri : list) {
                if (this.mPhotoViewModel.getItem(uri) < 0) {
                    ImageListingModel imageListingModel = new ImageListingModel();
                    imageListingModel.setResultUri(uri);
                    // Local file URIs are decoded to record width and height and an upright
                    // bitmap, which marks them as new uploads in OnDataReceived. Other URIs are
                    // kept as remote image URLs.
                    if (URLUtil.isFileUrl(uri.toString())) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);
                        int i = options.outHeight;
                        imageListingModel.setWidth("" + options.outWidth);
                        imageListingModel.setHeight("" + i);
                        imageListingModel.setCompressUri(uri);
                        imageListingModel.setBitmap(getCorrectlyOrientedImage(this, imageListingModel.getCompressUri()));
                    } else {
                        imageListingModel.setImageUrl(uri.toString());
                    }
                    this.mPhotoViewModel.addItem(imageListingModel, uri);
                }
                this.imageRecyclerView.setVisibility(0);
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Uri uri2 = (Uri) it.next();
                if (!list.contains(uri2)) {
                    int item = this.mPhotoViewModel.getItem(uri2);
                    if (item >= 0) {
                        this.mPhotoViewModel.deleteItem(item);
                    }
                }
            }
            this.previewLayout.setVisibility(8);
            this.urlPreviewModel = null;
            // In edit mode, picking photos allows link previews again after an earlier removal or
            // failure.
            if (this.updatingEndorsement) {
                this.ShowUrlPreview = true;
            }
            this.urlDescriptionTV.setText("");
            this.urlTitleTV.setText("");
            this.urlImageView.setImageResource(R.drawable.small_generic_placeholder);
            this.urlTextView.setText("");
            if (this.mPhotoViewModel.getUriList().size() > 0) {
                setVideoButtonAction(false);
            } else {
                setVideoButtonAction(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the edited draft, writes the changes into the fetched endorsementListingModel and
     * sends it as an update. It needs the post from getEndorseDetail; without it a failure toast
     * is shown.
     */
    private void updatePost() {
        if (this.endorsementListingModel == null) {
            Toast.makeText(this, R.string.failed_update_endorsment, 0).show();
            return;
        }
        String obj = this.actionEditText.getText().toString();
        // Update rules: category 46 needs text and photos, 49 needs text, and any other category
        // needs text or at least one photo. Unlike createPost, no word count is checked.
        if (this.categoryModel.getCategoryId() == 46) {
            if (TextUtils.isEmpty(obj.trim())) {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
            List<ImageListingModel> arrayList = this.mPhotoViewModel.getArrayList();
            if (arrayList == null || arrayList.size() == 0) {
                Toast.makeText(this, R.string.error_add_photo, 0).show();
                return;
            }
        } else if (this.categoryModel.getCategoryId() == 49) {
            if (TextUtils.isEmpty(obj.trim())) {
                Toast.makeText(this, R.string.error_add_description, 0).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(obj.trim())) {
                List<ImageListingModel> arrayList2 = this.mPhotoViewModel.getArrayList();
                if (arrayList2 == null || arrayList2.size() == 0) {
                    Toast.makeText(this, R.string.error_post_creation, 0).show();
                    return;
                }
            }
        }
        // The plain description is stored trimmed here, while the encoded copy below starts from
        // the untrimmed text.
        String trim = this.actionEditText.getText().trim().toString();
        ProviderListModel providerListModel = (ProviderListModel) LocalCacheDataHandler.getProviderList(this).get(0);
        Log.d("", "provider:" + providerListModel.getName());
        this.userSelectedTagList = new ArrayList<>();
        ArrayList<FriendTagModel> arrayList3 = new ArrayList<>();
        String obj2 = this.actionEditText.getText().toString();
        Log.d("encodedDescription:", obj2);
        // The same span parsing as in createPost: "-1" tags are new, others resolve through
        // tagHashMap, and @ spans become placeholder text in the encoded description.
        for (MentionSpan mentionSpan : this.actionEditText.getMentionSpans()) {
            if (mentionSpan.getExlicitChar() == '#') {
                Log.d("selected span", mentionSpan.getDisplayString());
                CategoryTagModel categoryTagModel = mentionSpan.getMention().getSuggestibleId().equals("-1") ? new CategoryTagModel() : null;
                if (categoryTagModel != null) {
                    categoryTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                    categoryTagModel.setCatTagId(-1);
                } else {
                    categoryTagModel = this.tagHashMap.get(Integer.valueOf(Integer.parseInt(mentionSpan.getMention().getSuggestibleId())));
                }
                if (categoryTagModel != null) {
                    this.userSelectedTagList.add(categoryTagModel);
                }
            } else if (mentionSpan.getExlicitChar() == '@') {
                Log.d("selected span", mentionSpan.getDisplayString());
                FriendTagModel friendTagModel = new FriendTagModel();
                friendTagModel.setUserId(mentionSpan.getMention().getSuggestibleId());
                friendTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                friendTagModel.setPlaceHolder();
                obj2 = obj2.replaceFirst(Pattern.quote(mentionSpan.getDisplayString()), Matcher.quoteReplacement(friendTagModel.getPlaceHolderText()));
                arrayList3.add(friendTagModel);
                Log.d("encodedDescription:", obj2);
            }
        }
        this.endorsementListingModel.setDescription(trim);
        this.endorsementListingModel.setAccessScope(this.endorsementAudience);
        // Images are cleared on the model, so the check further down attaches the preview whenever
        // urlPreviewModel is non-null. Images are sent separately once OnDataReceived gets the
        // post id.
        this.endorsementListingModel.setEndorsementImage(null);
        if (this.categoryModel.getCategoryId() == 47) {
            this.endorsementListingModel.setEndorsementType(2);
        } else if (this.categoryModel.getCategoryId() == 49) {
            this.endorsementListingModel.setEndorsementType(3);
        } else {
            this.endorsementListingModel.setEndorsementType(1);
        }
        this.endorsementListingModel.setDescriptionEncoded(obj2);
        arrayList3.addAll(this.tagFriendsList);
        if (arrayList3.size() > 0) {
            this.endorsementListingModel.setEndorsement_Mentions(arrayList3);
        } else {
            this.endorsementListingModel.setEndorsement_Mentions(null);
        }
        ArrayList<PlaceDetailsModel> arrayList4 = new ArrayList<>();
        HashMap hashMap = new HashMap();
        CategoryListingModel categoryListingModel = this.categoryModel;
        if (!(categoryListingModel == null || categoryListingModel.getCategoryPropertyList() == null)) {
            for (CategoryPropertyModel categoryPropertyModel : this.categoryModel.getCategoryPropertyList()) {
                hashMap.put(categoryPropertyModel.getName(), categoryPropertyModel);
            }
        }
        // The object id is copied from the loaded object before a new PlaceObjectModel, holding
        // the current tags, replaces it.
        this.endorsementListingModel.setObjectId(this.endorsementListingModel.getObject().getObjectId());
        PlaceObjectModel placeObjectModel = new PlaceObjectModel();
        placeObjectModel.setObject_Tag(this.userSelectedTagList);
        this.endorsementListingModel.setPlaceObject(placeObjectModel);
        PlaceAutocompleteModel placeAutocompleteModel = this.placeAutocompleteModel;
        // Location details are rebuilt only when a place with geometry exists and the category has
        // properties to point them at.
        if (placeAutocompleteModel != null && placeAutocompleteModel.getGeometry() != null && hashMap.size() > 0) {
            PlaceDetailsModel placeDetailsModel = new PlaceDetailsModel();
            placeDetailsModel.setCategory_Prop((CategoryPropertyModel) hashMap.get("Latitude"));
            placeDetailsModel.setValue(String.valueOf(this.placeAutocompleteModel.getGeometry().getLocation().getLat()));
            arrayList4.add(placeDetailsModel);
            PlaceDetailsModel placeDetailsModel2 = new PlaceDetailsModel();
            placeDetailsModel2.setCategory_Prop((CategoryPropertyModel) hashMap.get("Longitude"));
            placeDetailsModel2.setValue(String.valueOf(this.placeAutocompleteModel.getGeometry().getLocation().getLng()));
            arrayList4.add(placeDetailsModel2);
            PlaceDetailsModel placeDetailsModel3 = new PlaceDetailsModel();
            placeDetailsModel3.setCategory_Prop((CategoryPropertyModel) hashMap.get("Address"));
            placeDetailsModel3.setValue(String.valueOf(this.placeAutocompleteModel.getDescription()));
            arrayList4.add(placeDetailsModel3);
            placeObjectModel.setObject_Value(arrayList4);
        } else {
            this.endorsementListingModel.getObject().setObject_Value(null);
        }
        if (this.urlPreviewModel == null || !(this.endorsementListingModel.getEndorsementImage() == null || this.endorsementListingModel.getEndorsementImage().size() == 0)) {
            this.endorsementListingModel.setURLPreviews(null);
        } else {
            ArrayList<URLPreviewModel> arrayList5 = new ArrayList<>();
            arrayList5.add(this.urlPreviewModel);
            this.endorsementListingModel.setURLPreviews(arrayList5);
        }
        // Updates reuse "CreateEndorsement", so the response takes the same branch in
        // OnDataReceived, where updatingEndorsement picks messages, events and navigation.
        this.requestType = "CreateEndorsement";
        this.progressDialog.show(getString(R.string.updating_post_text));
        this.controller.updatePost(this.endorsementListingModel);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // The editor SDK's permission helper gets the result first so its pending camera or
        // storage request can continue; then the base activity handles it.
        PermissionRequest.onRequestPermissionsResult(i, strArr, iArr);
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    /**
     * Full-screen audience picker: feature 1 is FEATURE_NO_TITLE and -1 is MATCH_PARENT. The two
     * radio buttons and their label texts uncheck each other by hand, and each choice writes the
     * working audience value. For example, opening with 1, choosing contacts and pressing Cancel
     * leaves endorsementAudience at 1.
     */
    protected void showEndorsePrivacyDialog() {
        final Dialog parentDialog = new ParentDialog(this);
        parentDialog.requestWindowFeature(1);
        parentDialog.setContentView(R.layout.endorse_privacy_layout);
        parentDialog.getWindow().setLayout(-1, -1);
        TextView textView = (TextView) parentDialog.findViewById(R.id.cancel);
        TextView textView2 = (TextView) parentDialog.findViewById(R.id.done);
        ((TextView) parentDialog.findViewById(R.id.text1)).setText(R.string.audience_title);
        this.audience = this.endorsementAudience;
        RadioGroup radioGroup = (RadioGroup) parentDialog.findViewById(R.id.radio_group_audience);
        final RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.contacts_radio_button);
        final RadioButton radioButton2 = (RadioButton) radioGroup.findViewById(R.id.all_radio_button);
        TextView textView3 = (TextView) radioGroup.findViewById(R.id.contacts_audience_text_view);
        TextView textView4 = (TextView) radioGroup.findViewById(R.id.all_audience_text_view);
        if (this.audience == 1) {
            radioButton2.setChecked(true);
            radioButton2.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
            radioButton.setChecked(false);
        } else {
            radioButton2.setChecked(false);
            radioButton.setChecked(true);
            radioButton.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
        }
        radioButton.setOnCheckedChangeListener((compoundButton, z) -> {
            if (z) {
                this.audience = 2;
                radioButton.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
                radioButton2.setChecked(false);
            }
        });
        textView3.setOnClickListener(view -> {
            this.audience = 2;
            radioButton.setChecked(true);
            radioButton.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
            radioButton2.setChecked(false);
        });
        radioButton2.setOnCheckedChangeListener((compoundButton, z) -> {
            if (z) {
                this.audience = 1;
                radioButton2.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
                radioButton.setChecked(false);
            }
        });
        textView4.setOnClickListener(view -> {
            this.audience = 1;
            radioButton.setChecked(false);
            radioButton2.setChecked(true);
            radioButton2.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.audience_radio_button_selector));
        });
        textView.setOnClickListener(view -> {
            Log.d("", "Radio button field:" + this.audience);
            parentDialog.dismiss();
        });
        // Done commits the working value and updates the audience label with the matching icon and
        // text.
        textView2.setOnClickListener(view -> {
            Log.d("", "Radio button field:" + this.audience);
            this.endorsementAudience = this.audience;
            if (this.endorsementAudience == 1) {
                this.selectedAudienceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_globe_content_icon), null, null, null);
                this.selectedAudienceTV.setText(R.string.pblic_p);
            } else {
                this.selectedAudienceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.endorse_audiencecontacts_icon), null, null, null);
                this.selectedAudienceTV.setText(R.string.contact_endorse_privacy_message);
            }
            parentDialog.dismiss();
        });
        parentDialog.show();
    }

    /**
     * Handles results from the pickers and editors, but only for RESULT_OK (-1). The base class's
     * callback manager gets every result first. Each branch is wrapped, so a missing extra or
     * shared map entry is logged instead of crashing the screen.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        this.callbackManager.onActivityResult(i, i2, intent);
        if (i2 == -1) {
            try {
                if (i == 10) {
                    // The location picker leaves its choice in the shared map under two keys;
                    // setSelectedLocation needs both to be present.
                    setSelectedLocation((PlaceAutocompleteModel) SharedInstance.getInstance().getSharedHashMap().get("USER_CHECKIN_LOCATION"), (GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY"));
                } else if (i == 11) {
                    onShowKeyboard();
                    // The friend selection replaces the previous list completely. Each friend gets
                    // type 1 and a placeholder built from the name, and an empty result hides the
                    // label and icon. The shared key is removed afterwards so a later visit starts
                    // from the current list.
                    this.tagFriendsList = new ArrayList<>();
                    Iterator it = ((ArrayList) SharedInstance.getInstance().getSharedHashMap().get("Intent_Friends_Selected_TAG_LIST")).iterator();
                    while (it.hasNext()) {
                        PhoneBookContacts phoneBookContacts = (PhoneBookContacts) it.next();
                        FriendTagModel friendTagModel = new FriendTagModel();
                        friendTagModel.setUserId(phoneBookContacts.getUserId());
                        friendTagModel.setName(phoneBookContacts.getFirstName());
                        friendTagModel.setPlaceHolder(friendTagModel.getName());
                        friendTagModel.setType(1);
                        this.tagFriendsList.add(friendTagModel);
                    }
                    if (this.tagFriendsList != null && this.tagFriendsList.size() > 0) {
                        int color = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);
                        this.tagFriendTextView.setClickable(false);
                        this.tagFriendTextView.makeTagSpannableString(this, this.endorsementListingModel, this.tagFriendsList, color);
                        this.tagFriendImageView.setVisibility(0);
                    } else {
                        this.tagFriendTextView.setText("");
                        this.tagFriendTextView.setVisibility(8);
                        this.tagFriendImageView.setVisibility(8);
                    }
                    SharedInstance.getInstance().getSharedHashMap().remove("Intent_Friends_Selected_TAG_LIST");
                } else if (i == 12) {
                    // Coming back from EditPhotoActivity, the strip is refreshed from the view
                    // model and the video button follows whether any photos remain.
                    this.imageAdapter.updateArrayList(this.mPhotoViewModel.getArrayList());
                    this.imageAdapter.notifyDataSetChanged();
                    if (this.mPhotoViewModel.getArrayList().size() > 0) {
                        setVideoButtonAction(false);
                    } else {
                        setVideoButtonAction(true);
                    }
                } else if (i == 124) {
                    // The video editor returns the edited file and its settings; the settings are
                    // kept so the next openVideoEditor resumes them. Size and duration limits are
                    // checked and the file is compressed.
                    Uri uri = (Uri) intent.getParcelableExtra("RESULT_IMAGE_URI");
                    Log.i("PESDK", "Result image is located here " + uri);
                    this.lastVideoState = (SettingsList) intent.getParcelableExtra("SETTINGS_LIST");
                    setVideoModel(uri, true);
                } else if (i == 122) {
                    // A camera capture skips the limit checks and compression: setVideoModel gets
                    // false.
                    Uri data = intent.getData();
                    this.videoFileUriCompression = intent.getData();
                    setVideoModel(data, false);
                } else if (i == 123) {
                    try {
                        Uri data2 = intent.getData();
                        if (data2 != null) {
                            this.videoFileUriCompression = data2;
                            // A gallery pick is announced to the media scanner, then checked
                            // against the limits and compressed.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(data2));
                            setVideoModel(data2, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Unable to attach this video, please select another", 0).show();
                    }
                } else if (i == 211) {
                    // Photo editor result: SOURCE_IMAGE_URI names the original photo. If the view
                    // model holds that URI, its item is updated in place with the edited bitmap,
                    // settings and result URI; otherwise a new item is added under the source URI.
                    Uri uri2 = (Uri) intent.getParcelableExtra("RESULT_IMAGE_URI");
                    SettingsList settingsList = (SettingsList) intent.getParcelableExtra("SETTINGS_LIST");
                    Uri uri3 = (Uri) intent.getParcelableExtra("SOURCE_IMAGE_URI");
                    if (uri2 != null) {
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(uri2));
                        try {
                            Bitmap correctlyOrientedImage = getCorrectlyOrientedImage(this, uri2);
                            ImageListingModel imageListingModel = new ImageListingModel();
                            int item = this.mPhotoViewModel.getItem(uri3);
                            if (item >= 0) {
                                imageListingModel = (ImageListingModel) this.mPhotoViewModel.getArrayList().get(item);
                            }
                            imageListingModel.setBitmap(correctlyOrientedImage);
                            imageListingModel.setSettingsList(settingsList);
                            imageListingModel.setResultUri(uri2);
                            imageListingModel.setCompressUri(uri2);
                            if (this.mPhotoViewModel.getItem(uri3) >= 0) {
                                this.mPhotoViewModel.updateItem(imageListingModel, uri3);
                            } else {
                                this.mPhotoViewModel.addItem(imageListingModel, uri3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onShowKeyboard() {
        InputHandler.showSoftKeyboard(this);
    }

    /**
     * Opens the video editor on the current video. When earlier edits were saved, that settings
     * list is reused with its source reset to the same file, so the edits carry over; otherwise
     * the default video settings are used. The result returns with code 124.
     */
    private void openVideoEditor() {
        VideoEditorSettingsList videoSettingList = PhotoSDKCameraHandler.getVideoSettingList();
        SettingsList defaultSettingsList = videoSettingList;
        videoSettingList.getSettingsModel(LoadSettings.class).setSource(this.videoFileUriCompression);
        SettingsList settingsList = this.lastVideoState;
        if (settingsList != null) {
            settingsList.getSettingsModel(EditorLoadSettings.class).setImageSource(this.videoFileUriCompression);
        }
        VideoEditorBuilder videoEditorBuilder = new VideoEditorBuilder(this);
        SettingsList settingsList2 = this.lastVideoState;
        if (settingsList2 == null) {
            settingsList2 = defaultSettingsList;
        }
        videoEditorBuilder.setSettingsList(settingsList2).startActivityForResult(this, 124);
    }

    /**
     * Reads path, size and duration for a video URI, then stores it in urlPreviewModel as video
     * type 2 with every URL pointing at the local file. A content URI is resolved through the
     * media store's "_data" and "_size" columns; a file URI goes through VideoFile; any other
     * scheme leaves the path null and size and duration at 0.
     */
    private void setVideoModel(Uri uri, boolean z) {
        if (uri != null) {
            long duration = 0L;
            long size;
            String filePath;
            String videoUrl;
            if (uri.getScheme().equals("content")) {
                String[] projection = {"_data", "_size"};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // size in megabytes
                    size = cursor.getLong(cursor.getColumnIndex(projection[1])) / 1048576L;
                    filePath = cursor.getString(columnIndex);
                    videoUrl = Uri.fromFile(new File(filePath)).toString();
                } finally {
                    cursor.close();
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(getBaseContext(), uri);
                    // duration in seconds
                    duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(9)) / 1000L;
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (uri.getScheme().equalsIgnoreCase("file")) {
                VideoFile videoFile = new VideoFile(uri, this).build();
                duration = videoFile.getDuration();
                size = videoFile.getSize();
                videoUrl = videoFile.getFilePath();
                filePath = videoFile.getFilePath();
            } else {
                filePath = null;
                videoUrl = null;
                size = 0L;
            }
            // Limits apply only when z is true and the app settings include video settings. Both
            // values are whole units after truncation, so a 10.9 MB file counts as 10.
            if (z && LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getPostVideoSettings() != null) {
                if (duration > AppConstants.CREATE_VIDEO_DURATION_LIMIT) {
                    String message = getString(R.string.post_error_video_duration);
                    UserInfoDialog.showResult(this, getString(R.string.app_name), message);
                    return;
                }
                if (size > AppConstants.CREATE_VIDEO_SIZE_LIMIT) {
                    String message = getString(R.string.post_error_video_size);
                    UserInfoDialog.showResult(this, getString(R.string.app_name), message);
                    return;
                }
            }
            this.urlPreviewModel = new URLPreviewModel();
            this.urlPreviewModel.setVideoType(2);
            this.urlPreviewModel.setURL(videoUrl);
            this.urlPreviewModel.setVideoUrl(true);
            this.urlPreviewModel.setImageURL(videoUrl);
            this.urlPreviewModel.setVideoStreamUrl(videoUrl);
            compressVideo(z, videoUrl, filePath);
        }
    }

    /**
     * When z is true the video is transcoded to the 960x540 preset into the app's cache folder,
     * keeping the source file name. Otherwise the original path is shown as is. Either way
     * setVideoData shows the tile.
     */
    private void compressVideo(boolean z, String str, String str2) {
        if (z) {
            try {
                final String str3 = getAlbumStorageDir().getAbsolutePath() + "/" + Uri.parse(str).getLastPathSegment();
                MediaTranscoder.getInstance().transcodeVideo(str2, str3, MediaFormatStrategyPresets.createExportPreset960x540Strategy(), new MediaTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double d) {
                        // Progress d runs from 0 to 1 and is shown as a whole percentage; 0.425
                        // displays as 42%.
                        String format = String.format(" %s %s%%", CreatePostActivity.this.getString(R.string.dialog_compress_video_message), Integer.valueOf((int) (d * 100.0d)));
                        Log.e("onTranscodeProgress: ", "" + format);
                        CreatePostActivity.this.progressDialog.show(format);
                    }

                    @Override
                    public void onTranscodeCompleted() {
                        CreatePostActivity.this.progressDialog.dismiss();
                        // On success the preview's URL and image URL switch to the compressed
                        // file, so the upload queued after posting sends the smaller file.
                        CreatePostActivity.this.urlPreviewModel.setURL(Uri.fromFile(new File(str3)).toString());
                        CreatePostActivity.this.urlPreviewModel.setVideoUrl(true);
                        CreatePostActivity.this.urlPreviewModel.setImageURL(Uri.fromFile(new File(str3)).toString());
                        CreatePostActivity.this.setVideoData(str3);
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        CreatePostActivity.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onTranscodeFailed(Exception exc) {
                        CreatePostActivity.this.progressDialog.dismiss();
                        exc.printStackTrace();
                        // A failed transcode falls back to the original file, which then stays in
                        // urlPreviewModel for upload.
                        CreatePostActivity.this.setVideoData(str2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "Unable to attach this video, please select another", 0).show();
            }
        } else {
            setVideoData(str2);
        }
    }

    /**
     * Shows the attached video: the thumbnail is built from the file path (kind 1 is MINI_KIND),
     * the tile and its controls become visible, and both attach buttons are disabled so nothing
     * else can be added next to the video.
     */
    private void setVideoData(String str) {
        this.progressDialog.dismiss();
        this.mVideoImageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(str, 1));
        this.mVideoFrameLayout.setVisibility(0);
        this.mVideoCrossIV.setVisibility(0);
        this.mVideoEditIV.setVisibility(0);
        this.isVideoSelected = true;
        setVideoButtonAction(false);
        setPhotoButtonActions(false);
    }

    /**
     * Returns a folder named after the app inside the cache directory. A failure to create it is
     * only logged, and the path is returned anyway.
     */
    private File getAlbumStorageDir() {
        File file = new File(getCacheDir(), getString(R.string.app_name));
        if (!file.exists() && !file.mkdirs()) {
            Log.e("ImageSaver", "Directory not created");
        }
        return file;
    }

    /**
     * Edit-mode version of setVideoData: the thumbnail is loaded from the stored image URL, sized
     * to the screen width by 200sdp.
     */
    private void setVideoPreview() {
        this.mVideoFrameLayout.setVisibility(0);
        this.mVideoCrossIV.setVisibility(0);
        this.mVideoEditIV.setVisibility(0);
        this.isVideoSelected = true;
        setVideoButtonAction(false);
        setPhotoButtonActions(false);
        int dimension = (int) getResources().getDimension(R.dimen._200sdp);
        int i = getResources().getDisplayMetrics().widthPixels;
        if (!TextUtils.isEmpty(this.urlPreviewModel.getImageURL())) {
            PicassoHandler.getInstance().PicassoOfflineCheck(getBaseContext(), this.urlPreviewModel.getImageURL(), R.drawable.small_generic_placeholder, this.mVideoImageView, i, dimension);
        }
    }

    /**
     * true makes the video button clickable at full opacity; false makes it unclickable and shows
     * it at half opacity.
     */
    private void setVideoButtonAction(boolean z) {
        if (z) {
            this.horiVideoTV.setClickable(true);
            this.horiVideoTV.setAlpha(1.0f);
            return;
        }
        this.horiVideoTV.setClickable(false);
        this.horiVideoTV.setAlpha(0.5f);
    }

    private void setPhotoButtonActions(boolean z) {
        if (z) {
            this.horiAddPhotoTV.setClickable(true);
            this.horiAddPhotoTV.setAlpha(1.0f);
            return;
        }
        this.horiAddPhotoTV.setClickable(false);
        this.horiAddPhotoTV.setAlpha(0.5f);
    }

    /**
     * Builds the selected place from two sources: geometry and name from the detail model, place
     * id and description from the autocomplete entry. Both arguments must be non-null. The label
     * uses the same two-part spans as in setPostData.
     */
    private void setSelectedLocation(PlaceAutocompleteModel placeAutocompleteModel, GooglePlaceDetailModel googlePlaceDetailModel) {
        this.placeAutocompleteModel = new PlaceAutocompleteModel();
        this.placeAutocompleteModel.setGeometry(googlePlaceDetailModel.getGeometry());
        this.placeAutocompleteModel.setPlace_id(placeAutocompleteModel.getPlace_id());
        this.placeAutocompleteModel.setName(googlePlaceDetailModel.getName());
        this.placeAutocompleteModel.setDescription(placeAutocompleteModel.getDescription());
        String str = getString(R.string.at_text) + "  ";
        String str2 = str + this.placeAutocompleteModel.getDescription();
        Spannable spannableString = new SpannableString(str2);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.grey)), 0, 2, 33);
        StyleSpan styleSpan = new StyleSpan(1);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 3, str2.length(), 33);
        spannableString.setSpan(styleSpan, 3, str2.length(), 18);
        this.selectLocationTV.setText(spannableString);
        this.selectLocationTV.setVisibility(0);
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> arrayList, int i, boolean z) {
    }

    /**
     * Answers both requests sent through PostController. For "GET_ENDORSEMENT" the first post in
     * the list fills the form. For "CreateEndorsement", used by create and update alike, i is the
     * post id, and the method queues uploads before leaving through refreshFeed.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> list, int i, boolean z) {
        MyProgressDialog myProgressDialog = this.progressDialog;
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        String str = this.requestType;
        if (str.equals("GET_ENDORSEMENT")) {
            this.requestType = "";
            this.endorsementListingModel = list.get(0);
            setPostData(this.endorsementListingModel);
            return;
        }
        if (str.equals("CreateEndorsement")) {
            this.requestType = "";
            try {
                logEvent(this.categoryModel);
                this.endorsementListingModel.setEndorsementId("" + i);
                this.endorsementListingModel.setCreatedUTCDateTime(Utils.getUTCDate());
                // Image path: only items that still hold a bitmap, meaning ones decoded locally,
                // are tagged for upload with the post id. In edit mode, original images whose URL
                // is no longer in the view model are flagged for deletion and appended. The list
                // is saved, and the upload and delete services are started.
                if (this.mPhotoViewModel.getArrayList().size() > 0 || (this.originalArrayList != null && this.originalArrayList.size() > 0)) {
                    ArrayList<ImageListingModel> arrayList = new ArrayList<>();
                    arrayList.addAll(this.mPhotoViewModel.getArrayList());
                    for (ImageListingModel imageListingModel : arrayList) {
                        if (imageListingModel.getBitmap() != null) {
                            imageListingModel.setBitmap(null);
                            imageListingModel.setRequestType("POST_IMAGE_TYPE");
                            imageListingModel.setRequestId(i);
                        }
                    }
                    if (this.updatingEndorsement && this.originalArrayList != null && this.originalArrayList.size() > 0) {
                        for (ImageListingModel imageListingModel2 : this.originalArrayList) {
                            if (this.mPhotoViewModel.getItem(Uri.parse(imageListingModel2.getImageUrl())) < 0) {
                                imageListingModel2.setDelete(true);
                                imageListingModel2.setRequestType("POST_IMAGE_TYPE");
                                imageListingModel2.setRequestId(i);
                                arrayList.add(imageListingModel2);
                            }
                        }
                    }
                    this.endorsementListingModel.setEndorsementImage(arrayList);
                    ImageDBManager.getInstance(getApplicationContext()).saveImageList(this.endorsementListingModel.getEndorsementImage());
                    MyProgressDialog myProgressDialog2 = this.progressDialog;
                    if (myProgressDialog2 != null) {
                        myProgressDialog2.dismiss();
                    }
                    AWSTransferBuilder aWSTransferBuilder = new AWSTransferBuilder(getBaseContext());
                    aWSTransferBuilder.startAWS3Service(getApplicationContext(), i);
                    aWSTransferBuilder.startDeleteServer(getBaseContext());
                    refreshFeed(i, true);
                    return;
                } else {
                    MyProgressDialog myProgressDialog3 = this.progressDialog;
                    if (myProgressDialog3 != null) {
                        myProgressDialog3.dismiss();
                    }
                    // Without images, only a new post with a video (type 2) queues an upload: the
                    // local file URL is saved as a video record and VideoUploadService starts. A
                    // non-cancelable dialog waits for the user before refreshFeed runs; every
                    // other case goes straight to refreshFeed.
                    if (this.urlPreviewModel == null || this.updatingEndorsement || this.urlPreviewModel.getVideoType() != 2) {
                        refreshFeed(i, false);
                        return;
                    } else {
                        ArrayList<ImageListingModel> arrayList2 = new ArrayList<>();
                        ImageListingModel imageListingModel3 = new ImageListingModel();
                        imageListingModel3.setRequestType("POST_VIDEO_TYPE");
                        imageListingModel3.setRequestId(i);
                        imageListingModel3.setImageUrl(this.urlPreviewModel.getURL());
                        arrayList2.add(imageListingModel3);
                        ImageDBManager.getInstance(getApplicationContext()).saveImageList(arrayList2);
                        VideoUploadService.startActionFoo(getApplicationContext(), this.endorsementListingModel.getEndorsementId());
                        UserInfoDialog.showNonCancelAbleDialog(this, "", getString(R.string.dialog_video_posting_text), (dialogInterface, which) -> refreshFeed(i, false)).show();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!str.equals("UploadImages")) {
            return;
        }
        this.requestType = "";
        MyProgressDialog myProgressDialog4 = this.progressDialog;
        if (myProgressDialog4 != null) {
            myProgressDialog4.dismiss();
        }
    }

    /**
     * Logs a completion or update event chosen by category (46, 47 or 49) and by edit mode; any
     * other category logs nothing.
     */
    private void logEvent(CategoryListingModel categoryListingModel) {
        int categoryId = categoryListingModel.getCategoryId();
        if (categoryId != 46) {
            if (categoryId != 47) {
                if (categoryId == 49) {
                    if (this.updatingEndorsement) {
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PRY_RQST_UPD", "PRY_RQST_UPD");
                    } else {
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PRY_RQST_COMPLT", "PRY_RQST_COMPLT");
                    }
                }
            } else if (this.updatingEndorsement) {
                ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PST_QUK_UPD", "PST_QUK_UPD");
            } else {
                ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PST_QUK_COMPLT", "PST_QUK_COMPLT");
            }
        } else if (this.updatingEndorsement) {
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("USR_RECIP_UPD", "USR_RECIP_UPD");
        } else {
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("USR_RECIP_COMPLT", "USR_RECIP_COMPLT");
        }
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> arrayList) {
    }

    /**
     * A failed request clears requestType and shows the server message, or a generic create or
     * update failure text when the message is empty.
     */
    @Override
    public void OnError(String str) {
        MyProgressDialog myProgressDialog = this.progressDialog;
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        this.requestType = "";
        if (TextUtils.isEmpty(str)) {
            if (this.updatingEndorsement) {
                str = getString(R.string.failed_update_endorsment);
            } else {
                str = getString(R.string.failed_create_endorsement);
            }
        }
        Toast.makeText(this, "" + str, 0).show();
    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int i, boolean z, boolean z2) {
    }

    /**
     * Finishes after a successful save. The feed refresh flag is set, the message is chosen by
     * mode, and only a new post is reported to RewardManager, with z telling whether images are
     * uploading. Opened from neither "Endorse_This_Place" nor "Intent_Navigation_Create_Post" and
     * not editing, it opens the dashboard on top of the back stack; otherwise it returns RESULT_OK
     * with the same extras.
     */
    private void refreshFeed(int i, boolean z) {
        String message = getString(R.string.post_created_successfully);
        if (this.updatingEndorsement) {
            message = getString(R.string.post_upated_successfully);
        }
        LocalMessageManager.getInstance().send(35);
        if (!this.updatingEndorsement) {
            RewardManager.getInstance().rewardActivity(this.categoryModel.getCategoryId(), this.endorsementListingModel.getDescription(), z, this.isVideoSelected);
        }
        Toast.makeText(this, message, 0).show();
        SharedInstance.getInstance().setIsRefresh(true);
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        if (!getIntent().getBooleanExtra("Endorse_This_Place", false) && !getIntent().getBooleanExtra("Intent_Navigation_Create_Post", false) && !this.updatingEndorsement) {
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(67108864);
            intent.putExtra("UploadingImageIntent", z);
            intent.putExtra(String.valueOf(1), 1);
            intent.putExtra("Intent_POST_CREATE", "Intent_POST_CREATE");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(String.valueOf(1), 1);
            intent.putExtra("UploadingImageIntent", z);
            setResult(-1, intent);
        }
        finish();
        // Local messages go out after finish(): 10 for an update, and 14 with the new post so
        // listeners can insert it.
        if (this.updatingEndorsement) {
            LocalMessageManager.getInstance().send(10);
        } else {
            LocalMessageManager.getInstance().send(14, this.endorsementListingModel);
        }
    }

    /**
     * Called as the user types a # or @ token. People or tags are filtered locally and handed back
     * at once to the editor, which is its own result listener. Any other character returns an
     * empty bucket list and shows no suggestions.
     */
    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        Log.d("query getTokenString", queryToken.getTokenString());
        Log.d("query getKeywords", queryToken.getKeywords());
        Log.d("query getExplicitChar", "" + queryToken.getExplicitChar());
        List<String> arrayList = new ArrayList<>();
        SuggestionsResultListener suggestionsResultListener = this.actionEditText;
        if (queryToken.getExplicitChar() == '@') {
            arrayList.add("people-database");
            List<FriendTagModel> suggestions = this.userList.getSuggestions(queryToken, this.actionEditText);
            suggestionsResultListener.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions), "people-database");
        } else if (queryToken.getExplicitChar() == '#') {
            arrayList.add("hashtag-listing");
            List<CategoryTagModel> suggestions = this.tagList.getSuggestions(queryToken, this.actionEditText);
            suggestionsResultListener.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions), "hashtag-listing");
        }
        return arrayList;
    }

    /**
     * Reads duration in seconds and size in whole megabytes for a file URI. build() must run
     * before the getters, which otherwise return 0 and null.
     */
    private class VideoFile {
        private long duration;
        private String filePath;
        private long size;
        private Uri resultURI;
        private Activity activity;

        public String getFilePath() {
            return this.filePath;
        }

        public VideoFile(Uri uri, Activity activity) {
            this.resultURI = uri;
            this.activity = activity;
        }

        public long getDuration() {
            return this.duration;
        }

        public long getSize() {
            return this.size;
        }

        /**
         * The URI's path is read as a plain file for size and path. Any failure, for example a
         * missing duration, reaches setVideoModel's caller unchecked.
         */
        public VideoFile build() {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this.activity, this.resultURI);
                this.duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(9)) / 1000;
                mediaMetadataRetriever.release();
                File file = new File(this.resultURI.getPath());
                this.size = file.length() / 1048576;
                this.filePath = file.getPath();
                return this;
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Colors suggestion rows by kind: contacts in the primary color and tags in blue. Rows that
     * are not TextViews, or other suggestion types, are returned unchanged.
     */
    private class CustomSuggestionsListBuilder extends BasicSuggestionsListBuilder {
        @Override
        public View getView(Suggestible suggestible, View view, ViewGroup viewGroup, Context context, LayoutInflater layoutInflater, Resources resources) {
            View view2 = super.getView(suggestible, view, viewGroup, context, layoutInflater, resources);
            if (!(view2 instanceof TextView)) {
                return view2;
            }
            TextView textView = (TextView) view2;
            if (suggestible instanceof PhoneBookContacts) {
                textView.setTextColor(ContextCompat.getColor(CreatePostActivity.this.getBaseContext(), R.color.colorPrimary));
            } else if (suggestible instanceof CategoryTagModel) {
                textView.setTextColor(ContextCompat.getColor(CreatePostActivity.this.getBaseContext(), R.color.blue_500));
            }
            return textView;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Link preview detection, skipped for category 46 and whenever photos are attached. When
     * previews are allowed, the first URL found in the text is sent for a preview, but only if no
     * preview is attached yet, so one post gets at most one preview. The answer arrives in
     * onSuccess or onError.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (this.categoryModel.getCategoryId() != 46 && this.mPhotoViewModel.getArrayList().size() <= 0) {
                if (!TextUtils.isEmpty(this.actionEditText.getText()) && this.ShowUrlPreview) {
                    List<String> extractUrls = Utils.extractUrls(this, this.actionEditText.getText().toString());
                    if (!extractUrls.isEmpty()) {
                        String str = extractUrls.get(0);
                        Log.d("String contains URL", "" + str);
                        if (this.mPhotoViewModel.getArrayList().size() == 0 && this.urlPreviewModel == null) {
                            this.previewLayout.setVisibility(0);
                            this.urlProgressBar.setVisibility(0);
                            ServicesController servicesController = new ServicesController();
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("ImageUrl", str);
                            servicesController.postData(this, this, "api/Utils/URLPreviewDetails", jSONObject);
                        }
                    }
                } else if (TextUtils.isEmpty(this.actionEditText.getText()) && this.urlPreviewModel == null) {
                    this.previewLayout.setVisibility(8);
                    this.urlPreviewModel = null;
                    if (this.updatingEndorsement) {
                        this.ShowUrlPreview = true;
                    }
                    this.urlDescriptionTV.setText("");
                    this.urlTitleTV.setText("");
                    this.urlImageView.setImageResource(R.drawable.small_generic_placeholder);
                    this.urlTextView.setText("");
                } else if (TextUtils.isEmpty(this.actionEditText.getText()) && this.updatingEndorsement) {
                    this.ShowUrlPreview = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful response with a preview shows the card. An unsuccessful one turns previews off,
     * so further typing does not send more requests until the flag is reset.
     */
    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {
        try {
            if (servicesResponseModel.isSuccess()) {
                this.urlPreviewModel = servicesResponseModel.getURLPreview();
                if (this.urlPreviewModel != null) {
                    setUrlPreview();
                }
            } else {
                this.ShowUrlPreview = false;
                this.urlPreviewModel = null;
                this.urlPreRelativeLayout.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the preview card with title, an optional description, the URL and a square thumbnail.
     * Tapping the card asks before removing it. In edit mode removal also turns previews off; in
     * create mode the next text change with a URL fetches a new one. The video button is disabled
     * while a preview is shown.
     */
    private void setUrlPreview() {
        this.previewLayout.setVisibility(0);
        this.urlProgressBar.setVisibility(8);
        this.urlPreRelativeLayout.setVisibility(0);
        this.urlTitleTV.setText(this.urlPreviewModel.getTitle());
        if (!TextUtils.isEmpty(this.urlPreviewModel.getDescription())) {
            this.urlDescriptionTV.setText(this.urlPreviewModel.getDescription());
            this.urlDescriptionTV.setVisibility(0);
        } else {
            this.urlDescriptionTV.setVisibility(8);
        }
        this.urlTextView.setText(this.urlPreviewModel.getURL());
        int dimension = (int) getResources().getDimension(R.dimen.margin_100);
        if (!TextUtils.isEmpty(this.urlPreviewModel.getImageURL())) {
            PicassoHandler.getInstance().PicassoOfflineCheck(getBaseContext(), this.urlPreviewModel.getImageURL(), R.drawable.small_generic_placeholder, this.urlImageView, dimension, dimension);
        }
        this.previewLayout.setOnClickListener(view -> UserInfoDialog.showResult(this, getString(R.string.dialog_alert_title), getString(R.string.dialog_text_remove_preview), R.string.remove_btn_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CreatePostActivity.this.urlPreviewModel = null;
                CreatePostActivity.this.previewLayout.setVisibility(8);
                if (CreatePostActivity.this.updatingEndorsement) {
                    CreatePostActivity.this.ShowUrlPreview = false;
                }
                dialogInterface.dismiss();
                CreatePostActivity.this.urlDescriptionTV.setText("");
                CreatePostActivity.this.urlTitleTV.setText("");
                CreatePostActivity.this.urlImageView.setImageResource(R.drawable.small_generic_placeholder);
                CreatePostActivity.this.urlTextView.setText("");
            }
        }));
        setVideoButtonAction(false);
    }

    /**
     * A failed preview request hides the card and turns previews off.
     */
    @Override
    public void onError(String str) {
        this.previewLayout.setVisibility(8);
        this.ShowUrlPreview = false;
        this.urlPreviewModel = null;
    }

    /**
     * LiveData callback from the photo view model: a non-empty list replaces the adapter's data,
     * while null or empty clears it. The edit-mode flag is passed on each time.
     */
    @Override
    public void onChanged(ArrayList<ImageListingModel> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            this.imageAdapter.updateArrayList(arrayList);
        } else {
            this.imageAdapter.clear();
        }
        this.imageAdapter.setUpdate(this.mPhotoViewModel.isUpdatePost());
        this.imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int i, View view) {
        // Any photo tap opens EditPhotoActivity, which works on the same view model; result code
        // 12 refreshes the strip.
        startActivityForResult(new Intent(this, EditPhotoActivity.class), 12);
    }

    @Override
    public void onItemRemoved(int i) {
        // Removes by adapter position, which must match the view model's index. The video button
        // is enabled again once no photos remain.
        this.mPhotoViewModel.deleteItem(i);
        if (this.mPhotoViewModel.getUriList().size() > 0) {
            setVideoButtonAction(false);
        } else {
            setVideoButtonAction(true);
        }
    }

    @Override
    public void onItemEdit(int i) {
        // Editing is offered only for a new post. The photo editor reopens with the item's saved
        // settings and its source URI, and its result comes back as code 211.
        if (!this.mPhotoViewModel.isUpdatePost()) {
            PhotoSDKCameraHandler.openPhotoEditorScreen(this, ((ImageListingModel) this.mPhotoViewModel.getArrayList().get(i)).getSettingsList(), (Uri) this.mPhotoViewModel.getUriList().get(i));
        }
    }

    /**
     * Shows the logged-in user's name, and for non-guests their avatar, from the contact record
     * held by IMManager.
     */
    private void refreshProfileData() {
        PhoneBookContacts contactById = IMManager.getIMManager(this).getContactById(SessionHandler.getInstance().getLoggedUserId());
        this.userNameTV.setText(contactById.getFirstName());
        if (!GuestUserCheckList.getInstance().isGuestUser(this)) {
            PicassoHandler.getInstance().PicassoProfileImageDownload(this, contactById.getFileName(), R.drawable.profile_parallax_avatar, this.userIV, (int) getResources().getDimension(R.dimen.margin_left_50), (int) getResources().getDimension(R.dimen.margin_left_50));
        }
    }
}
