/*
 * Shows one user's posts in a vertically scrolling list, loaded ten at a time through
 * FeedsApiController, which answers through OnDataReceived or OnError. The requestType string
 * records which request is in flight, so each callback knows whether to replace the list, append a
 * page, or roll back a failed page, while pageNo counts pages from 1. On another user's feed,
 * scroll-state changes ask AdsViewModel for a single ad. Its result is placed at a slot spaced by
 * the cached userFeedIndex setting, searched off the main thread on a copy of the list and
 * recorded in adsIndex. Local messages trigger a reload or patch liked, deleted or replaced posts
 * in place.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.lordato.adapters.UserFeedsRecyclerAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.FeedsApiController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.repo.AdsRepository;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.MyProfileSpacesItemDecoration;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.SalamPlayVM;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives feed pages, list clicks and local broadcast messages itself; the ServiceListener
 * callbacks have empty bodies.
 */
public class UserFeedsFragment extends BaseContainerFragment implements EndorsementReceivedListener,
        MyFeedClickListener, LocalMessageCallback, ServiceListener {

    /**
     * Bundle keys written by newInstance; onCreate reads back the audience and user id.
     */
    private static final String ARG_AUDIENCE = "audience";
    private static final String ARG_CATEGORY_TAB = "ARG_CATEGORY_TAB";
    private static final String ARG_USER_ID = "ARG_USER_ID";

    private RecyclerView recyclerView;
    private UserFeedsRecyclerAdapter adapter;
    private RelativeLayout networkDisconnectedLayout;
    private TextView noDataTextView;
    private AppCompatActivity activity;
    private SnappingLinearLayoutManager layoutManager;

    // loader
    private MaterialProgressBar materialProgressBar;

    // API request
    private FeedsApiController feedsApiController;
    /**
     * Backing list for the adapter. Paging and message handlers change it in place and then notify
     * the adapter, while initArrays swaps in a new list, so setUpAdapterData must build a fresh
     * adapter over it.
     */
    private ArrayList<EndorsementListingModel> endorseList;
    private String audienceFilter;
    private CallbackManager callbackManager;
    private String userId;
    private View rootView;
    private AdsViewModel adsViewModel;
    /**
     * Empty while idle; otherwise "LOADING_ENDORSEMENT", "REFRESH_ENDORSEMENT" or "LAZY_LOADING",
     * set before each request and cleared in the callbacks so a response is routed to the right
     * branch.
     */
    private String requestType = "";
    /**
     * One-based page sent to the API as a string; fetchNextPage raises it before the request and
     * OnError lowers it again if a lazy page fails.
     */
    private int pageNo = 1;
    /**
     * True when the shown user is the logged-in user; ads are then never requested on scroll.
     */
    boolean isSelf = false;

    /**
     * Starts as a placeholder that reports itself disposed, so the first ad result skips the
     * dispose call; it is then replaced by the real subscription.
     */
    Disposable dispoable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };
    /**
     * Same placeholder pattern for the background slot search, replaced on each insertion request.
     */
    Disposable adSlotDisposable = new Disposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    };

    /**
     * List positions that already received an ad, used to keep two ads out of one slot; initArrays
     * clears it because the positions only match the list they were found in.
     */
    ArrayList<Integer> adsIndex = new ArrayList<>();

    /**
     * Attached to the RecyclerView in setUpAdapterData; it drives both ad requests and lazy
     * paging.
     */
    private RecyclerViewScrollListener addOnScrollChangedListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Ads are only requested when viewing another user's feed.
            if (!isSelf) {
                boolean isAdsAvailable = false;
                int posViewVisible = layoutManager.findFirstVisibleItemPosition();
                // A negative first-visible position means no row is laid out, so the ad request
                // goes out with availability false.
                if (posViewVisible > -1) {
                    isAdsAvailable = isXAvailableForAds(posViewVisible);
                }
                // The view model gets the raw scroll state and the availability flag and decides
                // itself whether to load an ad.
                adsViewModel.loadUserFeedSingleAds(newState, recyclerView, isAdsAvailable);
            }
        }

        @Override
        public void onEndOfScrollReached(RecyclerView recyclerView) {
            // While a lazy page is in flight the flag blocks a second request, so reaching the end
            // again does not add another placeholder or skip a page.
            if (!requestType.equals("LAZY_LOADING")) {
                if (adapter.getItemCount() > 0) {
                    // Set once a lazy page comes back empty; onPause resets it so paging can be
                    // tried again later.
                    if (!lastEndorsementPage) {
                        fetchNextPage();
                    }
                }
            }
        }
    };
    private boolean lastEndorsementPage = false;

    public UserFeedsFragment() {

    }

    /**
     * The category model is stored as Gson JSON because a Bundle cannot hold it directly; the
     * audience and user id go in as plain strings.
     */
    public static UserFeedsFragment newInstance(String audience, CategoryListingModel categoryListingModel, String userId) {
        UserFeedsFragment fragment = new UserFeedsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AUDIENCE, audience);
        Gson gsonObj = new Gson();
        String catListingJSON = gsonObj.toJson(categoryListingModel, CategoryListingModel.class);
        args.putString(ARG_CATEGORY_TAB, catListingJSON);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            audienceFilter = getArguments().getString(ARG_AUDIENCE);
            userId = getArguments().getString(ARG_USER_ID);
            // Comparing with the session's user id decides isSelf, which turns off ads on the
            // user's own profile.
            if (userId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                isSelf = true;
            }
        }
        // The view model is created here, before any view exists, so its observer is bound to the
        // fragment's lifecycle rather than the view's.
        createAdsViewModel();
        // Cached for the adapter, result handling and navigation in the click handlers.
        activity = (AppCompatActivity) getActivity();
        endorseList = new ArrayList<>();
    }

    private void createAdsViewModel() {
        try {
            // Scoping to this fragment gives each instance its own AdsViewModel, set to the
            // user-feed ad type.
            adsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.UserFeedTypeAds.getValue());
            // Every ad delivered by the view model is inserted next to the first row currently
            // visible.
            adsViewModel.getSingleAdApiCallBackLiveData().observe(this, new Observer<FeedsModel>() {
                @Override
                public void onChanged(FeedsModel feedsModel) {
                    // Drops a pending insertion from an earlier ad, so the latest result decides
                    // what is inserted.
                    if (!dispoable.isDisposed()) {
                        dispoable.dispose();
                    }
                    // The lookup and insertion start on the main thread. The slot search itself
                    // runs on the io scheduler in singleAdInsertionToMainFeeds.
                    dispoable = Completable.fromAction(() -> {
                        int posViewVisible = layoutManager.findFirstVisibleItemPosition();
                        if (posViewVisible > -1) {
                            createAndInsertAd(posViewVisible, feedsModel);
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).doOnError(e -> {

                    }).observeOn(Schedulers.io()).doOnError(e -> {

                    }).subscribe(() -> {
                    }, Throwable::printStackTrace);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adding single ads to main feeds
     */
    public void createAndInsertAd(int position, FeedsModel feedsModel) {

        // Wraps the native ad as a list row with the type reported by the feed model; the slot
        // search treats rows of type 13 as taken.
        EndorsementListingModel endorsementListingModel = new EndorsementListingModel();
        endorsementListingModel.setUnifiedNativeAd(feedsModel.getUnifiedNativeAd());
        endorsementListingModel.setEndorsementType(feedsModel.getType());
        // The callback runs on the main thread once a slot is chosen: it inserts the row and
        // notifies the adapter for that position.
        singleAdInsertionToMainFeeds(endorsementListingModel, position, (model, posiion) -> {
                    adapter.addItem(posiion, model);
                    adapter.notifyItemInserted(posiion);
                    // The second argument is passed as a change payload: the list size after the
                    // insert.
                    adapter.notifyItemChanged(posiion, adapter.getEndorseList().size());
                }

        );
    }

    /**
     * Linear scan of adsIndex; the list only grows by one entry per inserted ad.
     */
    public boolean containsAdsPosition(int position) {
        for (Integer positionAds : adsIndex) {
            if (position == positionAds) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches on the io scheduler over a clone of endorseList, so the main thread can keep
     * changing the real list during the search. The result is handled back on the main thread.
     */
    public void singleAdInsertionToMainFeeds(EndorsementListingModel endorsementListingModel, int position, SalamPlayVM.AdsInsertionHelperInterface adsInsertionHelperInterface) {
        // Cancels an earlier search still running, so only the newest request can insert an ad.
        if (!adSlotDisposable.isDisposed()) {
            adSlotDisposable.dispose();
        }
        adSlotDisposable = singleAdInsertionToMainFeeds((ArrayList<EndorsementListingModel>) endorseList.clone(), endorsementListingModel, position).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer x) throws Exception {
                // -1 means no free slot was found, and a slot already in adsIndex is ignored, so
                // the same ad position is never filled twice.
                if (x != -1 && !containsAdsPosition(x)) {
                    // The slot is recorded before the insert, so a later isXAvailableForAds call
                    // already treats it as taken.
                    adsIndex.add(x);
                    adsInsertionHelperInterface.insertAdsAtParticularPosition(endorsementListingModel, x);
                }
            }
        });
    }

    /**
     * Finds the ad slot for the given position, skipping slots already holding an ad (type 13).
     * Emits -1 when no free slot is found.
     */
    public Observable<Integer> singleAdInsertionToMainFeeds(ArrayList<EndorsementListingModel> endorseList, EndorsementListingModel endorsementListingModel, int index) {
        // Slot rule, with N as the interval: round index up to the next multiple of N, with index
        // 0 mapping to N. Example with N = 5: index 7 gives 7 % 5 = 2, so 7 / 5 + 1 = 2 and the
        // slot is 10. Index 10 gives slot 10 and index 0 gives slot 5.
        return Observable.just(endorseList).<Integer>map(new Function<ArrayList<EndorsementListingModel>, Integer>() {
            @Override
            public Integer apply(ArrayList<EndorsementListingModel> endorsementListingModels) {
                // The interval comes from the cached app settings and is read on the io thread
                // each time; it is expected to be positive.
                int indexFeedAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getUserFeedIndex();
                int numberForIndex = index % indexFeedAds;
                int multiple = index;

                // An exact multiple stays where it is, except index 0, which is pushed to the
                // first slot N so an ad never takes the top row.
                if (numberForIndex == 0) {
                    if (index == 0) {
                        multiple = 1;
                    } else {
                        multiple = multiple / indexFeedAds;
                    }
                } else {
                    multiple = multiple / indexFeedAds + 1;
                }
                // Turns the count of intervals back into a list position.
                multiple = indexFeedAds * (multiple);
                int itemIndex = -1;
                boolean onroad = false;
                // The slot lies inside the list. If its row is not an ad, the slot is returned
                // unchanged; otherwise the search below moves forward and then backward in steps
                // of N.
                if (endorsementListingModels.size() > multiple) {
                    if (endorsementListingModels.get(multiple).getEndorsementType() == 13) {
                        boolean foundAhead = false;
                        onroad = true;
                        // Forward search. Example with N = 5 and 23 rows: if row 10 is an ad, row
                        // 15 is tried, then row 20, and the first non-ad row is used.
                        itemIndex = multiple + indexFeedAds;
                        while (onroad) {
                            if (itemIndex < endorsementListingModels.size()) {
                                if (endorsementListingModels.get(itemIndex).getEndorsementType() == 13) {
                                    itemIndex = itemIndex + indexFeedAds;
                                } else {
                                    onroad = false;
                                    foundAhead = true;
                                }
                            } else {
                                onroad = false;
                            }
                        }
                        if (!foundAhead) {
                            // no free slot ahead, search backwards
                            itemIndex = multiple - indexFeedAds;
                            multiple = -1;
                            // The backward walk stops above 0, so the first row is never chosen;
                            // if every earlier slot holds an ad, -1 is returned.
                            while (itemIndex > 0) {
                                if (endorsementListingModels.get(itemIndex).getEndorsementType() != 13) {
                                    multiple = itemIndex;
                                    break;
                                }
                                itemIndex = itemIndex - indexFeedAds;
                            }
                        } else {
                            multiple = itemIndex;
                        }
                    }
                } else {
                    // The slot is at or past the end of the list. Earlier slots are tried backward
                    // from slot minus N and the first non-ad row is used. Example with N = 5, 8
                    // rows and slot 10: row 5 is checked first.
                    itemIndex = multiple - indexFeedAds;
                    while (itemIndex > 0) {
                        if (endorsementListingModels.get(itemIndex).getEndorsementType() == 13) {
                            itemIndex = itemIndex - indexFeedAds;
                        } else {
                            onroad = true;
                            break;
                        }
                    }
                    // If no earlier slot is free, the ad can still be appended when the list size
                    // equals the slot exactly; any other size gives -1.
                    if (onroad) {
                        multiple = itemIndex;
                    } else if (endorsementListingModels.size() != multiple) {
                        multiple = -1;
                    }
                }
                // Logs the chosen slot, or -1, at error level.
                Log.e("Ads Position", multiple + "");
                return multiple;
            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        rootView = inflater.inflate(R.layout.fragment_user_feed_layout,
                container, false);
        // Views and listeners must be wired before the view is returned, because the loader and
        // list are used as soon as data arrives.
        this.init();
        return rootView;

    }

    private void init() {
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        materialProgressBar = rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);

        this.noDataTextView = rootView.findViewById(R.id.no_endorsement_message);

        // The scroll listener and the ad logic both read the first visible position from this
        // manager.
        layoutManager = new SnappingLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        MyProfileSpacesItemDecoration itemDecoration = new MyProfileSpacesItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_10));

        this.recyclerView.addItemDecoration(itemDecoration);
        feedsApiController = new FeedsApiController();
        networkDisconnectedLayout = rootView.findViewById(R.id.network_discconnected_layout);
        Button wifiIcon = rootView.findViewById(R.id.wifi_icon);
        // The listener stays registered until onDestroy, which removes it.
        LocalMessageManager.getInstance().addListener(this);

        // Collects results for the adapter's sharing flows; onActivityResult forwards every
        // activity result to it.
        callbackManager = CallbackManager.Factory.create();
        // The retry button on the offline panel restarts from page 1 as a refresh, which replaces
        // the list instead of appending.
        wifiIcon.setOnClickListener((v) -> {
            startLoading();
            pageNo = 1;
            requestType = "REFRESH_ENDORSEMENT";
            pullToRefresh();
        });


    }

    /**
     * Shows the loader and requests the current page as an initial load; pageNo is left unchanged
     * here.
     */
    public void fetchData() {
        startLoading();
        getLatestListing();
    }

    /**
     * Smooth-scrolls only when the list is not already at its first row.
     */
    public void scrollUp() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops local messages and asks the controller to cancel the feed request, so a late reply is
     * not handled by a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMessageManager.getInstance().removeListener(this);
        if (feedsApiController != null) {
            feedsApiController.cancelUserFeedRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results on to the CallbackManager created in init.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets end-of-list paging run again after the fragment returns, even if the last page had
        // been reached.
        lastEndorsementPage = false;
    }

    /**
     * Method call to get endorsement latest
     */
    private void getLatestListing() {
        // Marks the request as an initial load, so a success replaces the list without scrolling.
        requestType = "LOADING_ENDORSEMENT";
        pullToRefresh();
    }

    /**
     * Method call to initialize arrayList to avoid null pointer exception
     */
    private void initArrays() {
        // A new list is created rather than cleared, and ad positions are reset because they refer
        // to the old list.
        endorseList = new ArrayList<>();
        adsIndex.clear();
    }


    /**
     * Single request point for every mode. It always asks for pageNo with a page size of 10, and
     * the response is routed by requestType.
     */
    public void pullToRefresh() {
        // Hides the empty-state message before each request; the callbacks show it again if the
        // page is empty.
        if (noDataTextView != null)
            noDataTextView.setVisibility(View.GONE);

        // Recreated when missing, so a refresh works even if init has not built the controller.
        if (feedsApiController == null) {
            feedsApiController = new FeedsApiController();
        }
        feedsApiController.getUserFeeds(getContext(), audienceFilter, String.valueOf(pageNo), String.valueOf(10), "", this, userId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Method call to stop loading
     */
    private void stopLoading() {
        // Has no null check, so it relies on the view having been inflated before any response
        // arrives.
        materialProgressBar.setVisibility(View.GONE);
    }

    /**
     * Method call to start loading
     */
    private void startLoading() {
        // Guarded because fetchData or the retry paths may run before init has found the loader.
        if (materialProgressBar != null) {
            materialProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> feedsArraylist, int hasMoreCount, boolean hasMore) {
    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> dataList, int hasMoreCount, boolean hasMore) {
        stopLoading();
        networkDisconnectedLayout.setVisibility(View.GONE);
        try {
            switch (requestType) {
                // Refresh: a non-empty page replaces the list and rebuilds the adapter. An empty
                // page shows the empty message and empties the adapter. Either way the list is
                // scrolled back to the top.
                case "REFRESH_ENDORSEMENT":
                    requestType = "";
                    if ((dataList != null) && (dataList.size() > 0)) {
                        initArrays();
                        endorseList.addAll(dataList);
                        setUpAdapterData();
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                        // Own profile and other users' profiles get different empty-state texts.
                        if (userId.equals(SessionHandler.INSTANCE.getLoggedUserId()))
                            noDataTextView.setText(getString(R.string.no_post_logged_user_mesage));
                        else
                            noDataTextView.setText(getString(R.string.no_post_available_mesage));
                        initArrays();
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    scrollUp();
                    break;
                // Initial load handles data like a refresh but neither clears an existing adapter
                // nor scrolls.
                case "LOADING_ENDORSEMENT":
                    requestType = "";
                    if ((dataList != null) && (dataList.size() > 0)) {
                        initArrays();
                        endorseList.addAll(dataList);
                        setUpAdapterData();
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                        if (userId.equals(SessionHandler.INSTANCE.getLoggedUserId()))
                            noDataTextView.setText(getString(R.string.no_post_logged_user_mesage));
                        else
                            noDataTextView.setText(getString(R.string.no_post_available_mesage));
                        initArrays();
                    }
                    break;
                case "LAZY_LOADING":
                    // Removes the type-10 loading row that fetchNextPage appended, before the new
                    // page is added.
                    if (endorseList.get(endorseList.size() - 1).getEndorsementType() == 10)
                        endorseList.remove(endorseList.size() - 1); //lazy progress item removed after fetching the endorsement
                    if (dataList != null && dataList.size() > 0) {
                        endorseList.addAll(dataList);
                    } else {
                        // An empty page marks the end, so onEndOfScrollReached stops requesting
                        // more.
                        lastEndorsementPage = true;
                    }
                    // requestType is cleared only after the placeholder is handled, so the scroll
                    // listener cannot start another lazy load in between.
                    requestType = "";
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current endorseList each time, so it always reads the list
     * that initArrays last created. Returns early when the fragment has no activity.
     */
    private void setUpAdapterData() {
        try {
            if (activity == null) {
                return;
            }
            adapter = new UserFeedsRecyclerAdapter(activity, activity, endorseList, this, callbackManager);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The scroll listener is attached here rather than in init, after there is data to
            // page through.
            recyclerView.addOnScrollListener(addOnScrollChangedListener);
            stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the ad slot following the given position is free for a new ad.
     */
    public boolean isXAvailableForAds(int pos) {
        // Without ad settings there is no interval, so no slot is ever offered.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting() != null) {
            int indexFeedAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getUserFeedIndex();
            int numberForIndex = pos % indexFeedAds;
            int multiple = pos;
            if (numberForIndex == 0) {
                if (pos == 0) {
                    multiple = 1;
                } else {
                    multiple = multiple / indexFeedAds;
                }
            } else {
                multiple = (multiple / indexFeedAds) + 1;
            }
            multiple = indexFeedAds * (multiple);

            if (adapter.getEndorseList().size() > multiple && adapter.getEndorseList().get(multiple).getEndorsementType() != 13) {
                for (Integer position : adsIndex) {
                    if (multiple == position) {
                        return false;
                    }
                }
                return true;
            } else if (adapter.getEndorseList().size() > multiple && multiple == pos && adapter.getEndorseList().get(multiple).getEndorsementType() == 13) {
                int itemIndex = multiple + indexFeedAds;
                if (itemIndex < adapter.getEndorseList().size() && adapter.getEndorseList().get(itemIndex).getEndorsementType() != 13) {
                    for (Integer position : adsIndex) {
                        if (itemIndex == position) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * requestType is set first so the scroll listener ignores further end events. A type-10 row is
     * appended as the loading indicator, and pageNo is raised before the request.
     */
    private void fetchNextPage() {
        requestType = "LAZY_LOADING";
        EndorsementListingModel emptyModel = new EndorsementListingModel();
        emptyModel.setEndorsementType(10);
        endorseList.add(emptyModel);
        adapter.notifyDataSetChanged();
        pageNo++;
        pullToRefresh();
    }


    @Override
    public void OnError(String errorResponse) {
        try {
            stopLoading();
            networkDisconnectedLayout.setVisibility(View.GONE);
            switch (requestType) {
                case "REFRESH_ENDORSEMENT":
                    requestType = "";
                    // A refresh that fails with nothing on screen shows a retry toast when online
                    // or the offline panel when not; whenever the device is offline, a connection
                    // toast follows.
                    if (endorseList == null || endorseList.isEmpty()) {
                        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                            Toast.makeText(getActivity(), R.string.endorsement_retry_message, Toast.LENGTH_SHORT).show();
                        } else {
                            networkDisconnectedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
                        Toast.makeText(getActivity(), R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "LOADING_ENDORSEMENT":
                    requestType = "";
                    // A failed initial load always shows the retry toast; the offline panel
                    // appears only when the list is empty and there is no connection.
                    Toast.makeText(getContext(), getString(R.string.endorsement_retry_message), Toast.LENGTH_SHORT).show();
                    if (endorseList == null || endorseList.isEmpty()) {
                        if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
                            networkDisconnectedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!ConnectionDetector.isConnectingToInternet(getActivity())) {
                        Toast.makeText(getActivity(), R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "LAZY_LOADING":
                    requestType = "";
                    // Drops the last row, taken as the loading row, and steps pageNo back so the
                    // same page is requested on the next scroll to the end.
                    endorseList.remove(endorseList.size() - 1);
                    adapter.notifyDataSetChanged();
                    pageNo--;
                    break;

                default:
                    // A reply with no pending mode only resets requestType.
                    requestType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method calls to refresh data
     */
    public void refreshData() {
        pageNo = 1;
        requestType = "REFRESH_ENDORSEMENT";
        pullToRefresh();
    }

    @Override
    public void onItemClick(int itemView, View view) {
        if (itemView > -1) {
            EndorsementListingModel endorsementListingModel = endorseList.get(itemView);
            // When the global click type is "1", the tapped post is returned to the calling screen
            // through Globel_Endorsement and the activity finishes with RESULT_OK.
            if (Globel_Endorsement.endorsement_click_type != null
                    && Globel_Endorsement.endorsement_click_type.equals("1")) {
                Globel_Endorsement.end_obj_chat = endorsementListingModel;
                // Cleared at once so later taps open comments instead of selecting again.
                Globel_Endorsement.endorsement_click_type = null;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (!GuestUserCheckList.getInstance().isGuestUser(activity) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().PlaceDetailScreen, activity)) {
                // Rows without a user are not opened, because the intent needs the poster's user
                // id.
                if (endorsementListingModel == null || endorsementListingModel.getUser() == null) {
                    return;
                }
                Intent newIntent = new Intent(activity,
                        CommentsActivity.class);
                // The full post travels through the shared map instead of the intent; the extras
                // carry only ids, the type and display flags.
                SharedInstance.getInstance().getSharedHashMap().put("Intent_Feed_Post_Data",
                        endorsementListingModel);
                newIntent.putExtra("IS_USER_PROFILE", true);
                newIntent.putExtra(String.valueOf(1), endorsementListingModel.getEndorsementType());
                newIntent.putExtra("Enorsement_Place_Id", endorsementListingModel.getEndorsementId());
                newIntent.putExtra("hidePlaceDetail", true);
                newIntent.putExtra(String.valueOf(1), endorsementListingModel.getEndorsementType());
                newIntent.putExtra("POST_USER_ID", endorsementListingModel.getUser().getUserId());
                newIntent.putExtra("endorsementId", endorsementListingModel.getEndorsementId());
                // Opened for a result with request code 10 on the hosting activity.
                activity.startActivityForResult(newIntent, 10);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

            }
        }
    }

    @Override
    public void onViewClick(int itemView, View view) {
        // Bounds are checked here, unlike onItemClick, before the row is read.
        if (itemView > -1 && itemView < endorseList.size()) {
            EndorsementListingModel endorsementListingModel = endorseList.get(itemView);
            // Only rows the adapter reports as video type 5 react; the click is logged and the
            // first URL preview, tagged with the post id, is opened for streaming.
            if (adapter.isVideoFeed(endorsementListingModel) == 5) {
                SalamPlayTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_CLICKED, endorsementListingModel.getEndorsementId());
                URLPreviewModel urlPreviewModel = endorsementListingModel.getURLPreviews().get(0);
                urlPreviewModel.setPostId(endorsementListingModel.getEndorsementId());
                navigateToVideoStreaming(getActivity(), false, urlPreviewModel, endorsementListingModel.getEndorsementId());
            }
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {
                // A feed refresh request reloads from page 1 and replaces the list.
                case AppConstants.Refresh_Feeds:
                    pageNo = 1;
                    requestType = "REFRESH_ENDORSEMENT";
                    pullToRefresh();
                    break;
                case AppConstants.Update_Post: //when post is liked or disliked
                    EndorsementListingModel likeStatusModel = (EndorsementListingModel) localMessage.getObject();
                    if (likeStatusModel != null) {
                        if (endorseList != null && endorseList.size() > 0) {
                            String Id = likeStatusModel.getEndorsementId();
                            for (EndorsementListingModel endorsementListingModel : endorseList) {
                                // Matches by endorsement id and copies only the like count,
                                // comment count and liked flag into the existing row.
                                if (Id.equals(endorsementListingModel.getEndorsementId())) {
                                    int pos = endorseList.indexOf(endorsementListingModel);
                                    endorsementListingModel.setLikeCount(likeStatusModel.getLikeCount());
                                    endorsementListingModel.setCommentsCount(likeStatusModel.getCommentsCount());
                                    endorsementListingModel.setIsLiked(likeStatusModel.getIsLiked());
                                    endorseList.set(pos, endorsementListingModel);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                        }
                    }
                    break;
                case AppConstants.Delete_Post:  //on post deleted
                    String deletedPostId = (String) localMessage.getObject();
                    if (deletedPostId != null) {
                        if (endorseList != null && endorseList.size() > 0) {
                            for (EndorsementListingModel endorsementListingModel : endorseList) {
                                // The loop breaks right after removing, because continuing a
                                // for-each over a list changed by remove would throw
                                // ConcurrentModificationException.
                                if (deletedPostId.equals(endorsementListingModel.getEndorsementId())) {
                                    endorseList.remove(endorsementListingModel);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                        }
                    }
                    break;
                // Messages with id 28 carrying a post replace the matching row entirely and
                // refresh only that position.
                case 28:
                    Object object = localMessage.getObject();
                    if (object instanceof EndorsementListingModel) {
                        if (endorseList != null && endorseList.size() > 0) {
                            EndorsementListingModel model = (EndorsementListingModel) object;
                            String Id = model.getEndorsementId();
                            for (EndorsementListingModel endorsementListingModel : endorseList) {
                                if (Id.equals(endorsementListingModel.getEndorsementId())) {
                                    int pos = endorseList.indexOf(endorsementListingModel);
                                    if (pos >= 0) {
                                        endorseList.set(pos, model);
                                        adapter.notifyItemChanged(pos);
                                    }
                                    break;
                                }
                            }

                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These ServiceListener results are ignored; the feed changes only through the
     * EndorsementReceivedListener callbacks and local messages.
     */
    @Override
    public void onSuccess(ServicesResponseModel responseModel) {

    }

    @Override
    public void markFavorite(ServicesResponseModel responseModel, int id, boolean isAdded, boolean isFeed) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> removedList) {

    }

}
