/*
 * Shows and edits the signed-in user's profile: name, email, date of birth, gender, location and
 * photo. onCreate creates the view model, binds the views and fills them from the session profile
 * held in that view model, and one onClick routes all taps. Save checks the name, the email format
 * and the location, copies the form into the view model's UserProfileModel, then either passes a
 * picked photo URI to uploadOnS3 or calls updateUser. Success comes back through
 * SuccessfullyRegistered. It clears stored location preferences, may award points, and either
 * restarts the dashboard when the country changed or closes. The date, place and photo pickers
 * write into fields such as dateOfBirthday and profileUri, which save reads later.
 */
package com.lordato.view.user.editProfile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.zalvevio.utils.xmpputils.StaticMethod;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.lordato.adapters.selectcountry.GeneralGridAdapter;
import com.lordato.adapters.selectcountry.GeneralObjectModel;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.model.UserProfileModel;
import com.lordato.navigators.ProfileNavigator;
import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.UpdateProfileViewModel;
import com.squareup.picasso.Picasso;

import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Acts as its own click, focus, text, photo-picker, gender-grid and navigator listener, so each
 * callback below tells its sources apart by view id or by which interface method was called.
 */
public class EditProfileActivity extends BaseActivity implements ProfileNavigator, View.OnClickListener, View.OnFocusChangeListener,
                                                                TextWatcher, OnSelectedListener, GeneralGridAdapter.OnClickListener {


	public static final String EDIT_PHONE_NUMBER_FLAG = "edit_phone_number_key";
	private final String TAG = EditProfileActivity.class.getSimpleName();
	private ImageView                profileImageView;
	private TextView                 phoneTextView;
	private LinearLayout             phoneLayout;
	private ImageView                editImageView;
	private TextView                 emailTextView;
	private RecyclerView             genederGridView;
	private EditText                 nameEditText;
	private TextView dobEditText;
	private TextView locationTextView;
	private EditText                 emailEditText;
	private Button                   saveProfileButton;
	private Bitmap                   profileImageBitMap              = null;
	private GeneralGridAdapter       genderAdapter =null;
	/**
	 * Set when the screen is opened with a sign_up extra or when a picked place's country code
	 * differs from the stored one. SuccessfullyRegistered then queues a settings refresh and
	 * restarts the dashboard instead of just closing.
	 */
	private boolean                  countryChanged                  = false;
	private GeneralObjectModel       genderObject;
	private ImageView                backButton;
	private Uri                      profileUri;
	private UpdateProfileViewModel   mViewModel;
	private CallbackManager          callbackManager;
	private String                   genderRadioButtonText;
	/**
	 * Kept apart from the text field: loaded from the profile's yyyy-MM-dd string, seeded by
	 * showDate and replaced by the picker. Save writes it back only while dobEditText shows text.
	 */
	private Date                     dateOfBirthday;
	/**
	 * Picker state filled by showDate; month is zero-based, as Calendar.MONTH is.
	 */
	private int                      year;
	private int                      month;
	private int                      day = 0;
	boolean                          isTabSettingFetched             = false;
	/**
	 * Set in afterTextChanged when a field that was empty in the stored profile now has text;
	 * either flag earns reward points after a successful save.
	 */
	private boolean isDOBAdded =false, isEmailAdded=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit_profile);
		// The view model must exist before init, which reads and sets its profile model, and
		// before addObserver subscribes to it.
		setViewModel();
		init();
		addObserver();
	}

	private void addObserver() {
		mViewModel.getIsLoading().observe(this, isLoading -> {

		});

		mViewModel.getErrorResponse().observe(this, message -> {

		});

		// Each toast message the view model posts is shown as a short toast.
		mViewModel.getToastResponse().observe(this,message->{
			Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
		});
	}

	private void setViewModel() {

		mViewModel = new ViewModelProvider(this).get(UpdateProfileViewModel.class);
		// Registering this activity as the ProfileNavigator lets the view model call back
		// SuccessfullyRegistered and the other navigator methods below.
		mViewModel.setNavigator(this);

	}


	private void init() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Arriving from sign-up counts as a country change, so a successful save leads to a fresh
		// dashboard rather than a plain close.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("sign_up")) {
			countryChanged = true;
		}

		profileImageView = (ImageView) findViewById(R.id.profile_image_edit);
		phoneTextView = (TextView) findViewById(R.id.phone_no_text_view);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_input_layout);
		editImageView = (ImageView) findViewById(R.id.edit_profile_image_view);
		emailTextView = (TextView) findViewById(R.id.email_text_view);
		nameEditText = (EditText) findViewById(R.id.user_name);
		dobEditText = (TextView) findViewById(R.id.user_dob);
		locationTextView = (TextView) findViewById(R.id.user_location);
		emailEditText = (EditText) findViewById(R.id.user_email);
        // Gender choices come from GeneralObjectModel.getGenderList and show in a two-column grid;
        // taps return through onItemClick.
        genderAdapter = new GeneralGridAdapter(this,this);
		genederGridView = findViewById(R.id.geneder_rv);
        genderAdapter.setCitiesModel(GeneralObjectModel.getGenderList());
        genederGridView.setLayoutManager(new GridLayoutManager(this,2));
        genederGridView.setAdapter(genderAdapter);
		saveProfileButton = (Button) findViewById(R.id.continue_save);
		saveProfileButton.setText(getString(R.string.update_title));
		TextView headerTitle = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
		backButton = (ImageView) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
		// Both watchers feed afterTextChanged, which recomputes isDOBAdded and isEmailAdded on
		// every change.
		emailEditText.addTextChangedListener(this);
		dobEditText.addTextChangedListener(this);

		findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
		if (backButton != null) backButton.setOnClickListener(this);
		dobEditText.setOnClickListener(this);
		saveProfileButton.setOnClickListener(this);
		editImageView.setOnClickListener(this);
		locationTextView.setOnClickListener(this);
		nameEditText.setOnFocusChangeListener(this);
		emailEditText.setOnFocusChangeListener(this);
		String token = SharedPreferenceUserProfile.getUserToken(getBaseContext());
		// With no stored token, the profile fields, header title and photo are not filled, and
		// deepLinkRoute is given the edit-profile and purchase-history deep-link strings.
		if (TextUtils.isEmpty(token)) {

			deepLinkRoute(getString(R.string.EDIT_PFOFILE_DEEP_LINK_URL), getString(R.string.PURCHASE_HISTORY_DEEP_LINK_URL));
		} else {
			// The session profile becomes the view model's working model; the setters in
			// saveUserProfile and setSelectedLocation change the object that getUserProfileModel
			// returns.
			mViewModel.setUserProfileModel(SessionHandler.INSTANCE.getProfile());
			if (headerTitle != null) headerTitle.setText(R.string.edit_profile_title);
			setUserProfile();
			setProfileImage();
		}
	}

	private void setUserProfile() {
		// Reads only from the view model's model, so onActivityResult reruns it after a phone edit
		// to show the refreshed session profile.
		UserProfileModel profileModel = mViewModel.getUserProfileModel();
		nameEditText.setText(profileModel.getFirstName());
		nameEditText.setSelection(nameEditText.getText().length());
		locationTextView.setText(profileModel.getDefaultLocationName());
		String mobileNumber = profileModel.getMobilePhone();
		// A non-empty number is shown as a hint, with a "+" prepended when it has none, e.g.
		// "15551234" becomes "+15551234". An empty value shows the clickable add-phone prompt.
		// The isEmpty check keeps substring(0, 1) from running on an empty string.
		if (!TextUtils.isEmpty(mobileNumber)) {
			if (!profileModel.getMobilePhone().substring(0, 1).equals("+")) mobileNumber = "+" + mobileNumber;
			phoneTextView.setHint(mobileNumber);
		} else {
			phoneTextView.setOnClickListener(this);
			phoneTextView.setHint(getString(R.string.profile_phone_no_title));
			phoneTextView.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
		}
		// A stored email is shown read-only in emailTextView. The hidden EditText still receives
		// the value, so save, which reads the EditText, keeps the email.
		if (!TextUtils.isEmpty(profileModel.getEmail())) {
			emailTextView.setHint(profileModel.getEmail());
			emailTextView.setVisibility(View.VISIBLE);
			emailEditText.setText(profileModel.getEmail());
			emailEditText.setVisibility(View.GONE);
		} else {
			emailEditText.setVisibility(View.VISIBLE);
			emailTextView.setVisibility(View.GONE);
		}
		// dateOfBirthday takes whatever getLocalDate returns for the stored string, but the field
		// is filled only when that string is non-empty.
		dateOfBirthday = GetCurrentDate.getLocalDate(profileModel.getDob(), "yyyy-MM-dd");
		Log.d("date", "date of birthday:" + dateOfBirthday);
		if (!TextUtils.isEmpty(profileModel.getDob())) {
			dobEditText.setText(Utils.getTranslateDate(dateOfBirthday, "MMM dd, yyyy"));
		}
		// A null gender leaves genderObject null and the grid unselected, so save does not
		// overwrite the stored gender.
		this.genderRadioButtonText = profileModel.getGender();
		if (genderRadioButtonText != null) {
			this.genderObject = GeneralObjectModel.getGeneder(this.genderRadioButtonText);
			genderAdapter.setSelectedGeneder(genderObject);

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful phone edit the profile is reloaded from the session, the add-phone
		// prompt stops reacting to taps, points are awarded and the event is logged.
		if (resultCode == RESULT_OK && requestCode == AppConstants.EDIT_PHONE_NUMBER_REQUEST_CODE) {
			mViewModel.setUserProfileModel(SessionHandler.INSTANCE.getProfile());
			setUserProfile();
			phoneTextView.setOnClickListener(null);
			RewardManager.getInstance().addPointsAgainstUser("PNU");
			MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.ADD_PH_NUM_EDIT_PRFL, TrackingEventsKey.ADD_PH_NUM_EDIT_PRFL.eventName);
		} else if (requestCode == AppConstants.USER_LOCATION_SELECTION_INTENT) {    // location changed
			Log.e("", "location changed");
			if (resultCode == RESULT_OK) {
				Place place = Autocomplete.getPlaceFromIntent(data);
				if (place != null) {
					setSelectedLocation(place);
				}
			} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
				Status status = Autocomplete.getStatusFromIntent(data);
				Log.e(TAG, status.getStatusMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setProfileImage() {
		String url = mViewModel.getUserProfileModel().getFileName();
		// Picasso loads the stored image URL over a placeholder; an empty URL leaves the image
		// view as laid out.
		if (!TextUtils.isEmpty(url))

            Picasso.get()
                    .load(Uri.parse(url))
                    .noFade().placeholder(R.drawable.profile_parallax_avatar).into(profileImageView);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Back goes through finish so the deep-link check there also applies.
		finish();
	}


	@Override
	public void finish() {
		// When the screen was reached through the edit-profile deep link, its key is in the shared
		// map. The key is removed, so this happens once, and the dashboard is brought forward with
		// CLEAR_TOP and SINGLE_TOP before this activity closes.
		if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.EDIT_PFOFILE_DEEP_LINK_URL))) {
			SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.EDIT_PFOFILE_DEEP_LINK_URL));
			Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
		}
		super.finish();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * Save user profile these are user details data which are entered on registration time
	 */
	protected void saveUserProfile() {
		// Called from onClick only after validation passes; any exception is printed and the save
		// stops there.
		try {
			MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_UPDATE, TrackingEventsKey.EDIT_PROFILE_UPDATE.eventName);
			final String user_name = nameEditText.getText().toString();
			final String email = emailEditText.getText().toString();
			String user_location = locationTextView.getText().toString();
			mViewModel.getUserProfileModel().setFirstName(user_name);
			mViewModel.getUserProfileModel().setEmail(email);
			mViewModel.getUserProfileModel().setDefaultLocationName(user_location);
			mViewModel.getUserProfileModel().setDeviceType("android");
			if(genderObject!=null)
			mViewModel.getUserProfileModel().setGender(genderObject.getName());
			// The date is sent only when both a Date and visible text exist. A default seeded by
			// showDate whose dialog was cancelled leaves the field empty and so is not saved.
			if (dateOfBirthday != null && !TextUtils.isEmpty(dobEditText.getText())) {
				final String dateOfBirthdayString = GetCurrentDate.DateToString("yyyy-MM-dd", dateOfBirthday);
				mViewModel.getUserProfileModel().setDob(dateOfBirthdayString);
			}


			// SuccessfullyRegistered dismisses this progress only on its country-changed path; its
			// other path finishes the activity.
			displayProgress(getString(R.string.updating_profile_data_message));

			if(this.profileUri!=null){
				mViewModel.uploadOnS3(getBaseContext(),this.profileUri);
			}else {
				SharedInstance.getInstance().setIsRefresh(true);
				mViewModel.updateUser();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			finish();
			ServicesTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.PROF_EDIT_BCK_BTN, TrackingEventsKey.PROF_EDIT_BCK_BTN.eventName);
		} else if (v.getId() == phoneTextView.getId()) {
		} else if (v.getId() == dobEditText.getId()) {
			MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_DOB, TrackingEventsKey.EDIT_PROFILE_DOB.eventName);
			showDate();
		} else if (v.getId() == saveProfileButton.getId()) {
			// Checks run in order: a non-empty trimmed name, then the email format only if an
			// email was typed, then a non-empty location. Only the first failure shows an error.
			// Example: name "Ann", email "ann@" gives the email error and no save.
			String userName = nameEditText.getText().toString().trim();
            if (userName.length() > 0) {
                if (!emailEditText.getText().toString().isEmpty() && !Utils.isValidEmailAddress(emailEditText.getText().toString())) {
                    emailEditText.setError(getResources().getString(R.string.register_error_email_validity_message));
                } else if (TextUtils.isEmpty(locationTextView.getText())) {
                    locationTextView.setError(getResources().getString(R.string.add_location_message));
                } else {
                    locationTextView.setError(null);
					emailEditText.setError(null);
					nameEditText.setError(null);
					saveUserProfile();
                }

            } else {
				nameEditText.setError(getString(R.string.register_error_name_message));
            }

		} else if (v.getId() == editImageView.getId()) {
			// The picker's choice returns through onSelected; the current profileUri is passed
			// along.
			PhotoSDKCameraHandler.openSinglePhotoPicker(this, this, this.profileUri);
		} else if (v.getId() == locationTextView.getId()) {
			MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_LOCATION, TrackingEventsKey.EDIT_PROFILE_LOCATION.eventName);
			// Specify the fields to return.
			final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS);
			// The request code matches the location branch in onActivityResult.
			openAutocompleteWidget(null, placeFields, AppConstants.USER_LOCATION_SELECTION_INTENT);
		}
	}

	private void setSelectedLocation(Place place) {
		// gives the country short name(IN)
		String countryCode = "";
		String country = "";
		String city = "";
		String cityCountryName = "";
		// Builds "City, Country": a component typed locality supplies the city, and one typed
		// country supplies both the name and the short code. If several match, the last wins.
		// Example: Lahore plus Pakistan/PK gives "Lahore, Pakistan" and code PK; with no locality
		// only "Pakistan" shows.
		for (AddressComponent component : place.getAddressComponents().asList()) {
			for (String type : component.getTypes()) {
				if (type.equals("locality")) {
					city = component.getName();
				} else if (type.equals("country")) {
					countryCode = component.getShortName();
					country = component.getName();
				}
			}
		}
		if (!TextUtils.isEmpty(city)) {
			city += ", ";
		}
		cityCountryName = city + country;
		if (place.getLatLng() != null) {
			// Stored as "lat,lng", e.g. "31.52,74.35".
			String mLatLong = place.getLatLng().latitude + "," + place.getLatLng().longitude;
			mViewModel.getUserProfileModel().setDefaultLocationLatLong(mLatLong);
		}
		// Compared case-insensitively before the code is overwritten. A place with no country
		// component yields an empty code, which counts as a change unless the stored code is also
		// empty.
		if(!countryCode.equalsIgnoreCase(mViewModel.getUserProfileModel().getCountryCode())){
		    countryChanged = true;
        }
		mViewModel.getUserProfileModel().setCountry(countryCode);
		locationTextView.setText(cityCountryName);
		if (!TextUtils.isEmpty(locationTextView.getText()))
			locationTextView.setError(null);
	}


	/**
	 * called to display calendar
	 */
	private void showDate() {
		DateTime dateTime = new DateTime();
		Calendar calendar = null;
		// With no DOB the picker starts 16 years before today. That default is stored in
		// dateOfBirthday even if the dialog is cancelled, but a save sends it only once the field
		// shows a date.
		if (dateOfBirthday == null) {
			DateTime datetime = dateTime.minusYears(16);
			year = datetime.getYear();
			// the picker expects a zero-based month like Calendar.MONTH
			month = datetime.getMonthOfYear() - 1;
			day = datetime.getDayOfMonth();
			dateOfBirthday = datetime.toDate();
			Log.d(TAG, "date default:" + datetime);
		} else {
			calendar = Calendar.getInstance();
			calendar.setTime(dateOfBirthday);
			Log.d(TAG, "user date:" + calendar.getTime());
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}


		// The range has no lower bound, and its upper bound is the same day that is preselected.
		MonthAdapter.CalendarDay calendarDayMin = null;
		MonthAdapter.CalendarDay prevSetCal = new MonthAdapter.CalendarDay();
		prevSetCal.setDay(year, month, day);
		CalendarDatePickerDialogFragment calendarDatePickerDialogFragment =
				new CalendarDatePickerDialogFragment().setOnDateSetListener((dialog, year, monthOfYear, dayOfMonth) -> {
					SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
					Calendar c = Calendar.getInstance();
					// Calendar.set keeps the current time of day, so dateOfBirthday carries it
					// too; save formats only the date part.
					c.set(year, monthOfYear, dayOfMonth);
					Calendar mDateCal = Calendar.getInstance();
					mDateCal.set(year, monthOfYear, dayOfMonth);
					dateOfBirthday = mDateCal.getTime();
					String formattedDate = String.valueOf(df.format(c.getTime()));
					// The locale-formatted month is recased to a capital first letter with the
					// rest lower, e.g. "MAR 05, 1990" becomes "Mar 05, 1990".
					formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1).toLowerCase();
					// Setting the text fires afterTextChanged, which marks the DOB as newly added
					// if the stored profile had none.
					dobEditText.setText(formattedDate);
				})
						.setFirstDayOfWeek(Calendar.MONDAY)
						.setPreselectedDate(year, month, day)
						.setDateRange(calendarDayMin, prevSetCal)
						.setDoneText(getString(R.string.ok))
						.setCancelText(getString(R.string.cancel))
						.setThemeCustom(R.style.DatePickerFragment);
		calendarDatePickerDialogFragment.show(getSupportFragmentManager(), "FRAG_TAG_DATE_PICKER");

	}

	@Override
	public void onSelected(Uri uri) {
		if (uri.toString().startsWith("content://")) {
			String filepath = "file://" + StaticMethod.getRealPathFromURI(EditProfileActivity.this, uri);
			this.profileUri = Uri.parse(filepath);
		}else {
			this.profileUri = uri;
		}
		try {
            // Shows a circle-cropped preview. A load failure is only printed, and profileUri stays
            // set for save.
            Glide.with(this).load(new File(profileUri.getPath()))
                            .transform(new CircleCrop())
							.into(profileImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SuccessfullyRegistered() {
		// Cached location preferences under three keys are cleared after every successful update.
		SharedPreferenceUserProfile.deleteLocationPref(this, "ENDORSE_LOCATION_PREF_SAVED");
		SharedPreferenceUserProfile.deleteLocationPref(this, "SEARCH_LOCATION_PREF_SAVED");
		SharedPreferenceUserProfile.deleteLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
		// Points are awarded only when the DOB or the email went from empty to filled during this
		// visit.
		if(isDOBAdded||isEmailAdded) {
			RewardManager.getInstance().addPointsAgainstUser("UP");
		}
		// On a country change, category and tab settings are queued for refresh and the dashboard
		// starts in a new, cleared task; otherwise the activity just closes through finish.
		if(countryChanged){
            new DataDownloadManager(getApplicationContext()).enqueueCategoryAndTabSettingRefreshCache(true);
			Toast.makeText(getApplicationContext(),R.string.profile_update_title,Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
			dismissProgress();
		}else{
		    finish();
        }
	}

	@Override
	public void OTPSent() {

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// A focus change in either direction clears that field's error; losing focus also logs an
		// edit event.
		if (view.getId() == nameEditText.getId()) {
			nameEditText.setError(null);
			if (!hasFocus) {
				MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_NAME, TrackingEventsKey.EDIT_PROFILE_NAME.eventName);
			}
		} else if (view.getId() == emailEditText.getId()) {
			emailEditText.setError(null);
			if (!hasFocus) {
				MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_EMAIL, TrackingEventsKey.EDIT_PROFILE_EMAIL.eventName);
			}
		}
	}

	@Override
	public void userExists(SignupResponseModel model) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		isDOBAdded = TextUtils.isEmpty(mViewModel.getUserProfileModel().getDob()) && !TextUtils.isEmpty(dobEditText.getText().toString().trim());
		isEmailAdded = TextUtils.isEmpty(mViewModel.getUserProfileModel().getEmail()) && !TextUtils.isEmpty(emailEditText.getText().toString().trim());
	}

	@Override
	public void onItemClick(GeneralObjectModel generalObjectModel, int position) {
		// Replaces the previous choice; save sends genderObject.getName() as the gender.
		this.genderObject = generalObjectModel;
		genderAdapter.setSelectedGeneder(genderObject);
		MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.EDIT_PROFILE_GENDER, TrackingEventsKey.EDIT_PROFILE_GENDER.eventName);

	}
}
