/*
 * Lets a user set their location by device position or skip to picking a country by hand. The
 * locate button asks the location base class for a fix; the fix is turned into a "lat,lng" string
 * and reverse-geocoded, and onDateReceived pulls city and country out of the reply and sends them
 * through the view model. The view model answers through the navigator callbacks, which close this
 * screen and move on. Location or geocoding failure falls back to the country picker. The
 * servicesTab flag changes the skip link, the result code, the country picker's extras and the
 * final step.
 */
package com.lordato.view.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.data.remote.request.UpdateLocationRequestModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.service.StartNotificationReceiver;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseLocationActivity;
import com.lordato.view.register.SelectCountryActivity;
import com.lordato.viewmodels.SignUpViewModel;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class LocateMeActivity extends BaseLocationActivity implements EnterNumberNavigators, PlaceAutoCompleteReceiverListener {

    private TextView mMaybeLaterTV;
    private SignUpViewModel mViewModel;
    /**
     * Set only when the launching intent has a "services" extra. It hides the skip link, makes
     * finish return RESULT_OK, is forwarded to the country picker, and replaces opening the
     * dashboard with a local message.
     */
    private boolean servicesTab = false;

    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_me);
        regTrackingManager.logEvent(TrackingEventsKey.LOCATE_ME, TrackingEventsKey.LOCATE_ME.eventName);

        mMaybeLaterTV = findViewById(R.id.tv_maybe_later);

        createViewModel();
        addObserver();

        // Only the key's presence is checked; its value is ignored.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("services")) {
                servicesTab = true;
                mMaybeLaterTV.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.locate_me_button).setOnClickListener(view -> {
            regTrackingManager.logEvent(TrackingEventsKey.LOCATE_ME_BTN, TrackingEventsKey.LOCATE_ME_BTN.eventName);
            locationPermission();
        });
        mMaybeLaterTV.setOnClickListener(view -> {
            onMaybeLater();
        });
    }

    private void onMaybeLater() {
        regTrackingManager.logEvent(TrackingEventsKey.LOCATE_ME_SKIP_BTN, TrackingEventsKey.LOCATE_ME_SKIP_BTN.eventName);
        openManualCountryScreen();
    }

    private void addObserver() {
        mViewModel.signInResponse().observe(this, signupResponseModel -> {

        });
        mViewModel.getToastResponse().observe(this, s -> {
            // Strings from the view model are shown as a dialog with an empty title.
            UserInfoDialog.showResult(this, "", s);
        });
        mViewModel.getLoadingObservable().observe(this, aBoolean -> {
            if (aBoolean)
                displayProgress(getString(R.string.loading_data_message));
            else
                dismissProgress();
        });
    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        // Registers this activity so the view model can call back through the
        // EnterNumberNavigators methods below.
        mViewModel.setNavigator(this);
    }

    private void locationPermission() {
        // The base class delivers the outcome to onLocationChanged or onLocationFailed, using the
        // configuration from getLocationConfiguration.
        getLocation();
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Supplies the permission rationale text and the location prompt text to the location
        // library.
        return Configurations.defaultConfiguration(getString(R.string.location_permission_message), getString(R.string.location_msg2));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Builds the geocode query from the fix, for example 41.0 and 29.0 give "41.0,29.0".
        getCurrentLocation(location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onLocationFailed(int type) {
        onError();
    }

    private void getCurrentLocation(String address) {
        // Passes this activity as the listener, so the result arrives in onDateReceived or
        // onError.
        AutocompleteAPI.getPlaceFromGeocode(getBaseContext(),address, true, this);
    }

    @Override
    public void finish() {
        // The result is set before super.finish, so every exit path (back, skip, success) reports
        // RESULT_OK to a services-tab caller.
        if (servicesTab)
            setResult(RESULT_OK);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void openManualCountryScreen() {
        // Finishes first, so this screen is not left behind the country picker. The services flag
        // is passed on so the picker keeps the same mode.
        finish();
        Intent intent = new Intent(LocateMeActivity.this, SelectCountryActivity.class);
        if (servicesTab)
            intent.putExtra("services", "services");

        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

    }


    private void openNotificationSettings() {
        if (!servicesTab) // not opened from the services tab
        {
            Intent intent = new Intent(LocateMeActivity.this, DashboardTabFragmentActivity.class);
            // CLEAR_TOP makes an existing dashboard instance come to the top and removes any
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else
            LocalMessageManager.getInstance().send(15);

    }

    @Override
    public void OTPSent() {

    }

    @Override
    public void SuccessfullyRegistered() {
        com.lordato.utils.Log.e("SuccessfullyRegistered", "");
        dismissProgress();
        // Outside the services tab, clears this task's activities before the next screen opens,
        // so the registration flow cannot be reached again with back.
        if (servicesTab)
            finish();
        else
            finishAffinity();
        openNotificationSettings();
    }

    @Override
    public void onSuccessFullNewUser() {

    }

    @Override
    public void userExists(SignupResponseModel s) {

    }

    @Override
    public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> list, String s) {
        com.lordato.utils.Log.e("getPlaceFromGoogle","onDateReceived");
        // This progress dialog stays up until the loading observer, SuccessfullyRegistered or
        // onError dismisses it.
        displayProgress(getString(R.string.updating_profile_data_message));
        String cityName = "";
        String countryName = "";
        String countryShortName = "";
        // Each component is checked against each of its types. A later match overwrites an earlier
        // one, and a name with no matching component stays an empty string.
        for(GooglePlaceDetailModel.Address_components addressComponent : googlePlaceDetailModel.getAddress_components()){
            for(String typeStr :addressComponent.getTypes()){
                if( typeStr.equals("locality") ){
                    cityName = addressComponent.getLong_name();
                }else if( typeStr.equals("country") ){
                    countryName = addressComponent.getLong_name();
                    countryShortName = addressComponent.getShort_name();
                }
            }
        }
        String address = "";
        // The city is prefixed only when found. "Istanbul" and "Turkey" give "Istanbul, Turkey",
        // while a missing locality gives just "Turkey".
        if( !TextUtils.isEmpty(cityName) )
            address = cityName + ", ";
        address = address +countryName;

        UserLocationModel userLocationModel = new UserLocationModel();
        userLocationModel.setLatitude(googlePlaceDetailModel.getGeometry().getLocation().getLat());
        userLocationModel.setLongitude(googlePlaceDetailModel.getGeometry().getLocation().getLng());
        userLocationModel.setCityName(cityName);
        userLocationModel.setCountryName(countryName);
        // Hands the parsed location to the notification receiver before the server update is sent.
        StartNotificationReceiver.setNext(this,null, userLocationModel);

        // The coordinates come from the geocoded place's geometry, not from the raw device fix.
        String locationString = userLocationModel.getLatitude() +","+userLocationModel.getLongitude();
        UpdateLocationRequestModel updateLocationRequestModel = new UpdateLocationRequestModel();
        updateLocationRequestModel.setDefaultLocationName(address);
        updateLocationRequestModel.setDefaultLocationLatLon(locationString);
        // The server receives the country's short name, not the long name used in the address.
        updateLocationRequestModel.setCountry(countryShortName);

        mViewModel.updateUserLocation(updateLocationRequestModel);
    }

    @Override
    public void onError() {
        // Both geocoding errors and location failures end here, so the user always falls back to
        // choosing a country manually.
        dismissProgress();
        openManualCountryScreen();
    }

}
