/*
 * Shows a screen with three fixed entries for starting a post: a quick post, a prayer request and
 * a dining place. The first two start CreatePostActivity with a fixed category id and title. The
 * third opens a bottom sheet whose buttons are built from the locally cached category list, and
 * tapping one of those buttons starts GooglePlaceSearchActivity for that category. The sheet is
 * built only when the cache holds categories. A value passed to newInstance makes the sheet open
 * as soon as the view is created.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.model.CategoryListingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;
import com.lordato.view.create_endorsement.CreatePostActivity;
import com.lordato.view.create_endorsement.GooglePlaceSearchActivity;

import java.util.ArrayList;

public class CreateTabFragment extends BaseContainerFragment implements View.OnClickListener {


    /**
     * Bundle key under which newInstance stores its string; onCreate reads it back into mParam.
     */
    private static final String ARG_PARAM_REVIEWS = "ARG_PARAM_REVIEWS";

    /**
     * Non-null only when newInstance received a non-null value; it then makes onCreateView open
     * the bottom sheet at once.
     */
    private String mParam = null;
    View mRootView,mBottomview;
    /**
     * Stays null when the cached category list is empty, because initViews calls
     * setBottomSheetDialog only for a non-empty list.
     */
    BottomSheetDialog bottomDialog;
    RelativeLayout createPost,requestPrayer,diningPlace;
    ArrayList<CategoryListingModel> search_list;
    LinearLayout optionMainView;
    Button cancelButton;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CreateTabFragment.
     */
    public static CreateTabFragment newInstance(String param) {

        Bundle args = new Bundle();
        CreateTabFragment fragment = new CreateTabFragment();
        args.putString(ARG_PARAM_REVIEWS,param);
        fragment.setArguments(args);
        return fragment;
    }

    public CreateTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM_REVIEWS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.create_tab_fragment, container, false);

        initViews();

        // initViews runs first so the dialog already exists here. The null check covers the case
        // where no categories were cached and no dialog was built.
        if (mParam!=null && bottomDialog != null) {
            bottomDialog.show();
        }
        return mRootView;
    }

    /*
     * Initializing views and class object
     * */
    private void initViews() {

        createPost = mRootView.findViewById(R.id.create_post_rl);
        requestPrayer = mRootView.findViewById(R.id.request_prayer_rl);
        diningPlace = mRootView.findViewById(R.id.dining_place_rl);

        // The cached list is read again on every view creation, so a recreated view gets a new
        // dialog and new option buttons.
        search_list = (ArrayList<CategoryListingModel>) LocalCacheDataHandler.getCreateCategoryList(getContext());

        if(search_list.size()>0) {
            // Must run before setBottomLayout, because the buttons are added to optionMainView,
            // which is assigned here.
            setBottomSheetDialog();
            setBottomLayout();
        }

        createPost.setOnClickListener(this);
        requestPrayer.setOnClickListener(this);
        diningPlace.setOnClickListener(this);
    }

    private void setBottomLayout() {
        for(CategoryListingModel categoryListingModel : search_list){
            // Only top-level categories (parent id 0) with a non-empty name become buttons, and
            // the category with id 46 is left out.
            if(categoryListingModel.getParentCategoryId() == 0 && !TextUtils.isEmpty(categoryListingModel.getName()) && categoryListingModel.getCategoryId() != 46) {
                makeOptionButtons(categoryListingModel);
            }
        }
    }

    public void setBottomSheetDialog(){
        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        mBottomview = getLayoutInflater().inflate(R.layout.fragment_dining_place_options, null);
        optionMainView = mBottomview.findViewById(R.id.dining_place_option_layout);
        cancelButton = mBottomview.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        bottomDialog = new BottomSheetDialog(getContext());
        bottomDialog.setContentView(mBottomview);

    }


    private void makeOptionButtons(CategoryListingModel categoryListingModel) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        // The theme wrapper applies the text style, and passing 0 as the default style attribute
        // leaves out the platform button style.
        Button optionButton = new Button(new ContextThemeWrapper(
                this.getContext(), R.style.edit_text_20_regular_blue), null, 0);
        optionButton.setGravity(Gravity.CENTER);
        optionButton.setText(categoryListingModel.getName());
        // The model as tag and its category id as view id let onClick tell these buttons apart
        // from the fixed rows and check that tag and button agree.
        optionButton.setTag(categoryListingModel);
        optionButton.setId(categoryListingModel.getCategoryId());
        optionButton.setBackground(null);
        // These padding values are in pixels, not density-independent units.
        optionButton.setPadding(0, 30, 0, 30);
        optionButton.setTextColor(getResources().getColor(R.color.blue_bottomsheet));
        optionButton.setOnClickListener(this);
        optionMainView.addView(optionButton, layoutParams);
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the option buttons in the sheet carry a tag. A tagged button whose id equals
            // its category id opens place search for that category, logs the event and closes the
            // sheet, and control still goes on to the switch below.
            if (view.getTag() != null) {
                CategoryListingModel category = (CategoryListingModel) view.getTag();
                if(view.getId() == category.getCategoryId()){
                    Intent intent = new Intent(getContext(), GooglePlaceSearchActivity.class);
                    ServicesTrackingManager.getInstance(getContext()).logEndorseEvent("ENDRE", category.getCategoryId());
                    startActivityForPost(intent, category.getName(), category.getCategoryId());

                    bottomDialog.dismiss();
                }
            }

            // The three rows and the cancel button have no tag and are handled here by their
            // resource id.
            switch (view.getId()) {
                case R.id.cancel_btn:
                    bottomDialog.dismiss();
                    break;

                case R.id.create_post_rl:
                    String categoryName = getString(R.string.say_something_status_text);
                    Intent intent = new Intent(getActivity(), CreatePostActivity.class);
                    // Copies the host activity's Intent_Navigation_Create_Post flag onto the new
                    // intent only when its extras hold that key.
                    if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("Intent_Navigation_Create_Post")) {
                        intent.putExtra("Intent_Navigation_Create_Post", getActivity().getIntent().getExtras().getBoolean("Intent_Navigation_Create_Post"));
                    }
                    // The fixed category id 47 and the status prompt text are sent as the post's
                    // category.
                    startActivityForPost(intent, categoryName, 47);
                    ServicesTrackingManager.getInstance(getContext()).logEvent("PST_QUK", "PST_QUK");
                    break;
                case R.id.request_prayer_rl:
                    String categoryPrayerReq = getString(R.string.prayer_request_category_title);
                    Intent prayerRequested = new Intent(getActivity(), CreatePostActivity.class);
                    if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("Intent_Navigation_Create_Post")) {
                        prayerRequested.putExtra("Intent_Navigation_Create_Post", getActivity().getIntent().getExtras().getBoolean("Intent_Navigation_Create_Post"));
                    }
                    // Same path as the quick post, with the fixed category id 49 and the prayer
                    // request title.
                    startActivityForPost(prayerRequested, categoryPrayerReq, 49);
                    ServicesTrackingManager.getInstance(getContext()).logEvent("PRY_RQST", "PRY_RQST");
                    break;
                case R.id.dining_place_rl:
                    bottomDialog.show();
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shared by every launch path: it adds the category id, the title and a fixed SEARCH_INTENT
     * value, then starts the activity with FLAG_ACTIVITY_NEW_TASK.
     */
    private void startActivityForPost(Intent intent, String category_title, int category_id){
        intent.putExtra("Category_Id", category_id);
        intent.putExtra("Intent_Category_name", category_title);
        intent.putExtra("SEARCH_INTENT", "ADD_PLACE_TYPE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
