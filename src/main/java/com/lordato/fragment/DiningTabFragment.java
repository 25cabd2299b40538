/*
 * Shows a dining tab that stacks a promotion banner, a food category list and one popular-places
 * list per type-3 filter as child fragments in one vertical layout, and gives them a search
 * location. The location comes from the preference saved under "SEARCH_LOCATION_PREF_SAVED": a
 * custom coordinate is used directly, while the title "actualLocation" asks the base class for a
 * device fix, with a default location when location services are off or the fix fails. initData
 * needs onCreateView to have run; its location lookup ends in setFilterFragments, either directly
 * or through onLocationChanged or onLocationFailed. The first pass builds the children, and later
 * passes only hand them the location and refresh them.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lordato.analytics.RestaurantTrackingManager;
import com.lordato.application.SharedInstance;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.comments.FoodCategoryFragment;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.R;
import com.lordato.view.RestaurantFilterActivity;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DiningTabFragment extends BaseLocationFragment {

    private View mRootView;
    /**
     * Null until initData adds the banner; initView resets it so each new view gets its own
     * banner.
     */
    private PromotionBannerFragment mPromotionBannerFragment = null;
    private  FoodCategoryFragment foodCategoryFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout fragmentLayout;
    private UserLocationModel userLocationModel;
    /**
     * Device position used as the distance origin for popular places, separate from
     * userLocationModel, which is the search centre and may be a saved custom place.
     */
    private UserLocationModel distanceMeLocation;
    /**
     * Popular-places children created so far. A non-empty list makes setFilterFragments refresh
     * them instead of building new ones.
     */
    private ArrayList<PopularPlacesFragment> hashMap;
    private View filterView;
    private RestaurantFilterViewModel mViewModel;
    private CoordinatorLayout coordinatorLayout;

    public static DiningTabFragment newInstance() {
        Bundle bundle = new Bundle();
        DiningTabFragment diningTabFragment = new DiningTabFragment();
        diningTabFragment.setArguments(bundle);
        return diningTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key "Dining" gives this tab its own RestaurantFilterViewModel instance, apart from
        // any other instance of that class stored for the same owner under another key.
        mViewModel = ViewModelProviders.of(this).get("Dining", RestaurantFilterViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dining_tab, container, false);
        initView();
        return mRootView;
    }

    /**
     * Binds the views, wires the filter button and pull-to-refresh, and clears all child-tracking
     * state, so a recreated view starts building from scratch.
     */
    private void initView() {
        fragmentLayout = mRootView.findViewById(R.id.parent_layout);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        coordinatorLayout = mRootView.findViewById(R.id.coordinator_layout_slide);
        filterView = mRootView.findViewById(R.id.filter_view);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RestaurantFilterActivity.class);
                // The extra names the preference key the filter screen works on; request code 112
                // is matched again in onActivityResult.
                intent.putExtra("LOCATION_PREF_INTENT", "SEARCH_LOCATION_PREF_SAVED");
                startActivityForResult(intent, 112);

                RestaurantTrackingManager.getInstance(getContext()).logEvent("DPLCS_FLTR", "DPLCS_FLTR");
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // A new empty list on every view creation makes the next setFilterFragments take the build
        // branch.
        hashMap = new ArrayList<>();
        // Children of an earlier view are dropped, since their generated containers are gone,
        // so that initData and setFilterFragments build them again in this layout.
        List<Fragment> oldChildren = getChildFragmentManager().getFragments();
        if (!oldChildren.isEmpty()) {
            FragmentTransaction removeTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment child : oldChildren) {
                removeTransaction.remove(child);
            }
            // Runs synchronously so the old children are gone before initData adds new ones; the
            // state-loss variant avoids an exception if state was already saved.
            removeTransaction.commitNowAllowingStateLoss();
        }
        mPromotionBannerFragment = null;
        foodCategoryFragment = null;
    }

    /**
     * Needs onCreateView to have run first, since it adds views to fragmentLayout. The banner is
     * added only once per view, however often this is called.
     */
    public void initData() {

        if (mPromotionBannerFragment == null) {
            mPromotionBannerFragment = new PromotionBannerFragment();
            // Inflated with no parent and given a fresh generated id, so the replace call below
            // targets exactly this container. The commit runs asynchronously.
            FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_inflator_layout, null, false);
            frameLayout.setId(View.generateViewId());
            fragmentLayout.addView(frameLayout);
            getChildFragmentManager().beginTransaction().replace(frameLayout.getId(), mPromotionBannerFragment).commit();

        }
        locationPreferenceSettings();
    }

    /**
     * Stops the refresh spinner and copies the search centre into the view model's request filter.
     * On the first pass it adds containers in filter-list order; filters with types [1, 3, 3] give
     * one food category container and then two popular-places containers under the banner. Later
     * passes only refresh. It always ends in checkLocation.
     */
    private void setFilterFragments() {

        mSwipeRefreshLayout.setRefreshing(false);
        if(userLocationModel != null) {
            SearchFilterRequestModel filter = mViewModel.getRequestFilter();
            filter.setLatitude(userLocationModel.getLatitude());
            filter.setLongitude(userLocationModel.getLongitude());
        }
        List<CategoryFilterModel> filterList = LocalCacheDataHandler.getFilterList(getContext());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();


        // On the first pass this is still null, so only later passes refresh it here. If the
        // filter list has no type-3 entries, hashMap stays empty and each call comes back to the
        // build branch, which keeps this instance because it is non-null.
        if (foodCategoryFragment != null){
            if (userLocationModel != null){

                foodCategoryFragment.setUserLocationModel(userLocationModel);
            }
            foodCategoryFragment.refreshData();
        }


        if (hashMap != null && hashMap.size() > 0) {
            for (PopularPlacesFragment popularPlacesFragment : hashMap) {

                if (userLocationModel != null) {
                    popularPlacesFragment.setUserLocationModel(userLocationModel);
                }
                popularPlacesFragment.refreshData();

            }
        } else {

            if (foodCategoryFragment == null) {
                foodCategoryFragment = FoodCategoryFragment.newInstance();
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setId(View.generateViewId());
                fragmentLayout.addView(frameLayout);
                ft.replace(frameLayout.getId(), foodCategoryFragment);
                // The location is handed over before the commit runs, so the new fragment holds it
                // from the start.
                if (userLocationModel != null){

                    foodCategoryFragment.setUserLocationModel(userLocationModel);
                }
            }

            for (CategoryFilterModel filterModel : filterList) {

                // filter type 3 marks a popular places category
                if (filterModel.getFilterType() == 3) {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setId(View.generateViewId());
                    fragmentLayout.addView(frameLayout);

                    PopularPlacesFragment popularPlacesFragment = PopularPlacesFragment.newInstance(filterModel.getId(), filterModel.getName());
                    ft.replace(frameLayout.getId(), popularPlacesFragment);
                    if (userLocationModel != null) {

                        popularPlacesFragment.setUserLocationModel(userLocationModel);
                    }
                    hashMap.add(popularPlacesFragment);
                }
            }
            // Commits only in the build branch. In the refresh branch nothing is added to the
            // transaction and it is never committed.
            ft.commit();
        }
        // Sets the distance origin for the popular-places children after they exist or were
        // refreshed.
        checkLocation();
    }

    /**
     * When offline, stops the spinner and shows a snackbar. When online, a known search centre
     * leads straight to a refresh; without one, the saved preference is resolved again, which may
     * wait for a location fix.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (ConnectionDetector.isConnectingToInternet(getContext())) {

                mSwipeRefreshLayout.setRefreshing(true);
                if (userLocationModel != null) {

                    setFilterFragments();
                } else {

                    locationPreferenceSettings();
                }
            } else {

                mSwipeRefreshLayout.setRefreshing(false);
                SnackbarUtils.setSnackBar(mRootView, getString(R.string.internet_connection_error));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the saved filter state from the process-wide shared map when this fragment is
        // destroyed.
        SharedInstance.getInstance().getSharedHashMap().remove("RES_FILTER_STATE_SAVE");
    }

    /**
     * Takes a device fix. It always becomes the distance origin, and it becomes the search centre
     * only when the saved preference is "actualLocation". With a custom place saved, the children
     * only get the new distance origin.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d("TAG", "onLocationChanged");

        // While the location manager still reports waiting, the update is ignored and none of the
        // state below changes.
        if (getLocationManager().isWaitingForLocation()) {
            Log.e("TAG", "waiting for location");
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        distanceMeLocation = new UserLocationModel();
        distanceMeLocation.setLongitude(location.getLongitude());
        distanceMeLocation.setLatitude(location.getLatitude());

        PopularLocationModel popularSavedPlaces = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
        if (popularSavedPlaces != null && popularSavedPlaces.getTitle().equals("actualLocation")) {
            // Stores the fix as the search centre and writes it back to the preference.
            // setFilterFragments then calls checkLocation, which now finds a centre and
            // "actualLocation", so it reuses the fix and does not ask for another one.
            setDefaultLocation(location);
            setFilterFragments();
        } else {
            if (hashMap != null && hashMap.size() > 0) {

                for (Fragment fragment : hashMap) {

                    if (fragment instanceof PopularPlacesFragment) {

                        ((PopularPlacesFragment) fragment).setDistanceMeLocation(distanceMeLocation);
                    }
                }
            }
        }
        // Joins the coordinates with a comma; latitude 48.2 and longitude 16.37 give "48.2,16.37".
        String latLng = String.valueOf(location.getLatitude() + "," + location.getLongitude());
        // Both branches save the same value, so the last known location is overwritten on every
        // accepted fix.
        if (TextUtils.isEmpty(SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION"))) {
            SharedPreferenceManager.saveString(getContext(), "SP_LAST_KNOWN_LOCATION", latLng);
        } else {
            SharedPreferenceManager.saveString(getContext(), "SP_LAST_KNOWN_LOCATION", latLng);
        }
    }

    /**
     * Runs when no fix could be obtained. Types 2 and 3 show a snackbar whose action tries again,
     * and other types show nothing. Any exception in the body, such as from a missing activity, is
     * printed and swallowed.
     */
    @Override
    public void onLocationFailed(int type) {
        try {
            Log.d("TAG", "restaurant screen:" + type);
            mSwipeRefreshLayout.setRefreshing(false);
            if (type == 2) {
                Snackbar.make(getActivity().findViewById(R.id.coordinator_layout_slide), getString(R.string.location_permission_message), Snackbar.LENGTH_SHORT)
                        .setAction(R.string.allow_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Asks again only when no request is already pending, so repeated
                                // taps do not start parallel requests.
                                if (getLocationManager() != null && !getLocationManager().isWaitingForLocation()) {
                                    getLocation();
                                }
                            }
                        }).show();
            } else if (type == 3) {

                Snackbar.make(getActivity().findViewById(R.id.coordinator_layout_slide), R.string.error_location_off, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.allow_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getLocationManager() != null && !getLocationManager().isWaitingForLocation()) {
                                    getLocation();
                                }
                            }
                        }).show();
            }


            // With "actualLocation" saved, the fallback is the default location as search centre,
            // followed by a refresh. Otherwise the saved custom centre stays, and the children get
            // whatever distanceMeLocation currently holds.
            PopularLocationModel popularSavedPlaces = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
            if (popularSavedPlaces != null && popularSavedPlaces.getTitle().equals("actualLocation")) {
                fetchDefaultLocation();
                setFilterFragments();
            } else {

                if (hashMap != null && hashMap.size() > 0) {

                    for (Fragment fragment : hashMap) {

                        if (fragment instanceof PopularPlacesFragment) {

                            ((PopularPlacesFragment) fragment).setDistanceMeLocation(distanceMeLocation);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollUp() {

    }

    /**
     * Asks for a single fix (keepTracking false). Google Play Services comes first, with a 10000
     * ms wait and fallback to the default providers. It does not prompt to install Play Services,
     * but it does use the settings API.
     */
    @Override
    public LocationConfiguration getLocationConfiguration() {

        LocationConfiguration locationConfiguration =
                new LocationConfiguration.Builder()
                        .keepTracking(false)
                        .askForPermission(new PermissionConfiguration.Builder().rationaleMessage(getString(R.string.location_permission_message)).build())
                        .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                                .fallbackToDefault(true)
                                .askForGooglePlayServices(false)
                                .askForSettingsApi(true)
                                .failOnConnectionSuspended(true)
                                .failOnSettingsApiSuspended(false)
                                .ignoreLastKnowLocation(false)
                                .setWaitPeriod(10000L)
                                .build())
                        .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                                .requiredDistanceInterval(5)
                                .acceptableAccuracy(5)
                                .acceptableTimePeriod(300000L)
                                .gpsMessage(getString(R.string.location_msg2))
                                .setWaitPeriod(2, 3000L)
                                .setWaitPeriod(3, 3000L)
                                .build())
                        .build();
        return locationConfiguration;
    }

    /**
     * Resolves the saved preference into a search centre. "actualLocation" asks for a fix, or uses
     * the default location when location services are off. Any other title parses the stored
     * latitude and longitude strings as the centre. With no preference saved, it seeds
     * "actualLocation" first, so the device location is the starting default.
     */
    private void locationPreferenceSettings() {

        PopularLocationModel popularSavedPlaces = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
        if (popularSavedPlaces != null) {
            switch (popularSavedPlaces.getTitle()) {
                case "actualLocation":
                    if (LocationChecker.isLocationEnabled(getContext())) {
                        getLocation();
                    } else {
                        fetchDefaultLocation();
                        setFilterFragments();
                    }
                    break;
                default:
                    userLocationModel = new UserLocationModel();
                    userLocationModel.setLatitude(Double.parseDouble(popularSavedPlaces.getLat()));
                    userLocationModel.setLongitude(Double.parseDouble(popularSavedPlaces.getLong()));
                    setFilterFragments();
                    break;
            }
        } else {

            PopularLocationModel currentLocationPlace = new PopularLocationModel();
            currentLocationPlace.setTitle("actualLocation");
            SharedPreferenceUserProfile.saveLocationPref(currentLocationPlace, getContext(), "SEARCH_LOCATION_PREF_SAVED");
            // The result arrives asynchronously in onLocationChanged or onLocationFailed, which
            // continue to setFilterFragments.
            getLocation();
        }
    }

    private void fetchDefaultLocation() {

        // Replaces the search centre with the app-wide default from Utils.
        userLocationModel = Utils.getDefaultLocation(getContext());
    }

    /**
     * Picks the distance origin. With location services on, a search centre already taken from the
     * device is reused. Otherwise a new fix is requested, and the children are handed the current
     * value until onLocationChanged replaces it. With location services off, LocationChecker
     * supplies a default for the saved preference key.
     */
    private void checkLocation() {
        if (LocationChecker.isLocationEnabled(getContext())) {
            PopularLocationModel popularSavedPlaces = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
            if (userLocationModel != null && popularSavedPlaces != null && popularSavedPlaces.getTitle().equals("actualLocation")) {
                distanceMeLocation = new UserLocationModel();
                distanceMeLocation.setLatitude(userLocationModel.getLatitude());
                distanceMeLocation.setLongitude(userLocationModel.getLongitude());
            } else {
                getLocation();
            }
        } else {
            distanceMeLocation = LocationChecker.getDefaultLocation(getContext(), "SEARCH_LOCATION_PREF_SAVED");
        }
        if (hashMap != null && hashMap.size() > 0) {

            for (Fragment fragment : hashMap) {

                if (fragment instanceof PopularPlacesFragment) {

                    ((PopularPlacesFragment) fragment).setDistanceMeLocation(distanceMeLocation);
                }
            }
        }

    }

    /**
     * Turns a fix into the search centre. A saved custom place wins: the preference is resolved
     * again and the fix is not used as the centre. With "actualLocation" saved, the fix and its
     * coordinates are stored. With nothing saved, a fix from the provider named "default" is
     * stored as "customLocation", and any other provider as "actualLocation".
     */
    private void setDefaultLocation(Location location) {

        PopularLocationModel popularSavedPlaces = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
        if (popularSavedPlaces != null) {
            if (!popularSavedPlaces.getTitle().equals("actualLocation")) {
                locationPreferenceSettings();
            } else {
                userLocationModel = new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());

                PopularLocationModel currentLocationPlace = new PopularLocationModel();
                currentLocationPlace.setLat(String.valueOf(userLocationModel.getLatitude()));
                currentLocationPlace.setLong(String.valueOf(userLocationModel.getLongitude()));
                currentLocationPlace.setTitle("actualLocation");
                SharedPreferenceUserProfile.saveLocationPref(currentLocationPlace, getContext(), "SEARCH_LOCATION_PREF_SAVED");
            }
        } else {

            if (location.getProvider().equals("default")) {
                userLocationModel = new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());

                PopularLocationModel currentLocationPlace = new PopularLocationModel();
                currentLocationPlace.setLat(String.valueOf(userLocationModel.getLatitude()));
                currentLocationPlace.setLong(String.valueOf(userLocationModel.getLongitude()));
                currentLocationPlace.setTitle("customLocation");
                SharedPreferenceUserProfile.saveLocationPref(currentLocationPlace, getContext(), "SEARCH_LOCATION_PREF_SAVED");
            } else {
                userLocationModel = new UserLocationModel();
                userLocationModel.setLatitude(location.getLatitude());
                userLocationModel.setLongitude(location.getLongitude());

                PopularLocationModel currentLocationPlace = new PopularLocationModel();
                currentLocationPlace.setLat(String.valueOf(userLocationModel.getLatitude()));
                currentLocationPlace.setLong(String.valueOf(userLocationModel.getLongitude()));
                currentLocationPlace.setTitle("actualLocation");
                SharedPreferenceUserProfile.saveLocationPref(currentLocationPlace, getContext(), "SEARCH_LOCATION_PREF_SAVED");
            }
        }
    }

    /**
     * Handles the filter screen's result. Filter data is reloaded, and then the saved preference
     * is resolved again, so any location change on that screen takes effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult");
        if (resultCode == Activity.RESULT_OK && requestCode == 112) {

            mViewModel.loadFilterData();
            // A place chosen on the filter screen is passed back through the shared map. It is
            // stored as a custom location with its address, then removed from the map so a later
            // result does not reuse it.
            if (SharedInstance.getInstance().getSharedHashMap().containsKey("USER_SELECTED_LOCATION_KEY")) {
                GooglePlaceDetailModel popularSavedPlaces = (GooglePlaceDetailModel) SharedInstance.getInstance().getSharedHashMap().get("USER_SELECTED_LOCATION_KEY");
                PopularLocationModel mLocation = new PopularLocationModel();
                mLocation.setLat(String.valueOf(popularSavedPlaces.getGeometry().getLocation().getLat()));
                mLocation.setLong(String.valueOf(popularSavedPlaces.getGeometry().getLocation().getLng()));
                mLocation.setTitle("customLocation");
                mLocation.setName(popularSavedPlaces.getFormatted_address());
                SharedPreferenceUserProfile.saveLocationPref(mLocation, getContext(), "SEARCH_LOCATION_PREF_SAVED");
                SharedInstance.getInstance().getSharedHashMap().remove("USER_SELECTED_LOCATION_KEY");
            }
            locationPreferenceSettings();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 113) {

            mViewModel.loadFilterData();

            locationPreferenceSettings();

        }
    }


    /**
     * Only forwards the result to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
