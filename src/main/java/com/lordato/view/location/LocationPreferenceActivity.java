/*
 * Lets the user choose a location preference in one of three ways: a custom place picked in the
 * Places autocomplete widget, the current ("actual") location, or one entry from a list of popular
 * locations fetched from the server. onCreate obtains the LocationViewModel and builds the views,
 * and loadData checks connectivity before calling initLocation. initLocation configures the view
 * model from the intent, requests the popular list and restores the saved preference. The activity
 * keeps shared state in selectedLocationModel and adapter. Every choice goes through
 * setSelectedText, which updates the header and persists the model through the view model, and
 * most choices then close the screen with RESULT_OK.
 */
package com.lordato.view.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.LocationViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPreferenceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView addLocationTextView, actualLocationTextView;
    private RelativeLayout headerLayout;
    private ListView listView;
    /**
     * Holds the popular-location list. It stays null until the popular-location response arrives,
     * so any code that reads it checks for null first.
     */
    private PopularLocationAdapter adapter;
    /**
     * The currently chosen entry, matched against adapter rows by equality or id so that a row's
     * active flag can be switched on or off. It is set to null after a custom place is chosen.
     */
    private PopularLocationModel selectedLocationModel;
    private TextView selectedLocationTextView, popularTextView;
    private ImageButton backButton;
    private RelativeLayout actualLayout;
    private LocationViewModel mViewModel;

    ImageView selectedLocationImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before init and loadData run, because initLocation and
        // setSelectedText both call it.
        mViewModel = new ViewModelProvider(this).get(LocationViewModel.class);
        setContentView(R.layout.activity_location_preference);

        init();
        loadData();
    }


    private void init() {
        ((TextView) findViewById(com.garlaren.lordato.view.R.id.textview)).setText(getString(R.string.location_preferences_title));

        listView = findViewById(R.id.list_view);

        // The selection controls live in a header view added to the ListView rather than in the
        // activity layout, so they scroll with the popular rows. They are looked up through
        // headerLayout instead of findViewById.
        headerLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.content_location_selection, listView, false);
        listView.addHeaderView(headerLayout);

        popularTextView = headerLayout.findViewById(R.id.popular_text_view);

        backButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        backButton.setOnClickListener(this);

        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        addLocationTextView = headerLayout.findViewById(R.id.where_to_text_view);

        selectedLocationTextView = headerLayout.findViewById(R.id.selected_location_text_view);
        addLocationTextView.setOnClickListener(this);

        actualLayout = headerLayout.findViewById(R.id.actual_location_layout);
        actualLocationTextView = headerLayout.findViewById(R.id.txt_actual);
        selectedLocationImageView = headerLayout.findViewById(R.id.selected_location_image_view);

    }


    private void loadData() {
        ArrayList<PopularLocationModel> popularLocationModels = new ArrayList<>();
        // An empty adapter is installed at once so the list and its header can draw before the
        // network data arrives. This adapter is a local variable, and the field is assigned later
        // in getPopularLocation.
        PopularLocationAdapter adapter = new PopularLocationAdapter(this, R.id.location_name_tv, popularLocationModels);

        listView.setAdapter(adapter);

        if (ConnectionDetector.isConnectingToInternet(this)) {
            initLocation();
        } else {
            ConnectionDetector.showAlertDialog(this, getResources().getString(R.string.app_name),
                    getResources().getString(R.string.internet_connection_error), false);
        }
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

        // Closes any progress indicator when the screen loses focus, so it does not stay on screen
        // after the activity is paused.
        dismissProgress();
    }


    @Override
    public void onBackPressed() {
        // Returns RESULT_OK whether or not anything was chosen. The choice has already been saved
        // by setSelectedText, so the caller only learns that the screen closed.
        setResult(RESULT_OK);
        finish();
    }

    private void initLocation() {
        // The view model is set up only when the intent carries extras. If the extras have no
        // LOCATION_PREF_INTENT entry, the SEARCH_LOCATION_PREF_SAVED key is used as the default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String intentValue = getIntent().getExtras().getString("LOCATION_PREF_INTENT", "SEARCH_LOCATION_PREF_SAVED");
            mViewModel.init(intentValue);
        }

        actualLayout.setOnClickListener(this);
        addLocationTextView.setOnClickListener(this);
        actualLocationTextView.setOnClickListener(this);


        if (ConnectionDetector.isConnectingToInternet(LocationPreferenceActivity.this)) {
            //call api
            getPopularLocation(getBaseContext());

            // Runs right after the asynchronous popular-location request is queued. Retrofit
            // delivers its callback later on the main thread, so during this first call the
            // adapter field is still null.
            getPreferences();


        } else {
            // When offline, the current-location row shows "N/A" and neither the popular list nor
            // the saved preference is loaded.
            actualLocationTextView.setText("N/A");
            ConnectionDetector.showAlertDialog(LocationPreferenceActivity.this, getResources().getString(R.string.internet_connection_error),
                    getResources().getString(R.string.internet_connection_error), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the autocomplete request is handled. If the user cancels the
        // widget, this screen stays open.
        if (requestCode == AppConstants.USER_LOCATION_SELECTION_INTENT) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                setSelectedLocation(place);
                // The chosen place has already been saved through setSelectedLocation, so the
                // screen closes straight away.
                onBackPressed();
            }
        }
    }

    /**
     * Builds a model titled "customLocation" from the place's name and coordinates and saves it.
     * Any popular row that was active is then switched off. The coordinates are stored as strings,
     * so a latitude of 48.85 becomes "48.85".
     */
    private void setSelectedLocation(Place place) {
        if (place != null) {
            String placeTitle = place.getName();

            PopularLocationModel locationModel = new PopularLocationModel();

            locationModel.setLat(String.valueOf(place.getLatLng().latitude));
            locationModel.setLong(String.valueOf(place.getLatLng().longitude));
            locationModel.setTitle("customLocation");
            locationModel.setName(placeTitle);

            setSelectedText(locationModel , null , locationModel.getName() , R.drawable.ic_location_green);

            //set active
            if (selectedLocationModel != null && adapter != null) {
                // getPosition returns -1 when the previous choice is not in the list, and
                // getItem(-1) returns null. The null check therefore skips deactivating in that
                // case.
                int index = adapter.getPosition(selectedLocationModel);
                PopularLocationModel item = adapter.getItem(index);
                if (item != null) {
                    item.setActive(false);
                    adapter.notifyDataSetChanged();
                }

                // Cleared so that later code no longer treats the deactivated popular row as the
                // current choice.
                selectedLocationModel = null;
            }
        }
    }

    /*
     * Handles clicks on the back button and the header views
     * */

    @Override
    public void onClick(View v) {

        // Every click needs connectivity, the back button included. When offline, the alert is
        // shown and nothing else happens.
        if (ConnectionDetector.isConnectingToInternet(this)) {

            if (backButton.getId() == v.getId()) {
                onBackPressed();
            } else if (v.getId() == addLocationTextView.getId()) {


                // Requests only the id, name and coordinates of the place, which are the fields
                // setSelectedLocation reads from the returned Place.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                openAutocompleteWidget(null, fields, AppConstants.USER_LOCATION_SELECTION_INTENT);

            } else if (v.getId() == actualLocationTextView.getId() || v.getId() == actualLayout.getId()) {
                // Saves the current-location choice using whatever text the current-location row
                // shows at that moment. When offline this can be "N/A".
                PopularLocationModel locationModel = new PopularLocationModel();
                locationModel.setTitle("actualLocation");
                locationModel.setName(String.valueOf(actualLocationTextView.getText()));

                setSelectedText(locationModel , getString(R.string.nearby_location_placeholder_text) , locationModel.getName(), R.drawable.ic_nearby_green_location);

                selectedLocationModel = locationModel;

                //save location
                onBackPressed();
            }
        } else {

            ConnectionDetector.showAlertDialog(LocationPreferenceActivity.this, getResources().getString(R.string.internet_connection_error),
                    getResources().getString(R.string.internet_connection_error), false);
        }
    }


    private void getActualLocation(Location location) {
        actualLocationTextView.setTag(location);
        try {

            if (selectedLocationModel == null || selectedLocationModel.getTitle().equals("actualLocation")) {
                selectedLocationModel = new PopularLocationModel();
                selectedLocationModel.setLat("" + location.getLatitude());
                selectedLocationModel.setLong("" + location.getLongitude());
                selectedLocationModel.setTitle("actualLocation");

                //set
                setSelectedText(selectedLocationModel , getString(R.string.nearby_location_placeholder_text) , getString(R.string.loading_data_message), R.drawable.ic_nearby_green_location);

            }

            String latLongStr = String.valueOf(location.getLatitude() + "," + location.getLongitude());
            AutocompleteAPI.getPlaceFromGeocode(getBaseContext(), latLongStr, false, new PlaceAutoCompleteReceiverListener() {
                @Override
                public void onDateReceived(GooglePlaceDetailModel searchResultDemo, ArrayList<PlaceAutocompleteModel> filteredArr, String locationType) {
                    actualLocationTextView.setText(searchResultDemo.getFormatted_address());

                    //set selectedtext
                    if(selectedLocationModel == null || selectedLocationModel.getTitle().equals("actualLocation")) {
                        setSelectedText(selectedLocationModel, getString(R.string.nearby_location_placeholder_text), searchResultDemo.getFormatted_address(), R.drawable.ic_nearby_green_location);
                    }

                }

                @Override
                public void onError() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Restores the saved location preference
     */

    public void getPreferences() {
        try
        {
            PopularLocationModel locationModel = SharedPreferenceUserProfile.getSavedLocationPref(LocationPreferenceActivity.this, mViewModel.getSavedPreName());
            // The saved title decides how the preference is restored. "customLocation" and
            // "actualLocation" are fixed markers, and any other title is treated as a popular
            // entry.
            switch (locationModel.getTitle()) {

                case "customLocation":
                    selectedLocationModel = locationModel;
                    //set actions
                    setSelectedText(locationModel , null  , locationModel.getName(), R.drawable.ic_location_green);

                    break;

                case "actualLocation":
                    selectedLocationModel = new PopularLocationModel();
                    // The selection only remembers that the current location was chosen. The
                    // header shows a loading message, and setSelectedText saves the stored model
                    // again.
                    selectedLocationModel.setTitle("actualLocation");

                    setSelectedText(locationModel, getString(R.string.nearby_location_placeholder_text) , getString(R.string.loading_data_message), R.drawable.ic_nearby_green_location);

                    break;
                default:
                    selectedLocationModel = locationModel;
                    // On the first call the adapter is null, so the saved model stays in
                    // selectedLocationModel. The popular-location callback then uses its id to
                    // mark the matching row active.
                    if (adapter != null) {
                        int index = adapter.getPosition(locationModel);
                        selectedLocationModel = adapter.getItem(index);
                        if (selectedLocationModel != null) {
                            selectedLocationModel.setActive(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Serves rows from its own list instead of ArrayAdapter's internal storage. For that reason
     * getCount, getPosition and getItem are overridden to read arrayList.
     */
    private class PopularLocationAdapter extends ArrayAdapter<PopularLocationModel> {
        private ArrayList<PopularLocationModel> arrayList;
        private Context context;

        PopularLocationAdapter(Context context, int locationNameTv, ArrayList<PopularLocationModel> arrayList) {
            super(context, locationNameTv);
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public int getPosition(PopularLocationModel item) {

            // Tries equals first and then falls back to matching by id, because a model restored
            // from preferences is a different object from the server's row. If neither matches,
            // the method returns -1.
            int index = arrayList.indexOf(item);
            if (index < 0) {
                for (PopularLocationModel model : arrayList) {
                    if (model.getId().equals(item.getId())) {
                        return arrayList.indexOf(model);
                    }
                }
            }
            return index;
        }

        @Override
        public PopularLocationModel getItem(int position) {
            // A negative position yields null, which lets callers pass getPosition's -1 straight
            // through. Positions are not checked against the list size.
            if (position >= 0) {
                return arrayList.get(position);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.popular_location_row, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.locationNameTV = convertView.findViewById(R.id.location_name_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row's name is set only when parentId is not null. The popular list keeps only
            // such items, so in practice every row gets its name.
            PopularLocationModel locationModel = getItem(position);

            if (locationModel.getParentId() != null) {
                viewHolder.locationNameTV.setText(locationModel.getTitle());
            }

            // For the active row, drawing it also refreshes the header summary and saves that
            // model as the preference.
            if (locationModel.getActive())
            setSelectedText(locationModel ,getString(R.string.popular_location_placeholder_text) ,locationModel.getTitle() ,  R.drawable.ic_location_green);

            return convertView;
        }


        /**
         * Caches the row's name TextView in the view tag so that recycled rows skip the
         * findViewById lookup.
         */
        public class ViewHolder {
            TextView locationNameTV;
        }

    }

    private void getPopularLocation(Context mContext) {

        // The path is only logged. The request itself is built by the API service from the
        // logged-in user's id.
        String URL1 = "api/Endorsements/popular/{userId}";
        Log.d("request:", URL1);

        Call<PlaceResponseModel> call = APIClient.getApiClient().getApiService().getPopularLocation(SessionHandler.INSTANCE.getLoggedUserId());

        call.enqueue(new Callback<PlaceResponseModel>() {
            @Override
            public void onResponse(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
                Log.d("TAG", "response:" + response.toString());
                try {

                    if (response.isSuccessful())
                    {
                        try {
                            if (response.body() != null && response.body().isSuccess()) {

                                // An empty or missing list hides the "popular" label but leaves
                                // the earlier empty adapter in place.
                                ArrayList<PopularLocationModel> locationModelArrayList = response.body().getPopular();

                                if (locationModelArrayList != null && locationModelArrayList.size() > 0) {

                                    popularTextView.setVisibility(View.VISIBLE);

                                    ArrayList<PopularLocationModel> mainModels = new ArrayList<>();
                                    for (PopularLocationModel model : locationModelArrayList) {
                                        // Only entries with a parentId are listed. An entry whose
                                        // id matches the current choice, ignoring case, is marked
                                        // active so that its row is highlighted and re-saved when
                                        // drawn.
                                        if (model.getParentId() != null) {
                                            //set activate
                                            if (selectedLocationModel != null && model.getId().equalsIgnoreCase(selectedLocationModel.getId())) {
                                                model.setActive(true);
                                            }

                                            mainModels.add(model);
                                        }
                                    }
                                    // The field adapter is replaced and the item-click listener is
                                    // attached only now, so popular rows cannot be tapped before
                                    // this response arrives.
                                    adapter = new PopularLocationAdapter(LocationPreferenceActivity.this, R.id.location_name_tv, mainModels);

                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(LocationPreferenceActivity.this);

                                } else {

                                    popularTextView.setVisibility(View.GONE);
                                }

                            } else {
                                popularTextView.setVisibility(View.GONE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PlaceResponseModel> call, Throwable t) {
                // A network failure is only logged, and the popular label and list stay as they
                // were.
                t.printStackTrace();
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (selectedLocationModel != null) {
                // Deactivates the previously chosen row before marking the new one. If the
                // previous choice is not in the list, getItem(-1) returns null and this step is
                // skipped.
                int index = adapter.getPosition(selectedLocationModel);
                PopularLocationModel item = adapter.getItem(index);
                if (item != null) {
                    item.setActive(false);
                }
            }

            // listView.getItemAtPosition is used rather than adapter.getItem because position
            // counts the header view. The ListView maps the position past the header to the right
            // row.
            selectedLocationModel = (PopularLocationModel) listView.getItemAtPosition(position);
            selectedLocationModel.setActive(true);
            setSelectedText(selectedLocationModel, getString(R.string.popular_location_placeholder_text), selectedLocationModel.getTitle(), R.drawable.ic_location_green);

            adapter.notifyDataSetChanged();
            // The selection has already been saved by setSelectedText, so the screen closes with
            // RESULT_OK.
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows "prefix - title" in the header when the prefix is non-empty. For example, a prefix "A"
     * with a title "B" shows "A - B", while a null or empty prefix shows only "B". It then shows
     * the icon and text and saves the model through the view model unless the model is null.
     */
    private void setSelectedText(PopularLocationModel model, String id, String title,  int drawableRes ){
        String actualValue = title;

        if(!TextUtils.isEmpty(id))
        {
            actualValue = id + " - " + title;
        }
        selectedLocationTextView.setText(actualValue);
        selectedLocationImageView.setImageDrawable(ContextCompat.getDrawable(getBaseContext() , drawableRes));

        selectedLocationImageView.setVisibility(View.VISIBLE);
        selectedLocationTextView.setVisibility(View.VISIBLE);


        if(model != null) mViewModel.savedPref(getBaseContext(), model);
    }
}
