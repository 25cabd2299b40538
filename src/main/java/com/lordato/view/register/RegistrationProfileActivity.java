/*
 * Collects a first name, last name, optional email and optional profile photo during sign-up,
 * checks them, and passes them as a SignUpRequestModel to SignUpViewModel before opening
 * ChoosePasswordActivity. The phone number comes from the launching intent in onCreate. The photo
 * picker reports back through onImageSelected, which fills mCreateImageModel; validateData later
 * reads the Uri from it. Screen opening, button clicks, field focus and a saved photo each log a
 * tracking event. The navigator callbacks that the view model can invoke are all empty here.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.remote.request.SignUpRequestModel;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.model.ImageListingModel;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.SignUpViewModel;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;

/**
 * The activity is its own click, focus and image-selection listener, and it is also registered as
 * the view model's navigator in createViewModel.
 */
public class RegistrationProfileActivity extends BaseActivity implements View.OnClickListener,
        TedBottomSheetDialogFragment.OnImageSelectedListener, EnterNumberNavigators, View.OnFocusChangeListener {

    private EditText mFirstNameET, mLastNameET, mEmailET;
    private ImageView mProfileImageView;
    private Button mNextButton;
    private View mImageLayout,mAddImageView,mImagePlaceHolderView;
    private SignUpViewModel mViewModel;
    /**
     * Replaced with a fresh model in onCreate; its result Uri stays unset until onImageSelected
     * stores one, so validateData attaches a profile Uri only after a photo has been picked.
     */
    private ImageListingModel mCreateImageModel = null;
    /**
     * Stays null when the launching intent lacks INTENT_LOGIN_NUMBER, and is then passed as-is to
     * setPhone.
     */
    private String mNumber;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_profile);

        // Views are bound first so the listeners set in init have targets; the image model is
        // created before onCreate returns, so it exists before any click can reach onClick.
        init();
        createViewModel();
        mCreateImageModel = new ImageListingModel();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_LOGIN_NUMBER)) {
            mNumber = getIntent().getStringExtra(SignUpConstants.INTENT_LOGIN_NUMBER);
        }
    }

    private void init() {
        mFirstNameET = findViewById(R.id.name_edit_text);
        mLastNameET = findViewById(R.id.last_name_edit_text);
        mEmailET = findViewById(R.id.email_edit_text);

        mProfileImageView = findViewById(R.id.selected_profile_image);
        mNextButton = findViewById(R.id.next_button);
        mImageLayout = findViewById(R.id.image_layout);
        mAddImageView = findViewById(R.id.image_place_holder);
        mImagePlaceHolderView = findViewById(R.id.add_image_icon);

        mImageLayout.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mFirstNameET.setOnFocusChangeListener(this);
        mLastNameET.setOnFocusChangeListener(this);
        mEmailET.setOnFocusChangeListener(this);
        regTrackingManager.logEvent("PROF_SCRN","PROF_SCRN");
    }

    private void createViewModel() {
        mViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
        mViewModel.setNavigator(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mImageLayout.getId()) {
            regTrackingManager.logEvent("PROF_SCRN_IMG_BTN","PROF_SCRN_IMG_BTN");
            // The picked photo arrives later through onImageSelected. The event logged on the next
            // line therefore records that the picker was opened, not that a photo was chosen.
            PhotoSDKCameraHandler.openSinglePhotoPicker(this, this::onImageSelected, mCreateImageModel.getResultUri());
            regTrackingManager.logEvent("PROF_SCRN_IMG_P_UP","PROF_SCRN_IMG_P_UP");
        } else if (view.getId() == mNextButton.getId()) {
            regTrackingManager.logEvent("PROF_SCRN_NXT_BTN","PROF_SCRN_NXT_BTN");
            validateData();
        }
    }

    /**
     * Checks run in order: first name, then last name, then email. The first failure sets an error
     * on that field and returns, so later fields keep whatever error they had before. Each name is
     * trimmed before its length is checked. For example, "  Al  " is measured as "Al", which is 2
     * characters, against NAME_MIN_LIMIT and NAME_MAX_LIMIT.
     */
    private void validateData() {
        String mFirstName = mFirstNameET.getText().toString().trim();
        String mLastName = mLastNameET.getText().toString().trim();
        if (TextUtils.isEmpty(mFirstName)) {
            mFirstNameET.setError(getString(R.string.required));
            return;
        } else if (mFirstName.length() < SignUpConstants.NAME_MIN_LIMIT) {
            mFirstNameET.setError(getString(R.string.error_firstname_char_limit));
            return;
        } else if (mFirstName.length() > SignUpConstants.NAME_MAX_LIMIT) {
            mFirstNameET.setError(getString(R.string.error_first_name_max_char_limit));
            return;
        } else {
            mFirstNameET.setError(null);
        }
        if (TextUtils.isEmpty(mLastName)) {
            mLastNameET.setError(getString(R.string.required));
            return;
        }
         else if (mLastName.length() < SignUpConstants.NAME_MIN_LIMIT) {
            mLastNameET.setError(getString(R.string.error_last_name_char_limit));
            return;
         } else if (mLastName.length() > SignUpConstants.NAME_MAX_LIMIT) {
            mLastNameET.setError(getString(R.string.error_last_name_max_char_limit));
            return;
        } else {
            mLastNameET.setError(null);
        }

        // Email is optional: an empty field passes, while non-empty text is checked untrimmed by
        // Utils.isValidEmailAddress.
        if (!TextUtils.isEmpty(mEmailET.getText()) && !Utils.isValidEmailAddress(mEmailET.getText().toString())) {
            mEmailET.setError(getResources().getString(R.string.register_error_email_validity_message));
            return;
        }
        else{
            mEmailET.setError(null);
        }

        // Joins the trimmed names with one space, e.g. "Ann" and "Lee" become "Ann Lee".
        String mName = String.format("%s %s", mFirstName, mLastName);
        SignUpRequestModel model = new SignUpRequestModel();
        model.setName(mName);
        model.setPhone(mNumber);
        if (!TextUtils.isEmpty(mEmailET.getText()))
            model.setEmail(mEmailET.getText().toString());
        // The country code is read from the "User_Current_Country" preference rather than from
        // this screen.
        model.setCountryCode(SharedPreferenceManager.getString(getBaseContext(), "User_Current_Country"));

        if(mCreateImageModel.getResultUri()!=null)
            model.setProfileUri(mCreateImageModel.getResultUri());
        // Navigation to the password screen follows right after this call, without waiting for any
        // navigator callback.
        mViewModel.saveUserProfile(model);

        Intent intent = new Intent(this, ChoosePasswordActivity.class);
        intent.putExtra(SignUpConstants.INTENT_SIGN_UP, SignUpConstants.INTENT_SIGN_UP);
        // Forwards the INTENT_VERIFY_SINCH flag only when this screen was launched with it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_VERIFY_SINCH)) {
            intent.putExtra(SignUpConstants.INTENT_VERIFY_SINCH, SignUpConstants.INTENT_VERIFY_SINCH);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }


    @Override
    public void onImageSelected(Uri uri) {
        try {
            // The Uri is stored before decoding. If the decode below throws, the catch only prints
            // the trace, so the Uri is still sent by validateData while the preview stays
            // unchanged.
            mCreateImageModel.setResultUri(uri);
            // Decodes the file at uri.getPath() with a requested size of 500 by 500 and shows the
            // result in place of both placeholder views.
            Bitmap bitmap= ScalingUtilities.decodeSampledBitmapFromFile(new File(uri.getPath()),500, 500);
            mCreateImageModel.setBitmap(bitmap);
            mCreateImageModel.setImageUrl(uri.toString());
            mProfileImageView.setImageBitmap(bitmap);
            mProfileImageView.setVisibility(View.VISIBLE);
            mImagePlaceHolderView.setVisibility(View.GONE);
            mAddImageView.setVisibility(View.GONE);

            regTrackingManager.logEvent("PROF_SCRN_IMG_P_UP_SAV_BTN","PROF_SCRN_IMG_P_UP_SAV_BTN");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OTPSent() {

    }

    /**
     * Not reached here: the view model reports the end of the sign-up to SuccessfullyRegistered, since this screen
     * is also a BaseSignUpNavigator.
     */
    @Override
    public void onSuccessFullNewUser() {
    }

    @Override
    public void userExists(SignupResponseModel signupResponseModel) {

    }

    @Override
    public void SuccessfullyRegistered() {

    }

    /**
     * Only a gain of focus is logged, one event per field; losing focus and other views do
     * nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            switch (v.getId()){
                case R.id.name_edit_text:
                    regTrackingManager.logEvent("PROF_SCRN_F_NAME","PROF_SCRN_F_NAME");
                    break;
                case R.id.last_name_edit_text:
                    regTrackingManager.logEvent("PROF_SCRN_L_NAME","PROF_SCRN_L_NAME");
                    break;
                case R.id.email_edit_text:
                    regTrackingManager.logEvent("PROF_SCRN_EMAIL","PROF_SCRN_EMAIL");
                    break;
            }
        }

    }
}
