/*
 * Shows the feed of one category tab in a RecyclerView and keeps it in step with feed view-model
 * state, ads and app-wide local messages. onCreate decodes the category from its JSON argument and
 * builds a FeedPagerViewModels and an AdsViewModel, both keyed by category name in this fragment's
 * store. onCreateView wires the views, adapter, observers and listeners in a fixed order, then
 * loadData shows a blinking placeholder and requests the first page. Each list the view model
 * publishes reaches onChanged, which either replaces the adapter list (page 1) or appends to it;
 * scrolling near the end adds a footer row and requests the next page. Messages from
 * LocalMessageManager look up single items in the view model's repository by id, change them and
 * write them back; onStop saves the list to cache. Only the tab whose category id is 0 gets the
 * new-activities PopupBubble and the friend and page suggestion rows.
 */
package com.lordato.fragment.bottomtab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.lordato.adapters.FeedsRecyclerViewAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.repo.AdsRepository;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.handlers.ChromeCustomTabsHandler;
import com.lordato.listener.DataRefreshListener;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.model.QuizListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.services.ArticleDetailActivity;
import com.lordato.view.services.QuizDetailActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.FeedPagerViewModels;
import com.lordato.viewmodels.FeedSuggestionViewModel;
import com.webianks.library.PopupBubble;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Feed listing of a single category tab.
 */
public class FeedsPagerFragment extends BaseFriendsFragment implements EndorsementReceivedListener, View.OnClickListener,
        DataRefreshListener, MyFeedClickListener, LocalMessageCallback,
        ServiceListener, FriendsReceiverListener, Observer<ArrayList<FeedsModel>> {

    /**
     * Bundle key under which newInstance stores the category as a Gson JSON string; onCreate reads
     * it back with the same key.
     */
    private static final String ARG_CATEGORY_TAB = "ARG_CATEGORY_TAB";

    /**
     * Scoped to this fragment and keyed by category name; holds the item list, page number, the
     * mDisableScrolling and lastEndorsementPage paging flags and the repository that the add,
     * delete and update calls below work on.
     */
    private FeedPagerViewModels mPageFragViewModel;

    private RecyclerView recyclerView;
    /**
     * Gives the visible positions used for paging, for placing a single ad and by scrollUp.
     */
    private SnappingLinearLayoutManager layoutManager;
    private RelativeLayout networkDisconnectedLayout;
    /**
     * Set in onCreate, which runs before onCreateView, so initAdapter can rely on it; the adapter
     * is only built when it is non-null.
     */
    private FragmentActivity activity;
    private FeedsRecyclerViewAdapter adapter;
    private Button tryAgainButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mRootView;
    /**
     * Passed to the view model's init; "All" from onCreate, replaced from the shared map when
     * message 56 arrives.
     */
    private String audienceFilter;
    /**
     * Pulsing effect for the loading placeholder; built in initView, started by startLoading and
     * cleared by stopLoading.
     */
    private AlphaAnimation blinkAnimation;
    /**
     * Facebook callback manager handed to the adapter; onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    boolean navigationFilter = false;
    private View shimmerImageView;
    private TextView noEndorsementTextView;
    boolean isPaused = false;
    /**
     * New-activities prompt; it is only ever shown for the category with id 0.
     */
    private PopupBubble popupBubble;
    private AdsViewModel adsViewModel;
    private boolean isViewShown = false;
    /**
     * Created only when the category id is 0 and null for every other tab, so each use below sits
     * behind a category check or a null check.
     */
    private FeedSuggestionViewModel mSuggestionViewModel;


    /**
     * Builds a tab for one category; the model must survive a Gson round trip, because onCreate
     * rebuilds it from the JSON stored here.
     */
    public static FeedsPagerFragment newInstance(CategoryListingModel param1) {
        FeedsPagerFragment fragment = new FeedsPagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_TAB, new Gson().toJson(param1, CategoryListingModel.class));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null only when the fragment has no arguments; tabs made through newInstance always
        // carry the category JSON.
        CategoryListingModel categoryListingModel = null;
        if (getArguments() != null) {
            categoryListingModel = new Gson().fromJson(getArguments().getString(ARG_CATEGORY_TAB), CategoryListingModel.class);
        }
        audienceFilter = "All";
        // The pager view model is created before the ads one because the ads observers pass their
        // results into mPageFragViewModel.
        createPagerViewModel(categoryListingModel);
        createAdsViewModel(categoryListingModel);
        // Cached for the adapter and for starting activities from item clicks.
        activity = getActivity();
    }

    private void createAdsViewModel(CategoryListingModel categoryListingModel) {
        try {
            // The key is the category name with an "ads:" prefix, so the ads ViewModel stays apart
            // from the feed ViewModel in this fragment's store. A null name becomes the key
            // "ads:null". Any failure here is only logged and leaves adsViewModel null.
            adsViewModel = new ViewModelProvider(this).get("ads:" + String.valueOf(categoryListingModel.getName()), AdsViewModel.class);
            // The ad type is set before the observers are attached, so every ad request this view
            // model makes is for post ads.
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.PostAds.getValue());
            // A batch of ads comes back as a map and is merged into the main feed list by the feed
            // view model; the adapter then picks up the changed list through the view model's
            // LiveData.
            adsViewModel.getMultipleAdsApiCallBackLiveData().observe(this, adPostMap -> {
                mPageFragViewModel.multipleAdInsertionToMainFeeds(adPostMap);
            });

            adsViewModel.getSingleAdApiCallBackLiveData().observe(this, adEndorsementModel -> {
                // A single ad is placed relative to the first visible row, so it lands near where
                // the user is reading; layoutManager is created in initView during onCreateView.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                mPageFragViewModel.singleAdInsertionToMainFeeds(adEndorsementModel, firstPosition);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView creates recyclerView and callbackManager, which initAdapter
        // uses; createSuggestionViewModels must run before initListener, which observes
        // mSuggestionViewModel; loadData goes last so its results find the observers in place.
        mRootView = inflater.inflate(R.layout.fragment_feeds_pager, container, false);
        initView();
        initAdapter();
        createSuggestionViewModels();
        initListener();
        loadData();
        return mRootView;
    }

    private void initListener() {
        // Listens for the local broadcast action "NetworkConnectivityBroadcastReceiver";
        // onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(networkConnectedReceiver,
                        new IntentFilter("NetworkConnectivityBroadcastReceiver"));
        // For category 0 a bubble tap clears the stored badge flag, sends messages 18 and 19 with
        // zero arguments and refreshes; other categories only keep the bubble hidden.
        if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
            popupBubble.hide();
            popupBubble.setPopupBubbleListener(context -> {
                popupBubble.hide();
                SharedPreferenceManager.saveFlag(getContext(), false, "SP_SHOW_ACTIVITY_BADGE_BOOL");
                // Message 18 with a zero count reaches this fragment's own handleMessage, where
                // any count other than 1 sends 19 with zeros and hides the bubble.
                LocalMessageManager.getInstance().send(18, 0, 0);
                LocalMessageManager.getInstance().send(19, 0, 0);
                refreshData();
            });
        } else {
            popupBubble.hide();
        }

        // Error path: the placeholder and the spinner stop in every case. Online, the error text
        // from the view model is shown.
        mPageFragViewModel.getErrorMutableData().observe(getViewLifecycleOwner(), o -> {
            stopLoading();
            swipeRefreshLayout.setRefreshing(false);
            if (ConnectionDetector.isConnectingToInternet(getContext())) {
                noEndorsementTextView.setText((String) o);
                noEndorsementTextView.setVisibility(View.VISIBLE);
            } else {
                // Offline, the disconnected layout replaces the list only when no items are
                // loaded, so rows already on screen stay visible.
                if (mPageFragViewModel.getArrayList().size() == 0) {
                    networkDisconnectedLayout.setVisibility(View.VISIBLE);
                }
            }
            // Clearing the paging lock lets the next scroll retry the failed page, and the footer
            // row added by fetchNextPage is dropped.
            mPageFragViewModel.mDisableScrolling = false;
            removeFooter();
        });

        // A list pushed through this LiveData replaces the adapter's whole list; a null value is
        // ignored.
        mPageFragViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), feedsModels -> {
            if (feedsModels != null) {
                adapter.updateArrayList(feedsModels);
                adapter.notifyDataSetChanged();
            }
        });

        // Suggestion rows exist only on category 0. A non-empty result adds one header row at the
        // view model's suggestion index, registered in the repository under the key "31" or "32".
        if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
            mSuggestionViewModel.getLiveData().observe(getViewLifecycleOwner(), contactsModels -> {
                try {
                    if (contactsModels != null && contactsModels.size() > 0) {
                        // Type 31 goes with the suggested-friends title and the contact list, type
                        // 32 with the suggested-pages title and the pages list; any other type
                        // adds no row.
                        if (mSuggestionViewModel.getSuggestionType() == 31) {
                            adapter.setContactList(contactsModels);
                            mPageFragViewModel.getRepository()
                                    .addSuggestionItem(addSuggestionModel(getString(R.string.suggested_friends_feed_text), 31),
                                            mSuggestionViewModel.getSuggestionIndex(), "31");
                        } else if (mSuggestionViewModel.getSuggestionType() == 32) {
                            adapter.setPagesList(contactsModels);
                            mPageFragViewModel.getRepository()
                                    .addSuggestionItem(addSuggestionModel(getString(R.string.suggested_pages_feed_text), 32),
                                            mSuggestionViewModel.getSuggestionIndex(), "32");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null or empty result removes the suggestion row, and the row at the
                        // same index is then redrawn.
                        removeSuggestions();
                        adapter.notifyItemChanged(mSuggestionViewModel.getSuggestionIndex());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    private void createSuggestionViewModels() {
        // The suggestion view model gets the feed view model as well as the category, so it can
        // read and change the feed list.
        if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
            mSuggestionViewModel = new ViewModelProvider(this).get(FeedSuggestionViewModel.class);
            mSuggestionViewModel.init(mPageFragViewModel.getCategoryModel(), mPageFragViewModel);
        }
    }

    private void createPagerViewModel(CategoryListingModel categoryListingModel) {
        // Must run after audienceFilter is set in onCreate, because init reads it. The ads
        // ViewModel uses a prefixed key, so the two instances do not collide.
        mPageFragViewModel = new ViewModelProvider(this).get(String.valueOf(categoryListingModel.getName()), FeedPagerViewModels.class);
        // The logged user id comes from the session, so the feed request is always made for the
        // current user.
        mPageFragViewModel.init(audienceFilter, SessionHandler.INSTANCE.getLoggedUserId(), categoryListingModel);
    }

    private void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        shimmerImageView = mRootView.findViewById(R.id.shimmer_iv);
        noEndorsementTextView = (TextView) mRootView.findViewById(R.id.no_endorsement_message);
        popupBubble = (PopupBubble) mRootView.findViewById(R.id.popup_bubble);
        // Vertical and not reversed, so position 0 is the top of the feed.
        layoutManager = new SnappingLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no extra view cache, each row that scrolls back into view is rebound by the
        // adapter.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(0,
                getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0,
                getResources().getDimensionPixelSize(R.dimen.margin_left_10)));
        networkDisconnectedLayout = (RelativeLayout) mRootView.findViewById(R.id.network_discconnected_layout);
        tryAgainButton = (Button) mRootView.findViewById(R.id.wifi_icon);
        // This id comes from the com.garlaren.lordato.view R class, not from the imported R used
        // for the other views.
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout);
        noEndorsementTextView.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        // Paired with removeListener in onDestroy, so handleMessage keeps receiving messages for
        // the whole fragment lifetime, not just the view's.
        LocalMessageManager.getInstance().addListener(this);
        // The fragment itself is the observer, so every list published by the view model goes to
        // onChanged; observation ends with the view's lifecycle.
        mPageFragViewModel.getMutableArrayListLiveData().observe(getViewLifecycleOwner(), this);
        callbackManager = CallbackManager.Factory.create();
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
        // Alpha goes from 1 to 0.5 over 500 ms and back, repeating forever until stopLoading
        // clears it.
        blinkAnimation = new AlphaAnimation(1, 0.5f);
        blinkAnimation.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey3));
        blinkAnimation.setDuration(500); // You can manage the time of the blink with this parameter
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        // The bubble starts hidden; initAdapter, message 18 and the scroll listener decide later
        // when it appears.
        popupBubble.hide();
    }

    private SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Online on category 0, a refresh also clears the new-activities state (messages 18
            // and 19, badge flag false, bubble hidden), since the refresh loads the newest items.
            if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
                    LocalMessageManager.getInstance().send(18, 0, 0);
                    LocalMessageManager.getInstance().send(19, 0, 0);
                    SharedPreferenceManager.saveFlag(getContext(), false, "SP_SHOW_ACTIVITY_BADGE_BOOL");
                    popupBubble.hide();
                }
                // The spinner is turned on by hand because scrollUp calls this listener directly,
                // without any swipe gesture.
                swipeRefreshLayout.setRefreshing(true);
                pullToRefresh();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SnackbarUtils.setSnackBar(networkDisconnectedLayout, getString(R.string.internet_connection_error));
            }
        }
    };

    /**
     * Runs on every onCreateView: the placeholder appears, then a normal listing request
     * (isUpdateCacheRequest false) follows.
     */
    public void loadData() {
        startLoading();
        getFeedsListing(false);
    }

    public void scrollUp() {
        // First call jumps to the top; a call made while already at the top refreshes unless a
        // refresh is running. Example: first visible row 12 scrolls to 0; the next call, with row
        // 0 visible, refreshes.
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            layoutManager.scrollToPosition(0);
        } else {
            if (!swipeRefreshLayout.isRefreshing()) {
                pullToRefreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume PagerFragment:", mPageFragViewModel.getCategoryModel().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy PagerFragment:", mPageFragViewModel.getCategoryModel().getName());
        // The message listener added in initView is removed here, and any pending feed request is
        // cancelled.
        LocalMessageManager.getInstance().removeListener(this);
        cancelRequest();
    }

    public void cancelRequest() {
        mPageFragViewModel.cancelRequest();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("onLowMemory", "Low memory");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the Facebook callback manager lets sign-in or share flows started from
        // adapter rows finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult PagerFragment:", mPageFragViewModel.getCategoryModel().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause PagerFragment:", mPageFragViewModel.getCategoryModel().getName());
        isPaused = true;
        // Clearing the last-page flag on pause lets the scroll listener ask for further pages
        // again after the tab comes back.
        mPageFragViewModel.lastEndorsementPage = false;
    }

    @Override
    public void onStop() {
        // The list is written to cache before super.onStop, then message 60 is sent with no
        // arguments.
        updateCache();
        LocalMessageManager.getInstance().send(60);
        super.onStop();
    }

    /**
     * Requests the posts listing of this tab.
     *
     * @param isUpdateCacheRequest - passed on to the view model's listing request
     */

    public void getFeedsListing(boolean isUpdateCacheRequest) {
        // loadData passes false; the refresh paths skip this method and call fetchFeedsList with
        // true directly.
        mPageFragViewModel.fetchFeedsList(getContext(), isUpdateCacheRequest);
    }

    /**
     * Reloads the listing with the audience filter stored in the shared map.
     */
    private void changeTypeRequestFilter() {
        try {
            // The filter is a String stored in the shared map under "AUDIENCE_FILTER_FEED"; a
            // failed cast ends in the catch with no reload.
            audienceFilter = (String) SharedInstance.getInstance().getSharedHashMap().get("AUDIENCE_FILTER_FEED");
            Log.e("changeTypeRequestFilter", audienceFilter);
            // Re-running init with the same category and the new filter makes the next fetch use
            // that filter.
            mPageFragViewModel.init(audienceFilter, SessionHandler.INSTANCE.getLoggedUserId(), mPageFragViewModel.getCategoryModel());
            // The placeholder is shown only when nothing is on screen; otherwise the old rows stay
            // visible under the refresh spinner.
            if (mPageFragViewModel.getArrayList() == null || mPageFragViewModel.getArrayList().size() == 0) {
                noEndorsementTextView.setVisibility(View.GONE);
                startLoading();
            }
            swipeRefreshLayout.setRefreshing(true);
            pullToRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on pull down to refresh
     */
    public void pullToRefresh() {
        // Order: current ads are destroyed, page 1 is requested as a cache update, then the ads
        // view model drops its ads and loads new ones for the fresh list.
        mPageFragViewModel.destroyAds();
        mPageFragViewModel.fetchFeedsList(getContext(), true);
        adsViewModel.clearAllAds();
        adsViewModel.loadAd();
    }

    @Override
    public void onDestroyView() {
        navigationFilter = false;
        super.onDestroyView();
        // Both receivers are unregistered with the view, matching the network receiver
        // registration in initListener.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageUploadingReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkConnectedReceiver);
    }

    /**
     * Hides the blinking loading placeholder.
     */
    private void stopLoading() {
        // Hiding alone would leave the infinite animation attached, so it is cleared as well.
        shimmerImageView.setVisibility(View.GONE);
        shimmerImageView.clearAnimation();
    }

    private void startLoading() {
        ImageView imageView = shimmerImageView.findViewById(R.id.iv_01);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The image covers the full screen width and the screen height minus three times
        // margin_left_60. Example: with 2340 px of height and a 180 px margin, 2340 - 540 = 1800
        // px.
        int height = dm.heightPixels - getResources().getDimensionPixelOffset(R.dimen.margin_left_60) * 3;
        GlideApp.with(getContext())
                .load(R.drawable.endorse_loading_placeholder)
                .override(width, height)
                .into(imageView);
        shimmerImageView.setVisibility(View.VISIBLE);
        shimmerImageView.startAnimation(blinkAnimation);
    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> endoslist, int deleteRowId, boolean isNotify) {
        // Only a positive id means a deletion. The id is broadcast as Delete_Post, and this
        // fragment's own handleMessage then removes the row from the repository.
        if (deleteRowId > 0) {
            EndorsementListingModel object = new EndorsementListingModel();
            object.setEndorsementId(String.valueOf(deleteRowId));
            if (object.getEndorsementId() != null) {
                LocalMessageManager.getInstance().send(AppConstants.Delete_Post, object.getEndorsementId());
            }
            String message = getString(R.string.successfully_deleted);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> arrayList) {
        // Only the loading state is reset here; the rows themselves arrive through onChanged.
        noEndorsementTextView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        stopLoading();
    }

    private void initAdapter() {
        try {
            if (activity != null) {
                // The fragment acts as every listener the adapter needs, and it also gets the
                // shared Facebook callback manager.
                adapter = new FeedsRecyclerViewAdapter(activity, this, this, this, callbackManager, this, this);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(scrollListener);
                // On category 0 the bubble appears at creation only when the badge flag is set and
                // the adapter already has rows.
                if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
                    if (SharedPreferenceManager.getFlag(getContext(), "SP_SHOW_ACTIVITY_BADGE_BOOL")) {
                        if (adapter.getItemCount() > 0) {
                            popupBubble.updateText(String.valueOf(getString(R.string.new_activities_text)));
                            popupBubble.show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch next pages of endorsements of selected tab
     */
    private void fetchNextPage() {
        // The footer row is added before the request so a loading row shows at the end; onChanged
        // or the error observer removes it.
        addFooter();
        mPageFragViewModel.fetchNextPage(getContext());
    }

    /**
     * Shows the error in a snackbar.
     */
    @Override
    public void OnError(String error) {
        // The snackbar is anchored on the list view.
        SnackbarUtils.setSnackBar(recyclerView, error);
    }

    @Override
    public void refreshData() {
        // Unlike pullToRefresh, this refetches page 1 without destroying or reloading ads.
        swipeRefreshLayout.setRefreshing(true);
        mPageFragViewModel.fetchFeedsList(getContext(), true);
    }

    /**
     * Checks whether the recycler view is scrolled to the top.
     */
    private boolean isTopVisible(RecyclerView recyclerView) {
        // The cast relies on the layout manager set in initView.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    /**
     * Opens the item at pos according to its type: 1 is a widget, 2 is a quiz, and anything else
     * is treated as a post.
     */
    @Override
    public void onItemClick(int pos, View v) {
        if (pos > -1) {
            FeedsModel feedsModel = mPageFragViewModel.getArrayList().get(pos);
            if (feedsModel.getType() == 1) {
                // When the shared click type is "1", a widget tap only clears end_obj_chat and
                // opens nothing.
                if (Globel_Endorsement.endorsement_click_type != null
                        && Globel_Endorsement.endorsement_click_type.equals("1")) {
                    Globel_Endorsement.end_obj_chat = null;
                } else {
                    HomeWidgetModel widgetModel = feedsModel.getWidget();
                    // Order of checks: a URL-only item opens in a custom tab if it asks for the
                    // internal browser, or in another app if it asks for an external one; anything
                    // else opens the article screen with the item id.
                    if (widgetModel.getDynamic().isUrlOnly() && widgetModel.getDynamic().isInternalBrowser()) {
                        ChromeCustomTabsHandler.INSTANCE.openWebView(getActivity(), widgetModel.getDynamic());
                    } else if (widgetModel.getDynamic().isUrlOnly() && widgetModel.getDynamic().isExternalBrowser()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(widgetModel.getDynamic().getUrl()));
                        // resolveActivity is checked first so that, when no app can handle the
                        // URL, a toast is shown instead of startActivity being called.
                        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        } else {
                            Toast.makeText(getContext(), R.string.error_no_browser_found,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Service type 11, the widget title and its back-navigation flag go to the
                        // article screen along with the id as a string.
                        Intent intent = new Intent(activity, ArticleDetailActivity.class);
                        intent.putExtra("newsId", String.valueOf(widgetModel.getDynamic().getId()));
                        intent.putExtra("Intent_Service_Type", 11);
                        intent.putExtra("Intent_Category_name", widgetModel.getTitle());
                        intent.putExtra("Intent_Back_Navigation", widgetModel.getDynamic().isBackNavigation());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    }
                }

            } else if (feedsModel.getType() == 2) {
                Intent intent = new Intent(activity, QuizDetailActivity.class);
                intent.putExtra("Intent_Category_name", getString(R.string.quiz_title));
                intent.putExtra("QUIZ", mPageFragViewModel.getArrayList().get(pos).getQuiz().getId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            } else {
                // A post for which isVideoFeed returns 5 and whose user has social media type 3
                // opens the video details; other posts open comments or are returned to the
                // caller.
                if (adapter.isVideoFeed(feedsModel.getPost()) == 5
                        && feedsModel.getPost().getUser().getSocialMediaType() == 3) {
                    EndorsementListingModel endorsementListingModel = feedsModel.getPost();
                    openVideoDetails(getActivity(), endorsementListingModel);
                } else {
                    EndorsementListingModel endorsementListingModel = feedsModel.getPost();
                    // With click type "1" the tapped post is handed back through end_obj_chat, the
                    // click type is cleared so later taps behave normally, and the host activity
                    // finishes with RESULT_OK.
                    if (Globel_Endorsement.endorsement_click_type != null
                            && Globel_Endorsement.endorsement_click_type.equals("1")) {
                        Globel_Endorsement.end_obj_chat = endorsementListingModel;
                        Globel_Endorsement.endorsement_click_type = null;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        // The full post object goes through the shared hash map under
                        // "Intent_Feed_Post_Data", so only ids and flags travel in the intent
                        // extras; the endorsement type goes under the key "1".
                        SharedInstance.getInstance().getSharedHashMap().put("Intent_Feed_Post_Data", endorsementListingModel);
                        Intent intent = new Intent(activity, CommentsActivity.class);
                        intent.putExtra("IS_FEED", true);
                        intent.putExtra("Enorsement_Place_Id", endorsementListingModel.getEndorsementId());
                        intent.putExtra("hidePlaceDetail", true);
                        intent.putExtra(String.valueOf(1), endorsementListingModel.getEndorsementType());
                        intent.putExtra("POST_USER_ID", endorsementListingModel.getUser().getUserId());
                        intent.putExtra("endorsementId", endorsementListingModel.getEndorsementId());
                        // Started from the host activity with request code 10, so the result is
                        // delivered to the activity.
                        activity.startActivityForResult(intent, 10);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    }
                }
            }
        }
    }

    @Override
    public void onViewClick(int pos, View v) {
        // Checked against both ends of the list. Only rows for which isVideoFeed returns 5 react:
        // a tracking event is logged, and the first URL preview, tagged with the post id, starts
        // video streaming.
        if (pos > -1 && pos < mPageFragViewModel.getArrayList().size()) {
            FeedsModel feedsModel = mPageFragViewModel.getArrayList().get(pos);
            if (adapter.isVideoFeed(feedsModel.getPost()) == 5) {
                SalamPlayTrackingManager firebaseManagerEndorsement = SalamPlayTrackingManager.getInstance(getContext());
                firebaseManagerEndorsement.logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_CLICKED, feedsModel.getPost().getEndorsementId());
                URLPreviewModel urlPreviewModel = feedsModel.getPost().getURLPreviews().get(0);
                urlPreviewModel.setPostId(feedsModel.getPost().getEndorsementId());
                navigateToVideoStreaming(getActivity(), false, urlPreviewModel, feedsModel.getPost().getEndorsementId());
            }
        }
    }


    /**
     * These callbacks are required by the listener interfaces and are left empty here.
     */
    @Override
    public void markFavorite(ServicesResponseModel dataModel, int pos, boolean isNotify, boolean isFavourate) {
        //Do nothing
    }

    @Override
    public void onDataReceived(ArrayList<UserFriendsModel> receiverListModels) {
        //Do nothing
    }

    @Override
    public void onRequestProcess(FriendsRequestModel requestSentModel) {
        //Do nothing
    }

    @Override
    public void onSuccess(ServicesResponseModel dataModel) {
        //Do nothing
    }

    @Override
    public void onError(String error) {
        //Do nothing
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> feedsList, int deleteRowId, boolean isNotify) {
        //Do nothing
    }

    @Override
    public void handleMessage(LocalMessage message) {
        // Any exception, such as a failed cast or a missing item, is caught below, so a bad
        // message is dropped. The early returns leave the whole handler, not just the case.
        try {
            switch (message.getId()) {
                // post deleted
                case AppConstants.Delete_Post:
                    // The object is expected to be the endorsement id string; nothing is deleted
                    // while the list is empty.
                    String endorsementId = (String) message.getObject();
                    if (!TextUtils.isEmpty(endorsementId) && mPageFragViewModel.getArrayList() != null && mPageFragViewModel.getArrayList().size() > 0) {
                        mPageFragViewModel.getRepository().deleteItem(endorsementId);
                    }
                    break;
                // full refresh
                case AppConstants.Refresh_Feeds:
                    // After the refresh starts, message 53 is sent with no arguments.
                    swipeRefreshLayout.setRefreshing(true);
                    pullToRefresh();
                    LocalMessageManager.getInstance().send(53);
                    break;
                // audience filter changed
                case 56:
                    changeTypeRequestFilter();
                    break;
                // quiz updated
                case 7:
                    // The quiz is matched by its id as the repository key, placed on the feed item
                    // and written back, and only when the adapter has rows.
                    Object objectVideo = message.getObject();
                    if (objectVideo != null && objectVideo instanceof QuizListingModel) {
                        if (adapter != null && adapter.getItemCount() > 0) {
                            QuizListingModel quizModel = (QuizListingModel) message.getObject();
                            FeedsModel feedsModel = mPageFragViewModel.getRepository().getItemById(quizModel.getId());
                            feedsModel.setQuiz(quizModel);
                            mPageFragViewModel.getRepository().updateItem(feedsModel, quizModel.getId());
                        }
                    }
                    break;
                // news comment count changed
                case 31:
                    // Only the comment count is copied to the news item found by its id; a news id
                    // with no matching item ends the handler.
                    Object object = message.getObject();
                    if (object instanceof NewsModel) {
                        NewsModel newsModel = (NewsModel) object;
                        int newsId = newsModel.getId();
                        FeedsModel feedsModel = mPageFragViewModel.getRepository().getItemById(String.valueOf(newsId));
                        if (feedsModel == null) {
                            return;
                        }
                        if (feedsModel.getWidget() != null) {
                            NewsModel newsModelDynamic = feedsModel.getWidget().getDynamic();
                            newsModelDynamic.setCommentCount(newsModel.getCommentCount());
                            feedsModel.getWidget().setDynamic(newsModelDynamic);
                            mPageFragViewModel.getRepository().updateItem(feedsModel, String.valueOf(newsId));
                        }
                    }

                    break;
                // news like and comment counts changed
                case 29:
                    // Copies the comment count, like count and liked flag onto the matching news
                    // item, and only when the adapter has rows.
                    Object articleObject = message.getObject();
                    if (articleObject instanceof NewsModel
                            && adapter != null && adapter.getItemCount() > 0) {
                        NewsModel likeNewsModel = (NewsModel) articleObject;
                        int newsId = likeNewsModel.getId();
                        FeedsModel newsFeedsModel = mPageFragViewModel.getRepository().getItemById(String.valueOf(newsId));
                        if (newsFeedsModel == null) {
                            return;
                        }
                        newsFeedsModel.getWidget().getDynamic().setCommentCount(likeNewsModel.getCommentCount());
                        newsFeedsModel.getWidget().getDynamic().setLikeCount(likeNewsModel.getLikeCount());
                        newsFeedsModel.getWidget().getDynamic().setLiked(likeNewsModel.isLiked());
                        mPageFragViewModel.getRepository().updateItem(newsFeedsModel, String.valueOf(newsId));
                    }
                    break;
                // news like toggled
                case 27:
                    // Toggles the like locally from the news id in arg1. Example: 4 likes and not
                    // liked becomes 5 and liked; a second message makes it 4 and not liked again.
                    if (mPageFragViewModel.getArrayList() == null || mPageFragViewModel.getArrayList().size() == 0) {
                        return;
                    }
                    int newsId = message.getArg1();
                    FeedsModel likeFeedModel = mPageFragViewModel.getRepository().getItemById(String.valueOf(newsId));
                    HomeWidgetModel widgetModel = likeFeedModel.getWidget();
                    if (!widgetModel.getDynamic().isLiked()) {
                        widgetModel.getDynamic().setLikeCount(widgetModel.getDynamic().getLikeCount() + 1);
                        widgetModel.getDynamic().setLiked(true);
                    } else {
                        widgetModel.getDynamic().setLikeCount(widgetModel.getDynamic().getLikeCount() - 1);
                        widgetModel.getDynamic().setLiked(false);
                    }
                    // The item is written back as type 1 with the changed widget, under the same
                    // id key.
                    likeFeedModel.setType(1);
                    likeFeedModel.setWidget(widgetModel);
                    mPageFragViewModel.getRepository().updateItem(likeFeedModel, String.valueOf(newsId));
                    break;
                // post like and comment counts changed
                case AppConstants.Update_Post:
                case AppConstants.Update_SalamPlay_Post:
                    // Both message ids are handled the same way: like count, comment count and
                    // liked flag are copied onto the post with the same endorsement id; a null
                    // object, an empty list or no match ends the handler.
                    EndorsementListingModel endorsementListingModel = (EndorsementListingModel) message.getObject();
                    if (endorsementListingModel == null
                            || mPageFragViewModel.getArrayList() == null || mPageFragViewModel.getArrayList().size() == 0)
                        return;

                    String endorsementIdCacheUpdate = endorsementListingModel.getEndorsementId();
                    FeedsModel viewModelById = mPageFragViewModel.getRepository().getItemById(endorsementIdCacheUpdate);
                    if (viewModelById == null)
                        return;

                    viewModelById.getPost().setLikeCount(endorsementListingModel.getLikeCount());
                    viewModelById.getPost().setCommentsCount(endorsementListingModel.getCommentsCount());
                    viewModelById.getPost().setIsLiked(endorsementListingModel.getIsLiked());
                    mPageFragViewModel.getRepository().updateItem(viewModelById, endorsementIdCacheUpdate);
                    break;
                // comment count of a news item changed
                case AppConstants.Update_Video_Comments: {
                    // arg1 carries the new comment count and arg2 the item id; ids of 0 or less
                    // are ignored, and the count is set on the item's widget.
                    int commentCount = message.getArg1();
                    int itemId = message.getArg2();
                    String key = "" + itemId;
                    if (itemId > 0 &&
                            mPageFragViewModel.getArrayList() != null && mPageFragViewModel.getArrayList().size() > 0) {
                        FeedsModel feedsModel = mPageFragViewModel.getRepository().getItemById(key);
                        if (feedsModel != null) {
                            feedsModel.getWidget().getDynamic().setCommentCount(commentCount);
                            mPageFragViewModel.getRepository().updateItem(feedsModel, key);
                        }
                    }
                    break;
                }
                // new activity notification
                case 18: {
                    // arg1 is a count and arg2 a last-visit id. Nothing happens unless this is
                    // category 0, rows are loaded and no refresh is running.
                    int newCount = message.getArg1();
                    int lastVisitId = message.getArg2();
                    if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0
                            && mPageFragViewModel.getArrayList() != null && mPageFragViewModel.getArrayList().size() > 0
                            && !swipeRefreshLayout.isRefreshing()) {
                        // Only a count of exactly 1 forwards message 19 with the same arguments
                        // and shows the bubble; any other count, 0 included, sends 19 with zeros
                        // and hides it.
                        if (newCount == 1) {
                            LocalMessageManager.getInstance().send(19, newCount, lastVisitId);
                            popupBubble.updateText(getString(R.string.new_activities_text));
                            popupBubble.show();
                        } else {
                            LocalMessageManager.getInstance().send(19, 0, 0);
                            popupBubble.hide();
                        }
                    }
                    break;
                }
                // show suggestions again when the suggested friends item is in place
                case AppConstants.Update_Feed_Suggestions:
                    // The category check comes first, so mSuggestionViewModel, null outside
                    // category 0, is never touched there; the index is bounds-checked before the
                    // row type is read.
                    if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0
                            && mSuggestionViewModel.getSuggestionIndex() < mPageFragViewModel.getArrayList().size()
                            && mPageFragViewModel.getArrayList().get(mSuggestionViewModel.getSuggestionIndex()).getType() == 31) {
                        mSuggestionViewModel.showSuggestion();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectRequestProcess(String url, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            switch (url) {
                case "SendConnectRequest":
                    break;
                case "RejectConnectRequest":
                    break;
                case "FollowPageRequest":
                    break;
                case "RejectFollowPageRequest":
                    break;
                default:
                    return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onError(String error, String url, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        int showStatus = -1;
        try {
            switch (url) {
                case "SendConnectRequest":
                    showStatus = 0;
                    break;
                case "RejectConnectRequest":
                    showStatus = 1;
                    break;
                case "FollowPageRequest":
                    showStatus = 3;
                    break;
                case "RejectFollowPageRequest":
                    showStatus = 2;
                    break;
            }
            // The first array element, as a string, names the item that the suggestion view model
            // updates.
            if (showStatus == 0 || showStatus == 1) {
                mSuggestionViewModel.updateContact(jsonArray.get(0).toString(), url);
            } else if (showStatus == 2 || showStatus == 3) {
                mSuggestionViewModel.updateSocialPageItem(jsonArray.get(0).toString(), url);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Log.d("TAG", "");
    }

    /**
     * Scroll listener help us to identify current scroll position
     * and show ad after particular position's
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The ads view model decides from the new scroll state and the visible positions
            // whether a single ad should be loaded.
            super.onScrollStateChanged(recyclerView, newState);
            adsViewModel.loadSingleAdsOnScroll(newState, recyclerView, layoutManager, mPageFragViewModel);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                layoutManager.getItemCount();
                layoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Next page logic: when no page is loading and the last page is not reached, a
                // next page is requested once the first visible row is within 8 of the end.
                if (!mPageFragViewModel.mDisableScrolling
                        && !mPageFragViewModel.lastEndorsementPage) {
                    // Example: with 40 rows the threshold is 32, so the request starts when row 32
                    // is first visible; with fewer than 8 rows the threshold is negative and any
                    // position qualifies.
                    int slideIndex = mPageFragViewModel.getArrayList().size() - 8;
                    if (firstVisibleItem >= slideIndex) {
                        Log.e("TAG", "page slice:" + slideIndex);
                        // The lock is set only when a request really starts, so scrolling while
                        // offline keeps retrying; onChanged and the error observer release it.
                        if (!mPageFragViewModel.lastEndorsementPage
                                && ConnectionDetector.isConnectingToInternet(getContext())) {
                            mPageFragViewModel.mDisableScrolling = true;
                            fetchNextPage();
                        }

                    }
                }

                // Bubble visibility on category 0: with the badge flag off it always ends
                // invisible.
                if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0) {
                    // With the flag on, scrolling down hides the bubble unless the top row is
                    // visible, and scrolling up shows it.
                    if (dy >= 0) {
                        if (popupBubble != null) {
                            popupBubble.setVisibility(View.INVISIBLE);
                        }
                        if (isTopVisible(recyclerView) && SharedPreferenceManager
                                .getFlag(getContext(), "SP_SHOW_ACTIVITY_BADGE_BOOL")) {
                            popupBubble.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (popupBubble != null) {
                            boolean isPopUpShow = SharedPreferenceManager.getFlag(getContext(), "SP_SHOW_ACTIVITY_BADGE_BOOL");
                            if (isPopUpShow) {
                                popupBubble.setVisibility(View.VISIBLE);
                            }
                        }
                        if (isTopVisible(recyclerView) && SharedPreferenceManager
                                .getFlag(getContext(), "SP_SHOW_ACTIVITY_BADGE_BOOL")) {
                            popupBubble.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!SharedPreferenceManager
                            .getFlag(getContext(), "SP_SHOW_ACTIVITY_BADGE_BOOL")) {
                        popupBubble.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Updates the cached feeds list.
     */
    private void updateCache() {
        try {
            // Called from onStop; a failure while saving is only logged.
            mPageFragViewModel.updateCacheList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver imageUploadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    //Network connectivity receiver
    private BroadcastReceiver networkConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With rows on screen the refresh runs under the spinner; with none, the disconnected
            // layout makes way for the placeholder before reloading.
            if (adapter != null && adapter.getItemCount() > 0) {
                swipeRefreshLayout.setRefreshing(true);
                pullToRefresh();
            } else {
                networkDisconnectedLayout.setVisibility(View.GONE);
                startLoading();
                pullToRefresh();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tapping the empty-feed message shows the spinner and the placeholder and refetches page
        // 1 as a cache update.
        if (v.getId() == noEndorsementTextView.getId()) {
            swipeRefreshLayout.setRefreshing(true);
            noEndorsementTextView.setVisibility(View.GONE);
            startLoading();
            mPageFragViewModel.fetchFeedsList(getContext(), true);
        } else if (v.getId() == tryAgainButton.getId()) {
            noEndorsementTextView.setVisibility(View.GONE);
            startLoading();
            mPageFragViewModel.fetchFeedsList(getContext(), true);
        }
    }

    @Override
    public void onChanged(ArrayList<FeedsModel> arrayList) {
        // Every arrival resets the loading UI and releases the paging lock before the rows are
        // handled, so a later page can be requested.
        stopLoading();
        noEndorsementTextView.setVisibility(View.GONE);
        networkDisconnectedLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        mPageFragViewModel.mDisableScrolling = false;
        try {
            // The footer added by fetchNextPage goes before the new rows are applied.
            removeFooter();
            if (arrayList != null && arrayList.size() > 0) {
                // Page 1 replaces the list and jumps to the top; later pages are appended. On
                // category 0 suggestions are shown again after any non-empty list.
                if (mPageFragViewModel.getPageNo() == 1) {
                    adapter.updateArrayList(arrayList);
                    layoutManager.scrollToPosition(0);
                } else {
                    adapter.nextPageArrayList(arrayList);
                }
                if (mPageFragViewModel.getCategoryModel().getCategoryId() == 0 && mSuggestionViewModel != null) {
                    mSuggestionViewModel.showSuggestion();
                }
            } else {
                // An empty page 1 clears the adapter and shows either the empty message or, when
                // offline, the disconnected layout; an empty later page changes no rows.
                if (mPageFragViewModel.getPageNo() == 1) {
                    adapter.clear();
                    if (ConnectionDetector.isConnectingToInternet(getContext())) {
                        noEndorsementTextView.setVisibility(View.VISIBLE);
                    } else {
                        networkDisconnectedLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFooter() {
        // The footer lives in the repository under the key "FOOTER_STRING_TYPE" and is deleted
        // only when found, so a repeated call has no effect.
        if (mPageFragViewModel.getRepository().getArrayList().size() > 0) {
            FeedsModel feedsModel = mPageFragViewModel.getRepository().getItemById("FOOTER_STRING_TYPE");
            if (feedsModel != null) {
                mPageFragViewModel.getRepository().deleteItem("FOOTER_STRING_TYPE");
            }
        }
    }

    private void addFooter() {
        // A blank type-10 row registered under the footer key, which removeFooter later looks up.
        FeedsModel endorsementListingModel = new FeedsModel();
        endorsementListingModel.setType(10);
        mPageFragViewModel.getRepository().addNewItem(endorsementListingModel, "FOOTER_STRING_TYPE");
    }

    private FeedsModel addSuggestionModel(String suggestionTitle, int modelType) {
        // Builds a header row carrying only a type (31 or 32) and a title; the adapter fills it
        // from the contact or pages list set beside it.
        FeedsModel endorsementListingModel = new FeedsModel();
        endorsementListingModel.setType(modelType);
        endorsementListingModel.setTitle(suggestionTitle);
        return endorsementListingModel;
    }

    private void removeSuggestions() {
        // Reads the row at the suggestion index from the adapter and asks the repository to delete
        // the suggestion keyed by that row's type.
        if (mSuggestionViewModel != null && adapter.getItemCount() > 0) {
            FeedsModel endorsementListingModel = adapter.getItemAtPosition(mSuggestionViewModel.getSuggestionIndex());
            // The adapter row is removed only when the repository reports a deletion, which keeps
            // the two lists in step.
            FeedsModel itemRemoved = mPageFragViewModel.getRepository().deleteSuggestion(endorsementListingModel.getType() + "");
            if (itemRemoved != null) {
                adapter.remove(endorsementListingModel);
            }
        }
    }
}
