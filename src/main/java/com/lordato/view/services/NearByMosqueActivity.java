/*
 * Shows a searchable list of nearby mosques around a location chosen by a preference saved under
 * "MOSQUE_LOCATION_PREF_SAVED": the live device position ("actualLocation"), a place picked in
 * LocationPreferenceActivity ("customLocation"), or another stored latitude and longitude.
 * onCreate checks connectivity and then calls locationPreferenceSettings, which either asks for a
 * fix through getLocation (answered in onLocationChanged or onLocationFailed) or runs
 * getSearchResult at once with the stored coordinates. Search replies arrive in onDateReceived,
 * which builds the adapter and passes it distanceMeLocation. The requestType field links each
 * asynchronous reply to the request that started it. Tapping a row opens PlaceSubDetailActivity.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lordato.adapters.services.NearByMosqueAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.PlaceSubDetailActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseLocationActivity;
import com.lordato.view.location.LocationPreferenceActivity;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import java.util.ArrayList;

public class NearByMosqueActivity extends BaseLocationActivity implements PlaceAutoCompleteReceiverListener, AdapterView.OnItemClickListener {

    private SearchView searchView;
    private MaterialProgressBar materialProgressBar;
    /**
     * Tags stored in requestType before each AutocompleteAPI call, so onDateReceived can tell
     * which request a reply belongs to.
     */
    private static final String SEARCH_PLACES = "SEARCH_PLACES";
    private static final String GET_PLACE_DETAILS = "GET_PLACE_DETAILS";
    private TextView noDataTextView;
    private RecyclerView list;
    /**
     * Last query sent to the API, trimmed; the query listeners compare against it to skip repeat
     * searches, and closing the search view resets it to empty.
     */
    private String searchText = "";
    /**
     * Reference location handed to the adapter; this is kept apart from userLocationModel, which
     * is the centre passed to searchNearByPlaces.
     */
    private UserLocationModel distanceMeLocation;
    private ImageButton locationSelectionButton;
    private CoordinatorLayout coordinatorLayout;
    private UserLocationModel userLocationModel;
    private NearByMosqueAdapter adapter;
    /**
     * Pending request tag; onDateReceived switches on this field, not its own requestType
     * parameter, and clears it after handling a SEARCH_PLACES reply.
     */
    private String requestType = "";
    /**
     * Set by userLocationItemClickListener and read by refreshList, so it must be set before
     * refreshList runs.
     */
    PlaceAutocompleteModel userSelectedLocation;
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_mosque);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        ImageButton backButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView headertextView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        headertextView.setText(getResources().getString(R.string.nearest_mosque));

        list = findViewById(R.id.endorsement_listview);
        searchView = findViewById(R.id.searchView);
        noDataTextView = findViewById(R.id.no_data_text_view);
        // The search plate view is looked up by its framework name at run time; if the name does
        // not resolve, findViewById returns null, which the check below guards against.
        int search_mag_icon_id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View search_mag_icon =  searchView.findViewById(search_mag_icon_id);
        if (search_mag_icon != null)
        {
            search_mag_icon.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        materialProgressBar = (MaterialProgressBar) findViewById(R.id.progress_bar);
        locationSelectionButton=findViewById(R.id.location_pref_button);

        locationSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent=new Intent(NearByMosqueActivity.this, LocationPreferenceActivity.class);
                // The extra tells LocationPreferenceActivity which preference key to use; the
                // result comes back to onActivityResult under request code 0.
                locationIntent.putExtra("LOCATION_PREF_INTENT","MOSQUE_LOCATION_PREF_SAVED");
                startActivityForResult(locationIntent,0);
            }
        });

        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setQueryHint(getString(R.string.search_mosque_text));
        searchView.setOnCloseListener(mOnCloseListner);
        // On a fresh instance searchText still holds its empty initial value here, so the else
        // branch keeps the search field expanded.
        if (searchText.length() > 0) {
            searchView.setQuery(searchText, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        } else {
            searchView.setIconifiedByDefault(false);
        }

        list.setLayoutManager(new LinearLayoutManager(this));
        // Looks up the SearchView's inner text field by name so a touch listener can clear the
        // query; a null result simply leaves the listener off.
        int search_src_text_id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText edSearch = (EditText) searchView.findViewById(search_src_text_id);
        if (edSearch != null) {
            edSearch.setOnTouchListener(mOnTouchListener);
        }

        // Without a connection only the alert dialog is shown; no location request or search is
        // started.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            locationPreferenceSettings();
        } else {
            ConnectionDetector
                    .showAlertDialog(
                            this,
                            getResources().getString(R.string.app_name),
                            getResources().getString(R.string.internet_connection_error),
                            false);

        }

    }

    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Each distinct trimmed change fires a network search, so typing "abc" sends three
            // requests, while adding a trailing space sends none.
            if (!searchText.equals(newText.trim())) {
                searchText = newText.trim();
                getSearchResult();
            }
            return true;
        }
        @Override
        public boolean onQueryTextSubmit(String query) {
            // If the submitted text equals what onQueryTextChange already searched, submit does
            // nothing, not even clearing focus.
            if (!searchText.equals(query.trim())) {
                searchText = query.trim();
                searchView.clearFocus();
                getSearchResult();
            }
            return true;
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // setQuery("", false) fires onQueryTextChange with "", so a non-empty
                    // searchText is reset and an empty-text search is run; returning false lets
                    // the field still handle the touch.
                    searchView.getQuery();
                    searchView.setQuery("", false);
                    break;
            }

            return false;
        }
    };

    private final SearchView.OnCloseListener mOnCloseListner=new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Only the stored text is reset; no new search runs, and returning false keeps the
            // SearchView's default close handling.
            searchText="";
            return false;
        }
    };

    public AdapterView.OnItemClickListener userLocationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the picked suggestion and asks for its details through refreshList.
            userSelectedLocation = (PlaceAutocompleteModel) parent.getItemAtPosition(position);
            refreshList();
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void finish() {
        super.finish();
        // Runs the exit animation with the launching intent's extras after finishing.
        animateFinishView(getIntent().getExtras(), coordinatorLayout);
    }

    /**
     * Reloads the search from the saved preference. A null preference is replaced by an
     * "actualLocation" entry with no coordinates and a fix is requested. Every other title needs
     * lat and long strings that Double.parseDouble can read, or it throws; a null title throws in
     * the String switch.
     */
    private void locationPreferenceSettings(){
        PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
        if(savedLocationPref!=null){
            switch (savedLocationPref.getTitle()){
                // Live position: the search waits until onLocationChanged or onLocationFailed sets
                // a centre.
                case "actualLocation":
                    locationSelectionButton.setImageResource(R.drawable.ic_near_me);
                    getLocation();
                    break;
                case "customLocation":
                    locationSelectionButton.setImageResource(R.drawable.custom_location_white_icon);
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(savedLocationPref.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(savedLocationPref.getLong()));
                    getSearchResult();
                    break;
                // Any title other than the two above takes the same stored-coordinate path as
                // "customLocation", differing only in the button icon.
                default:
                    locationSelectionButton.setImageResource(R.drawable.current_location);
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(savedLocationPref.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(savedLocationPref.getLong()));
                    getSearchResult();
                    break;
            }
        }else{
            PopularLocationModel popularLocationModel=new PopularLocationModel();
            popularLocationModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel,this, "MOSQUE_LOCATION_PREF_SAVED");
            getLocation();
        }

    }

    /**
     * Fallback centre used when a fix fails under the "actualLocation" preference; the home icon
     * marks it.
     */
    private void fetchDefaultLocation(){
        userLocationModel= Utils.getDefaultLocation(getBaseContext());
        locationSelectionButton.setImageResource(R.drawable.home_location_white_icon);
    }

    /**
     * Picks distanceMeLocation before an adapter is built. With location services on,
     * "actualLocation" saved and a known centre, it copies that centre; otherwise it asks for a
     * fix and leaves distanceMeLocation unchanged, possibly null, until onLocationChanged updates
     * the adapter. With services off it takes LocationChecker's default for this key.
     */
    private void checkLocation() {
        if (LocationChecker.isLocationEnabled(getBaseContext())) {
            PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
            if (userLocationModel != null && savedLocationPref!=null && savedLocationPref.getTitle().equals("actualLocation")) {
                distanceMeLocation = new UserLocationModel();
                distanceMeLocation.setLatitude(userLocationModel.getLatitude());
                distanceMeLocation.setLongitude(userLocationModel.getLongitude());
            } else {
                getLocation();
            }
        } else {
            distanceMeLocation =LocationChecker.getDefaultLocation(getBaseContext(),"MOSQUE_LOCATION_PREF_SAVED");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; cancelling keeps the current preference and list.
        if (resultCode==RESULT_OK){
            if (SharedInstance.getInstance().getSharedHashMap().containsKey("USER_SELECTED_LOCATION_KEY")) {
                // The shared map entry must be a GooglePlaceDetailModel with geometry and location
                // set, or the cast or the getters fail.
                GooglePlaceDetailModel model = (GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY");
                PopularLocationModel popularLocationModel = new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(model.getGeometry().getLocation().getLat()));
                popularLocationModel.setLong(String.valueOf(model.getGeometry().getLocation().getLng()));
                popularLocationModel.setTitle("customLocation");
                popularLocationModel.setName(model.getFormatted_address());
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "MOSQUE_LOCATION_PREF_SAVED");
                // Removing the key stops the same pick from being saved again on a later result.
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");

            }
            locationPreferenceSettings();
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

    public void refreshList() {
        // Clears the list and tags the request; onDateReceived has a case only for SEARCH_PLACES.
        list.setAdapter(null);
        requestType = GET_PLACE_DETAILS;
        AutocompleteAPI.getPlaceDetails(getBaseContext(), userSelectedLocation.getPlace_id(), false, this);
    }

    public void getSearchResult() {
        // The tag is set before the call so the reply is matched even if it arrives quickly; the
        // progress bar stays visible until onDateReceived or onError hides it.
        requestType = SEARCH_PLACES;
        noDataTextView.setVisibility(View.GONE);
        materialProgressBar.setVisibility(View.VISIBLE);
        // Sends the current text, possibly empty, and the current centre; the reply comes back
        // through this activity's listener methods.
        AutocompleteAPI.searchNearByPlaces(this, searchText, -1, userLocationModel, this, null);

    }


    @Override
    public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel, ArrayList<PlaceAutocompleteModel> arrayList, String requestType) {
        // Hides the progress bar for every reply, even one that no case below handles.
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
            switch (this.requestType) {
                case SEARCH_PLACES:
                    this.requestType = "";
                    if (arrayList != null && arrayList.size() > 0) {
                        noDataTextView.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // checkLocation runs first so the new adapter gets the reference point
                        // that matches the current preference.
                        checkLocation();
                        adapter = new NearByMosqueAdapter(this, arrayList, distanceMeLocation);
                        // Row clicks are routed to onItemClick with a null parent, and the
                        // position is also used as the id.
                        adapter.setClickListener((position, view) -> onItemClick(null, view, position, position));
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                    } else {
                        // A null or empty result detaches the adapter and shows the no-data text
                        // instead of the list.
                        list.setAdapter(null);
                        noDataTextView.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);

                    }
                    break;

            }
    }

    @Override
    public void onError() {
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter built by the last successful search, so a click needs that
        // adapter to exist.
        PlaceAutocompleteModel autocompleteModel = adapter.getItem(position);
        Intent intent = new Intent(this, PlaceSubDetailActivity.class);
        // The intent carries no extras; the chosen model is left in the static
        // Globel_Endorsement.nearbyMosqueModel field instead.
        Globel_Endorsement.nearbyMosqueModel = autocompleteModel;
        startActivity(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix becomes the adapter's reference point. Under "actualLocation" it also becomes
        // the saved search centre and a new search runs; under other preferences the centre stays
        // and only the adapter is redrawn.
        distanceMeLocation = new UserLocationModel();
        distanceMeLocation.setLongitude(location.getLongitude());
        distanceMeLocation.setLatitude(location.getLatitude());
        PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
        if(savedLocationPref!=null && savedLocationPref.getTitle().equals("actualLocation")){
            setDefaultLocation(location);
            getSearchResult();
        }else {
            if (adapter != null) {
                adapter.setDistanceMeLocation(distanceMeLocation);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLocationFailed(int type) {
        // 2: the user denied the location permission
        if (type == 2) {
            // The snackbar stays until dismissed, and its action asks for a fix again, which
            // reruns this flow.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.location_permission_message), Snackbar.LENGTH_INDEFINITE).setAction(R.string.allow_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLocation();
                }
            });
            snackbar.show();
        }
        // Runs for every failure type. Under "actualLocation" the default location becomes the
        // centre and a search runs; otherwise the adapter's reference point is set to the current
        // search centre.
        PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
        if(savedLocationPref!=null && savedLocationPref.getTitle().equals("actualLocation")){
            fetchDefaultLocation();
            getSearchResult();
        }else{
            if(adapter!=null){
                distanceMeLocation=userLocationModel;
                adapter.setDistanceMeLocation(distanceMeLocation);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // The live-position preference uses the library default configuration with the two prompt
        // messages. Every other preference gets a one-shot setup with no settings dialog and no
        // Play Services prompt, a last known fix allowed, no fallback to the default provider, a
        // 1000 ms wait period and no continuous tracking.
        PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
        if(savedLocationPref!=null && savedLocationPref.getTitle().equals("actualLocation")) {
            return Configurations.defaultConfiguration(getString(R.string.location_permission_message), getString(R.string.location_msg2));
        }
        return new LocationConfiguration.Builder()
                .askForPermission(new PermissionConfiguration.Builder()
                        .rationaleMessage(getString(R.string.location_permission_message))
                        .build())
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .askForSettingsApi(false)
                        .fallbackToDefault(false)
                        .failOnSettingsApiSuspended(false)
                        .ignoreLastKnowLocation(false)
                        .setWaitPeriod(1000)
                        .failOnConnectionSuspended(false)
                        .askForGooglePlayServices(false)
                        .build())

                .keepTracking(false)
                .build();
    }

    /**
     * Saves a fix as the search centre. With "actualLocation" saved, the fix and its coordinates
     * replace the stored entry; any other saved title reloads that preference instead. With no
     * saved entry, the provider string decides the title: "default" is stored as "customLocation"
     * and anything else as "actualLocation".
     */
    private void setDefaultLocation(Location location){
        PopularLocationModel popularLocationModel;
        PopularLocationModel savedLocationPref= SharedPreferenceUserProfile.getSavedLocationPref(this, "MOSQUE_LOCATION_PREF_SAVED");
        if(savedLocationPref!=null){
            if(!savedLocationPref.getTitle().equals("actualLocation")){
                locationPreferenceSettings();
            }else{
                userLocationModel=new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());
                popularLocationModel=new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
                popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
                popularLocationModel.setTitle("actualLocation");
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "MOSQUE_LOCATION_PREF_SAVED");
            }

        }else{
            // The comparison is made on the provider string, so a fix with a null provider throws
            // here.
            if(location.getProvider().equals("default")){
                userLocationModel=new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());
                popularLocationModel=new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
                popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
                popularLocationModel.setTitle("customLocation");
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "MOSQUE_LOCATION_PREF_SAVED");
            }else{
                userLocationModel=new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());
                popularLocationModel=new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(userLocationModel.getLatitude()));
                popularLocationModel.setLong(String.valueOf(userLocationModel.getLongitude()));
                popularLocationModel.setTitle("actualLocation");
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "MOSQUE_LOCATION_PREF_SAVED");
            }
        }
    }
}
