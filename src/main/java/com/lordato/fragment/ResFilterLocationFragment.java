/*
 * Shows the location used for restaurant filtering and lets the user change it. The choice is a
 * PopularLocationModel stored in shared preferences under SEARCH_LOCATION_PREF_SAVED.
 * getPreferences reads it when the view is created and again after LocationPreferenceActivity
 * returns with request code 112. A title of actualLocation means the device position: the fragment
 * requests a location, onLocationChanged turns it into an address, and onLocationFailed shows the
 * default country instead. Every display update goes through setSelectedText, which sets both the
 * label and its icon.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.location.LocationPreferenceActivity;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import java.util.ArrayList;

public class ResFilterLocationFragment extends BaseLocationFragment {
    private View mRootVew;
    private TextView mLocationEditText;
    private RestaurantFilterViewModel mViewModel;
    private ImageView mLocationImageView;

    /**
     * Asks for a single fix. Google Play Services are tried first with a 5000 ms wait and fall
     * back to the default providers, which accept a fix with accuracy 5.0 that is at most 300000
     * ms (5 minutes) old.
     */
    @Override
    public LocationConfiguration getLocationConfiguration() {
        return new LocationConfiguration.Builder()
                .keepTracking(false)
                .askForPermission(new PermissionConfiguration.Builder()
                        .rationaleMessage(getString(R.string.location_permission_message))
                        .build())
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .fallbackToDefault(true)
                        .askForGooglePlayServices(false)
                        .askForSettingsApi(true)
                        .failOnConnectionSuspended(true)
                        .failOnSettingsApiSuspended(false)
                        .ignoreLastKnowLocation(false)
                        .setWaitPeriod(5000L)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredDistanceInterval(5)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(300000L)
                        .gpsMessage(getString(R.string.location_msg2))
                        .setWaitPeriod(2, 5000L)
                        .setWaitPeriod(3, 5000L)
                        .build())
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so the same RestaurantFilterViewModel instance
        // is shared with the activity's other fragments.
        mViewModel = ViewModelProviders.of(getActivity()).get(RestaurantFilterViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootVew = inflater.inflate(R.layout.fragment_res_filter_location, container, false);
        init();
        // The views must exist before getPreferences runs, because it writes into them.
        getPreferences();
        return mRootVew;


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void init() {
        mLocationEditText = (TextView) mRootVew.findViewById(R.id.selected_location_edit_text);
        mLocationImageView = (ImageView) mRootVew.findViewById(R.id.currnt_image_view);

        mLocationEditText.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),LocationPreferenceActivity.class);
            // The extra carries the same preference key that getPreferences reads.
            intent.putExtra("LOCATION_PREF_INTENT", "SEARCH_LOCATION_PREF_SAVED");
            startActivityForResult(intent,112);
        }
    };

    public void getPreferences() {
        try {
                PopularLocationModel preferenceModel = SharedPreferenceUserProfile.getSavedLocationPref(getContext(),
                        "SEARCH_LOCATION_PREF_SAVED");
                if (preferenceModel != null) {

                    // customLocation shows the saved name alone; actualLocation shows a loading
                    // label and starts a lookup; any other title is treated as a popular location
                    // name and shown under the popular header.
                    switch(preferenceModel.getTitle()) {
                        case "customLocation":

                            setSelectedText(null,preferenceModel.getName(),R.drawable.ic_location_black);
                            break;
                        case "actualLocation":
                            setSelectedText(getString(R.string.nearby_location_placeholder_text),getString(R.string.loading_data_message),R.drawable.ic_nearby_black_location);
                            PopularLocationModel model = new PopularLocationModel();
                            model.setTitle("actualLocation");
                            savedPref(getContext(),model);
                            getLocation();
                            break;
                        default:
                            setSelectedText(getString(R.string.popular_location_placeholder_text),preferenceModel.getTitle(),R.drawable.ic_location_black);

                            break;
                    }
                 } else {
                    // When nothing is saved, the device location becomes the saved default, so
                    // later reads take the actualLocation branch.
                    PopularLocationModel model = new PopularLocationModel();
                    model.setTitle("actualLocation");
                    savedPref(getContext(),model);
                    getLocation();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectedText(String header,String string,int resId) {

        // For example, header A with text B shows "A - B"; a null or empty header shows the text
        // alone.
        if (!TextUtils.isEmpty(header)) {
            string = header + " - " + string;
        }
        mLocationEditText.setText(string);
        mLocationImageView.setImageResource(resId);
    }
    public void savedPref(Context context ,PopularLocationModel model) {

            SharedPreferenceUserProfile.saveLocationPref(model, context, "SEARCH_LOCATION_PREF_SAVED");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 112) {
            getPreferences();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Formats the position as "latitude,longitude", so 48.1 and 11.5 become "48.1,11.5", the
        // form passed to the geocoding request.
        String latlong = String.valueOf(location.getLatitude()+","+location.getLongitude());
        AutocompleteAPI.getPlaceFromGeocode(getContext(), latlong, false, new PlaceAutoCompleteReceiverListener() {
            @Override
            public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> arrayList, String mCurrentQuery) {
                // Replaces the loading label with the formatted address under the nearby header.
                setSelectedText(getString(R.string.nearby_location_placeholder_text),googlePlaceDetailModel.getFormatted_address(),R.drawable.ic_nearby_black_location);
            }

            @Override
            public void onError() {

            }
        });

    }

    @Override
    public void onLocationFailed(int type) {
        // Falls back to the country of the default location from Utils, shown without a header.
        setSelectedText(null,Utils.getDefaultLocation(getContext()).getCountryName(),R.drawable.ic_location_black);
    }
}
