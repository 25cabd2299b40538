/*
 * Searches nearby places for the category passed in the Category_Id extra, shows the results in a
 * paged list and turns a chosen place into a location record before opening CreateReviewActivity.
 * Search requests go through AutocompleteAPI with the current query text, category id, search
 * centre and an optional page token, and the answers return through onDateReceived or onError. The
 * requestType and pageToken fields link the request that was sent to how its answer is handled. A
 * place can be chosen by tapping a row, or through EventBus events carrying a PlaceObjectModel or
 * a place id string. The chosen place is resolved either from the model's own values or from a
 * Places API detail fetch, and is then handed to the review screen through the SharedInstance map.
 */
package com.lordato.view.create_endorsement;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.lordato.adapters.GooglePlaceSearchAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.data.event.PostMessageEvent;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocationPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GooglePlaceSearchActivity extends BaseActivity implements PlaceAutoCompleteReceiverListener,
        View.OnClickListener, MyClickListener {

    private final String TAG = GooglePlaceSearchActivity.class.getSimpleName();

    private SearchView searchView;
    private MaterialProgressBar materialProgressBar;
    /**
     * searchText holds the last trimmed query that was sent, so repeated equal queries can be
     * skipped. requestType is "" when idle, LOADING for a first page and LAZY_LOADING for a
     * further page.
     */
    private String searchText = "", requestType = "";
    private RecyclerView mRecyclerView;
    private GooglePlaceSearchAdapter searchableAdapter;
    private ImageButton backImageButton, locationFilterBtn;
    private final String LOADING = "LOADING", LAZY_LOADING = "LAZY_LOADING";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same footer instance is kept so that removeFooterView can take out exactly the row that
     * addFooterView put in.
     */
    private PlaceAutocompleteModel footerModel;
    /**
     * Holds the token for the next results page; null means there is no further page or that page
     * is already being fetched.
     */
    private String pageToken = null;
    /**
     * userLocationModel is the search centre sent with every request and stays null until a saved
     * location with coordinates is applied. placeLocationModel is rebuilt for each place being
     * resolved and is shared by the detail fetch and the event handler.
     */
    private UserLocationModel userLocationModel, placeLocationModel;
    private CategoryListingModel categoryListingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_endorsment_place_activity);
        initView();
        // The category has to be loaded before any search runs, because every request reads its
        // category id.
        categoryListingModel = LocalCacheDataHandler.getCategoryById(this,
                getIntent().getExtras().getInt("Category_Id"));
        // Without a connection no saved location is applied, so no automatic first search starts.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            locationPreferenceSettings();
        } else
            ConnectionDetector.showAlertDialog(this, getResources().getString(R.string.app_name),
                    getResources().getString(R.string.internet_connection_error), false);
        InputHandler.hideSoftKeyboard(this);
        searchView.clearFocus();
    }

    private void initView() {

        locationFilterBtn = findViewById(R.id.location_pref_button);
        swipeRefreshLayout = findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout);
        searchView = findViewById(com.garlaren.lordato.view.R.id.searchView);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        materialProgressBar = findViewById(R.id.progress_bar);
        mRecyclerView = findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        backImageButton = findViewById(R.id.back_image_button);

        // The search plate background is looked up by its framework name and made transparent.
        int plateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View plateView = searchView.findViewById(plateId);
        if (plateView != null) {
            plateView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }

        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setQueryHint(getResources().getString(R.string.search_text));
        searchView.setOnCloseListener(mOnCloseListner);
        // When called from onCreate, searchText is still empty, so the else branch runs and the
        // search box is shown expanded instead of as an icon.
        if (searchText.length() > 0) {
            searchView.setQuery(searchText, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        } else
            searchView.setIconifiedByDefault(false);
        if (searchEditText != null) {
            searchEditText.setOnTouchListener(mOnTouchListener);
            searchEditText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.grey_300));
        }
        locationFilterBtn.setImageResource(R.drawable.current_location);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 2, 0, 2));
        locationFilterBtn.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        // A pull to refresh starts over from the first page with the current query and location.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            getSearchResult();
        });
    }

    /**
     * Applies the location choice saved under ENDORSE_LOCATION_PREF_SAVED. Only the customLocation
     * and default branches set a search centre and start a search. With "actualLocation" only the
     * icon changes and userLocationModel keeps its earlier value. When nothing is saved, an
     * "actualLocation" entry without coordinates is stored and no search starts.
     */
    private void locationPreferenceSettings() {
        PopularLocationModel popularLocationModel = null;
        popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this,
                "ENDORSE_LOCATION_PREF_SAVED");
        if (popularLocationModel != null) {
            switch (popularLocationModel.getTitle()) {
                case "actualLocation":
                    locationFilterBtn.setImageResource(R.drawable.ic_near_me);
                    break;
                case "customLocation":
                    userLocationModel = new UserLocationModel();
                    // Saved coordinates are strings, so a pref saved by onActivityResult with lat
                    // "41.0" becomes latitude 41.0 here.
                    userLocationModel.setLatitude(Double.parseDouble(popularLocationModel.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(popularLocationModel.getLong()));
                    locationFilterBtn.setImageResource(R.drawable.custom_location_white_icon);
                    getSearchResult();
                    break;
                default:
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(popularLocationModel.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(popularLocationModel.getLong()));
                    locationFilterBtn.setImageResource(R.drawable.current_location);
                    getSearchResult();
                    break;
            }
        } else {
            popularLocationModel = new PopularLocationModel();
            popularLocationModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this,
                    "ENDORSE_LOCATION_PREF_SAVED");
        }
    }

    /**
     * Clears the remembered query when the box is closed. Returning false lets the SearchView
     * carry out its own close handling.
     */
    private final SearchView.OnCloseListener mOnCloseListner = () -> {
        searchText = "";
        return false;
    };

    private void setDefaultLocation(Location location) {
        PopularLocationModel popularLocationModel = new PopularLocationModel();
        popularLocationModel.setLat(String.valueOf(location.getLatitude()));
        popularLocationModel.setLong(String.valueOf(location.getLongitude()));
        popularLocationModel.setTitle("actualLocation");
        userLocationModel = new UserLocationModel();
        userLocationModel.setLatitude(location.getLatitude());
        userLocationModel.setLongitude(location.getLongitude());
        locationFilterBtn.setImageResource(R.drawable.current_location);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, and onResume runs on
        // every return to this screen, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the onResume registration so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result goes through here, from the location screen (request 1) and also
        // from the review screen (request 4).
        if (resultCode == Activity.RESULT_OK) {
            // A location picked on another screen arrives through the shared map. It is saved as a
            // customLocation pref and then removed, so a later result does not apply it again.
            if (SharedInstance.getInstance().getSharedHashMap().containsKey(
                    "USER_SELECTED_LOCATION_KEY")) {
                GooglePlaceDetailModel googlePlaceDetailModel = (GooglePlaceDetailModel)
                        SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY");
                PopularLocationModel popularLocationModel = new PopularLocationModel();
                popularLocationModel.setLat(String.valueOf(googlePlaceDetailModel.getGeometry().getLocation().getLat()));
                popularLocationModel.setLong(String.valueOf(googlePlaceDetailModel.getGeometry().getLocation().getLng()));
                popularLocationModel.setTitle("customLocation");
                popularLocationModel.setName(googlePlaceDetailModel.getFormatted_address());
                SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this,
                        "ENDORSE_LOCATION_PREF_SAVED");
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
            }
            // Re-reading the pref applies the new choice. For a custom location this sets the
            // search centre and runs a fresh first-page search.
            locationPreferenceSettings();
        }
    }

    /**
     * Fetches the listed fields for a place id from the Places API and copies them into a new
     * placeLocationModel. The review screen opens after all address components have been read. On
     * a failed fetch the progress is dismissed and a toast is shown instead.
     */
    private void getPlaceDetailFromGoogle(String placeId) {
        List<Place.Field> fields = new ArrayList<>();
        fields.add(Place.Field.ID);
        fields.add(Place.Field.LAT_LNG);
        fields.add(Place.Field.ADDRESS);
        fields.add(Place.Field.NAME);
        fields.add(Place.Field.PHONE_NUMBER);
        fields.add(Place.Field.WEBSITE_URI);
        fields.add(Place.Field.PHOTO_METADATAS);
        fields.add(Place.Field.ADDRESS_COMPONENTS);

        PlacesClient placesClient = Places.createClient(getBaseContext());
        FetchPlaceRequest placeRequest = FetchPlaceRequest.newInstance(placeId, fields);
        placesClient.fetchPlace(placeRequest)
                .addOnSuccessListener((response) -> {
                    Place place = response.getPlace();
                    placeLocationModel = new UserLocationModel();
                    PlaceObjectModel placeObjectModel = new PlaceObjectModel();
                    placeObjectModel.setName(place.getName());
                    placeObjectModel.setIdentification(place.getId());
                    placeLocationModel.setId(place.getId());
                    // The website is optional for a place, so it is copied only when present.
                    if (place.getWebsiteUri() != null)
                        placeLocationModel.setWebUrl(place.getWebsiteUri().toString());
                    placeLocationModel.setPhoneNumber(place.getPhoneNumber());
                    placeLocationModel.setLatitude(place.getLatLng().latitude);
                    placeLocationModel.setLongitude(place.getLatLng().longitude);
                    placeLocationModel.setAddress(place.getAddress());
                    placeLocationModel.setPhotoMetas(place.getPhotoMetadatas());
                    // The country component always sets the country. The city is taken from the
                    // first non-country component typed administrative_area_level_2, city or
                    // locality, because later ones are skipped once a city is set. For example
                    // [locality "A", administrative_area_level_2 "B", country "C"] gives city A
                    // and country C.
                    Observable.from(place.getAddressComponents().asList())
                            .observeOn(Schedulers.newThread())
                            .subscribeOn(Schedulers.trampoline())
                            .subscribe(addressComponent -> {
                                if (addressComponent.getTypes().contains("country")) {
                                    placeLocationModel.setCountryName(addressComponent.getName());
                                } else if (TextUtils.isEmpty(placeLocationModel.getCityName())) {
                                    if (addressComponent.getTypes().contains("administrative_area_level_2"))
                                        placeLocationModel.setCityName(addressComponent.getName());
                                    else if (addressComponent.getTypes().contains("city"))
                                        placeLocationModel.setCityName(addressComponent.getName());
                                    else if (addressComponent.getTypes().contains("locality"))
                                        placeLocationModel.setCityName(addressComponent.getName());
                                }
                            }, error -> {
                                error.printStackTrace();
                                dismissProgress();
                            }, () -> {
                                // Completion fires only after every component has been handled, so
                                // the model passed on already holds the city and country.
                                placeObjectModel.setUserLocationModel(placeLocationModel);
                                openReviewScreen(placeObjectModel);
                            });
                }).addOnFailureListener((exception) -> {
            dismissProgress();
            Toast.makeText(this, R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
            if (exception instanceof ApiException) {
                final ApiException apiException = (ApiException) exception;
                final int statusCode = apiException.getStatusCode();
                Log.e(TAG, "Place not found: " + exception.getMessage());
            }
        });
    }

    /**
     * The full model travels through the SharedInstance map under Endorsement_Selected_Place. The
     * intent carries only the place name and, when present, the same category id.
     */
    private void openReviewScreen(PlaceObjectModel placeObjectModel) {
        dismissProgress();
        SharedInstance.getInstance().getSharedHashMap().put("Endorsement_Selected_Place", placeObjectModel);
        Intent createEndorseIntent = new Intent(getBaseContext(), CreateReviewActivity.class);
        createEndorseIntent.putExtra("Endorsement_Selected_Place", placeObjectModel.getName());
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Category_Id"))
            createEndorseIntent.putExtra("Category_Id", getIntent().getExtras().getInt("Category_Id"));
        // Request code 4 brings the result back through onActivityResult, where RESULT_OK
        // re-applies the location preference.
        startActivityForResult(createEndorseIntent, 4);
    }

    /**
     * Starts a first-page search. Clearing the token and setting LOADING makes onDateReceived
     * replace the list instead of appending to it.
     */
    public void getSearchResult() {
        requestType = LOADING;
        pageToken = null;
        AutocompleteAPI.searchNearByPlaces(GooglePlaceSearchActivity.this, searchText,
                categoryListingModel.getCategoryId(), userLocationModel, GooglePlaceSearchActivity.this, null);
    }

    /**
     * Sends the page request before clearing pageToken. With the token null and requestType
     * LAZY_LOADING, the scroll listener cannot ask for the same page again until onDateReceived
     * stores the next token.
     */
    private void fetchNextPage(String nextPageToken) {
        requestType = LAZY_LOADING;
        addFooterView();
        AutocompleteAPI.searchNearByPlaces(GooglePlaceSearchActivity.this, searchText,
                categoryListingModel.getCategoryId(), userLocationModel, GooglePlaceSearchActivity.this, nextPageToken);
        pageToken = null;
    }

    private void addFooterView() {
        footerModel = new PlaceAutocompleteModel();
        // View type 10 marks the footer row, which shows that more results are loading.
        footerModel.setViewType(10);
        if (searchableAdapter != null)
            searchableAdapter.addFooterView(footerModel);
    }

    private void removeFooterView() {
        if (searchableAdapter != null)
            searchableAdapter.removeFooterView(footerModel);
    }

    private final EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A next page loads only when the list has rows, a token is pending and no page load
            // is already running.
            if (searchableAdapter != null && searchableAdapter.getItemCount() > 0
                    && pageToken != null && (TextUtils.isEmpty(requestType) || !requestType.equals(LAZY_LOADING))) {
                fetchNextPage(pageToken);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the text field empties the query without submitting it. That fires
            // onQueryTextChange with "", which starts a new empty search when the old query was
            // not empty. Returning false lets the field still take focus and place the cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchView.setQuery("", false);
            }
            return false;
        }
    };

    private final SearchView.OnQueryTextListener mOnQueryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Text is compared after trimming, so going from "cafe" to "cafe " sends no
                    // request, while "cafe" to "cafes" does.
                    if (!searchText.equals(newText.trim())) {
                        searchText = newText.trim();
                        getSearchResult();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!searchText.equals(query.trim())) {
                        searchText = query.trim();
                        // Clearing focus on submit hides the keyboard. As in onQueryTextChange, no
                        // new request is sent when the trimmed text has not changed.
                        searchView.clearFocus();
                        getSearchResult();
                    }
                    return true;
                }
            };


    /**
     * Handles every search answer. Spinners and the footer are reset first, then the answer's
     * token is stored (null ends paging), and the pending requestType decides whether the list is
     * replaced or extended.
     */
    @Override
    public void onDateReceived(GooglePlaceDetailModel googlePlaceDetailModel,
                               ArrayList<PlaceAutocompleteModel> placeAutocompleteModels, String nextPageToken) {
        swipeRefreshLayout.setRefreshing(false);
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
        removeFooterView();
        pageToken = nextPageToken;
        switch (requestType) {
            case LOADING:
                requestType = "";
                if (placeAutocompleteModels != null && placeAutocompleteModels.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter replaces any earlier list, because a first-page answer
                    // belongs to a new query or location.
                    searchableAdapter = new GooglePlaceSearchAdapter(this, categoryListingModel, userLocationModel);
                    searchableAdapter.setItemClickListener(this);
                    searchableAdapter.addAll(placeAutocompleteModels);
                    mRecyclerView.setAdapter(searchableAdapter);
                    searchableAdapter.notifyDataSetChanged();
                    mRecyclerView.addOnScrollListener(scrollListener);
                } else {
                    // An empty first page hides the list completely instead of showing stale rows.
                    mRecyclerView.setAdapter(null);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            case LAZY_LOADING:
                requestType = "";
                // An empty further page adds nothing, and the list keeps what it already shows.
                if (placeAutocompleteModels != null && placeAutocompleteModels.size() > 0) {
                    searchableAdapter.addAll(placeAutocompleteModels);
                    searchableAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // An answer that arrives while idle is ignored apart from the reset above.
                requestType = "";
                break;
        }
    }

    @Override
    public void onError() {
        swipeRefreshLayout.setRefreshing(false);
        if (materialProgressBar != null)
            materialProgressBar.setVisibility(View.GONE);
        removeFooterView();
        // A failed request hides the list only when it has no rows, so an error while loading a
        // further page keeps the results already shown.
        if (searchableAdapter == null || searchableAdapter.getItemCount() == 0) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == locationFilterBtn.getId()) {
            Intent locationPref = new Intent(this, LocationPreferenceActivity.class);
            locationPref.putExtra("LOCATION_PREF_INTENT", "ENDORSE_LOCATION_PREF_SAVED");
            // Request code 1 brings the chosen location back through onActivityResult.
            startActivityForResult(locationPref, 1);
        } else if (view.getId() == backImageButton.getId()) {
            finish();
        }
    }

    /**
     * Builds the location from the place's own property values, matched by name without regard to
     * case. A Latitude value "41.5" becomes 41.5. Properties with no category, or with other
     * names, are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(final PlaceObjectModel placeObjectModel) {
        placeLocationModel = new UserLocationModel();
        placeLocationModel.setId(placeObjectModel.getIdentification());
        Observable.from(placeObjectModel.getObject_Value())
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.trampoline())
                .subscribe(singlePlaceObjectValue -> {
                    if (singlePlaceObjectValue.getCategory_Prop() != null) {
                        String name = singlePlaceObjectValue.getCategory_Prop().getName();
                        if (name.equalsIgnoreCase("Latitude"))
                            placeLocationModel.setLatitude(Double.parseDouble(singlePlaceObjectValue.getValue()));
                        else if (name.equalsIgnoreCase("Longitude"))
                            placeLocationModel.setLongitude(Double.parseDouble(singlePlaceObjectValue.getValue()));
                        else if (name.equalsIgnoreCase("City"))
                            placeLocationModel.setCityName(singlePlaceObjectValue.getValue());
                        else if (name.equalsIgnoreCase("country"))
                            placeLocationModel.setCountryName(singlePlaceObjectValue.getValue());
                        else if (name.equalsIgnoreCase("address"))
                            placeLocationModel.setAddress(singlePlaceObjectValue.getValue());
                    }
                }, error -> {
                    error.printStackTrace();
                    // If reading the values fails, for example on a latitude that is not a number,
                    // the place is resolved from the Places API by its identification instead.
                    getPlaceDetailFromGoogle(placeObjectModel.getIdentification());
                }, () -> {
                    placeObjectModel.setUserLocationModel(placeLocationModel);
                    openReviewScreen(placeObjectModel);
                });
    }

    /**
     * EventBus routes events by type, so any String posted to the bus is treated as a place id and
     * starts a detail fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceId(final String placeId) {
        getPlaceDetailFromGoogle(placeId);
    }

    /**
     * A PostMessageEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreationEvent(PostMessageEvent postMessageEvent) {
        finish();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The tapped row's place id is resolved through the Places API before the review screen
        // opens.
        getPlaceDetailFromGoogle(searchableAdapter.getItem(position).getPlace_id());
    }
}
