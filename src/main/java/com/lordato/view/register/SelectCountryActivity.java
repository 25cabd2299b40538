/*
 * Lets the user pick a country and a city and sends them as the user's default location. The
 * country is set at start from a saved preference, the SIM or the device locale, and can be
 * changed with a CountryPicker dialog. For "PK" a grid of preset cities is shown; otherwise the
 * city field opens Google Places autocomplete, whose answer returns in onActivityResult. The
 * chosen city, either a GeneralObjectModel or a Place, is kept as the city field's tag. The save
 * button validates it, builds an UpdateLocationRequestModel and hands it to SignUpViewModel, which
 * reports back through the EnterNumberNavigators callbacks.
 */
package com.lordato.view.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.lordato.adapters.selectcountry.GeneralGridAdapter;
import com.lordato.adapters.selectcountry.GeneralObjectModel;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.request.UpdateLocationRequestModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GridSpaceItemDecoration;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.SignUpViewModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SelectCountryActivity extends BaseActivity implements View.OnFocusChangeListener, EnterNumberNavigators, GeneralGridAdapter.OnClickListener {

    /**
     * Created in setCountry; its listener rewrites the country fields and the city UI whenever the
     * user picks a country.
     */
    private CountryPicker picker;
    /**
     * Defaults hold until setCountry or the picker overwrites them. countryRegionCode limits the
     * autocomplete search and is sent as the request's country.
     */
    private String countryRegionCode = "PK";
    private String countryCode = "+92";
    private View mSaveButton;
    private EditText countryEditText;
    private EditText cityEditText;
    /**
     * Set when the launching intent carries a "services" extra. openNotificationSettings uses it
     * to choose between opening the dashboard and sending a local message.
     */
    private boolean servicesTab = false;
    private SignUpViewModel mViewModel;
    private final String TAG = SelectCountryActivity.class.getSimpleName();
    private RecyclerView gridCountrySelection;
    private GeneralGridAdapter countryAdapter = null;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();
    /**
     * Matched in onActivityResult to recognise results coming back from the autocomplete widget.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1211;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        // The activity implements GeneralGridAdapter.OnClickListener, so taps on grid cities
        // arrive in onItemClick.
        countryAdapter = new GeneralGridAdapter(this, this);
        gridCountrySelection = findViewById(R.id.location_pk_rv);
        countryAdapter.setCitiesModel(GeneralObjectModel.citiesList());
        gridCountrySelection.setLayoutManager(new GridLayoutManager(SelectCountryActivity.this, 3));

        regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_SCREEN, TrackingEventsKey.MANUAL_LOCATION_SCREEN.eventName);
        gridCountrySelection.setAdapter(countryAdapter);
        // The spacing decoration uses the same three-column span as the layout manager, with 15dp
        // converted to pixels.
        GridSpaceItemDecoration space = new GridSpaceItemDecoration(3, (int) Utils.convertDpToPixel(15, this), true);
        gridCountrySelection.addItemDecoration(space);
        // initView must come before setCountry, because setCountry and setDefaultCountry write
        // into both edit texts.
        initView();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("services")) {
            servicesTab = true;
        }

        // The view model must exist before addObserver subscribes to its LiveData.
        createViewModel();
        addObserver();
        setCountry();

        // Opens autocomplete limited to the current countryRegionCode. Any exception is only
        // printed, so a failed launch leaves the screen unchanged.
        cityEditText.setOnClickListener(view -> {
            try {
                List<Place.Field> fields = Arrays.asList(
                        Place.Field.ID,
                        Place.Field.NAME,
                        Place.Field.LAT_LNG);

                openAutocompleteWidget(countryRegionCode, fields, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_SCREEN_GOOGLE, TrackingEventsKey.MANUAL_LOCATION_SCREEN_GOOGLE.eventName);


            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Validation runs in order: the country first, then the city. The city needs both text and
        // a tag, so typed text without a picked place still fails.
        mSaveButton.setOnClickListener(view -> {
            countryEditText.setError(null);
            cityEditText.setError(null);

            if (TextUtils.isEmpty(countryEditText.getText())) {
                countryEditText.setError(getString(R.string.select_country));
                return;
            }
            if (TextUtils.isEmpty(cityEditText.getText()) || cityEditText.getTag() == null) {
                cityEditText.setError(getString(R.string.error_select_city));
                // In PK mode the city field is GONE, so its error would be invisible; a toast
                // reports it instead. For example, choosing Pakistan and pressing save without
                // tapping a grid city shows the toast.
                if (cityEditText.getVisibility() != View.VISIBLE) {
                    Toast.makeText(SelectCountryActivity.this, R.string.error_select_city, Toast.LENGTH_SHORT).show();
                }
                return;
            }


            String locationName = "", locationLatLon = "";
            // The tag's type tells where the city came from: a GeneralObjectModel from the grid,
            // otherwise a Place from autocomplete. The coordinates are joined without a space, so
            // latitude 31.5 and longitude 74.3 give "31.5,74.3".
            if (cityEditText.getTag() instanceof GeneralObjectModel) {
                GeneralObjectModel city = (GeneralObjectModel) cityEditText.getTag();
                locationName = city.getName() + ", " + countryEditText.getText();
                locationLatLon = city.getLatitue() + "," + city.getLongitude();
            } else {
                Place place = (Place) cityEditText.getTag();
                locationName = place.getName() + ", " + countryEditText.getText();
                locationLatLon = place.getLatLng().latitude + "," + place.getLatLng().longitude;
            }

            // Progress is shown before the request; updateUserLocation dismisses it itself if no
            // user id can be found.
            displayProgress(getString(R.string.getting_location_message));
            regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_BTN, TrackingEventsKey.MANUAL_LOCATION_BTN.eventName);

            UpdateLocationRequestModel model = new UpdateLocationRequestModel();
            model.setDefaultLocationName(locationName);
            model.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
            model.setDefaultLocationLatLon(locationLatLon);
            model.setCountry(countryRegionCode);
            updateUserLocation(model);
        });

    }

    /**
     * Falls back to the user id stored in shared preferences when the session has none. If both
     * are missing or empty, it dismisses progress and returns without sending any request.
     */
    private void updateUserLocation(UpdateLocationRequestModel model) {
        if (model.getUserId() == null || model.getUserId().isEmpty()) {
            String loggedUserId = SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance().getApplicationContext());

            if (loggedUserId == null || loggedUserId.isEmpty()) {
                dismissProgress();
                return;
            }
            model.setUserId(loggedUserId);
        }
        mViewModel.updateUserLocation(model);
    }

    private void initView() {
        countryEditText = (EditText) findViewById(R.id.select_country_field);
        cityEditText = (EditText) findViewById(R.id.select_city_field);
        mSaveButton = findViewById(R.id.locate_me_button);
        countryEditText.setOnFocusChangeListener(this);
        cityEditText.setOnFocusChangeListener(this);

    }

    /**
     * Precedence is the saved preference, then the SIM country, then the device locale. When a SIM
     * country exists, setDefaultCountry runs before the saved preference is checked, and the
     * preference then overrides it.
     */
    private void setCountry() {
        String savedCountry = SharedPreferenceManager.getString(getBaseContext(), "User_Current_Country");
        picker = CountryPicker.newInstance(getString(R.string.select_country));

        picker.setListener((name, code, dialCode, flagDrawableResID) -> {
            picker.dismiss();
            countryRegionCode = code;
            countryCode = dialCode;
            countryEditText.setText(name);

            // Both branches clear the city tag and text, so a city chosen for the previous country
            // can't be saved with the new one. Outside PK the grid becomes INVISIBLE, which still
            // keeps its space in the layout.
            if (!countryRegionCode.isEmpty() && countryRegionCode.equals("PK")) {
                showPopularCitiesFromPK();
                cityEditText.setVisibility(View.GONE);
                cityEditText.setTag(null);
                cityEditText.setText("");
            } else {
                hidePopularCitiesFromPK();
                cityEditText.setVisibility(View.VISIBLE);
                cityEditText.setTag(null);
                cityEditText.setText("");
                cityEditText.setError(null);
            }
        });


        Country userCountryFromSIM_Network = Country.getCountryFromSIM(this); //Takes the user country from the SIM card
        if (userCountryFromSIM_Network != null) {
            setDefaultCountry(userCountryFromSIM_Network);
        } else {
            userCountryFromSIM_Network = Country.getCountryByISO(Locale.getDefault().getCountry()); //Takes the user country from the device locale
        }

        if (savedCountry != null && !TextUtils.isEmpty(savedCountry)) {
            Country UserCountryByCode = Country.getCountryByISO(savedCountry);
            setDefaultCountry(UserCountryByCode);
        } else if (userCountryFromSIM_Network != null) {
            setDefaultCountry(userCountryFromSIM_Network);
        } else if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(countryRegionCode)) {
            countryRegionCode = savedCountry;
            countryCode = GetCountryZipCode();
        }

        // Showing the picker only when it is neither added nor visible stops a double tap from
        // adding the same dialog fragment twice.
        countryEditText.setOnClickListener(view -> {
            if (!picker.isAdded() && !picker.isVisible()) {
                picker.show(getSupportFragmentManager(), "country_picker");
            }
        });

    }

    private void showPopularCitiesFromPK() {
        gridCountrySelection.setVisibility(View.VISIBLE);
        // Redraws the preset cities whenever the grid is shown again.
        gridCountrySelection.getAdapter().notifyDataSetChanged();
    }

    private void hidePopularCitiesFromPK() {
        gridCountrySelection.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors the picker listener for the initial country, but hides the grid with GONE rather
     * than INVISIBLE. It also resets the city, so it is safe to call more than once during
     * setCountry.
     */
    private void setDefaultCountry(Country country) {
        countryRegionCode = country.getCode();
        countryCode = country.getDialCode();
        countryEditText.setText(country.getName());
        if (!countryRegionCode.equals("PK")) {
            cityEditText.setVisibility(View.VISIBLE);
            cityEditText.setTag(null);
            cityEditText.setText("");
            cityEditText.setError(null);
            gridCountrySelection.setVisibility(View.GONE);
        } else {
            cityEditText.setVisibility(View.GONE);
            cityEditText.setTag(null);
            cityEditText.setText("");
            cityEditText.setError(null);
            gridCountrySelection.setVisibility(View.VISIBLE);
        }
    }

    private void addObserver() {
        // Both observers are bound to this activity's lifecycle. View-model messages are shown in
        // a dialog with an empty title.
        mViewModel.getToastResponse().observe(this, message -> {
            UserInfoDialog.showResult(SelectCountryActivity.this, "", message);
        });

        mViewModel.getLoadingObservable().observe(this, aBoolean -> {
            if (aBoolean) {
                displayProgress(getString(R.string.loading_data_message));
            } else {
                dismissProgress();
            }
        });
    }

    private void createViewModel() {
        // Scoping the view model to this activity keeps it alive across configuration changes.
        // setNavigator routes its success callbacks back here.
        mViewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        mViewModel.setNavigator(this);

    }

    /**
     * Every exit through finish, including back presses and a successful save, reports RESULT_OK
     * to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed also ends in finish; both paths go through the override above, so
        // the result is always RESULT_OK.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the Place becomes the city tag and the city field is shown while the grid is
        // hidden, even in PK mode after "Others...". An error status is logged, and a cancelled
        // search is ignored.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null) {
                    cityEditText.setVisibility(View.VISIBLE);
                    cityEditText.setError(null);
                    cityEditText.setTag(place);
                    cityEditText.setText(place.getName());
                    gridCountrySelection.setVisibility(View.GONE);
                    Log.i(TAG, "Place: " + place.getName());
                    regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_SCREEN_CITY_GOOGLE, TrackingEventsKey.MANUAL_LOCATION_SCREEN_CITY_GOOGLE.eventName);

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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each entry in R.array.CountryCodes is read as "dialCode,ISO". The first entry whose ISO part
     * equals countryRegionCode gives "+" plus its dial part, so "92,PK" yields "+92". An empty
     * region code or no matching entry returns "".
     */
    public String GetCountryZipCode() {
        String CountryID = countryRegionCode;
        String CountryZipCode = "";

        if (!TextUtils.isEmpty(CountryID)) {

            String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
            for (String g : rl) {
                String[] array = g.split(",");
                if (array[1].trim().equals(CountryID.trim())) {
                    CountryZipCode = "+" + array[0];
                    break;
                }
            }
        }
        Log.d("MCC : ", "CountryID = " + CountryID);
        Log.d("MCC : ", "CountryZipCode = " + CountryZipCode);
        return CountryZipCode;
    }

    @Override
    public void SuccessfullyRegistered() {
        // The screen is finished before the next screen starts. When the profile is null, the flow
        // goes to openNotificationSettings.
        finish();
        if (SessionHandler.INSTANCE.getProfile() != null && (SessionHandler.INSTANCE.getProfile().getGender() == null
                || SessionHandler.INSTANCE.getProfile().getEmail() == null || SessionHandler.INSTANCE.getProfile().getDob() == null
                || SessionHandler.INSTANCE.getProfile().getMobilePhone() == null)) {
            Intent intent = null;
            intent = new Intent(this, DashboardTabFragmentActivity.class);
            // CLEAR_TASK together with NEW_TASK clears the current task, so the dashboard becomes
            // its only activity and back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            openNotificationSettings();
        }
    }

    private void openNotificationSettings() {
        // Outside the services flow it opens the dashboard without task flags. Inside it, no
        // activity starts; local message 15 is sent instead.
        if (!servicesTab) {
            Intent intent = null;
            intent = new Intent(this, DashboardTabFragmentActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            LocalMessageManager.getInstance().send(15);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus is logged, once for each field that receives it.
        if (b) {
            switch (view.getId()) {
                case R.id.select_country_field:
                    regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_COUNTRY_INPUT, TrackingEventsKey.MANUAL_LOCATION_COUNTRY_INPUT.eventName);
                    break;
                case R.id.select_city_field:
                    regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_CITY_INPUT, TrackingEventsKey.MANUAL_LOCATION_CITY_INPUT.eventName);
                    break;
            }
        }
    }

    /**
     * The navigator's remaining callbacks are left empty, so any call to them from the view model
     * does nothing on this screen.
     */
    @Override
    public void OTPSent() {

    }

    @Override
    public void onSuccessFullNewUser() {

    }

    @Override
    public void userExists(SignupResponseModel response) {

    }

    @Override
    public void onItemClick(GeneralObjectModel model, int position) {
        // The exact name "Others..." launches autocomplete instead of selecting a preset city. Any
        // other cell becomes the city tag, which passes save validation even though the city field
        // stays hidden in PK mode.
        if (model.getName().equals("Others...")) {
            try {
                List<Place.Field> fields = Arrays.asList(
                        Place.Field.ID,
                        Place.Field.NAME, Place.Field.LAT_LNG);
                openAutocompleteWidget(countryRegionCode, fields, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_SCREEN_GOOGLE, TrackingEventsKey.MANUAL_LOCATION_SCREEN_GOOGLE.eventName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cityEditText.setError(null);
            cityEditText.setTag(model);
            cityEditText.setText(model.getName());
            Log.i(TAG, "Place: " + model.getName());
            regTrackingManager.logEvent(TrackingEventsKey.MANUAL_LOCATION_SCREEN_CITY_GOOGLE, TrackingEventsKey.MANUAL_LOCATION_SCREEN_CITY_GOOGLE.eventName);

        }
    }
}
