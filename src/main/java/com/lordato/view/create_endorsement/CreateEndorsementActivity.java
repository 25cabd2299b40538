/*
 * Screen for writing a place review or editing an existing one: a 1 to 5 star rating, a rich text
 * body with '@' mentions and '#' tags, an audience choice, halal, alcohol and pork flags with
 * halal sub-categories, and photos. onCreate picks the mode from the intent extras, and edit mode
 * fetches the stored review and fills the form in setEndorseData. Photos live in a shared
 * EditPhotoViewModel whose list ends in a footer item of type 10, and its LiveData redraws the
 * adapter. Saving sets requestType so the single OnDataReceived callback knows which reply it is
 * handling, then queues photo uploads and closes through refreshFeed.
 */
package com.lordato.view.create_endorsement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;
import com.torvivik.SuggestionsResult;
import com.torvivik.BasicSuggestionsListBuilder;
import com.torvivik.Suggestible;
import com.torvivik.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.torvivik.RichEditorView;
import com.lordato.adapters.HorizontalImageAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.ReviewController;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.layouts.ParentDialog;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.ProviderListModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocationSelectionActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.EditPhotoViewModel;
import com.lordato.viewmodels.ViewModelFactory;

import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

import rx.Completable;
import rx.functions.Action0;
import rx.android.schedulers.AndroidSchedulers;

public class CreateEndorsementActivity extends BaseActivity implements View.OnClickListener, EndorsementReceivedListener,
        CompoundButton.OnCheckedChangeListener,
        QueryTokenReceiver,
        MyCreateClickListener, TedBottomSheetDialogFragment.OnMultiImageSelectedListener,
        Observer<ArrayList<ImageListingModel>>{
    /**
     * Bucket names returned from onQueryReceived and passed with each suggestion result: one for
     * '#' tag queries and one for '@' person queries.
     */
    private static final String HASH_TAG_BUCKET = "hashtag-list";
    private static final String PERSON_BUCKET = "friends-list";
    /**
     * The halal sub-category dialog last built by subCategoryDialog; onCheckedChanged reads it so
     * it does not open a second copy while one is showing.
     */
    private Dialog feedbackDialog;
    private RecyclerView imageRecyclerView;
    /**
     * Suggestion source for '@' queries, built in onCreate from the app's contacts; tagList below
     * serves '#' queries from the cached tag list.
     */
    private FriendTagModel.FriendTagLoader userList;
    private CategoryTagModel.CategoryTagLoader tagList;
    private RichEditorView reviewEditText;
    private ReviewController controller;
    private ImageButton doneButton, backImageButton;
    private ImageView halalIV;
    private TextView halalTV;
    private ImageView total_rate1;
    private ImageView total_rate2;
    private ImageView total_rate3;
    private ImageView total_rate4;
    private ImageView total_rate5;
    private TextView endorsePrivacyText;
    /**
     * Current star rating, 0 until a star is tapped. Both saveEndorsement and updateEndorsement
     * refuse to send while it is 0, and it goes to the server as a string such as "4".
     */
    private int selectedRatingCount;
    private EndorsementListingModel endorsementListingModel;
    /**
     * Audience scope sent with the review: 1 is shown as public, any other value as contacts only
     * (the dialog writes 2). It changes only when the audience dialog's Done is pressed or a
     * stored review is loaded.
     */
    private int endorsementAudience = 1;
    private MyProgressDialog progressDialog;
    private Switch halalCheckBox;
    private RelativeLayout barometerLayout;
    private Switch alcoholCheckBox;
    private Switch porkCheckBox;
    /**
     * Flags for halal, alcohol and pork sent as the review's barometer; the three switches and the
     * sub-category dialog write into it.
     */
    private HalalBarometerModel halalBarometerModel;
    /**
     * Sub-categories committed for the review, keyed by barometer id. The dialog edits a copy in
     * subcategoryHashMap and only its Done button copies it back; turning halal off clears it.
     */
    private HashMap<Integer, HalalBarometerModel> selectedSubCategoryMap;
    /**
     * Friends tagged through the friends screen (request code 11), stored with type 1; they are
     * appended after the inline '@' mentions when the review is sent.
     */
    private List<FriendTagModel> tagFriendsList;
    private TextView tagFriendImageButton;
    private ArrayList<CategoryTagModel> categorySelectedTagList;
    private TextView locationImageButton;
    /**
     * Cached tags keyed by tag id, used to turn a '#' span's suggestible id back into a full tag
     * model on save.
     */
    private HashMap<Integer, CategoryTagModel> tagHashMap;
    /**
     * Working copy of the audience while the audience dialog is open; Cancel drops it and Done
     * copies it into endorsementAudience.
     */
    int audience = endorsementAudience;
    /**
     * Names the request in flight so OnDataReceived can tell a fetch reply ("GET_ENDORSEMENT")
     * from a save or update reply ("CreateEndorsement"); it is cleared on error and after a save
     * is handled.
     */
    private String requestType = "";
    private TextView endorsementNameTextView;
    /**
     * Working copy of selectedSubCategoryMap that the open sub-category dialog and its row adapter
     * edit.
     */
    private HashMap<Integer, HalalBarometerModel> subcategoryHashMap;
    /**
     * True only when the intent carries both the edit flag and the review id; it switches the done
     * button to updateEndorsement and changes messages, analytics and navigation after saving.
     */
    private boolean updatingEndorsement = false;
    private String placeName = "";
    private GooglePlaceDetailModel placeAutocompleteModel;
    private int mCategoryId = 0;
    private HorizontalImageAdapter imageAdapter;
    private EditPhotoViewModel mPhotoViewModel;
    /**
     * Images the stored review had when it was loaded in edit mode; after an update, any of these
     * no longer in the view model are sent back flagged for deletion.
     */
    private ArrayList<ImageListingModel> originalArrayList;
    private String endorsementPlaceId;

    /**
     * Sets up the form and picks create or edit mode. The photo view model must exist before init,
     * which binds the adapter to its list and observes its LiveData, and before any finish call,
     * because the overridden finish clears it. Its lists are emptied first so the form starts with
     * no photos whatever the instance held. Any exception during setup, for example from the
     * caches or the contact lookup, closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_endorsement_view);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.feedback_fab);
        if (floatingActionButton != null)
            initShareButton();
        InputHandler.hideSoftKeyboard(this);
        Bundle bundle = getIntent().getExtras();
        mPhotoViewModel = ViewModelFactory.getInstance().create(this, EditPhotoViewModel.class);
        mPhotoViewModel.getArrayList().clear();
        mPhotoViewModel.getUriList().clear();
        init();
        try {
            // Create mode is any set of extras without the edit flag. The place must have been
            // left in the shared hash map under "Endorsement_Selected_Place", and without it the
            // screen closes. With a place, the location button is hidden because the place is
            // fixed. With no extras at all neither branch runs: the screen stays in create mode
            // and the location button stays visible.
            if (bundle != null && !bundle.containsKey("Intent_Edit_Place")) {
                placeAutocompleteModel = (GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("Endorsement_Selected_Place");
                if (placeAutocompleteModel != null) {
                    placeName = placeAutocompleteModel.getName();
                    locationImageButton.setVisibility(View.GONE);
                    endorsementPlaceId = placeAutocompleteModel.getPlace_id();
                } else {
                    finish();
                }
            } else if (bundle != null && bundle.containsKey("Intent_Edit_Place") && bundle.containsKey("Enorsement_Place_Id")) {
                placeName = bundle.getString("Endorsement_Selected_Place");
                updatingEndorsement = true;
            }
            // In edit mode the halal listener is attached later, in setEndorseData and only when
            // the review has a barometer, after the stored state is applied, so restoring a
            // checked halal switch does not pop the sub-category dialog.
            if (!updatingEndorsement) {
                halalCheckBox.setOnCheckedChangeListener(CreateEndorsementActivity.this);
            }
            if (bundle != null) {
                if (bundle.containsKey("Category_Id")) {
                    mCategoryId = bundle.getInt("Category_Id");
                }
            }
            // Get tag list and index it by tag id.
            List<CategoryTagModel> feedTagList = LocalCacheDataHandler.getTagList(CreateEndorsementActivity.this);
            tagHashMap = new HashMap<>();
            for (CategoryTagModel tagModel : feedTagList) {
                tagHashMap.put(tagModel.getCatTagId(), tagModel);
            }
            // The loader gets its own copy of the cached tags, so tags added to tagHashMap later
            // in setEndorseData do not reach the '#' suggestions.
            final ArrayList<CategoryTagModel> originalTagList = new ArrayList<>();
            originalTagList.addAll(feedTagList);
            tagList = new CategoryTagModel.CategoryTagLoader(originalTagList);
            if (!TextUtils.isEmpty(placeName))
                endorsementNameTextView.setText(placeName);

            // Every app contact becomes a FriendTagModel for '@' suggestions; an empty contact
            // list just gives no person suggestions.
            List<PhoneBookContacts> contactsList = IMManager.getIMManager(this).getAppContacts();

            final ArrayList<FriendTagModel> originalList = new ArrayList<>();
            for (PhoneBookContacts appContacts : contactsList) {
                FriendTagModel friendTagModel = new FriendTagModel().setFriendTagModel(appContacts);
                originalList.add(friendTagModel);
            }
            userList = new FriendTagModel.FriendTagLoader(originalList);
            // The editor asks this activity for suggestions through onQueryReceived and draws the
            // rows with the custom builder that colours them by kind.
            reviewEditText.setQueryTokenReceiver(this);
            reviewEditText.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
            reviewEditText.setEditTextShouldWrapContent(true);

            halalBarometerModel = new HalalBarometerModel();
            // The fetch runs last so the views, tag map and loaders are ready when OnDataReceived
            // hands the reply to setEndorseData.
            if (updatingEndorsement && bundle != null)
                getEndorseDetail(bundle.getString("Enorsement_Place_Id"));


        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Decides whether the barometer section is shown. It is shown only when editing and the
     * endorsement's country has showBarometer set. Otherwise the model is reset to halal-only and
     * the section is hidden. The work is posted to the main thread, as it changes views.
     */
    private void checkBarometer() {

        Completable.fromAction(new Action0() {
            @Override
            public void call() {

                UserLocationModel barometerLocation = null;
                if (placeAutocompleteModel != null) {
                    if (placeAutocompleteModel.getGeometry() != null &&
                            placeAutocompleteModel.getGeometry().getLocation() != null) {
                        barometerLocation = new UserLocationModel();
                        barometerLocation.setLatitude(placeAutocompleteModel.getGeometry().getLocation().getLat());
                        barometerLocation.setLongitude(placeAutocompleteModel.getGeometry().getLocation().getLng());
                    }
                }

                // endorsementListingModel is set only by the edit-mode fetch; the && stops at
                // updatingEndorsement first, so create mode never reads it and always ends up
                // halal-only with the section hidden.
                if (updatingEndorsement && endorsementListingModel.getObject().getCountry() != null && endorsementListingModel.getObject().getCountry().getShowBarometer()) {
                    barometerLayout.setVisibility(View.VISIBLE);
                } else {
                    halalBarometerModel = new HalalBarometerModel();
                    halalBarometerModel.setIsHalal(true);
                    barometerLayout.setVisibility(View.GONE);
                }

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

    }

    /**
     * Looks up the views, wires the click and check listeners, and binds the photo adapter to the
     * view model's list, so mPhotoViewModel must already be set. The halal switch is left out
     * here; onCreate or setEndorseData attaches it. The first footer item is added so the picker
     * tile shows on an empty form, and the location keys in the shared hash map are dropped so
     * values left by an earlier screen are not read.
     */
    private void init() {

        categorySelectedTagList = new ArrayList<>();
        tagFriendsList = new ArrayList<>();
        originalArrayList = new ArrayList<>();
        endorsementNameTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        barometerLayout = (RelativeLayout) findViewById(R.id.barometer_layout);
        total_rate1 = (ImageView) findViewById(R.id.end_detail_rate1);
        total_rate2 = (ImageView) findViewById(R.id.end_detail_rate2);
        total_rate3 = (ImageView) findViewById(R.id.end_detail_rate3);
        total_rate4 = (ImageView) findViewById(R.id.end_detail_rate4);
        total_rate5 = (ImageView) findViewById(R.id.end_detail_rate5);
        endorsePrivacyText = (TextView) findViewById(R.id.endorse_privacy_text);
        doneButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        reviewEditText = (RichEditorView) findViewById(R.id.review);
        imageRecyclerView = findViewById(R.id.recycle_view);
        halalCheckBox = (Switch) findViewById(R.id.halal_check_box);
        alcoholCheckBox = (Switch) findViewById(R.id.alcohol_check_box);
        porkCheckBox = (Switch) findViewById(R.id.pork_check_box);
        halalIV = (ImageView) findViewById(R.id.halal_image_view);
        halalTV = (TextView) findViewById(R.id.halal_text);
        tagFriendImageButton = (TextView) findViewById(R.id.tag_text_view);
        locationImageButton = (TextView) findViewById(R.id.location_text_view);
        reviewEditText.setHint(getResources().getString(R.string.endorsement_review_hint_title));
        reviewEditText.setHintColor(ContextCompat.getColor(this, R.color.grey4));
        total_rate1.setOnClickListener(this);
        total_rate2.setOnClickListener(this);
        total_rate3.setOnClickListener(this);
        total_rate4.setOnClickListener(this);
        total_rate5.setOnClickListener(this);
        doneButton.setImageDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.endorse_done_button));
        doneButton.setVisibility(View.VISIBLE);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        backImageButton.setOnClickListener(this);
        controller = new ReviewController(CreateEndorsementActivity.this, this);
        TextView cancel = (TextView) findViewById(R.id.cancel_text_view);
        // The cancel text view is optional in the layout; when present it marks the feed for
        // refresh and then asks for confirmation like the back button.
        if (cancel != null)
            cancel.setOnClickListener(view -> {
                SharedInstance.getInstance().setIsRefresh(true);
                cancelEndorse(CreateEndorsementActivity.this);
            });

        selectedSubCategoryMap = new HashMap<>();
        halalBarometerModel = new HalalBarometerModel();

        tagFriendImageButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        endorsePrivacyText.setOnClickListener(this);
        locationImageButton.setOnClickListener(this);
        alcoholCheckBox.setOnCheckedChangeListener(this);
        porkCheckBox.setOnCheckedChangeListener(this);
        // Orientation 0 is horizontal, giving a single scrolling row of photos.
        LinearLayoutManager layoutManager = new LinearLayoutManager(CreateEndorsementActivity.this, 0, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new HorizontalImageAdapter(CreateEndorsementActivity.this, mPhotoViewModel.getArrayList(), this);
        imageRecyclerView.setAdapter(imageAdapter);
        // Every change to the view model's list reaches onChanged, which pushes it into
        // imageAdapter.
        mPhotoViewModel.getLiveData().observe(this, this);
        addFooterImageLayout();
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        progressDialog = new MyProgressDialog(CreateEndorsementActivity.this);


    }

    /**
     * Fills the form from a fetched review. Order matters: the halal listener is attached only
     * after the switches are set, and the photo footer is removed before the stored images are
     * added and re-added after them, so it stays the last item. It ends by calling checkBarometer,
     * which always runs here because the location button is hidden a few lines down.
     */
    private void setEndorseData(EndorsementListingModel endorsementListing) {

        placeName = endorsementListing.getObject().getName();
        endorsementNameTextView.setText(placeName);
        reviewEditText.setText(endorsementListing.getDescription());
        reviewEditText.setSelection(reviewEditText.getText().length());
        // The rating arrives as a string, for example "3"; a value outside 1 to 5 matches no
        // branch below, so no star is redrawn.
        selectedRatingCount = Integer.parseInt(endorsementListing.getRating());
        endorsementAudience = endorsementListing.getAccessScope();
        locationImageButton.setVisibility(View.GONE);

        if (endorsementAudience == 1) { // PUBLIC
            endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.pubic), null, null);
            endorsePrivacyText.setText(R.string.pblic_p);
        } else {
            endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.audience_contacts_green_icon), null, null);
            endorsePrivacyText.setText(R.string.contact_endorse_privacy_message);
        }

        halalBarometerModel = new HalalBarometerModel();
        // Without a stored barometer the model stays all false, the switches keep their layout
        // state, no sub-categories are loaded and the halal listener is not attached.
        if (endorsementListing.getBarometer() != null) {
            halalBarometerModel.setIsAlcohol(endorsementListing.getBarometer().isAlcohol());
            halalBarometerModel.setIsHalal(endorsementListing.getBarometer().isHalal());
            halalBarometerModel.setIsPork(endorsementListing.getBarometer().isPork());
            halalCheckBox.setChecked(halalBarometerModel.isHalal());
            alcoholCheckBox.setChecked(halalBarometerModel.isAlcohol());
            porkCheckBox.setChecked(halalBarometerModel.isPork());

            // The halal icon and label open the sub-category dialog only while halal is on.
            if (halalBarometerModel.isHalal()) {
                halalIV.setVisibility(View.VISIBLE);
                halalTV.setOnClickListener(this);
                halalIV.setOnClickListener(this);
            }
            halalCheckBox.setOnCheckedChangeListener(this);
            // Stored sub-categories are keyed by barometer id, the same key the dialog and its
            // rows use.
            for (HalalBarometerModel subCategoryModel : endorsementListing.getSubCategories()) {
                selectedSubCategoryMap.put(subCategoryModel.getBarometerId(), subCategoryModel);
            }
        }


        // Fill stars 1 to n and leave the rest plain; for a rating of 3, stars 1 to 3 get the
        // selected drawable and stars 4 and 5 the plain one.
        if (selectedRatingCount == 1) {
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating);
            total_rate3.setImageResource(R.drawable.e_create_rating);
            total_rate4.setImageResource(R.drawable.e_create_rating);
            total_rate5.setImageResource(R.drawable.e_create_rating);
        } else if (selectedRatingCount == 2) {
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating_p);
            total_rate3.setImageResource(R.drawable.e_create_rating);
            total_rate4.setImageResource(R.drawable.e_create_rating);
            total_rate5.setImageResource(R.drawable.e_create_rating);
        } else if (selectedRatingCount == 3) {
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating_p);
            total_rate3.setImageResource(R.drawable.e_create_rating_p);
            total_rate4.setImageResource(R.drawable.e_create_rating);
            total_rate5.setImageResource(R.drawable.e_create_rating);
        } else if (selectedRatingCount == 4) {
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating_p);
            total_rate3.setImageResource(R.drawable.e_create_rating_p);
            total_rate4.setImageResource(R.drawable.e_create_rating_p);
            total_rate5.setImageResource(R.drawable.e_create_rating);
        } else if (selectedRatingCount == 5) {
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating_p);
            total_rate3.setImageResource(R.drawable.e_create_rating_p);
            total_rate4.setImageResource(R.drawable.e_create_rating_p);
            total_rate5.setImageResource(R.drawable.e_create_rating_p);
        }

        // Marks the view model as editing a posted review; onItemEdit then stops opening the photo
        // editor, and the adapter receives this flag in onChanged.
        mPhotoViewModel.setUpdatePost(true);
        if (endorsementListing.getEndorsementImage() != null && endorsementListing.getEndorsementImage().size() > 0) {
            // Stored images are keyed by their URL parsed as a Uri, the same key used after saving
            // to spot images the user removed.
            deleteFooter();
            originalArrayList.addAll(endorsementListing.getEndorsementImage());
            for (ImageListingModel imageListingModel : endorsementListing.getEndorsementImage()) {
                mPhotoViewModel.addItem(imageListingModel, Uri.parse(imageListingModel.getImageUrl()));
            }
            imageRecyclerView.setVisibility(View.VISIBLE);
            addFooterImageLayout();
        }
        if (endorsementListing.getObject().getObject_Tag() != null)
            reviewEditText.setHashTags(new ArrayList<>(endorsementListing.getObject().getObject_Tag()));
        // Loaded mentions are split by type: type 1 are tagged friends and go back into
        // tagFriendsList, the rest become inline '@' spans in the editor.
        ArrayList<FriendTagModel> list = endorsementListing.getEndorsement_Mentions();
        List<Suggestible> suggestibleList = new ArrayList<>();
        for (FriendTagModel friendTagModel : list) {
            if (friendTagModel.getType() == 1)
                tagFriendsList.add(friendTagModel);
            else
                suggestibleList.add(friendTagModel);
        }
        if (suggestibleList.size() > 0)
            reviewEditText.setMentions(suggestibleList);
        reviewEditText.setSelection(reviewEditText.getText().length());
        // Tags from the review that are not in the cache and are not new ones (-1) are added to
        // the map and saved to the local database, so a later save can resolve their span ids.
        if (endorsementListing.getObject().getObject_Tag() != null) {
            for (CategoryTagModel categoryTagModel : endorsementListing.getObject().getObject_Tag()) {
                if (!tagHashMap.containsKey(categoryTagModel.getCatTagId()) && categoryTagModel.getCatTagId() != -1) {
                    tagHashMap.put(categoryTagModel.getCatTagId(), categoryTagModel);
                    InitialDataDBManager.getInstance(CreateEndorsementActivity.this).saveTag(categoryTagModel);
                }
            }
        }

        if (locationImageButton.getVisibility() == View.GONE)
            checkBarometer();
    }

    /**
     * Shows the loading dialog and asks the controller for the review; requestType tells
     * OnDataReceived to route the reply to setEndorseData.
     */
    private void getEndorseDetail(String id) {
        progressDialog.show(getString(R.string.loading_data_message));
        requestType = "GET_ENDORSEMENT";
        controller.getEndorsementById(id);
    }

    /**
     * Full-screen audience picker. It works on the audience field, seeded from
     * endorsementAudience, so Cancel leaves the review's scope unchanged and only Done applies it
     * and updates the label and icon under the review.
     */
    protected void showEndorsePrivacyDialog() {

        final Dialog dialog = new ParentDialog(CreateEndorsementActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.endorse_privacy_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel);
        TextView doneText = (TextView) dialog.findViewById(R.id.done);
        TextView titleText = (TextView) dialog.findViewById(R.id.text1);
        titleText.setText(R.string.audience_title);
        audience = endorsementAudience;
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group_audience);
        final RadioButton contacts = (RadioButton) radioGroup.findViewById(R.id.contacts_radio_button);
        final RadioButton global = (RadioButton) radioGroup.findViewById(R.id.all_radio_button);
        TextView contactsText = (TextView) radioGroup.findViewById(R.id.contacts_audience_text_view);
        TextView globalText = (TextView) radioGroup.findViewById(R.id.all_audience_text_view);

        if (audience == 1) {
            global.setChecked(true);
            global.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));
            contacts.setChecked(false);
        } else {
            global.setChecked(false);
            contacts.setChecked(true);
            contacts.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));

        }
        // The two radio buttons uncheck each other by hand, and each label beside them selects its
        // own button, so tapping either the button or its text gives the same result: 1 for all, 2
        // for contacts.
        contacts.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                audience = 2;
                contacts.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));
                global.setChecked(false);
            }
        });

        contactsText.setOnClickListener(v -> {
            audience = 2;
            contacts.setChecked(true);
            contacts.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));
            global.setChecked(false);
        });

        global.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                audience = 1;
                global.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));
                contacts.setChecked(false);
            }
        });

        globalText.setOnClickListener(v -> {
            audience = 1;
            contacts.setChecked(false);
            global.setChecked(true);
            global.setButtonDrawable(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_radio_button_selector));
        });

        cancelText.setOnClickListener(v -> {
            Log.d("", "Radio button field:" + audience);
            dialog.dismiss();
        });

        doneText.setOnClickListener(v -> {

            Log.d("", "Radio button field:" + audience);
            endorsementAudience = audience;
            if (endorsementAudience == 1) {
                endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.pubic), null, null);
                endorsePrivacyText.setText(R.string.pblic_p);
            } else {
                endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.audience_contacts_green_icon), null, null);
                endorsePrivacyText.setText(R.string.contact_endorse_privacy_message);
            }

            dialog.dismiss();
        });

        dialog.show();
    }


    /**
     * Validates and sends edits to a loaded review. It reuses endorsementListingModel from the
     * fetch, so it can run only after setEndorseData. The text must be non-empty and a star
     * chosen. Photos are not sent here: the image list is cleared, and OnDataReceived later
     * uploads new ones and flags removed ones.
     */
    private void updateEndorsement() {

        if (TextUtils.isEmpty(reviewEditText.getText())) {
            Toast.makeText(CreateEndorsementActivity.this, R.string.error_endorse_creation, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedRatingCount == 0) {
            Toast.makeText(CreateEndorsementActivity.this, R.string.add_rating_message, Toast.LENGTH_SHORT).show();
            return;
        }
        categorySelectedTagList = new ArrayList<>();
        ArrayList<FriendTagModel> mentionsList = new ArrayList<>();
        String encodedDescription = reviewEditText.getText().trim().toString();
        Log.d("encodedDescription:", encodedDescription);
        // '#' spans become tag models, a "-1" id meaning a tag typed by the user, and '@' spans
        // become type 0 mentions whose display text is replaced once, matched literally, by the
        // mention's placeholder in the encoded description. So "Thanks Sam" with a mention on
        // "Sam" is sent as "Thanks " followed by that placeholder.
        for (MentionSpan span : reviewEditText.getMentionSpans()) {
            if (span.getExlicitChar() == '#') {
                Log.d("selected span", span.getDisplayString());
                CategoryTagModel model = null;
                if (span.getMention().getSuggestibleId().equals("-1")) {
                    model = new CategoryTagModel();
                    model.setName(span.getMention().getSuggestiblePrimaryText());
                    model.setCatTagId(-1);
                } else {
                    model = tagHashMap.get(Integer.parseInt(span.getMention().getSuggestibleId()));
                }

                if (model != null) {
                    categorySelectedTagList.add(model);
                }
            } else if (span.getExlicitChar() == '@') {
                Log.d("selected span", span.getDisplayString());
                FriendTagModel model = new FriendTagModel();
                model.setUserId(span.getMention().getSuggestibleId());
                model.setPlaceHolder();
                model.setName(span.getMention().getSuggestiblePrimaryText());
                model.setType(0);
                encodedDescription = encodedDescription.replaceFirst(Pattern.quote(span.getDisplayString()), model.getPlaceHolderText());
                mentionsList.add(model);
                Log.d("encodedDescription:", encodedDescription);
            }
        }

        // The plain description keeps the untrimmed display text, while the encoded one is trimmed
        // and carries the placeholders.
        endorsementListingModel.setDescription(reviewEditText.getText().toString());
        endorsementListingModel.setAccessScope(endorsementAudience);
        endorsementListingModel.setRating(String.valueOf(selectedRatingCount));
        endorsementListingModel.setBarometer(halalBarometerModel);
        // The loaded description is plain text, so its hashtags carry no spans: the review's own
        // tags stay and the ones typed in this edit are added once.
        if (endorsementListingModel.getObject().getObject_Tag() == null)
            endorsementListingModel.getObject().setObject_Tag(new ArrayList<>());
        for (CategoryTagModel tag : categorySelectedTagList) {
            if (!endorsementListingModel.getObject().getObject_Tag().contains(tag))
                endorsementListingModel.getObject().getObject_Tag().add(tag);
        }
        // Sub-categories go as an array copied from the committed map; its order follows the
        // HashMap, not the order shown in the dialog.
        HalalBarometerModel[] barometerModels = new HalalBarometerModel[selectedSubCategoryMap.size()];
        selectedSubCategoryMap.values().toArray(barometerModels);
        endorsementListingModel.setSubCategories(barometerModels);
        endorsementListingModel.setDescriptionEncoded(encodedDescription);
        endorsementListingModel.setEndorsementImage(null);
        // Tagged friends (type 1) follow the inline mentions; an empty combined list is sent as
        // null.
        mentionsList.addAll(tagFriendsList);
        if (mentionsList.size() > 0)
            endorsementListingModel.setEndorsement_Mentions(mentionsList);
        else
            endorsementListingModel.setEndorsement_Mentions(null);

        if (mPhotoViewModel.getArrayList() == null ||
                mPhotoViewModel.getArrayList().size() == 0)
            endorsementListingModel.setEndorsementImage(null);
        requestType = "CreateEndorsement";
        progressDialog.show(getString(R.string.updating_endorse_message));
        controller.updateReview(endorsementListingModel);
    }

    /**
     * Removes the picker footer, found by its key Uri "10" (built in addFooterImageLayout from
     * type 10); a missing footer is ignored.
     */
    private void deleteFooter() {
        int position = mPhotoViewModel.getItem(Uri.parse("10"));
        if (position > -1)
            mPhotoViewModel.deleteItem(position);
    }

    /**
     * Every exit path, including the early exits in onCreate, empties the shared photo view model
     * and removes this view model class from the factory before the normal finish.
     */
    @Override
    public void finish() {
        mPhotoViewModel.getUriList().clear();
        mPhotoViewModel.getArrayList().clear();
        ViewModelFactory.getInstance().remove(EditPhotoViewModel.class);
        super.finish();
    }

    /**
     * Back does not close directly; it goes through the same confirmation as the header's back
     * button.
     */
    @Override
    public void onBackPressed() {
        cancelEndorse(this);
    }

    /**
     * Appends the picker tile: an ImageListingModel of type 10 stored under Uri "10". onItemClick
     * opens the picker for it, and deleteFooter, onImagesSelected and onItemClick recognise it by
     * that key.
     */
    private void addFooterImageLayout() {
        ImageListingModel imageListingItemData = new ImageListingModel();
        imageListingItemData.setType(10);
        mPhotoViewModel.addItem(imageListingItemData, Uri.parse("" + imageListingItemData.getType()));
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the screens this one starts; any result other than RESULT_OK is ignored. Data comes
     * back either through the shared hash map (location and tagged friends, whose keys are removed
     * after reading) or through intent extras (photo editor). Exceptions are logged and otherwise
     * swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            try {
                if (requestCode == AppConstants.USER_LOCATION_SELECTION_INTENT) {
                    Log.e("", "image from gallery ");
                    GooglePlaceDetailModel googlePlaceDetailModel = (GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY");
                    setSelectedLocation(googlePlaceDetailModel);
                    SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                } else if (requestCode == 11) {
                    tagFriendsList = new ArrayList<>();
                    ArrayList<PhoneBookContacts> mTagList = (ArrayList<PhoneBookContacts>) SharedInstance.getInstance().getSharedHashMap().get("Intent_Friends_Selected_TAG_LIST");

                    for (PhoneBookContacts contact : mTagList) {
                        FriendTagModel model = new FriendTagModel();
                        model.setUserId(contact.getUserId());
                        model.setName(contact.getFirstName());
                        model.setPlaceHolder(model.getName());
                        model.setType(1);
                        tagFriendsList.add(model);
                    }
                    SharedInstance.getInstance().getSharedHashMap().remove("Intent_Friends_Selected_TAG_LIST");
                } else if (requestCode == AppConstants.EDIT_PHOTO_REQUEST_CODE) {
                    imageAdapter.updateArrayList(mPhotoViewModel.getArrayList());
                    imageAdapter.notifyDataSetChanged();
                    addFooterImageLayout();

                } else if (requestCode == 211) {
                    Uri resultUri = data.getParcelableExtra("RESULT_IMAGE_URI");
                    SettingsList settingsList = data.getParcelableExtra("SETTINGS_LIST");
                    Uri sourceUri = data.getParcelableExtra("SOURCE_IMAGE_URI");
                    if (resultUri != null) {
                        try {
                            // Add new Image to result recycler view and gallery for next editor call
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(resultUri));
                            Bitmap maxres = getCorrectlyOrientedImage(this, resultUri);
                            ImageListingModel imageModel = new ImageListingModel();
                            // Edits are stored under the source Uri, not the result Uri: an
                            // existing item is updated in place and keeps its position, otherwise
                            // a new item is added, so editing the same photo twice still updates
                            // one slot.
                            int position = mPhotoViewModel.getItem(sourceUri);
                            if (position >= 0) {
                                imageModel = (ImageListingModel) mPhotoViewModel.getArrayList().get(position);
                            }
                            imageModel.setBitmap(maxres);
                            imageModel.setSettingsList(settingsList);
                            imageModel.setResultUri(resultUri);
                            imageModel.setCompressUri(resultUri);
                            if (mPhotoViewModel.getItem(sourceUri) >= 0) {
                                mPhotoViewModel.updateItem(imageModel, sourceUri);
                            } else {
                                mPhotoViewModel.addItem(imageModel, sourceUri);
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

    /**
     * One handler for all views registered with this activity. The keyboard is hidden first so
     * dialogs and new screens open over a closed keyboard.
     */
    @Override
    public void onClick(View v) {

        InputHandler.hideSoftKeyboard(CreateEndorsementActivity.this);
        if (v.getId() == doneButton.getId()) {
            if (updatingEndorsement) {
                updateEndorsement();
            } else {
                saveEndorsement();
            }
        } else if (v.getId() == locationImageButton.getId()) {
            startActivityForResult(new Intent(CreateEndorsementActivity.this, LocationSelectionActivity.class), AppConstants.USER_LOCATION_SELECTION_INTENT);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

        } else if (v.getId() == tagFriendImageButton.getId()) {
            // Already tagged friends are handed to the friends screen through the shared hash map,
            // converted back to contacts, before it starts.
            if (tagFriendsList != null && tagFriendsList.size() > 0) {
                List<PhoneBookContacts> phoneBookContactsList = new ArrayList<>();

                for (FriendTagModel tagModel : tagFriendsList) {
                    PhoneBookContacts pbc = new PhoneBookContacts();
                    pbc.setUserId(tagModel.getUserId());
                    pbc.setFirstName(tagModel.getName());
                    phoneBookContactsList.add(pbc);
                }
                SharedInstance.getInstance().getSharedHashMap().put("Intent_Friends_Selected_TAG_LIST", phoneBookContactsList);
            }

            startActivityForResult(new Intent(CreateEndorsementActivity.this, FriendsTagActivity.class), 11);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else if (v.getId() == endorsePrivacyText.getId()) {
            showEndorsePrivacyDialog();
        } else if (v.getId() == backImageButton.getId()) {
            cancelEndorse(CreateEndorsementActivity.this);
        } else if (v.getId() == total_rate1.getId()) {
            if (selectedRatingCount > 1) {
                selectedRatingCount = 1;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating);
                total_rate3.setImageResource(R.drawable.e_create_rating);
                total_rate4.setImageResource(R.drawable.e_create_rating);
                total_rate5.setImageResource(R.drawable.e_create_rating);
            } else {
                selectedRatingCount = 1;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
            }
        } else if (v.getId() == total_rate2.getId()) {
            if (selectedRatingCount > 2) {
                selectedRatingCount = 2;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
                total_rate3.setImageResource(R.drawable.e_create_rating);
                total_rate4.setImageResource(R.drawable.e_create_rating);
                total_rate5.setImageResource(R.drawable.e_create_rating);
            } else {
                selectedRatingCount = 2;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
            }
        } else if (v.getId() == total_rate3.getId()) {
            if (selectedRatingCount > 3) {
                selectedRatingCount = 3;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
                total_rate3.setImageResource(R.drawable.e_create_rating_p);
                total_rate4.setImageResource(R.drawable.e_create_rating);
                total_rate5.setImageResource(R.drawable.e_create_rating);
            } else {
                selectedRatingCount = 3;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
                total_rate3.setImageResource(R.drawable.e_create_rating_p);
            }
        } else if (v.getId() == total_rate4.getId()) {
            if (selectedRatingCount > 4) {
                selectedRatingCount = 4;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
                total_rate3.setImageResource(R.drawable.e_create_rating_p);
                total_rate4.setImageResource(R.drawable.e_create_rating_p);
                total_rate5.setImageResource(R.drawable.e_create_rating);
            } else {
                selectedRatingCount = 4;
                total_rate1.setImageResource(R.drawable.e_create_rating_p);
                total_rate2.setImageResource(R.drawable.e_create_rating_p);
                total_rate3.setImageResource(R.drawable.e_create_rating_p);
                total_rate4.setImageResource(R.drawable.e_create_rating_p);
            }
        } else if (v.getId() == total_rate5.getId()) {
            selectedRatingCount = 5;
            total_rate1.setImageResource(R.drawable.e_create_rating_p);
            total_rate2.setImageResource(R.drawable.e_create_rating_p);
            total_rate3.setImageResource(R.drawable.e_create_rating_p);
            total_rate4.setImageResource(R.drawable.e_create_rating_p);
            total_rate5.setImageResource(R.drawable.e_create_rating_p);
        } else if (v.getId() == halalIV.getId() || v.getId() == halalTV.getId()) {
            subCategoryDialog();
        }
    }

    /**
     * Builds and sends a new review. Checks run before the progress dialog: non-empty text, a
     * chosen star, and, for guest users, permission to create. Span handling matches
     * updateEndorsement. The place is described by placeName and endorsementPlaceId with a
     * provider from the cache, and the shared place key is removed before the request. Any
     * exception closes the progress dialog.
     */
    protected void saveEndorsement() {

        String encodedDescription = reviewEditText.getText().trim().toString();
        if (TextUtils.isEmpty(reviewEditText.getText())) {
            Toast.makeText(CreateEndorsementActivity.this, R.string.error_endorse_creation, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedRatingCount == 0) {
            Toast.makeText(CreateEndorsementActivity.this, R.string.add_rating_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (GuestUserCheckList.getInstance().isGuestUser(this)) {
            if (!GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Create_endorsement, this)) {

                return;
            }
        }
        try {
            requestType = "CreateEndorsement";
            progressDialog.show(getString(R.string.progress_creating_endorsement));

            ArrayList<FriendTagModel> mentionsList = new ArrayList<>();
            categorySelectedTagList = new ArrayList<>();


            Log.d("encodedDescription:", encodedDescription);
            for (MentionSpan span : reviewEditText.getMentionSpans()) {
                if (span.getExlicitChar() == '#') {
                    Log.d("selected span", span.getDisplayString());
                    CategoryTagModel model = null;
                    if (span.getMention().getSuggestibleId().equals("-1")) {
                        model = new CategoryTagModel();
                        model.setName(span.getMention().getSuggestiblePrimaryText());
                        model.setCatTagId(-1);
                    } else {
                        model = tagHashMap.get(Integer.parseInt(span.getMention().getSuggestibleId()));
                    }

                    if (model != null) {
                        categorySelectedTagList.add(model);
                    }
                } else if (span.getExlicitChar() == '@') {
                    Log.d("selected span", span.getDisplayString());
                    FriendTagModel model = new FriendTagModel();
                    model.setUserId(span.getMention().getSuggestibleId());
                    model.setPlaceHolder();
                    model.setName(span.getMention().getSuggestiblePrimaryText());
                    model.setType(0);
                    encodedDescription = encodedDescription.replaceFirst(Pattern.quote(span.getDisplayString()), model.getPlaceHolderText());
                    mentionsList.add(model);
                    Log.d("encodedDescription:", encodedDescription);
                }
            }

            String description = reviewEditText.getText().toString();
            // The cached provider list must hold at least two entries; otherwise the exception
            // path closes the progress dialog.
            ProviderListModel providerListModel = LocalCacheDataHandler.getProviderList(CreateEndorsementActivity.this).get(1);

            Log.d("", "provider:" + providerListModel.getName());
            endorsementListingModel = new EndorsementListingModel();
            endorsementListingModel.setDescription(description);
            endorsementListingModel.setAccessScope(endorsementAudience);
            endorsementListingModel.setDescriptionEncoded(encodedDescription);
            mentionsList.addAll(tagFriendsList);
            if (mentionsList.size() > 0)
                endorsementListingModel.setEndorsement_Mentions(mentionsList);
            else
                endorsementListingModel.setEndorsement_Mentions(null);
            PlaceObjectModel placeObjectModel = new PlaceObjectModel();
            endorsementListingModel.setRating("" + selectedRatingCount);
            placeObjectModel.setIsCheckedIn(true);
            placeObjectModel.setName(placeName);
            placeObjectModel.setObject_Tag(categorySelectedTagList);
            placeObjectModel.setProvider(providerListModel);
            placeObjectModel.setIdentification(endorsementPlaceId);
            endorsementListingModel.setPlaceObject(placeObjectModel);

            endorsementListingModel.setBarometer(halalBarometerModel);

            HalalBarometerModel[] barometerModels = new HalalBarometerModel[selectedSubCategoryMap.size()];
            selectedSubCategoryMap.values().toArray(barometerModels);
            endorsementListingModel.setSubCategories(barometerModels);
            SharedInstance.getInstance().getSharedHashMap().remove("Endorsement_Selected_Place");
            // The reply arrives in OnDataReceived under "CreateEndorsement", or in OnError.
            controller.CreateEndorsement(endorsementListingModel, placeAutocompleteModel);
        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();
            e.printStackTrace();
        }
    }


    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> dataArrayList, int requestId, boolean uploadingImage) {

    }

    /**
     * Single reply callback for the controller, dispatched on requestType because the reply does
     * not name its request. For a save, requestId is used as the new or updated review's id and as
     * the owner id of its images.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> endorsementListingModels, int requestId, boolean uploadingImage) {
        if (progressDialog != null)
            progressDialog.dismiss();
        switch (requestType) {

            case "GET_ENDORSEMENT":
                // The fetch reply is expected to carry the review as its first element.
                endorsementListingModel = endorsementListingModels.get(0);
                setEndorseData(endorsementListingModel);
                break;

            case "UploadImages":
                requestType = "";
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;

            // Shared by create and update: the analytics event differs, and only a create logs the
            // rated event with the chosen rating.
            case "CreateEndorsement":
                requestType = "";
                try {
                    if (updatingEndorsement)
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_UPDATE, mCategoryId);
                    else
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_COMPLETED, mCategoryId);
                    endorsementListingModel.setEndorsementId("" + requestId);
                    MuslimCountriesModel countriesModel = new MuslimCountriesModel();
                    // Setting halal barometer visibility as false, so the barometer won't
                    // show on immediate created endorsement card in list
                    countriesModel.setShowBarometer(false);
                    endorsementListingModel.getObject().setCountry(countriesModel);
                    endorsementListingModel.setCreatedUTCDateTime(Utils.getUTCDate());

                    if (!updatingEndorsement)
                        Utils.logRatedEvent(this, "RATED", String.valueOf(requestId), 5, selectedRatingCount);

                    // Photos need handling when the list holds more than the footer alone (size
                    // above 1, for example two photos plus the footer is 3), or when the loaded
                    // review had images that may have been removed.
                    if (mPhotoViewModel.getArrayList().size() > 1
                            || (originalArrayList != null && originalArrayList.size() > 0)) {
                        // The footer is dropped first so it is not saved or uploaded; every
                        // remaining image loses its bitmap and is tagged with the review image
                        // type and requestId.
                        deleteFooter();
                        ArrayList<ImageListingModel> imagesList = new ArrayList<>();
                        imagesList.addAll(mPhotoViewModel.getArrayList());
                        for (ImageListingModel imageListingItem : imagesList) {
                            imageListingItem.setBitmap(null);
                            imageListingItem.setRequestType("REVIEW_IMAGE_TYPE");
                            imageListingItem.setRequestId(requestId);
                        }
                        // Original images whose URL key is no longer in the view model were
                        // removed by the user and are appended with the delete flag.
                        if (updatingEndorsement && originalArrayList != null && originalArrayList.size() > 0) {
                            for (ImageListingModel model : originalArrayList) {
                                int pos = mPhotoViewModel.getItem(Uri.parse(model.getImageUrl()));
                                if (pos < 0) {
                                    model.setDelete(true);
                                    model.setRequestType("REVIEW_IMAGE_TYPE");
                                    model.setRequestId(requestId);
                                    imagesList.add(model);
                                }

                            }
                        }
                        endorsementListingModel.setEndorsementImage(imagesList);
                        // The list is saved locally before the transfer services start, and they
                        // are given requestId; refreshFeed is told that images are still
                        // uploading.
                        ImageDBManager.getInstance(getApplicationContext())
                                .saveImageList(endorsementListingModel.getEndorsementImage());
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        AWSTransferBuilder builder = new AWSTransferBuilder(getBaseContext());
                        builder.startAWS3Service(getApplicationContext(), requestId);
                        builder.startDeleteServer(getBaseContext());


                        refreshFeed(requestId, true);

                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        refreshFeed(requestId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestType = "";
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
                break;

            default:
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> dataArrayList) {

    }

    /**
     * Clears the pending request. An empty message shows a generic error; otherwise the user sees
     * the update or create failure text, not the message passed in.
     */
    @Override
    public void OnError(String message) {

        if (progressDialog != null)
            progressDialog.dismiss();
        requestType = "";
        Toast.makeText(CreateEndorsementActivity.this,
                TextUtils.isEmpty(message) ? getString(R.string.request_error_message)
                        : updatingEndorsement ? getString(R.string.failed_update_endorsment) :
                        getString(R.string.failed_create_endorsement), Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes a successful save. Only a create adds reward points. The feed is flagged for
     * refresh and the location keys removed. A plain create opens the dashboard with CLEAR_TOP; a
     * create started with "Endorse_This_Place", or any update, returns RESULT_OK to the caller
     * instead. Both carry whether images are still uploading. Refresh_Feeds is sent after finish,
     * once the result is set.
     */
    private void refreshFeed(int id, boolean uploadingImage) {
        String message = getString(R.string.endorsement_created_message);
        if (updatingEndorsement)
            message = getString(R.string.endorsement_update_message);
        else
            RewardManager.getInstance().addPostRewardPoints(null, endorsementListingModel.getDescription(),uploadingImage, false);
        Toast.makeText(CreateEndorsementActivity.this,
                message, Toast.LENGTH_SHORT).show();
        SharedInstance.getInstance().setIsRefresh(true);
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position);
        if (!getIntent().getBooleanExtra("Endorse_This_Place", false) && !updatingEndorsement) {
            Intent dIntent = new Intent(CreateEndorsementActivity.this, DashboardTabFragmentActivity.class);
            dIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dIntent.putExtra(String.valueOf(1), 0);
            dIntent.putExtra("UploadingImageIntent", uploadingImage);
            dIntent.putExtra("Intent_POST_CREATE", "Intent_POST_CREATE");
            startActivity(dIntent);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("UploadingImageIntent", uploadingImage);
            returnIntent.putExtra(String.valueOf(1), 0);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        finish();
        LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
    }

    /**
     * Takes the place chosen on the location screen; its id is sent with a new review and
     * checkBarometer is run again. The place must have geometry with a location, or the exception
     * is caught and logged in onActivityResult.
     */
    private void setSelectedLocation(GooglePlaceDetailModel autocompleteModel) {
        placeAutocompleteModel = autocompleteModel;
        endorsementPlaceId = placeAutocompleteModel.getPlace_id();
        UserLocationModel location = new UserLocationModel();
        location.setLatitude(placeAutocompleteModel.getGeometry().getLocation().getLat());
        location.setLongitude(placeAutocompleteModel.getGeometry().getLocation().getLng());
        checkBarometer();
    }

    /**
     * Keeps halalBarometerModel in step with the three switches. Turning halal on opens the
     * sub-category dialog unless one is already showing: the dialog's own halal switch sets this
     * switch, which calls back here while the dialog is still open. Turning halal off drops every
     * committed sub-category and disables the icon and label. setChecked with an unchanged state
     * does not notify again, so the setChecked calls here do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == halalCheckBox.getId()) {
            if (isChecked) {
                halalBarometerModel.setIsHalal(true);
                halalCheckBox.setChecked(true);
                if (feedbackDialog == null || !feedbackDialog.isShowing())
                    subCategoryDialog();
                halalIV.setVisibility(View.VISIBLE);
                halalTV.setOnClickListener(this);
                halalIV.setOnClickListener(this);
            } else {
                halalBarometerModel.setIsHalal(false);
                selectedSubCategoryMap.clear();
                halalIV.setVisibility(View.GONE);
                halalTV.setOnClickListener(null);
                halalIV.setOnClickListener(null);
            }

        } else if (buttonView.getId() == alcoholCheckBox.getId()) {
            halalBarometerModel.setIsAlcohol(isChecked);
            alcoholCheckBox.setChecked(isChecked);
        } else if (buttonView.getId() == porkCheckBox.getId()) {
            halalBarometerModel.setIsPork(isChecked);
            porkCheckBox.setChecked(isChecked);
        }

    }

    /**
     * Results go to the photo editor library's permission helper first, then to the normal
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for confirmation; on confirm the place and location keys are cleared from the shared
     * hash map and the feed refresh flag is reset. Edit mode, or a screen opened with
     * "Endorse_This_Place", simply closes back to its caller; otherwise the dashboard is brought
     * to front with CLEAR_TOP. Both send Refresh_Feeds.
     */
    public void cancelEndorse(Activity context) {

        UserInfoDialog.createDialog(context, R.string.cancel_endorse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
                if (getIntent().getExtras() != null &&
                        (getIntent().getExtras().containsKey("Intent_Edit_Place") ||
                                getIntent().getBooleanExtra("Endorse_This_Place", false))) {
                    SharedInstance.getInstance().getSharedHashMap().remove("Endorsement_Selected_Place");
                    SharedInstance.getInstance().setIsRefresh(false);
                    finish();
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                } else {
                    SharedInstance.getInstance().setIsRefresh(false);
                    SharedInstance.getInstance().getSharedHashMap().remove("Endorsement_Selected_Place");
                    Intent dIntent = new Intent(CreateEndorsementActivity.this, DashboardTabFragmentActivity.class);
                    dIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(dIntent);
                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Feeds);
                    finish();

                }
            }
        }).show();

    }

    /**
     * Non-cancelable dialog for halal sub-categories, listed from the cached barometer entries
     * with parent id 2. It edits subcategoryHashMap, a copy of the committed map: Done validates
     * and commits it, Cancel drops it. The list gets a minimum height of a third of the screen,
     * for example 640 px on a display 1920 px tall.
     */
    private void subCategoryDialog() {
        feedbackDialog = new ParentDialog(CreateEndorsementActivity.this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.barometer_subcategory_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackDialog.setCancelable(false);

        Button doneDialogButton = (Button) feedbackDialog.findViewById(R.id.done_button);
        Button cancelDialogButton = (Button) feedbackDialog.findViewById(R.id.cancel_button);
        final CheckBox allCheckBox = feedbackDialog.findViewById(R.id.all_check_box);
        final Switch halalSwitch = feedbackDialog.findViewById(R.id.halal_check_box);
        ListView listView = feedbackDialog.findViewById(R.id.list_view);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        listView.setMinimumHeight(height / 3);
        subcategoryHashMap = new HashMap<>(selectedSubCategoryMap);

        final ArrayList<HalalBarometerModel> finalBarometerArrayList = new ArrayList<>();
        List<HalalBarometerModel> modelList = LocalCacheDataHandler.getBarometerListByParentId(CreateEndorsementActivity.this, 2);
        finalBarometerArrayList.addAll(modelList);

        final BarometerCategoryAdapter adapter = new BarometerCategoryAdapter(CreateEndorsementActivity.this, R.id.check_box,
                finalBarometerArrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The dialog's switch mirrors the main halal switch; it is set before its listener is
        // attached, so this does not close the dialog.
        halalSwitch.setChecked(halalCheckBox.isChecked());
        adapter.setHalalSelected(halalSwitch.isChecked());
        adapter.notifyDataSetChanged();
        // The adapter reads the all box in getView, so it must be given the box before the list
        // draws.
        adapter.setAllSelected(allCheckBox);
        // The dialog opens with the all box ticked when halal is on and every listed sub-category
        // is already chosen, for example 6 of 6.
        if (halalSwitch.isChecked() && subcategoryHashMap.size() == finalBarometerArrayList.size()) {
            allCheckBox.setChecked(true);
            allCheckBox.setSelected(true);
            allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.endorse_tick_icon), null);
            adapter.setHalalSelected(true);
            adapter.notifyDataSetChanged();
        }

        // Toggling halal here applies at once to the main switch and the model and closes the
        // dialog without Done, so the working map is not committed; turning it off also clears the
        // committed map through onCheckedChanged.
        halalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                halalSwitch.setChecked(isChecked);
                halalSwitch.setSelected(isChecked);
                halalCheckBox.setChecked(isChecked);
                halalBarometerModel.setIsHalal(isChecked);
                if (isChecked) {
                    if (subcategoryHashMap.size() == finalBarometerArrayList.size()) {
                        allCheckBox.setChecked(true);
                        allCheckBox.setSelected(true);
                        allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.endorse_tick_icon), null);
                    }
                } else {
                    allCheckBox.setChecked(false);
                    allCheckBox.setSelected(false);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.all_subcategory_grey_icon),
                            null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.un_check_tick), null);
                }
                adapter.setHalalSelected(isChecked);
                adapter.notifyDataSetChanged();
                feedbackDialog.dismiss();


            }
        });
        // The "all" box acts only while halal is on. Unchecking it empties the working map and
        // redraws every row unchecked. Checking it puts every sub-category, drawn or not, into
        // the map and redraws.
        allCheckBox.setOnClickListener(v -> {
            if (halalSwitch.isChecked()) {
                if (allCheckBox.isChecked()) {
                    for (HalalBarometerModel model : finalBarometerArrayList)
                        subcategoryHashMap.put(model.getBarometerId(), model);
                    allCheckBox.setChecked(true);
                    allCheckBox.setSelected(true);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.endorse_tick_icon), null);
                } else {
                    allCheckBox.setChecked(false);
                    allCheckBox.setSelected(false);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.un_check_tick), null);
                    adapter.setAllSelected(allCheckBox);
                    subcategoryHashMap.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Done refuses when no flag is on at all, or when halal is on with no sub-category;
        // otherwise it replaces the committed map with a copy of the working one.
        doneDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!halalBarometerModel.isHalal() && !halalBarometerModel.isAlcohol() && !halalBarometerModel.isPork()) {
                    Toast.makeText(CreateEndorsementActivity.this, R.string.add_barometer_message, Toast.LENGTH_SHORT).show();
                    return;
                } else if (halalBarometerModel.isHalal() && subcategoryHashMap.size() == 0) {
                    Toast.makeText(CreateEndorsementActivity.this, R.string.select_subcategory_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedSubCategoryMap = new HashMap<>(subcategoryHashMap);
                feedbackDialog.dismiss();
            }
        });
        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.dismiss();
            }
        });
        feedbackDialog.show();

    }

    /**
     * A tap on the footer opens the picker, passing the Uris already in the view model minus the
     * footer key; a tap on a photo opens the edit screen, whose result is handled in
     * onActivityResult.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (imageAdapter.getItemAtPosition(position).getType() == 10) {
            ArrayList<Uri> list = new ArrayList<>();
            list.addAll(mPhotoViewModel.getUriList());
            int int_uri = -1;
            for (Uri uri : list) {
                if (uri.equals(Uri.parse("10")))
                    int_uri = list.indexOf(uri);
            }
            if (int_uri > -1)
                list.remove(int_uri);
            PhotoSDKCameraHandler.openPhotoPicker(CreateEndorsementActivity.this,
                    getSupportFragmentManager(), CreateEndorsementActivity.this, list);
        } else {
            startActivityForResult(new Intent(CreateEndorsementActivity.this, EditPhotoActivity.class), AppConstants.EDIT_PHOTO_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateSelectedImagesList();
    }

    private void populateSelectedImagesList() {

        ArrayList list = new ArrayList();
        list.addAll(mPhotoViewModel.getUriList());
        int posi_uri = -1;
        for (Object uri : list) {
            if (uri.equals(Uri.parse("10")))
                posi_uri = list.indexOf(uri);
        }
        if (posi_uri > -1)
            list.remove(posi_uri);
    }

    @Override
    public void onItemRemoved(int position) {
        mPhotoViewModel.deleteItem(position);
    }

    /**
     * The photo editor opens only for a new review; once setEndorseData has called
     * setUpdatePost(true), the edit action does nothing.
     */
    @Override
    public void onItemEdit(int position) {
        if (!mPhotoViewModel.isUpdatePost()) {
            PhotoSDKCameraHandler.openPhotoEditorScreen(CreateEndorsementActivity.this,
                    ((ImageListingModel) mPhotoViewModel.getArrayList().get(position)).getSettingsList(),
                    (Uri) mPhotoViewModel.getUriList().get(position));
        }
    }

    /**
     * Replaces the photo set with the picker's selection. The view model is emptied first, and
     * each chosen Uri not already added is added again, skipping the footer key. Local file Uris
     * are decoded to record width and height and get an orientation-corrected bitmap, with the
     * same Uri as compress Uri; any other Uri is kept as a remote image URL. The footer is added
     * last.
     */
    @Override
    public void onImagesSelected(List<Uri> list) {
        try {
            mPhotoViewModel.getUriList().clear();
            mPhotoViewModel.getArrayList().clear();
            ArrayList listUri = new ArrayList(mPhotoViewModel.getUriList());
            for (Uri uri : list) {
                if (mPhotoViewModel.getItem(uri) < 0 && !uri.equals(Uri.parse("10"))) {
                    ImageListingModel imageModel = new ImageListingModel();
                    imageModel.setResultUri(uri);
                    if (URLUtil.isFileUrl(uri.toString())) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();
                        BitmapFactory.decodeFile(path, options);
                        int h = options.outHeight;
                        imageModel.setWidth("" + options.outWidth);
                        imageModel.setHeight("" + h);
                        imageModel.setCompressUri(uri);
                        Bitmap maxres = getCorrectlyOrientedImage(this, imageModel.getCompressUri());
                        imageModel.setBitmap(maxres);
                    } else {
                        imageModel.setImageUrl(uri.toString());
                    }
                    mPhotoViewModel.addItem(imageModel, uri);
                }
                imageRecyclerView.setVisibility(View.VISIBLE);
            }
            for (Object uri : listUri) {
                if (!list.contains(uri)) {
                    int position = mPhotoViewModel.getItem(((Uri) uri));
                    if (position >= 0)
                        mPhotoViewModel.deleteItem(position);
                }
            }
            addFooterImageLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LiveData observer for the photo list: a non-empty list replaces the adapter's data, a null
     * or empty one clears it, and the adapter is told whether a posted review is being edited.
     */
    @Override
    public void onChanged(ArrayList<ImageListingModel> albumListHashMap) {
        if (albumListHashMap != null && albumListHashMap.size() > 0) {
            imageAdapter.updateArrayList(albumListHashMap);
        } else {
            imageAdapter.clear();
        }
        imageAdapter.setUpdate(mPhotoViewModel.isUpdatePost());
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Answers the editor's queries by explicit character: '@' searches contacts and '#' searches
     * cached tags, each given the spans already in the text. Results are pushed straight to the
     * editor as a listener, and the returned list names the bucket used; any other character gives
     * an empty list and no suggestions.
     */
    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        Log.d("query getTokenString", queryToken.getTokenString());
        Log.d("query getKeywords", queryToken.getKeywords());
        Log.d("query getExplicitChar", "" + queryToken.getExplicitChar());
        List<String> buckets = new ArrayList<>();
        List<? extends Mentionable> suggestions = null;
        SuggestionsResult result = null;
        SuggestionsResultListener listener = (SuggestionsResultListener) reviewEditText;
        if (queryToken.getExplicitChar() == '@') {
            buckets.add(PERSON_BUCKET);
            suggestions = userList.getSuggestions(queryToken, reviewEditText.getMentionSpans());
            result = new SuggestionsResult(queryToken, suggestions);
            listener.onReceiveSuggestionsResult(result, PERSON_BUCKET);
        } else if (queryToken.getExplicitChar() == '#') {
            buckets.add(HASH_TAG_BUCKET);
            suggestions = tagList.getSuggestions(queryToken, reviewEditText.getMentionSpans());
            result = new SuggestionsResult(queryToken, suggestions);
            listener.onReceiveSuggestionsResult(result, HASH_TAG_BUCKET);
        }
        return buckets;
    }


    /**
     * Colours the default suggestion rows: contacts in the primary colour, tags in blue. Rows
     * whose view is not a TextView, and suggestions of other types, keep the default look.
     */
    private class CustomSuggestionsListBuilder extends BasicSuggestionsListBuilder {
        @Override
        public View getView(
                final Suggestible suggestion,
                final View convertView,
                final ViewGroup parent,
                final Context context,
                final LayoutInflater inflater,
                final Resources resources)
        {
            final View result = super.getView(suggestion, convertView, parent, context, inflater, resources);

            if (!(result instanceof TextView))
                return result;

            final TextView textView = (TextView) result;

            if (suggestion instanceof PhoneBookContacts) {
                textView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary)); // Custom color for person
            } else if (suggestion instanceof CategoryTagModel) {
                textView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue_500)); // Custom color for tag
            }

            return textView;
        }
    }


    /**
     * Rows for the sub-category dialog over a fixed list. It reads and writes the outer
     * subcategoryHashMap directly and uses the dialog's all box both to decide a row's tick state
     * and to show when every row is ticked.
     */
    private class BarometerCategoryAdapter extends ArrayAdapter<HalalBarometerModel> {
        private Context context;
        private ArrayList<HalalBarometerModel> arrayList;
        private boolean isHalalSelected = false;
        private CheckBox allCheckBox;

        /**
         * The list is kept in this field, and count and items come from it rather than from the
         * ArrayAdapter's own storage.
         */
        BarometerCategoryAdapter(Context cx, int resource, ArrayList<HalalBarometerModel> arrayList) {
            super(cx, resource);
            context = cx;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public HalalBarometerModel getItem(int position) {
            return arrayList.get(position);
        }

        void setHalalSelected(boolean halalSelected) {
            this.isHalalSelected = halalSelected;
        }

        void setAllSelected(CheckBox checkBox) {
            this.allCheckBox = checkBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each redraw
            // rebuilds the tick state from the map.
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.barometer_item_row_layout,
                    parent, false);
            final CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.check_box);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image_view);
            final HalalBarometerModel barometerModel = getItem(position);
            checkBox.setText(String.valueOf(barometerModel.getName()));
            imageView.setVisibility(View.GONE);

            // A row is ticked when the all box is ticked or its id is in the map; ticked rows are
            // also written into the map, which keeps the map full while the all box is ticked.
            if (allCheckBox.isChecked() || subcategoryHashMap.containsKey(barometerModel.getBarometerId())) {
                checkBox.setChecked(true);
                checkBox.setSelected(true);
                subcategoryHashMap.put(barometerModel.getBarometerId(), barometerModel);
                checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.endorse_tick_icon), null);
            } else {
                checkBox.setChecked(false);
                checkBox.setSelected(false);
                checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.un_check_tick), null);
            }

            checkBox.setTag(barometerModel);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    HalalBarometerModel checkBoxObj = (HalalBarometerModel) checkBox.getTag();
                    checkBox.setChecked(isChecked);
                    checkBox.setSelected(isChecked);

                    // Ticking the last unticked row (map size equal to the list size, for example
                    // 5 of 5) ticks the all box and redraws.
                    if (isChecked) {
                        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(BarometerCategoryAdapter.this.context, R.drawable.endorse_tick_icon), null);
                        subcategoryHashMap.put(checkBoxObj.getBarometerId(), checkBoxObj);
                        if (subcategoryHashMap.size() == arrayList.size()) {
                            allCheckBox.setChecked(true);
                            allCheckBox.setSelected(true);
                            allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.endorse_tick_icon), null);

                            notifyDataSetChanged();
                        }
                    } else {
                        // Unticking removes the id and unticks the all box before redrawing. The
                        // order matters: getView writes every row into the map while the all box
                        // is ticked, so redrawing first would put the removed row back.
                        if (subcategoryHashMap.containsKey(checkBoxObj.getBarometerId())) {
                            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(BarometerCategoryAdapter.this.context, R.drawable.un_check_tick), null);
                            subcategoryHashMap.remove(checkBoxObj.getBarometerId());
                            if (subcategoryHashMap.size() != arrayList.size()) {
                                allCheckBox.setChecked(false);
                                allCheckBox.setSelected(false);
                                allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateEndorsementActivity.this, R.drawable.un_check_tick), null);
                                notifyDataSetChanged();
                            }
                        }

                    }

                }
            });
            return linearLayout;
        }
    }
}
