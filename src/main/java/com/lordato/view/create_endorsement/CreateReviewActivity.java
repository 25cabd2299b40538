/*
 * Lets the user write or edit a rated review of a place. The text can carry '@' friend mentions
 * and '#' tags, and the form also holds a halal barometer with sub-categories, an audience choice
 * and a strip of photos. onCreate picks the mode: a new review reads its place from the shared
 * hash map, while an edit asks ReviewController for the stored review and fills the form in
 * setEndorseData once OnDataReceived answers. The done button runs saveEndorsement or
 * updateEndorsement, and each sets requestType before calling the controller so the single
 * OnDataReceived/OnError pair can tell which reply arrived. Photos live in a shared
 * EditPhotoViewModel whose list is kept ending with a footer item keyed by Uri "10".
 */
package com.lordato.view.create_endorsement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.lordato.adapters.HorizontalImageAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.ReviewController;
import com.lordato.data.event.PostMessageEvent;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.handlers.PostCreationManager;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.layouts.ParentDialog;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.PlaceObjectModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.EditPhotoViewModel;
import com.lordato.viewmodels.ViewModelFactory;
import com.torvivik.BasicSuggestionsListBuilder;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;
import com.torvivik.MentionsEditText;
import com.torvivik.RichEditorView;
import com.torvivik.Suggestible;
import com.torvivik.SuggestionsResult;
import com.torvivik.SuggestionsResultListener;

import eu.inloop.localmessagemanager.LocalMessageManager;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts in several listener roles at once. It receives controller replies
 * (EndorsementReceivedListener), image-strip clicks and removals (MyCreateClickListener), photo
 * list changes (Observer), picker results (OnMultiSelectedListener) and query and mention events
 * from the rich editor. Most methods below are therefore entered from those components rather than
 * from the activity's own code.
 */
public class CreateReviewActivity extends BaseActivity implements View.OnClickListener, EndorsementReceivedListener, CompoundButton.OnCheckedChangeListener, QueryTokenReceiver, MyCreateClickListener, Observer<ArrayList<ImageListingModel>>, OnMultiSelectedListener, MentionsEditText.MentionWatcher {


    /**
     * Holds the review loaded for editing, or the one just built by saveEndorsement.
     * OnDataReceived reads it back after a create or update reply to attach the returned id and
     * the images.
     */
    private EndorsementListingModel endorsementListingModel;
    private TextView endorsementNameTextView, endorsePrivacyText;
    private ImageButton doneButton, backImageButton;
    private TextView tagFriendImageButton;
    private RecyclerView imageRecyclerView;
    private Switch halalCheckBox, alcoholCheckBox, porkCheckBox;
    private ImageView total_rate1, total_rate2, total_rate3, total_rate4, total_rate5, halalIV;
    private TextView halalTV;
    private ReviewController controller;
    /**
     * selectedRatingCount stays 0 until a star is tapped, and both submit paths refuse to send
     * while it is 0. endorsementAudience is 1 for the public label; any other value shows the
     * contacts label, as in setEndorseData and the privacy dialog.
     */
    private int selectedRatingCount, endorsementAudience = 1;
    private String endorsementPlaceId;
    private List<FriendTagModel> tagFriendsList;
    private HalalBarometerModel halalBarometerModel;
    private RichEditorView reviewEditText;
    private EditPhotoViewModel mPhotoViewModel;
    private PlaceObjectModel placeAutocompleteModel;
    /**
     * Working copy of the audience, used only while the privacy dialog is open. It is copied into
     * endorsementAudience only when Done is pressed.
     */
    int audience = 1;
    private HorizontalImageAdapter imageAdapter;
    private RelativeLayout barometerLayout;
    private Dialog feedbackDialog;
    /**
     * Names the request in flight so OnDataReceived and OnError can route the shared callback. It
     * is "GET_ENDORSEMENT" for loading, and "CreateEndorsement" for both creating and updating. It
     * is reset to "" once a reply is handled.
     */
    private String requestType = "";
    /**
     * selectedSubCategoryMap holds the committed sub-categories, keyed by barometer id.
     * subcategoryHashMap is the scratch copy edited inside the sub-category dialog, and it is
     * copied back only by that dialog's Done button.
     */
    private HashMap<Integer, HalalBarometerModel> subcategoryHashMap, selectedSubCategoryMap;
    /**
     * True when the screen was opened to edit an existing review. It sends the done button to
     * updateEndorsement and picks the update tracking key and messages. It also skips the reward
     * points and the rated-event log.
     */
    private boolean updatingEndorsement = false;
    private String placeName = "";
    private CategoryTagModel.CategoryTagLoader tagList;
    /**
     * Maps tag id to cached tag, so that '#' mention ids reported by the editor can be turned back
     * into full tag models on submit.
     */
    private HashMap<Integer, CategoryTagModel> tagHashMap;
    /**
     * Rebuilt from the editor's '#' spans on each submit. Tags the user typed that have no cached
     * match carry id -1.
     */
    private ArrayList<CategoryTagModel> userSelectedTagList;
    private FriendTagModel.FriendTagLoader userList;
    private static final String HASH_TAG_BUCKET = "hashtag-list";
    private static final String PERSON_BUCKET = "friends-list";
    private MyProgressDialog progressDialog;
    private int mCategoryId = 0;
    /**
     * Counts the '@' mentions currently in the text and is kept by onMentionAdded and
     * onMentionDeleted. It is added to the number of picked friends when checking the friend-tag
     * limit and when opening the tag screen.
     */
    private int tagLimit = 0;
    /**
     * Keeps the images the edited review had when it was loaded. After an update, OnDataReceived
     * compares it with the view model to find the photos the user removed.
     */
    private ArrayList<ImageListingModel> originalArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_endorsement_view);
        InputHandler.hideSoftKeyboard(this);
        Bundle extras = getIntent().getExtras();
        // The view model comes from a shared factory, so both of its lists are cleared before init
        // builds the adapter on them. init then adds only the footer item. This step must come
        // before init, which reads mPhotoViewModel.
        mPhotoViewModel = ViewModelFactory.getInstance().create(this, EditPhotoViewModel.class);
        mPhotoViewModel.getArrayList().clear();
        mPhotoViewModel.getUriList().clear();
        // init has to run before the try block, because it creates the controller, the progress
        // dialog and the editor references that the branches below use.
        init();
        try {
            // A new review carries no "Intent_Edit_Place" extra and takes its place from the
            // shared map. If that entry is missing there is nothing to review, so the screen
            // closes. With no extras at all, or with the edit extra but no place id, neither
            // branch runs and the form opens without a place.
            if (extras != null && !extras.containsKey("Intent_Edit_Place")) {
                placeAutocompleteModel = ((PlaceObjectModel) SharedInstance.getInstance().getSharedHashMap().get("Endorsement_Selected_Place"));
                if (placeAutocompleteModel != null) {
                    placeName = placeAutocompleteModel.getName();
                    endorsementPlaceId = placeAutocompleteModel.getIdentification();
                } else {
                    finish();
                }
            } else if (extras != null && extras.containsKey("Intent_Edit_Place") && extras.containsKey("Enorsement_Place_Id")) {
                placeName = extras.getString("Endorsement_Selected_Place");
                updatingEndorsement = true;
                // The loading dialog stays up until OnDataReceived or OnError dismisses it.
                progressDialog.show(getString(R.string.loading_data_message));
                requestType = "GET_ENDORSEMENT";
                controller.getEndorsementById(extras.getString("Enorsement_Place_Id"));
            }
            // In edit mode the halal listener is attached only by setEndorseData, after the saved
            // state is applied. Restoring the switch therefore cannot open the sub-category
            // dialog.
            if (!updatingEndorsement) {
                halalCheckBox.setOnCheckedChangeListener(this);
            }
            if (extras != null && extras.containsKey("Category_Id")) {
                mCategoryId = extras.getInt("Category_Id");
            }
            // The cached tag list feeds two structures: the id map used to resolve '#' mentions on
            // submit, and the loader that supplies '#' suggestions while typing.
            List<CategoryTagModel> list = LocalCacheDataHandler.getTagList(this);
            tagHashMap = new HashMap<>();
            for (CategoryTagModel tag : list) {
                tagHashMap.put(tag.getCatTagId(), tag);
            }

            ArrayList<CategoryTagModel> suggestionsList = new ArrayList<>();
            suggestionsList.addAll(list);
            tagList = new CategoryTagModel.CategoryTagLoader(suggestionsList);

            if (!TextUtils.isEmpty(placeName))
                endorsementNameTextView.setText(placeName);

            // Friend suggestions for '@' come from the app contacts. The local list declared here
            // holds friend models and is separate from the tagList field assigned just above.
            List<PhoneBookContacts> contactsLists = IMManager.getIMManager().getAppContacts();
            ArrayList<FriendTagModel> tagList = new ArrayList<>();
            for (PhoneBookContacts contact : contactsLists) {
                tagList.add(new FriendTagModel().setFriendTagModel(contact));
            }
            userList = new FriendTagModel.FriendTagLoader(tagList);
            // For edits, the query receiver is attached in setEndorseData after the saved text and
            // mentions have been restored.
            if (!updatingEndorsement)
                reviewEditText.setQueryTokenReceiver(this);
            reviewEditText.setSuggestionsListBuilder(new CreateReviewActivity.CustomSuggestionsListBuilder());
            reviewEditText.setEditTextShouldWrapContent(true);
            // The mention watcher keeps tagLimit current; finish removes it again.
            reviewEditText.addMentionWatcher(this);
            halalBarometerModel = new HalalBarometerModel();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }


    private void checkBarometer() {
        halalBarometerModel = new HalalBarometerModel();
        halalBarometerModel.setIsHalal(true);
        barometerLayout.setVisibility(View.GONE);

    }

    /**
     * Binds the views and click listeners, creates the controller and the progress dialog, and
     * sets up the horizontal image strip on the view model's list. It then observes the view
     * model's LiveData so onChanged refreshes the strip, and adds the footer item. Location
     * entries left in the shared map are removed here.
     */
    private void init() {
        userSelectedTagList = new ArrayList<>();
        tagFriendsList = new ArrayList<>();
        originalArrayList = new ArrayList<>();
        endorsementNameTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        barometerLayout = findViewById(R.id.barometer_layout);
        total_rate1 = findViewById(R.id.end_detail_rate1);
        total_rate2 = findViewById(R.id.end_detail_rate2);
        total_rate3 = findViewById(R.id.end_detail_rate3);
        total_rate4 = findViewById(R.id.end_detail_rate4);
        total_rate5 = findViewById(R.id.end_detail_rate5);
        endorsePrivacyText = findViewById(R.id.endorse_privacy_text);

        doneButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        reviewEditText = findViewById(com.garlaren.lordato.view.R.id.review);
        imageRecyclerView = findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        halalCheckBox = findViewById(R.id.halal_check_box);
        alcoholCheckBox = findViewById(R.id.alcohol_check_box);
        porkCheckBox = findViewById(R.id.pork_check_box);
        halalIV = findViewById(R.id.halal_image_view);
        halalTV = findViewById(R.id.halal_text);
        tagFriendImageButton = findViewById(R.id.tag_text_view);
        reviewEditText.setHint(getResources().getString(R.string.endorsement_review_hint_title));
        reviewEditText.setHintColor(ContextCompat.getColor(CreateReviewActivity.this, R.color.grey4));
        total_rate1.setOnClickListener(this);
        total_rate2.setOnClickListener(this);
        total_rate3.setOnClickListener(this);
        total_rate4.setOnClickListener(this);
        total_rate5.setOnClickListener(this);
        doneButton.setImageDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.endorse_done_button));
        doneButton.setVisibility(View.VISIBLE);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        backImageButton.setOnClickListener(this);
        controller = new ReviewController(this, this);
        TextView canceTv = findViewById(R.id.cancel_text_view);
        // The cancel text may be absent from the layout, hence the null check. Tapping it marks
        // the shared instance for refresh and asks for confirmation through cancelEndorse.
        if (canceTv != null)
            canceTv.setOnClickListener(v -> {
                SharedInstance.getInstance().setIsRefresh(true);
                cancelEndorse(this);
            });
        selectedSubCategoryMap = new HashMap<>();
        halalBarometerModel = new HalalBarometerModel();

        tagFriendImageButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        endorsePrivacyText.setOnClickListener(this);
        alcoholCheckBox.setOnCheckedChangeListener(this);
        porkCheckBox.setOnCheckedChangeListener(this);

        LinearLayoutManager horizontalManager = new LinearLayoutManager(CreateReviewActivity.this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(horizontalManager);
        imageAdapter = new HorizontalImageAdapter(CreateReviewActivity.this, mPhotoViewModel.getArrayList(), CreateReviewActivity.this);
        imageRecyclerView.setAdapter(imageAdapter);
        // Passing this activity as the lifecycle owner ties the photo list updates to its
        // lifecycle.
        mPhotoViewModel.getLiveData().observe(CreateReviewActivity.this, CreateReviewActivity.this);
        addFooterImageLayout();
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        progressDialog = new MyProgressDialog(this);
    }

    /**
     * Fills the form from a review fetched for editing; it is called from OnDataReceived for the
     * "GET_ENDORSEMENT" reply. It restores the text, rating, audience, barometer flags and
     * sub-categories, photos, hashtags and mentions. It then attaches the halal and query
     * listeners that onCreate held back in edit mode.
     */
    private void setEndorseData(EndorsementListingModel model) {
        placeName = model.getObject().getName();
        endorsementNameTextView.setText(placeName);
        reviewEditText.setText(model.getDescription());
        reviewEditText.setSelection(reviewEditText.getText().length());
        // The rating arrives as a string. For "4" the count becomes 4, so the submit checks treat
        // the review as already rated.
        selectedRatingCount = Integer.parseInt(model.getRating());
        endorsementAudience = model.getAccessScope();
        if (endorsementAudience == 1) {
            endorsePrivacyText.setText(R.string.pblic_p);
        } else {
            endorsePrivacyText.setText(R.string.contact_endorse_privacy_message);
        }

        halalBarometerModel = new HalalBarometerModel();
        // When the stored review has a barometer, its three flags are copied into a fresh model
        // and shown on the switches.
        if (model.getBarometer() != null) {
            halalBarometerModel.setIsAlcohol(model.getBarometer().isAlcohol());
            halalBarometerModel.setIsHalal(model.getBarometer().isHalal());
            halalBarometerModel.setIsPork(model.getBarometer().isPork());

            // The halal switch has no listener yet in edit mode, so these calls change only its
            // state. The listener is attached a few steps later.
            halalCheckBox.setChecked(halalBarometerModel.isHalal());
            alcoholCheckBox.setChecked(halalBarometerModel.isAlcohol());
            porkCheckBox.setChecked(halalBarometerModel.isPork());

            if (halalBarometerModel.isHalal()) {
                halalIV.setVisibility(View.VISIBLE);
                halalTV.setOnClickListener(this);
                halalIV.setOnClickListener(this);
            }
            halalCheckBox.setOnCheckedChangeListener(this);

            // Sub-categories are read only when a barometer exists. Each one is keyed by its
            // barometer id so the dialog shows it as ticked.
            for (HalalBarometerModel subCategoryObject : model.getSubCategories()) {
                selectedSubCategoryMap.put(subCategoryObject.getBarometerId(), subCategoryObject);
            }
        }
        int id = selectedRatingCount;
        // Marks the view model as editing an existing post; onChanged passes this flag on to the
        // image adapter.
        mPhotoViewModel.setUpdatePost(true);

        // The footer is removed before the stored images are added and is put back afterwards, so
        // it stays last. Each stored image is keyed by the Uri of its URL, which is how
        // OnDataReceived later checks whether it is still present.
        if (model.getEndorsementImage() != null && model.getEndorsementImage().size() > 0) {
            deleteFooter();
            originalArrayList.addAll(model.getEndorsementImage());
            for (ImageListingModel imageListingModel : model.getEndorsementImage()) {
                mPhotoViewModel.addItem(imageListingModel, Uri.parse(imageListingModel.getImageUrl()));
            }
            imageRecyclerView.setVisibility(View.VISIBLE);
            addFooterImageLayout();
        }
        if (model.getHashTags() != null)
            reviewEditText.setHashTags(new ArrayList<>(model.getHashTags()));

        // Mentions of type 1 are friends picked on the tag screen and go back into tagFriendsList.
        // All the others were in-text mentions and are restored as spans in the editor.
        ArrayList<FriendTagModel> friendTagModelArrayList = model.getEndorsement_Mentions();
        List<Suggestible> suggestionsList = new ArrayList<>();
        if (friendTagModelArrayList != null && friendTagModelArrayList.size() > 0) {
            for (FriendTagModel friendTagModel : friendTagModelArrayList) {
                if (friendTagModel.getType() == 1) {
                    tagFriendsList.add(friendTagModel);
                } else {
                    suggestionsList.add(friendTagModel);
                }
            }
        }
        if (suggestionsList.size() > 0) {
            reviewEditText.setMentions(suggestionsList);
        }
        reviewEditText.setSelection(reviewEditText.getText().length());
        reviewEditText.setQueryTokenReceiver(this);

        // Hashtags the local cache does not know are added to the id map and saved to the
        // database, so the submit path can resolve their ids. User-typed tags with id -1 are
        // excluded.
        if (model.getHashTags() != null) {
            for (CategoryTagModel tag : model.getHashTags()) {
                if (!tagHashMap.containsKey(tag.getCatTagId()) && tag.getCatTagId() != -1) {
                    tagHashMap.put(tag.getCatTagId(), tag);
                    InitialDataDBManager.getInstance(CreateReviewActivity.this).saveTag(tag);
                }
            }
        }
        // Without saved barometer values, a model with only the halal flag set is used and the
        // barometer section is hidden.
        if (model.getBarometer() == null)
            checkBarometer();
    }


    /**
     * Full-screen dialog for choosing who sees the review. The choices go only into the audience
     * field. Done copies that value to endorsementAudience and updates the label and its icon,
     * while Cancel leaves the previous choice in place.
     */
    protected void showEndorsePrivacyDialog() {
        final Dialog dialog = new ParentDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.endorse_privacy_layout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
        final TextView cancelTV = dialog.findViewById(R.id.cancel);
        final TextView doneTV = dialog.findViewById(R.id.done);
        TextView privacyTv = dialog.findViewById(R.id.text1);
        privacyTv.setText(R.string.audience_title);
        // The dialog starts from the committed audience each time it opens.
        audience = endorsementAudience;
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group_audience);
        final RadioButton ebn_radioBtn = radioGroup.findViewById(R.id.contacts_radio_button);
        final RadioButton public_radioBtn = radioGroup.findViewById(R.id.all_radio_button);
        final TextView ebn_radioTv = radioGroup.findViewById(R.id.contacts_audience_text_view);
        final TextView public_radioTv = radioGroup.findViewById(R.id.all_audience_text_view);
        // The radio buttons are checked and unchecked by hand: each listener clears the other
        // button. Tapping a label sets the same state as tapping its button.
        if (audience == 1) {
            public_radioBtn.setChecked(true);
            public_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
            ebn_radioBtn.setChecked(false);
        } else {
            public_radioBtn.setChecked(false);
            ebn_radioBtn.setChecked(true);
            ebn_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
        }

        ebn_radioBtn.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                audience = 2;
                ebn_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
                public_radioBtn.setChecked(false);

            }
        });
        ebn_radioTv.setOnClickListener(view -> {
            audience = 2;
            ebn_radioBtn.setChecked(true);
            ebn_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
            public_radioBtn.setChecked(false);
        });

        public_radioBtn.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                audience = 1;
                public_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
                ebn_radioBtn.setChecked(false);
            }
        });
        public_radioTv.setOnClickListener(view -> {
            audience = 1;
            ebn_radioBtn.setChecked(false);
            public_radioBtn.setChecked(true);
            public_radioBtn.setButtonDrawable(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_radio_button_selector));
        });


        // Cancel discards the working value; the next opening starts again from
        // endorsementAudience.
        cancelTV.setOnClickListener(view -> {
            Log.d("", "Radio button field:" + audience);
            dialog.dismiss();
        });

        doneTV.setOnClickListener(view -> {
            Log.d("", "Radio button field:" + audience);
            endorsementAudience = audience;
            if (endorsementAudience == 1) {
                endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.pubic), null, null);
                endorsePrivacyText.setText(R.string.pblic_p);
            } else {
                endorsePrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.audience_contacts_green_icon), null, null);
                endorsePrivacyText.setText(R.string.contact_endorse_privacy_message);
            }
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Saves changes to the review that was loaded for editing. It checks that the text is not
     * empty, meets the minimum word count from app settings when those exist, and has a rating. It
     * then rebuilds the mentions and sends the same endorsementListingModel through
     * controller.updateReview. The reply comes back as "CreateEndorsement", so updates share the
     * image handling in OnDataReceived.
     */
    private void updateEndorsement() {
        String descriptionEncoded = reviewEditText.getText().trim().toString();

        if (TextUtils.isEmpty(descriptionEncoded)) {
            Toast.makeText(this, R.string.error_review_min_description_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings() != null) {
            // Words are counted by splitting on single spaces. For example, "nice quiet place"
            // gives 3, and that number must reach WordCount from the create-post settings.
            int count = descriptionEncoded.split(" ").length;
            if (count < LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings().WordCount) {
                Toast.makeText(this, R.string.error_review_min_description_message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (selectedRatingCount == 0) {
            Toast.makeText(this, R.string.add_rating_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag list is rebuilt on each submit, so spans from an earlier attempt are not counted
        // twice.
        userSelectedTagList = new ArrayList<>();

        ArrayList<FriendTagModel> friendTagModelArrayList = new ArrayList<>();
        Log.d("encodedDescription:", descriptionEncoded);
        // Each '#' span becomes a tag model: a new one with id -1 when the editor reports "-1",
        // otherwise the cached tag for that id. Each '@' span becomes a type 0 friend mention, and
        // the first occurrence of its display string in the encoded text is replaced by the
        // mention's placeholder text. For text "lunch with T" and a span showing T, the encoded
        // copy becomes "lunch with " followed by the placeholder. Pattern.quote makes the
        // characters of a name match literally.
        for (MentionSpan mentionSpan : reviewEditText.getMentionSpans()) {
            if (mentionSpan.getExlicitChar() == '#') {
                Log.d("selected span", mentionSpan.getDisplayString());
                CategoryTagModel categoryTagModel;
                if (mentionSpan.getMention().getSuggestibleId().equals("-1")) {
                    categoryTagModel = new CategoryTagModel();
                    categoryTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                    categoryTagModel.setCatTagId(-1);
                } else
                    categoryTagModel = tagHashMap.get(Integer.parseInt(mentionSpan.getMention().getSuggestibleId()));
                if (categoryTagModel != null)
                    userSelectedTagList.add(categoryTagModel);
            } else if (mentionSpan.getExlicitChar() == '@') {
                Log.d("selected span", mentionSpan.getDisplayString());
                FriendTagModel tagFriendsModel = new FriendTagModel();
                tagFriendsModel.setUserId(mentionSpan.getMention().getSuggestibleId());
                tagFriendsModel.setPlaceHolder();
                tagFriendsModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                tagFriendsModel.setType(0);
                descriptionEncoded = descriptionEncoded.replaceFirst(Pattern.quote(mentionSpan.getDisplayString()), tagFriendsModel.getPlaceHolderText());
                friendTagModelArrayList.add(tagFriendsModel);
                Log.d("encodedDescription:", descriptionEncoded);
            }
        }
        // The plain text goes into the description and the placeholder version into
        // descriptionEncoded. Images are left null here because they are attached after the server
        // answers, when the id is known.
        endorsementListingModel.setDescription(reviewEditText.getText().toString());
        endorsementListingModel.setAccessScope(endorsementAudience);
        endorsementListingModel.setRating(String.valueOf(selectedRatingCount));
        endorsementListingModel.setBarometer(halalBarometerModel);
        endorsementListingModel.setDescriptionEncoded(descriptionEncoded);
        endorsementListingModel.setEndorsementImage(null);
        // Friends picked on the tag screen are appended after the in-text mentions. An empty
        // result is sent as null rather than as an empty list.
        friendTagModelArrayList.addAll(tagFriendsList);
        if (friendTagModelArrayList.size() > 0)
            endorsementListingModel.setEndorsement_Mentions(friendTagModelArrayList);
        else
            endorsementListingModel.setEndorsement_Mentions(null);
        if (mPhotoViewModel.getArrayList() == null || mPhotoViewModel.getArrayList().size() == 0) {
            endorsementListingModel.setEndorsementImage(null);
        }
        requestType = "CreateEndorsement";
        progressDialog.show(getString(R.string.updating_endorse_message));
        controller.updateReview(endorsementListingModel);

    }

    /**
     * Looks up the footer by its Uri "10", which addFooterImageLayout builds from type 10, and
     * removes it when present. An index of -1 means the list has no footer.
     */
    private void deleteFooter() {
        int index = mPhotoViewModel.getItem(Uri.parse("10"));
        if (index > -1) {
            mPhotoViewModel.deleteItem(index);
        }
    }

    /**
     * The cancel, save and load-failure paths all call finish. The shared photo view model is
     * therefore emptied and dropped from the factory, and the mention watcher detached, before the
     * activity ends.
     */
    @Override
    public void finish() {
        mPhotoViewModel.getUriList().clear();
        mPhotoViewModel.getArrayList().clear();
        ViewModelFactory.getInstance().remove(EditPhotoViewModel.class);
        reviewEditText.removeMentionWatcher(this);
        super.finish();
    }

    /**
     * Back asks for confirmation through cancelEndorse instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        cancelEndorse(CreateReviewActivity.this);
    }

    /**
     * The footer is an ImageListingModel of type 10 keyed by Uri "10", and onItemClick treats a
     * click on it as a request for the photo chooser. Callers that need the footer to stay last
     * remove it first with deleteFooter.
     */
    private void addFooterImageLayout() {
        ImageListingModel imageListingModel = new ImageListingModel();
        imageListingModel.setType(10);
        mPhotoViewModel.addItem(imageListingModel, Uri.parse("" + imageListingModel.getType()));
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled tag screen or edit screen leaves the
        // state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    //get the activity result from intent
                    case 11:
                        tagFriendsList = new ArrayList<>();
                        ArrayList<PhoneBookContacts> list = (ArrayList<PhoneBookContacts>) SharedInstance.getInstance().getSharedHashMap().get("Intent_Friends_Selected_TAG_LIST");
                        if (list != null && list.size() > 0) {
                            for (PhoneBookContacts contact : list) {
                                FriendTagModel friendTagModel = new FriendTagModel();
                                friendTagModel.setUserId(contact.getUserId());
                                friendTagModel.setName(contact.getFirstName());
                                friendTagModel.setPlaceHolder(friendTagModel.getName());
                                friendTagModel.setType(1);
                                tagFriendsList.add(friendTagModel);
                            }
                        } else {
                            tagFriendsList = new ArrayList<>();
                        }
                        SharedInstance.getInstance().getSharedHashMap().remove("Intent_Friends_Selected_TAG_LIST");
                        break;
                    //Edit image result from edit activity
                    case AppConstants.EDIT_PHOTO_REQUEST_CODE:
                        imageAdapter.updateArrayList(mPhotoViewModel.getArrayList());
                        imageAdapter.notifyDataSetChanged();
                        addFooterImageLayout();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes every click registered to this activity by comparing view ids. The keyboard is hidden
     * first for every click.
     */
    @Override
    public void onClick(View view) {
        InputHandler.hideSoftKeyboard(CreateReviewActivity.this);
        if (view.getId() == doneButton.getId()) {
            if (updatingEndorsement) {
                updateEndorsement();
            } else {
                saveEndorsement();
            }

        } else if (view.getId() == tagFriendImageButton.getId()) {
            // The friends already picked go to the tag screen through the shared map. The extra
            // carries the combined count of in-text and picked mentions; for example, 2 in the
            // text plus 3 picked gives 5.
            if (tagFriendsList != null && tagFriendsList.size() > 0) {
                List<PhoneBookContacts> tagsFriendsList = new ArrayList<>();
                for (FriendTagModel tagModel : tagFriendsList) {
                    PhoneBookContacts contact = new PhoneBookContacts();
                    contact.setUserId(tagModel.getUserId());
                    contact.setFirstName(tagModel.getName());
                    tagsFriendsList.add(contact);
                }
                SharedInstance.getInstance().getSharedHashMap().put("Intent_Friends_Selected_TAG_LIST", tagsFriendsList);
            }
            // Request code 11 matches the case handled in onActivityResult.
            Intent intent = new Intent(this, FriendsTagActivity.class);
            intent.putExtra("Intent_Tag_List_Count", tagLimit + tagFriendsList.size());
            startActivityForResult(intent, 11);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

        } else if (view.getId() == endorsePrivacyText.getId()) {
            showEndorsePrivacyDialog();
        } else if (view.getId() == backImageButton.getId()) {
            cancelEndorse(CreateReviewActivity.this);
        } else if (view.getId() == total_rate1.getId()) {
            if (selectedRatingCount > 1) {
                selectedRatingCount = 1;
            } else
                selectedRatingCount = 1;
        } else if (view.getId() == total_rate2.getId()) {
            if (selectedRatingCount > 2) {
                selectedRatingCount = 2;
            } else
                selectedRatingCount = 2;
        } else if (view.getId() == total_rate3.getId()) {
            if (selectedRatingCount > 3) {
                selectedRatingCount = 3;
            } else
                selectedRatingCount = 3;
        } else if (view.getId() == total_rate4.getId()) {
            if (selectedRatingCount > 4) {
                selectedRatingCount = 4;
            } else
                selectedRatingCount = 4;
        } else if (view.getId() == total_rate5.getId()) {
            selectedRatingCount = 5;
        } else if (view.getId() == halalIV.getId() || view.getId() == halalTV.getId()) {
            subCategoryDialog();
        }
    }

    /**
     * Creates a new review. It runs the same text, word-count and rating checks as
     * updateEndorsement and then requires a registered user or a guest allowed to create reviews.
     * It builds a fresh EndorsementListingModel whose PlaceObjectModel carries the name, id,
     * checked-in flag and selected hashtags, adds the barometer and sub-categories, and sends it
     * through controller.CreateEndorsement. The reply arrives in OnDataReceived as
     * "CreateEndorsement".
     */
    protected void saveEndorsement() {
        String descriptionEncoded;
        descriptionEncoded = reviewEditText.getText().trim().toString();
        if (TextUtils.isEmpty(descriptionEncoded)) {
            Toast.makeText(this, R.string.error_review_min_description_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings() != null) {
            int count = descriptionEncoded.split(" ").length;
            if (count < LocalCacheDataHandler.getAppSettings(getBaseContext()).getCreatePostSettings().WordCount) {
                Toast.makeText(this, R.string.error_review_min_description_message, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (selectedRatingCount == 0) {
            Toast.makeText(this, R.string.add_rating_message, Toast.LENGTH_SHORT).show();
        } else if (!GuestUserCheckList.getInstance().isGuestUser(CreateReviewActivity.this) || (GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Create_endorsement, CreateReviewActivity.this))) {
            try {
                // requestType and the progress dialog are set before the request so the reply or
                // the error is routed correctly. The catch dismisses the dialog if building the
                // request fails.
                requestType = "CreateEndorsement";
                progressDialog.show(getString(R.string.progress_creating_endorsement));
                ArrayList<FriendTagModel> friendTagModelArrayList = new ArrayList<>();
                userSelectedTagList = new ArrayList<>();
                Log.d("encodedDescription:", descriptionEncoded);
                for (MentionSpan mentionSpan : reviewEditText.getMentionSpans()) {
                    if (mentionSpan.getExlicitChar() == '#') {
                        Log.d("selected span", mentionSpan.getDisplayString());
                        CategoryTagModel categoryTagModel;
                        if (mentionSpan.getMention().getSuggestibleId().equals("-1")) {
                            categoryTagModel = new CategoryTagModel();
                            categoryTagModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                            categoryTagModel.setCatTagId(-1);
                        } else
                            categoryTagModel = tagHashMap.get(Integer.parseInt(mentionSpan.getMention().getSuggestibleId()));
                        if (categoryTagModel != null)
                            userSelectedTagList.add(categoryTagModel);
                    } else if (mentionSpan.getExlicitChar() == '@') {
                        Log.d("selected span", mentionSpan.getDisplayString());
                        FriendTagModel tagFriendsModel = new FriendTagModel();
                        tagFriendsModel.setUserId(mentionSpan.getMention().getSuggestibleId());
                        tagFriendsModel.setPlaceHolder();
                        tagFriendsModel.setName(mentionSpan.getMention().getSuggestiblePrimaryText());
                        tagFriendsModel.setType(0);
                        descriptionEncoded = descriptionEncoded.replaceFirst(Pattern.quote(mentionSpan.getDisplayString()), tagFriendsModel.getPlaceHolderText());
                        friendTagModelArrayList.add(tagFriendsModel);
                        Log.d("encodedDescription:", descriptionEncoded);
                    }
                }
                String description = reviewEditText.getText().toString();
                endorsementListingModel = new EndorsementListingModel();
                endorsementListingModel.setDescription(description);
                endorsementListingModel.setAccessScope(endorsementAudience);
                endorsementListingModel.setDescriptionEncoded(descriptionEncoded);
                // Friends picked on the tag screen follow the in-text mentions; an empty result is
                // sent as null.
                friendTagModelArrayList.addAll(tagFriendsList);
                if (friendTagModelArrayList.size() > 0)
                    endorsementListingModel.setEndorsement_Mentions(friendTagModelArrayList);
                else
                    endorsementListingModel.setEndorsement_Mentions(null);
                PlaceObjectModel place = new PlaceObjectModel();
                endorsementListingModel.setRating("" + selectedRatingCount);
                place.setIsCheckedIn(true);
                place.setName(placeName);
                place.setObject_Tag(userSelectedTagList);
                place.setIdentification(endorsementPlaceId);
                endorsementListingModel.setPlaceObject(place);
                endorsementListingModel.setBarometer(halalBarometerModel);
                // Sub-categories are sent as an array in the iteration order of the HashMap, which
                // does not follow selection order.
                HalalBarometerModel[] arrayList = new HalalBarometerModel[selectedSubCategoryMap.size()];
                selectedSubCategoryMap.values().toArray(arrayList);
                endorsementListingModel.setSubCategories(arrayList);
                // The chosen place is removed from the shared map once it has been copied into the
                // request.
                SharedInstance.getInstance().getSharedHashMap().remove("Endorsement_Selected_Place");
                controller.CreateEndorsement(endorsementListingModel, null);
            } catch (Exception e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Single reply handler for all controller requests, routed by requestType. "GET_ENDORSEMENT"
     * fills the form from the first item. "CreateEndorsement", used for both create and update,
     * logs tracking, completes the model with the returned id and handles the images before
     * refreshFeed closes the screen.
     */
    @Override
    public void OnDataReceived(List<EndorsementListingModel> data, int eventId, boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (requestType) {
            case "GET_ENDORSEMENT":
                requestType = "";
                // Takes the first item of the reply, which becomes the model that
                // updateEndorsement later edits in place.
                endorsementListingModel = data.get(0);
                setEndorseData(endorsementListingModel);
                break;
            case "CreateEndorsement":
                requestType = "";
                try {
                    PostCreationManager.INSTANCE.addTimeStamp();

                    if (updatingEndorsement)
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_UPDATE, mCategoryId);
                    else
                        ServicesTrackingManager.getInstance(getApplicationContext()).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_COMPLETED, mCategoryId);

                    // eventId is the id returned for the created or updated review. It is also set
                    // as the request id on each image below.
                    endorsementListingModel.setEndorsementId("" + eventId);
                    // The saved review's place gets a country model with the barometer display
                    // turned off.
                    MuslimCountriesModel countryModel = new MuslimCountriesModel();
                    countryModel.setShowBarometer(false);
                    endorsementListingModel.getObject().setCountry(countryModel);
                    endorsementListingModel.setCreatedUTCDateTime(Utils.getUTCDate());
                    if (!updatingEndorsement)
                        Utils.logRatedEvent(CreateReviewActivity.this, "RATED", String.valueOf(eventId), 5, selectedRatingCount);

                    // The view model's list includes the footer, so a size above 1 means at least
                    // one real photo. An edited review that had photos also enters this branch, so
                    // photos the user removed are still flagged when none remain.
                    if (mPhotoViewModel.getArrayList().size() > 1 || (originalArrayList != null && originalArrayList.size() > 0)) {
                        deleteFooter();
                        ArrayList<ImageListingModel> imageArrayList = new ArrayList<>();
                        imageArrayList.addAll(mPhotoViewModel.getArrayList());
                        // Bitmaps are dropped, and each image is tagged with "REVIEW_IMAGE_TYPE"
                        // and the review id before being stored.
                        for (ImageListingModel imageListingModel : imageArrayList) {
                            imageListingModel.setBitmap(null);
                            imageListingModel.setRequestType("REVIEW_IMAGE_TYPE");
                            imageListingModel.setRequestId(eventId);
                        }
                        // Original photos whose URL Uri is no longer in the view model were
                        // removed by the user, so they are appended with the delete flag. Example:
                        // loaded with A and B, the user removes B. The list holds A and the
                        // footer, size 2, so A is sent as it is and B is added flagged for
                        // deletion.
                        if (updatingEndorsement && originalArrayList != null && originalArrayList.size() > 0) {
                            for (ImageListingModel imageListingModel : originalArrayList) {
                                int position = mPhotoViewModel.getItem(Uri.parse(imageListingModel.getImageUrl()));
                                if (position < 0) {
                                    imageListingModel.setDelete(true);
                                    imageListingModel.setRequestType("REVIEW_IMAGE_TYPE");
                                    imageListingModel.setRequestId(eventId);
                                    imageArrayList.add(imageListingModel);
                                }
                            }
                        }
                        // The image list is stored in the image database first. The upload service
                        // is then started for this review id and the delete service started, and
                        // the screen closes with hasImage true.
                        endorsementListingModel.setEndorsementImage(imageArrayList);
                        ImageDBManager.getInstance(getApplicationContext()).saveImageList(endorsementListingModel.getEndorsementImage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        AWSTransferBuilder aws = new AWSTransferBuilder(getBaseContext());
                        aws.startAWS3Service(getApplicationContext(), eventId);
                        aws.startDeleteServer(getBaseContext());
                        refreshFeed(eventId, true);
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Without photos the screen closes with hasImage false, which only changes the
                    // reward points for a new review.
                    refreshFeed(eventId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                break;
            case "UploadImages":
                requestType = "";
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
            default:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
        }
    }

    /**
     * A failed load leaves nothing to edit, so the screen closes. A failed create or update keeps
     * the form open so the user can send again.
     */
    @Override
    public void OnError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if ("GET_ENDORSEMENT".equals(requestType)) {
            Toast.makeText(CreateReviewActivity.this, getString(R.string.request_error_message), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(CreateReviewActivity.this, updatingEndorsement ? getString(R.string.failed_update_endorsment) : getString(R.string.failed_create_endorsement), Toast.LENGTH_SHORT).show();
        }
        requestType = "";
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> responseModel, int id, boolean success) {

    }

    /**
     * Completes a successful save. New reviews earn reward points based on the description and
     * whether photos were attached; updates only change the toast text. The location entries are
     * cleared from the shared map, a tab-change message is sent, the screen finishes and a
     * PostMessageEvent is posted on the EventBus.
     */
    private void refreshFeed(int id, boolean hasImage) {
        String toastMsg = getString(R.string.endorsement_created_message);
        if (updatingEndorsement) {
            toastMsg = getString(R.string.endorsement_update_message);
        } else
            RewardManager.getInstance().addReviewRewardPoints(endorsementListingModel.getDescription(), hasImage, false);
        Toast.makeText(CreateReviewActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
        SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
        SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
        LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position);
        finish();
        PostMessageEvent postEvent = new PostMessageEvent(0);
        EventBus.getDefault().post(postEvent);
    }


    /**
     * Removal from the strip goes straight to the view model, whose LiveData this activity
     * observes in onChanged.
     */
    @Override
    public void onItemRemoved(int position) {
        mPhotoViewModel.deleteItem(position);
    }

    @Override
    public void onItemEdit(int position) {

    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> mFeedsList) {

    }

    /**
     * Keeps halalBarometerModel in line with the three switches. Turning halal on opens the
     * sub-category dialog unless one is already showing, which stops a second dialog when the
     * dialog's own switch sets halalCheckBox. Turning it off clears the committed sub-categories
     * and removes the listeners that reopen the dialog.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == halalCheckBox.getId()) {
            if (b) {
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
        } else if (compoundButton.getId() == alcoholCheckBox.getId()) {
            halalBarometerModel.setIsAlcohol(b);
            alcoholCheckBox.setChecked(b);
        } else if (compoundButton.getId() == porkCheckBox.getId()) {
            halalBarometerModel.setIsPork(b);
            porkCheckBox.setChecked(b);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Asks for confirmation through a dialog. Only on confirm are the location entries cleared,
     * the screen finished and a PostMessageEvent posted.
     */
    public void cancelEndorse(Context context) {
        UserInfoDialog.createDialog(CreateReviewActivity.this, R.string.cancel_endorse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                SharedInstance.getInstance().getSharedHashMap().remove("USER_CHECKIN_LOCATION");
                finish();
                PostMessageEvent postEvent = new PostMessageEvent(0);
                EventBus.getDefault().post(postEvent);
            }
        }).show();
    }

    /**
     * Dialog for picking halal sub-categories. It edits subcategoryHashMap, a copy of
     * selectedSubCategoryMap, and only Done copies the changes back, so Cancel discards them. Its
     * halal switch mirrors the main halal switch, and toggling it closes the dialog. The dialog
     * cannot be cancelled by touch or back, so it ends only through Done, Cancel or the switch.
     */
    private void subCategoryDialog() {

        // A new dialog is built each time. The field keeps the latest one so onCheckedChanged can
        // check whether it is showing.
        feedbackDialog = new ParentDialog(this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.barometer_subcategory_layout);
        WindowManager.LayoutParams layoutParams = feedbackDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        feedbackDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
        feedbackDialog.setCancelable(false);
        Button doneDialogButton = feedbackDialog.findViewById(R.id.done_button);
        Button cancelDialogButton = feedbackDialog.findViewById(R.id.cancel_button);
        final CheckBox allCheckBox = feedbackDialog.findViewById(R.id.all_check_box);
        final Switch halalSwitch = feedbackDialog.findViewById(R.id.halal_check_box);
        ListView listView = feedbackDialog.findViewById(R.id.list_view);
        // Gives the list at least a third of the screen height; for example, 640 pixels on a
        // display 1920 pixels high.
        listView.setMinimumHeight(this.getResources().getDisplayMetrics().heightPixels / 3);
        subcategoryHashMap = new HashMap<>(selectedSubCategoryMap);
        final ArrayList<HalalBarometerModel> finalBarometerArrayList = new ArrayList<>();
        // The rows come from the cached barometer list stored under parent id 2.
        finalBarometerArrayList.addAll(LocalCacheDataHandler.getBarometerListByParentId(this, 2));
        final BarometerCategoryAdapter adapter = new BarometerCategoryAdapter(CreateReviewActivity.this, R.id.check_box, finalBarometerArrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        halalSwitch.setChecked(halalCheckBox.isChecked());
        adapter.setHalalSelected(halalSwitch.isChecked());
        adapter.notifyDataSetChanged();
        // The adapter reads the all box in getView, so the box must be handed over before any row
        // is drawn.
        adapter.setAllSelected(allCheckBox);
        // The all box starts ticked only when halal is on and every listed sub-category is already
        // selected, for example 5 selected of 5 rows.
        if (halalSwitch.isChecked() && subcategoryHashMap.size() == finalBarometerArrayList.size()) {
            allCheckBox.setChecked(true);
            allCheckBox.setSelected(true);
            allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.endorse_tick_icon), null);
            adapter.setHalalSelected(true);
            adapter.notifyDataSetChanged();
        }

        // Turning the switch off unticks the all box, and the rows then redraw unchecked. Because
        // the main halal switch changes too, onCheckedChanged clears the committed sub-categories.
        halalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                halalSwitch.setChecked(b);
                halalSwitch.setSelected(b);
                halalCheckBox.setChecked(b);
                halalBarometerModel.setIsHalal(b);
                if (b && subcategoryHashMap.size() == finalBarometerArrayList.size()) {
                    allCheckBox.setChecked(true);
                    allCheckBox.setSelected(true);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.endorse_tick_icon), null);
                } else if (!b) {
                    allCheckBox.setChecked(false);
                    allCheckBox.setSelected(false);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.all_subcategory_grey_icon), null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.un_check_tick), null);
                }
                adapter.setHalalSelected(b);
                adapter.notifyDataSetChanged();
                feedbackDialog.dismiss();
            }
        });

        // Ticking "all" relies on the adapter: rows redrawn after notifyDataSetChanged see the
        // checked all box and add themselves to subcategoryHashMap. Unticking clears the map, so
        // every row redraws unchecked. With halal off the tap changes nothing here.
        allCheckBox.setOnClickListener(view -> {
            if (halalSwitch.isChecked()) {
                if (allCheckBox.isChecked()) {
                    allCheckBox.setChecked(true);
                    allCheckBox.setSelected(true);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.endorse_tick_icon), null);
                } else {
                    allCheckBox.setChecked(false);
                    allCheckBox.setSelected(false);
                    allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.un_check_tick), null);
                    adapter.setAllSelected(allCheckBox);
                    subcategoryHashMap.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Done is refused when no barometer flag is set, or when halal is on and no sub-category
        // is chosen. Otherwise the scratch selection becomes the committed one.
        doneDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!halalBarometerModel.isHalal() && !halalBarometerModel.isAlcohol() && !halalBarometerModel.isPork()) {
                    Toast.makeText(CreateReviewActivity.this, R.string.add_barometer_message, Toast.LENGTH_SHORT).show();
                } else if (halalBarometerModel.isHalal() && subcategoryHashMap.size() == 0) {
                    Toast.makeText(CreateReviewActivity.this, R.string.select_subcategory_message, Toast.LENGTH_SHORT).show();
                } else {
                    // A copy is taken so later edits to the scratch map in another dialog session
                    // do not change the committed map.
                    selectedSubCategoryMap = new HashMap<>(subcategoryHashMap);
                    feedbackDialog.dismiss();
                }
            }
        });

        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });
        feedbackDialog.show();


    }

    /**
     * ArrayAdapter over its own list of sub-categories. getCount and getItem are overridden
     * because the list is kept in this class rather than passed to the superclass. Row state is
     * read from the activity's subcategoryHashMap and the dialog's all box.
     */
    private class BarometerCategoryAdapter extends ArrayAdapter<HalalBarometerModel> {

        private CheckBox allCheckBox;
        private Context context;
        private ArrayList<HalalBarometerModel> arrayList;
        private boolean isHalalSelected = false;

        BarometerCategoryAdapter(Context context, int id, ArrayList<HalalBarometerModel> arrayList) {
            super(context, id);
            this.context = context;
            this.arrayList = arrayList;
        }

        void setHalalSelected(boolean selected) {
            this.isHalalSelected = selected;
        }

        void setAllSelected(CheckBox checkBox) {
            this.allCheckBox = checkBox;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public HalalBarometerModel getItem(int position) {
            return arrayList.get(position);
        }

        /**
         * Each call inflates a fresh row. A row is ticked when the all box is checked or its id is
         * already selected, and ticking while drawing also puts the item into subcategoryHashMap,
         * which is how "all" fills the map. setAllSelected must have been called before the first
         * row is drawn.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout rowView = (LinearLayout) CreateReviewActivity.this.getLayoutInflater().inflate(R.layout.barometer_item_row_layout, parent, false);
            final CheckBox checkBox = rowView.findViewById(R.id.check_box);
            ImageView imageView = rowView.findViewById(R.id.image_view);
            HalalBarometerModel barometerModel = getItem(position);
            checkBox.setText(String.valueOf(barometerModel.getName()));
            imageView.setVisibility(View.GONE);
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
            // The model is stored as the tag so the listener reads the row's own item.
            checkBox.setTag(barometerModel);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    HalalBarometerModel category = (HalalBarometerModel) checkBox.getTag();
                    checkBox.setChecked(b);
                    checkBox.setSelected(b);
                    // Ticking the last unticked row also ticks the all box: with 4 rows, the
                    // fourth selection makes the map size 4. Unticking a selected row unticks the
                    // all box and redraws the list.
                    if (b) {
                        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.endorse_tick_icon), null);
                        subcategoryHashMap.put(category.getBarometerId(), category);
                        if (subcategoryHashMap.size() == arrayList.size()) {
                            allCheckBox.setChecked(true);
                            allCheckBox.setSelected(true);
                            allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.endorse_tick_icon), null);
                            notifyDataSetChanged();
                        }
                    } else if (subcategoryHashMap.containsKey(category.getBarometerId())) {
                        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.un_check_tick), null);
                        subcategoryHashMap.remove(category.getBarometerId());
                        if (subcategoryHashMap.size() != arrayList.size()) {
                            allCheckBox.setChecked(false);
                            allCheckBox.setSelected(false);
                            allCheckBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(CreateReviewActivity.this, R.drawable.un_check_tick), null);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return rowView;
        }
    }

    /**
     * LiveData observer for the photo list. A non-empty list replaces the adapter's data and an
     * empty or null one clears it, and the adapter is told whether an existing post is being
     * edited.
     */
    @Override
    public void onChanged(ArrayList<ImageListingModel> imagesList) {
        if (imagesList != null && imagesList.size() > 0) {
            imageAdapter.updateArrayList(imagesList);
        } else {
            imageAdapter.clear();
        }
        imageAdapter.setUpdate(mPhotoViewModel.isUpdatePost());
        imageAdapter.notifyDataSetChanged();
    }


    /**
     * A tap on the footer (type 10) goes to the photo chooser. Any other photo opens
     * EditPhotoActivity, whose result is handled under EDIT_PHOTO_REQUEST_CODE by refreshing the
     * strip from the view model.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (position >= 0) {
            if (imageAdapter.getItemAtPosition(position).getType() == 10) {
                showPhotoChooser();
            } else {
                Intent intent = new Intent(this, EditPhotoActivity.class);
                startActivityForResult(intent, AppConstants.EDIT_PHOTO_REQUEST_CODE);
            }
        }
    }

    private void showPhotoChooser() {
        // When the view model already holds 6 Uris, the image-limit message is shown.
        if (mPhotoViewModel.getUriList().size() == 6) {
            UserInfoDialog.showResult(this, getString(R.string.app_name), getString(R.string.error_select_image_limit));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateSelectedImagesList();
    }

    private void populateSelectedImagesList() {

        ArrayList<Uri> resultUris = new ArrayList<>();
        resultUris.addAll(mPhotoViewModel.getUriList());
        int remove = -1;
        for (Uri image : resultUris) {
            if (image.equals(Uri.parse("10"))) {
                remove = resultUris.indexOf(image);
            }
        }
        if (remove > -1) {
            resultUris.remove(remove);
        }
    }

    /**
     * Picker callback: the view model is emptied and rebuilt from the chosen Uris, so the
     * selection replaces the previous photos. setImages adds the footer back at the end.
     */
    @Override
    public void onSelected(List<? extends Uri> imageUris) {
        try {
            mPhotoViewModel.getUriList().clear();
            mPhotoViewModel.getArrayList().clear();
            setImages(imageUris, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds a model for each chosen Uri that is not yet in the view model, skipping the footer Uri.
     * When removeNotExistImage is false, Uris that were present before but are missing from this
     * selection are deleted, and the footer is re-added at the end. Failures are only logged,
     * leaving any images added so far in place.
     */
    private void setImages(@NonNull List<? extends Uri> imageUris, boolean removeNotExistImage) {
        try {
            ImageListingModel model = null;
            ArrayList<Uri> oldImageUri = new ArrayList<>(mPhotoViewModel.getUriList());
            for (Uri image : imageUris) {
                int position = mPhotoViewModel.getItem(image);
                if (position < 0 && !image.equals(Uri.parse("10"))) {
                    position = -1;
                    model = new ImageListingModel();
                    model.setResultUri(image);

                    // get image path
                    if (URLUtil.isFileUrl(image.toString())) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        BitmapFactory.decodeFile(new File(image.getPath()).getAbsolutePath(), options);
                        int height = options.outHeight;
                        int width = options.outWidth;
                        model.setWidth("" + width);
                        model.setHeight("" + height);
                        model.setCompressUri(image);
                        model.setBitmap(getCorrectlyOrientedImage(this, model.getCompressUri()));
                    } else {
                        model.setImageUrl(image.toString());
                    }
                    mPhotoViewModel.addItem(model, image);
                }
                imageRecyclerView.setVisibility(View.VISIBLE);
            }
            if (!removeNotExistImage) {
                for (Uri tempImage : oldImageUri) {
                    if (!imageUris.contains(tempImage)) {
                        int index = mPhotoViewModel.getItem(tempImage);
                        if (index >= 0) {
                            mPhotoViewModel.deleteItem(index);
                        }
                    }
                }
                addFooterImageLayout();
            }
            imageRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the editor for each '@' or '#' token. '@' suggestions come from the contacts, and
     * only while in-text mentions plus picked friends stay below Creation_Friend_Tag_Limit; at the
     * limit an empty bucket list is returned and nothing is offered. '#' suggestions come from the
     * cached tags. The current spans are passed to the loaders along with the query.
     */
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        Log.d("query getTokenString", queryToken.getTokenString());
        Log.d("query getKeywords", queryToken.getKeywords());
        Log.d("query getExplicitChar", "" + queryToken.getExplicitChar());
        final List<String> buckets = new ArrayList<>();
        SuggestionsResultListener listener = reviewEditText;
        if (queryToken.getExplicitChar() == '@') {
            // Example: with 2 mentions in the text and 3 friends picked, the total of 5 must be
            // below the limit for suggestions to appear.
            if (tagLimit + tagFriendsList.size() < AppConstants.Creation_Friend_Tag_Limit) {
                buckets.add(PERSON_BUCKET);
                List<FriendTagModel> suggestions = userList.getSuggestions(queryToken, reviewEditText.getMentionSpans());
                listener.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions), PERSON_BUCKET);
            }
        } else if (queryToken.getExplicitChar() == '#') {
            buckets.add(HASH_TAG_BUCKET);
            List<CategoryTagModel> suggestions = tagList.getSuggestions(queryToken, reviewEditText.getMentionSpans());
            listener.onReceiveSuggestionsResult(new SuggestionsResult(queryToken, suggestions), HASH_TAG_BUCKET);
        }
        return buckets;
    }

    @Override
    public void onMentionPartiallyDeleted(Mentionable mention, String s, int i, int i1) {

    }

    @Override
    public void onMentionAdded(char exlicitChar, Mentionable mention, String s, int i, int i1) {
        // Only '@' mentions change tagLimit; '#' tags do not count toward the friend limit.
        if (exlicitChar == '@') {
            tagLimit++;
        }
    }

    @Override
    public void onMentionDeleted(char exlicitChar, Mentionable mention, String s, int i, int i1) {
        if (exlicitChar == '@') {
            tagLimit--;
        }
    }


    /**
     * Colours suggestion rows by kind: PhoneBookContacts entries in the primary colour and tags in
     * blue. A row that is not a TextView is returned exactly as the base builder made it.
     */
    private class CustomSuggestionsListBuilder extends BasicSuggestionsListBuilder {
        @Override
        public View getView(Suggestible suggestible, View convertView, ViewGroup parent, Context context, LayoutInflater layoutInflater, Resources res) {
            View view = super.getView(suggestible, convertView, parent, context, layoutInflater, res);
            if (!(view instanceof TextView)) {
                return view;
            }

            TextView tv = (TextView) view;
            // Configure TextView accordingly...
            if (suggestible instanceof PhoneBookContacts) {
                tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            } else if (suggestible instanceof CategoryTagModel)
                tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue_500));
            return tv;
        }
    }
}
