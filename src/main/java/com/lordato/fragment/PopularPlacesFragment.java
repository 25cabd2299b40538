/*
 * Shows a horizontally scrolling list of places for one filter id, titled with the filter name,
 * fetched through PlaceDetailController with this fragment as the PlaceReceivedListener. onCreate
 * reads the id and name from the arguments set by newInstance. onCreateView wires the views and
 * sends the first request, and refreshData repeats that request later. Each request stores
 * requestType before it is sent, and OnDataReceived switches on that tag, clears it, and then
 * either builds a new adapter or shows a no-data message. Search coordinates come from
 * setUserLocationModel, while the location handed to the adapter comes separately from
 * setDistanceMeLocation.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.PlacesRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.PlaceDetailController;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PopularPlacesFragment extends BaseContainerFragment implements PlaceReceivedListener {

    private View rootView;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this); it supplies the
     * SearchFilterRequestModel that each request fills in.
     */
    private RestaurantFilterViewModel mViewModel;
    private static final String ARG_FILTER = "ARG_FILTER";
    private static final String ARG_NAME = "ARG_NAME";

    private UserLocationModel userLocationModel;
    private int filterId;
    private TextView noDataTextView;
    private String filterName="";
    /**
     * pageSize is sent with every request, and pageNo is reset to 1 before each one, so only the
     * first page is requested here.
     */
    private int pageNo=1, pageSize=20;
    private ArrayList<PlaceObjectModel> placeList;
    /**
     * Names the kind of reply expected next. OnDataReceived acts on it and resets it to an empty
     * string, so a second callback for the same request falls through the switch.
     */
    private String requestType = null;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    /**
     * Used only by the adapter, unlike userLocationModel, which sets the search coordinates.
     */
    private UserLocationModel distanceMeLocation;
    private MaterialProgressBar materialProgressBar;
    private PlacesRecyclerAdapter adapter;
    private PlaceDetailController controller;


    public PopularPlacesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the filter id and name in the arguments bundle, so onCreate can read them back after
     * the system recreates the fragment through the empty constructor.
     */
    public static PopularPlacesFragment newInstance(int filterId, String filterName) {
        PopularPlacesFragment fragment = new PopularPlacesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FILTER, filterId);
        args.putString(ARG_NAME, filterName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel
                = ViewModelProviders.of(this).get(RestaurantFilterViewModel.class);

        if (getArguments() != null) {
            filterId =  getArguments().getInt(ARG_FILTER);
            filterName =  getArguments().getString(ARG_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popular_places, container, false);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        titleTextView = rootView.findViewById(R.id.title_tv);
        materialProgressBar = rootView.findViewById(R.id.material_progress_bar);
        noDataTextView = rootView.findViewById(R.id.no_data_text_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        titleTextView.setText(filterName);
        // The controller is created before getSearchList because that call sends its request
        // through it; results come back through this fragment's listener methods.
        controller = new PlaceDetailController(getContext(), this);
        getSearchList();
        return rootView;
    }

    private void getSearchList() {
        // If no location was set through setUserLocationModel before the view is created, the
        // request is sent with latitude and longitude 0.0.
        double longitude=0.0, latitude=0.0;
        if(userLocationModel!=null){
            longitude = userLocationModel.getLongitude();
            latitude = userLocationModel.getLatitude();
        }
        requestType = "LOADING_ENDORSEMENT";
        pageNo = 1;
        materialProgressBar.setVisibility(View.VISIBLE);
        ArrayList<Integer> filterModelList = new ArrayList<>();
        // A filter id of 0 or below sends an empty filter list.
        if(filterId>0) {
            filterModelList.add(filterId);
        }
        SearchFilterRequestModel searchFilterRequestModel = mViewModel.getRequestFilter();
        searchFilterRequestModel.setLatitude(latitude);
        searchFilterRequestModel.setLongitude(longitude);
        searchFilterRequestModel.setUser(SessionHandler.getInstance().getLoggedUserId());
        searchFilterRequestModel.setPageNo(pageNo);
        searchFilterRequestModel.setPageSize(pageSize);
        searchFilterRequestModel.setFilters(filterModelList);
        searchFilterRequestModel.setSearch("");
        searchFilterRequestModel.setRadius(LocalCacheDataHandler.getAppSettings(getContext()).getDataUpdateModel().getSearchRadius());
        // The second argument is built from the filter list, for example "PLACE_FILTER_REQUEST[5]"
        // for filter id 5, or "PLACE_FILTER_REQUEST[]" when no id was given.
        controller.searchPlacesResult(searchFilterRequestModel, "PLACE_FILTER_REQUEST" + filterModelList.toString());
    }

    /**
     * Repeats the first-page request of getSearchList, with some differences. It first makes the
     * root view visible, hides the no-data text and calls loadFilterData on the view model. It
     * shows the progress bar only while no places are listed, so existing results stay on screen
     * during a refresh. It uses rootView and the controller, so it must be called after
     * onCreateView.
     */
    public void refreshData() {
        rootView.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        double longitude=0.0, latitude=0.0;
        if(userLocationModel!=null){
            longitude = userLocationModel.getLongitude();
            latitude = userLocationModel.getLatitude();
        }
        requestType = "LOADING_ENDORSEMENT";
        pageNo = 1;
        ArrayList<Integer> filterModelList = new ArrayList<>();
        if(filterId>0) {
            filterModelList.add(filterId);
        }
        if(placeList==null || placeList.size()==0) {
            rootView.setVisibility(View.VISIBLE);
            materialProgressBar.setVisibility(View.VISIBLE);
        }
        // Called before getRequestFilter, so the request object is read only after this view model
        // call.
        mViewModel.loadFilterData();
        SearchFilterRequestModel searchFilterRequestModel = mViewModel.getRequestFilter();
        searchFilterRequestModel.setLatitude(latitude);
        searchFilterRequestModel.setLongitude(longitude);
        searchFilterRequestModel.setUser(SessionHandler.getInstance().getLoggedUserId());
        searchFilterRequestModel.setPageNo(pageNo);
        searchFilterRequestModel.setPageSize(pageSize);
        searchFilterRequestModel.setFilters(filterModelList);
        searchFilterRequestModel.setSearch("");
        searchFilterRequestModel.setRadius(LocalCacheDataHandler.getAppSettings(getContext()).getDataUpdateModel().getSearchRadius());
        controller.searchPlacesResult(searchFilterRequestModel, "PLACE_FILTER_REQUEST" + filterModelList.toString());
    }

    /**
     * Takes effect only on the next request sent by getSearchList or refreshData; setting it does
     * not resend anything.
     */
    public void setUserLocationModel(UserLocationModel userLocationModel) {
        this.userLocationModel = userLocationModel;
    }





    @Override
    public void OnResponseReceived(PlaceResponseModel response) {

    }

    @Override
    public void OnDataReceived(PlaceObjectModel placeSearchObject, List<PlaceObjectModel> lovDataObjectList) {
        materialProgressBar.setVisibility(View.GONE);
        // Any other tag, including the empty string left by a previous reply, leaves the list
        // untouched apart from hiding the progress bar.
        switch (requestType) {
            case "LOADING_ENDORSEMENT":
                requestType = "";
                if(lovDataObjectList!=null && lovDataObjectList.size()>0) {
                    rootView.setVisibility(View.VISIBLE);
                    // Every first-page result replaces the previous list and adapter with new
                    // ones.
                    placeList = new ArrayList<>();
                    placeList.addAll(lovDataObjectList);
                    // When exactly 20 places arrive, matching pageSize, an empty PlaceObjectModel
                    // is appended at the end, so the adapter receives 21 entries; fewer than 20
                    // adds nothing.
                    if(lovDataObjectList.size()==20) {
                        PlaceObjectModel placeObjectModel = new PlaceObjectModel();
                        placeList.add(lovDataObjectList.size(), placeObjectModel);
                    }
                    adapter = new PlacesRecyclerAdapter(getActivity(), placeList, filterId, filterName, distanceMeLocation);
                    recyclerView.setAdapter(adapter);
                    // On touch down, the parent is told not to intercept touches, so a scrolling
                    // container around this horizontal list cannot take the gesture. On touch up,
                    // interception is allowed again. Every event is then passed to the list itself
                    // and reported as consumed.
                    recyclerView.setOnTouchListener((view, motionEvent) -> {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        view.onTouchEvent(motionEvent);
                        return true;
                    });
                }else {
                    // An empty or null result clears the list and adapter and shows the no-data
                    // text.
                    placeList =null;
                    recyclerView.setAdapter(null);
                    noDataTextView.setVisibility(View.VISIBLE);
                }

                break;
            // Appends further results to the existing list and redraws the whole adapter; an empty
            // result changes nothing.
            case "LAZY_LOADING":
                requestType = "";
                if(lovDataObjectList!=null && lovDataObjectList.size()>0) {
                    Log.d("lazy loading", "lazy loading:"+lovDataObjectList.size());
                    placeList.addAll(lovDataObjectList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }



    @Override
    public void OnEndorsementReceived(List<EndorsementListingModel> endorsementList) {

    }

    @Override
    public void OnError(String errorCode) {
        try{
            materialProgressBar.setVisibility(View.GONE);
            // With nothing already listed, the whole fragment view is hidden, while an existing
            // list stays visible. The error text is shown in a snackbar only when it is non-empty.
            if(placeList==null || placeList.size()==0) {
                rootView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(errorCode)){
                SnackbarUtils.setSnackBar(rootView, errorCode);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The adapter is given the new location and notified only if it exists. A location set before
     * the first result reaches the adapter when it is created.
     */
    public void setDistanceMeLocation(UserLocationModel distanceMeLocation) {
        this.distanceMeLocation = distanceMeLocation;
        if(adapter!=null) {
            adapter.setCurrentLocation(distanceMeLocation);
            adapter.notifyDataSetChanged();
        }
    }
}
