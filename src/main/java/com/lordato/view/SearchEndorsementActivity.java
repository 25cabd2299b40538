/*
 * Shows a paged, searchable list of places around a chosen origin, started either with a text
 * query or with a category and filter passed in the launching intent. The choice of origin is kept
 * in shared preferences under SEARCH_LOCATION_PREF_SAVED: "actualLocation" means use a device fix,
 * and "customLocation" means use the stored coordinates. locationPreferenceSettings reads that
 * choice and either asks for a fix or searches at once. searchQuery starts again at page 1 and
 * lazyLoading moves to the next page. Both set requestType and build the request in getSearchList,
 * and OnDataReceived then uses requestType to decide whether to replace or append to
 * placeArrayList. Results from the filter screen, location callbacks, pull-to-refresh and
 * Refresh_Feeds messages all lead back into this same search path.
 */
package com.lordato.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.lordato.adapters.SearchablePlaceAdapter;
import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.PlaceDetailController;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.RestaurantFilterViewModel;
import com.lordato.listener.MyClickListener;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.base.BaseLocationActivity;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class SearchEndorsementActivity extends BaseLocationActivity
        implements PlaceReceivedListener, MyClickListener, LocalMessageCallback, View.OnClickListener {


    /**
     * Set to true when a next-page request comes back empty, which stops further lazy loads; a new
     * first-page response sets it back to false.
     */
    boolean lastEndorsementPage = false;
    private PlaceDetailController controller;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<PlaceObjectModel> placeArrayList;
    private MaterialProgressBar materialProgressBar;
    private MaterialProgressBar mFooterProgressBar;
    private SearchablePlaceAdapter adapter;
    private SearchView searchView;
    /**
     * The last accepted query, trimmed. Refresh, paging and Refresh_Feeds all reuse it, and an
     * empty string means an empty search.
     */
    private String searchText = "";
    /**
     * Holds "LOADING_ENDORSEMENT" for a first page, "LAZY_LOADING" for a next page, or "" once the
     * response has been handled. OnDataReceived branches on it, and the scroll listener starts no
     * new page while it equals "LAZY_LOADING".
     */
    private String requestType = "";
    /**
     * Pages are numbered from 1. pageSize is also the scroll listener's threshold: with fewer than
     * 10 items loaded, no next page is requested.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * A value of 0 means no filter. Only a positive value is sent in the filter list and used as
     * the tracking label.
     */
    private int filterId = 0;

    /**
     * A value of 0 means no category, and the request then carries a null category; any other
     * value is sent as its decimal string.
     */
    private int selectedCatFilterId;
    private String mSelectedFilterText = null;
    /**
     * userLocationModel is the search origin whose coordinates go into the request.
     * distanceMeLocation is the point the adapter measures distances from, and it can differ from
     * the origin.
     */
    private UserLocationModel userLocationModel, distanceMeLocation;
    private SnappingLinearLayoutManager layoutManager;
    private ImageButton preImageBtn, backImageButton;
    private View filterView;

    private RestaurantFilterViewModel mViewModel;

    /**
     * Accepts an empty query or one of at least 3 characters and ignores 1 or 2. For example "pi"
     * starts no search, "piz" searches "piz", and clearing the field runs an empty search.
     */
    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (!searchText.equals(newText)) {
                if (newText.isEmpty() || (newText.length() >= 3)) {
                    searchText = newText.trim();
                    searchQuery(searchText);
                }
            }
            return true;
        }

        // Applies the same length rule as typing, and also drops focus from the field before
        // searching.
        @Override
        public boolean onQueryTextSubmit(String newText) {
            if (!searchText.equals(newText)) {
                if (newText.isEmpty() || (newText.length() >= 3)) {
                    searchText = newText.trim();
                    searchView.clearFocus();
                    searchQuery(searchText);
                }
            }
            return true;
        }
    };

    /**
     * On a press-down over a query of 3 or more characters, this empties the field. The text
     * change then reaches onQueryTextChange as "", which differs from searchText and so runs an
     * empty search. It returns false so the touch is still handled by the field itself.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (searchView.getQuery().length() >= 3) {
                    searchView.setQuery("", false);
                }
            }
            return false;
        }
    };

    /**
     * searchText is reset before setQuery, so both the change and submit callbacks see an equal
     * value and start no search. Returning true means the close is handled here.
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            searchText = "";
            searchView.setQuery(searchText, true);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained before the layout is set. getSearchList reads its request
        // filter, and onActivityResult reloads its filter data.
        mViewModel = ViewModelProviders.of(this).get(RestaurantFilterViewModel.class);
        setContentView(R.layout.activity_search_endorsement);
        initView();
    }

    private void initView() {
        // The share button is set up only when the layout contains feedback_fab.
        FloatingActionButton feddbackFab = (FloatingActionButton) findViewById(R.id.feedback_fab);
        if (feddbackFab != null) {
            initShareButton();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        searchView = (SearchView) findViewById(R.id.searchView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        filterView = findViewById(R.id.filter_view);

        materialProgressBar = (MaterialProgressBar) findViewById(R.id.material_progress_bar);
        mFooterProgressBar = (MaterialProgressBar) findViewById(R.id.footer_progress_bar);
        // Looks up the platform's search plate id by name at runtime, so the transparent
        // background is applied only if that view is found.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setQueryHint(getString(R.string.search_text));
        searchView.setOnCloseListener(mOnCloseListner);
        // The scroll listener reads item counts and the last visible position from this vertical,
        // non-reversed manager.
        layoutManager = new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        preImageBtn = (ImageButton) findViewById(R.id.location_pref_button);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        preImageBtn.setVisibility(View.INVISIBLE);
        backImageButton = (ImageButton) findViewById(R.id.back_image_button);
        backImageButton.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        placeArrayList = new ArrayList<>();
        // Registers for local messages; finish removes this listener again.
        LocalMessageManager.getInstance().addListener(this);

        // There are two launch modes. A search text shows the search field. A filter name hides
        // the field, shows the name as a title and reads the category and filter ids, which stay 0
        // in the first mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("Intent_Search_Text")) {
            searchText = getIntent().getExtras().getString("Intent_Search_Text");
            searchView.setVisibility(View.VISIBLE);
        } else if (bundle != null && bundle.containsKey("Intent_Search_Filter_Name")) {
            selectedCatFilterId = getIntent().getExtras().getInt("Intent_Search_Category_Id");
            filterId = getIntent().getExtras().getInt("Intent_Search_Filter");
            mSelectedFilterText = getIntent().getExtras().getString("Intent_Search_Filter_Name");
            searchView.setVisibility(View.GONE);
            TextView filterTextView = (TextView) findViewById(R.id.textView);
            filterTextView.setText(mSelectedFilterText);
            filterTextView.setVisibility(View.VISIBLE);
        }

        controller = new PlaceDetailController(this, this);

        // With a preset text, submitting it here starts no search, because searchText already
        // equals the query. The first request comes from the location flow further down.
        if (!TextUtils.isEmpty(searchText)) {
            searchView.setQuery(searchText, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        } else {
            searchView.setIconifiedByDefault(false);
        }
        searchView.clearFocus();

        // Finds the platform text field by its resource name so the clear-on-touch listener can be
        // attached to it.
        EditText et = (EditText) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (et != null) {
            et.setOnTouchListener(mOnTouchListener);
        }


        InputHandler.hideSoftKeyboard(this);


        // The SEARCHDININGPLACE extra forces the preference to "actualLocation" before
        // locationPreferenceSettings reads it, so this launch uses the device location.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SEARCHDININGPLACE")) {
            PopularLocationModel popularLocationModel;
            popularLocationModel = new PopularLocationModel();
            popularLocationModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "SEARCH_LOCATION_PREF_SAVED");
        }

        // Without connectivity only a dialog is shown, and no location request or search starts.
        // The filter click is still wired below.
        if (ConnectionDetector.isConnectingToInternet(this)) {
            locationPreferenceSettings();
        } else {
            ConnectionDetector.showAlertDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
        }
        filterView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Always reports RESULT_OK and unregisters from LocalMessageManager, so no Refresh_Feeds
     * message reaches a finishing activity. Both back paths end here.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        LocalMessageManager.getInstance().removeListener(this);
        super.finish();
    }

    /**
     * For "actualLocation" with location services on, it requests a fix and the search runs from
     * the location callbacks. With services off, it uses the default origin and searches right
     * away. Any other title parses the stored lat and long, which must be numeric strings or
     * Double.parseDouble throws, and searches with an empty query. With no saved preference, it
     * saves "actualLocation" and requests a fix.
     */
    private void locationPreferenceSettings() {
        PopularLocationModel popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this, "SEARCH_LOCATION_PREF_SAVED");
        if (popularLocationModel != null) {
            switch (popularLocationModel.getTitle()) {
                case "actualLocation":
                    if (LocationChecker.isLocationEnabled(getBaseContext())) {
                        getLocation();
                    } else {
                        fetchDefaultLocation();
                        searchQuery(searchText);
                    }
                    break;

                case "customLocation":
                default:
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(popularLocationModel.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(popularLocationModel.getLong()));
                    userLocationModel.setCountryName(popularLocationModel.getName());
                    searchQuery("");
                    break;
            }
        } else {
            PopularLocationModel popularLocModel;
            popularLocModel = new PopularLocationModel();
            popularLocModel.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(popularLocModel, this, "SEARCH_LOCATION_PREF_SAVED");
            getLocation();
        }
    }

    /**
     * Replaces the search origin with whatever Utils.getDefaultLocation returns for this context.
     */
    private void fetchDefaultLocation() {
        userLocationModel = Utils.getDefaultLocation(getBaseContext());
    }

    /**
     * Sets the point used for distances before the adapter is updated. If services are on, the
     * preference is "actualLocation" and an origin exists, it copies the origin into a new object.
     * Otherwise, with services on, it requests a fix and distanceMeLocation keeps its previous
     * value for now. With services off, it uses LocationChecker's default for this preference key.
     */
    private void checkLocation() {
        if (LocationChecker.isLocationEnabled(getBaseContext())) {
            PopularLocationModel popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this,
                    "SEARCH_LOCATION_PREF_SAVED");
            if (userLocationModel != null && popularLocationModel != null &&
                    popularLocationModel.getTitle().equals("actualLocation")) {
                distanceMeLocation = new UserLocationModel();
                distanceMeLocation.setLatitude(userLocationModel.getLatitude());
                distanceMeLocation.setLongitude(userLocationModel.getLongitude());
            } else {
                getLocation();
            }
        } else {
            distanceMeLocation = LocationChecker.getDefaultLocation(getBaseContext(), "SEARCH_LOCATION_PREF_SAVED");
        }
    }

    /**
     * Turns a fix into the search origin. Under "actualLocation" the origin comes from the fix and
     * is saved back with its coordinates. Any other title ignores the fix and re-runs
     * locationPreferenceSettings with the stored coordinates. With no preference, a fix from the
     * "default" provider is saved as "customLocation", and any other fix is saved as
     * "actualLocation".
     */
    private void setDefaultLocation(Location location) {

        PopularLocationModel popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this, "SEARCH_LOCATION_PREF_SAVED");
        if (popularLocationModel != null) {
            switch (popularLocationModel.getTitle()) {
                case "actualLocation":
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(location.getLatitude());
                    userLocationModel.setLongitude(location.getLongitude());
                    PopularLocationModel actual_popular_location_model = new PopularLocationModel();
                    actual_popular_location_model.setLat(String.valueOf(userLocationModel.getLatitude()));
                    actual_popular_location_model.setLong(String.valueOf(userLocationModel.getLongitude()));
                    actual_popular_location_model.setTitle("actualLocation");
                    SharedPreferenceUserProfile.saveLocationPref(actual_popular_location_model, this, "SEARCH_LOCATION_PREF_SAVED");
                    break;
                case "customLocation":
                default:
                    locationPreferenceSettings();
            }
        } else if (location.getProvider().equals("default")) {
            userLocationModel = new UserLocationModel();
            userLocationModel.setLatitude(location.getLatitude());
            userLocationModel.setLongitude(location.getLongitude());
            PopularLocationModel custom_popular_location_model = new PopularLocationModel();
            custom_popular_location_model.setLat(String.valueOf(userLocationModel.getLatitude()));
            custom_popular_location_model.setLong(String.valueOf(userLocationModel.getLongitude()));
            custom_popular_location_model.setTitle("customLocation");
            SharedPreferenceUserProfile.saveLocationPref(custom_popular_location_model, this, "SEARCH_LOCATION_PREF_SAVED");
        } else {
            userLocationModel = new UserLocationModel();
            userLocationModel.setLatitude(location.getLatitude());
            userLocationModel.setLongitude(location.getLongitude());
            PopularLocationModel loc_popular_location_model = new PopularLocationModel();
            loc_popular_location_model.setLat(String.valueOf(userLocationModel.getLatitude()));
            loc_popular_location_model.setLong(String.valueOf(userLocationModel.getLongitude()));
            loc_popular_location_model.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(loc_popular_location_model, this, "SEARCH_LOCATION_PREF_SAVED");
        }
    }

    /**
     * Both request codes reload the filter data before the location flow runs again, so the next
     * request uses the current filters. Code 112 is the filter screen started in onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                mViewModel.loadFilterData();
                locationPreferenceSettings();
            } else if (requestCode == 112) {
                mViewModel.loadFilterData();
                // A place left in the shared map becomes a "customLocation" preference named by
                // its formatted address. The entry is then removed so a later result does not
                // apply it twice.
                if (SharedInstance.getInstance().getSharedHashMap().containsKey("USER_SELECTED_LOCATION_KEY")) {
                    GooglePlaceDetailModel googlePlaceDetailModel = (GooglePlaceDetailModel) SharedInstance.getInstance().
                            getSharedHashMap().get("USER_SELECTED_LOCATION_KEY");
                    PopularLocationModel popularLocationModel = new PopularLocationModel();
                    popularLocationModel.setLat(String.valueOf(googlePlaceDetailModel.getGeometry().getLocation().getLat()));
                    popularLocationModel.setLong(String.valueOf(googlePlaceDetailModel.getGeometry().getLocation().getLng()));
                    popularLocationModel.setTitle("customLocation");
                    popularLocationModel.setName(googlePlaceDetailModel.getFormatted_address());
                    SharedPreferenceUserProfile.saveLocationPref(popularLocationModel, this, "SEARCH_LOCATION_PREF_SAVED");
                    SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
                }
                locationPreferenceSettings();
            }
        }
    }

    /**
     * Left empty: placeArrayList is filled only by OnDataReceived.
     */
    @Override
    public void OnEndorsementReceived(List<EndorsementListingModel> endorsementList) {

    }

    /**
     * Cancels any request tagged "search", marks the next response as a first page and resets to
     * page 1. The list itself is cleared or replaced only when the response arrives.
     */
    public void searchQuery(String query) {
        controller.cancelRequest("search");
        requestType = "LOADING_ENDORSEMENT";
        pageNo = 1;
        getSearchList(query);
    }

    /**
     * Shows the footer spinner and scrolls to the last item so the spinner is in view. It needs
     * adapter to be non-null, which holds because its only caller, the scroll listener, is
     * attached after the adapter is created.
     */
    public void lazyLoading(String query) {
        mFooterProgressBar.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        pageNo = pageNo + 1;
        requestType = "LAZY_LOADING";
        getSearchList(query);
    }

    /**
     * Without an origin, latitude and longitude are sent as 0.
     */
    private void getSearchList(String searchString) {
        double latitude = 0, longitude = 0;
        if (userLocationModel != null) {
            longitude = userLocationModel.getLongitude();
            latitude = userLocationModel.getLatitude();
        }
        String selectedCategory = selectedCatFilterId != 0 ? String.valueOf(selectedCatFilterId) : null;
        // A leading '#' removes every '#' in the query, so "#veg#an" is sent as "vegan", while
        // "veg#an" is sent unchanged.
        if (!TextUtils.isEmpty(searchString) && searchString.charAt(0) == '#') {
            searchString = searchString.replace("#", "");
        }

        // The filter list is either empty or holds the single filterId.
        ArrayList<Integer> filterList = new ArrayList<>();
        if (filterId > 0) {
            filterList.add(filterId);
        }

        SearchFilterRequestModel requestFilterModel = mViewModel.getRequestFilter();
        requestFilterModel.setLatitude(latitude);
        requestFilterModel.setLongitude(longitude);
        requestFilterModel.setUser(SessionHandler.getInstance().getLoggedUserId());
        requestFilterModel.setCategory(selectedCategory);
        requestFilterModel.setPageNo(pageNo);
        requestFilterModel.setPageSize(pageSize);
        requestFilterModel.setFilters(filterList);
        requestFilterModel.setSearch(searchString);
        // The radius comes from the cached app settings rather than from this screen.
        requestFilterModel.setRadius(LocalCacheDataHandler.getAppSettings(getBaseContext()).getDataUpdateModel()
                .getSearchRadius());

        controller.searchPlacesResult(requestFilterModel, "SEARCH_PLACE");
    }

    /**
     * Hides all three progress indicators first, whatever the outcome. Any requestType other than
     * the two handled cases, such as "" after a response was already handled, changes nothing
     * else. Exceptions are caught and printed, so a failure while updating the list does not close
     * the activity.
     */
    @Override
    public void OnDataReceived(PlaceObjectModel placeObject, List<PlaceObjectModel> placeRecieved) {

        mSwipeRefreshLayout.setRefreshing(false);
        mFooterProgressBar.setVisibility(View.GONE);
        try {
            materialProgressBar.setVisibility(View.GONE);
            switch (requestType) {
                case "LOADING_ENDORSEMENT":
                    requestType = "";
                    lastEndorsementPage = false;
                    // A non-empty first page replaces the list and refreshes the distance origin
                    // before it reaches the adapter. The adapter is created once and later only
                    // given the new origin and notified.
                    if (placeRecieved != null && placeRecieved.size() > 0) {
                        placeArrayList.clear();
                        placeArrayList.addAll(placeRecieved);
                        checkLocation();
                        if (adapter == null) {
                            adapter = new SearchablePlaceAdapter(this, placeArrayList, distanceMeLocation, this);
                            recyclerView.setAdapter(adapter);
                        }
                        adapter.setCurrentLocation(distanceMeLocation);
                        adapter.notifyDataSetChanged();
                        recyclerView.addOnScrollListener(mOnScrollListener);
                    } else {
                        placeArrayList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        SnackbarUtils.setSnackBar(coordinatorLayout, getString(R.string.no_location_data_message));
                    }
                    break;
                case "LAZY_LOADING":
                    requestType = "";
                    // A non-empty next page is appended. An empty one marks the end, which stops
                    // the scroll listener from requesting more.
                    if (placeRecieved != null && placeRecieved.size() > 0) {
                        Log.d("lazy loading", "lazy loading:" + placeRecieved.size());
                        placeArrayList.addAll(placeRecieved);
                        adapter.notifyDataSetChanged();
                    } else {
                        lastEndorsementPage = true;
                    }
                    break;
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Hides every progress indicator and shows a toast only for a non-empty message. requestType
     * is left as it was.
     */
    @Override
    public void OnError(String error) {
        materialProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mFooterProgressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onScrolled and onScrollStateChanged only delegate to the library; the page logic is in
     * onLoadNextPage.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // A next page loads only if none is in flight, at least pageSize items are loaded, the
        // last item is visible and the end has not been reached. For example, with 10 items and
        // the last visible index at 9, page 2 is requested, while 7 items never trigger paging.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            int totalItem = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (!requestType.equals("LAZY_LOADING")) {
                if (placeArrayList != null && placeArrayList.size() >= pageSize) {
                    if (totalItem > 0 && totalItem - 1 == lastVisibleItem) {
                        if (!lastEndorsementPage) {
                            lazyLoading(searchText);
                        }
                    }
                }
            }
        }
    };

    /**
     * With items shown, this re-runs the current search from page 1. With an empty list, it runs
     * the whole location flow, which may request a new fix before searching.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            if (placeArrayList != null && placeArrayList.size() > 0) {
                searchQuery(searchText);
            } else {
                locationPreferenceSettings();
            }
        }
    };

    /**
     * The distance origin always follows the new fix. Under "actualLocation" the fix also becomes
     * the search origin and the search re-runs. Otherwise only the distances in the adapter are
     * refreshed.
     */
    @Override
    public void onLocationChanged(final Location location) {
        distanceMeLocation = new UserLocationModel();
        distanceMeLocation.setLongitude(location.getLongitude());
        distanceMeLocation.setLatitude(location.getLatitude());
        PopularLocationModel popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this, "SEARCH_LOCATION_PREF_SAVED");
        if (popularLocationModel != null && popularLocationModel.getTitle().equals("actualLocation")) {
            setDefaultLocation(location);
            searchQuery(searchText);
        } else if (adapter != null) {
            adapter.setCurrentLocation(distanceMeLocation);
            adapter.notifyDataSetChanged();
        }
        // The fix is stored as a "lat,lng" string, for example "52.5,13.4".
        String locationString = location.getLatitude() + "," + location.getLongitude();
        if (TextUtils.isEmpty(SharedPreferenceManager.getString(this, "SP_LAST_KNOWN_LOCATION"))) {
            SharedPreferenceManager.saveString(this, "SP_LAST_KNOWN_LOCATION", locationString);
        } else {
            SharedPreferenceManager.saveString(this, "SP_LAST_KNOWN_LOCATION", locationString);
        }
    }

    /**
     * Type 2 is permission denial, which gets a snackbar whose action asks for the location again.
     */
    @Override
    public void onLocationFailed(int type) {
        InputHandler.hideSoftKeyboard(this);
        // 2: location permission denied
        if (type == 2) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout_slide), getString(R.string.location_permission_message),
                    Snackbar.LENGTH_SHORT).setAction(R.string.allow_text,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getLocation();
                        }
                    });
            snackbar.show();
        }
        // Under "actualLocation" the list still loads from the default origin. Otherwise distances
        // are measured from the search origin, which may be null.
        PopularLocationModel popularLocationModel = SharedPreferenceUserProfile.getSavedLocationPref(this, "SEARCH_LOCATION_PREF_SAVED");
        if (popularLocationModel != null && popularLocationModel.getTitle().equals("actualLocation")) {
            fetchDefaultLocation();
            searchQuery(searchText);
        } else if (adapter != null) {
            distanceMeLocation = userLocationModel;
            adapter.setCurrentLocation(distanceMeLocation);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A one-shot request, since keepTracking is false. Google Play services are given a 10-second
     * wait and fall back to the platform providers, which accept a fix within 5 metres and 5
     * minutes. A 3-second wait is set for each of the two provider ids passed.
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
                        .setWaitPeriod(10 * 1000)
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredDistanceInterval(5)
                        .acceptableAccuracy(5.0f)
                        .acceptableTimePeriod(5 * 60 * 1000)
                        .gpsMessage(getString(R.string.location_msg2))
                        .setWaitPeriod(2, 3 * 1000)
                        .setWaitPeriod(3, 3 * 1000)
                        .build())
                .build();
    }

    @Override
    public void OnResponseReceived(PlaceResponseModel responseModel) {

    }

    /**
     * Only the Refresh_Feeds message acts, re-running the current query from page 1.
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {
        if (localMessage.getId() == AppConstants.Refresh_Feeds) {
            searchQuery(searchText);
        }
    }

    /**
     * The filter view opens the filter screen with request code 112 and the preference key it
     * should use, then logs an event. The back button goes through onBackPressed to finish.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == filterView.getId()) {
            Intent searchRestaurantFilterIntent = new Intent(SearchEndorsementActivity.this, RestaurantFilterActivity.class);
            searchRestaurantFilterIntent.putExtra("LOCATION_PREF_INTENT", "SEARCH_LOCATION_PREF_SAVED");
            startActivityForResult(searchRestaurantFilterIntent, 112);
            RestaurantTrackingManager.getInstance(SearchEndorsementActivity.this.getApplicationContext())
                    .logEvent("DPLCS_FLTR", "DPLCS_FLTR");
        } else if (view.getId() == backImageButton.getId()) {
            SearchEndorsementActivity.this.onBackPressed();
        }
    }

    /**
     * The position indexes placeArrayList, the same list the adapter shows. For tracking, a filter
     * id takes precedence over a category id, and with neither the click is logged as "SEARCH"
     * with "0".
     */
    @Override
    public void onItemClick(int position, View v) {
        PlaceObjectModel placeObjectModel = placeArrayList.get(position);
        if (filterId > 0) {
            RestaurantTrackingManager.getInstance(getBaseContext()).logResClickEvent(mSelectedFilterText, filterId + "", placeObjectModel);
        } else if (selectedCatFilterId > 0) {
            RestaurantTrackingManager.getInstance(getBaseContext()).logResClickEvent(mSelectedFilterText, selectedCatFilterId + "", placeObjectModel);
        } else {
            RestaurantTrackingManager.getInstance(getBaseContext()).logResClickEvent("SEARCH", "0", placeObjectModel);
        }
        Intent intent = new Intent(this, PlaceDetailActivity.class);
        intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("placeId", placeObjectModel.getObjectId());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }
}
