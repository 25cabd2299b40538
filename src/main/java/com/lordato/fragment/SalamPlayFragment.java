/*
 * Shows a vertical feed of video endorsement items in a RecyclerView whose list is owned by
 * SalamPlayVM, while VideoFeedRecyclerAdapter is kept in step through LiveData observers that each
 * clear the recycled view pool and redraw. View models are created in onCreate, then onCreateView
 * binds views, attaches the adapter and observers, and requests the first page, in that order,
 * because each step uses fields set by the one before. Scrolling drives two side paths: near the
 * end a footer row is added and the next page fetched, and scroll-state changes let AdsViewModel
 * emit a native ad that is inserted at the first visible position. On destroy a copy of the feed
 * list is handed to the view model's cache.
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.facebook.CallbackManager;
import com.lordato.adapters.VideoFeedRecyclerAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.repo.AdsRepository;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.utils.SalamPlaySpacesItemDecoration;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.viewmodels.AdsViewModel;
import com.lordato.viewmodels.SalamPlayVM;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SalamPlayFragment extends BaseContainerFragment

        implements MyFeedClickListener, EndorsementReceivedListener, Observer<ArrayList<EndorsementListingModel>> {
    public static final String TAG = "SalamPlayFragment";
    /**
     * Request code compared in onActivityResult; only a RESULT_OK result carrying this code
     * scrolls back to the stored playing position.
     */
    private final int RESULT_CALLBACK = 22;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private SnappingLinearLayoutManager mLayoutManager;
    private MaterialProgressBar mMaterialProgressBar;
    private VideoFeedRecyclerAdapter mVideoFeedRecyclerAdapter;
    private RelativeLayout networkDisconnectedLayout;
    private Button tryAgainButton;
    private TextView noInternetTextView;
    private SalamPlayVM mViewModel;
    private AdsViewModel adsViewModel;
    private CallbackManager mCallBackManager;
    /**
     * Placeholder subscription whose isDisposed always returns true, so the first ad emission
     * skips dispose and simply replaces it; each later emission disposes the previous ad insertion
     * before starting a new one.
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
     * Loading row appended by addFooter and removed by removeFooter once the next page arrives; it
     * stays set after removal.
     */
    private EndorsementListingModel footerModel;

    public SalamPlayFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, so the fragment needs no parameters and every instance starts
     * the same way.
     */
    public static SalamPlayFragment newInstance() {
        Bundle args = new Bundle();
        SalamPlayFragment fragment = new SalamPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();
        createAdsViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_salam_play, container, false);
        initView();
        initAdapter();
        loadData();
        return mRootView;
    }

    /**
     * Wraps the ad from the FeedsModel in an EndorsementListingModel and lets the view model
     * decide where it goes; the callback's index, which may differ from the one requested, is used
     * for both the view model list and the adapter so the two stay aligned.
     */
    public void createAndInsertAd(int index, FeedsModel unifiedNativeAd) {
        EndorsementListingModel adModel = new EndorsementListingModel();
        adModel.setUnifiedNativeAd(unifiedNativeAd.getUnifiedNativeAd());
        adModel.setEndorsementType(unifiedNativeAd.getType());
        mViewModel.singleAdInsertionToMainFeeds(adModel, index, (modle, ind) -> {
            mViewModel.getFeedsList().add(ind, modle);
            mVideoFeedRecyclerAdapter.addItem(ind, modle);

            // Posting defers the insert notification to the RecyclerView's next message-queue
            // turn, after both lists already hold the ad.
            mRecyclerView.post(() -> {
                mRecyclerView.getRecycledViewPool().clear();
                mVideoFeedRecyclerAdapter.notifyItemInserted(ind);
            });
        });
    }

    private void loadData() {
        // Hides any earlier error screen before the first-page request; false is passed where
        // refreshData passes true for a user-triggered reload.
        networkDisconnectedLayout.setVisibility(View.GONE);
        mViewModel.refreshData(getContext(), false);

    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(SalamPlayVM.class);
    }

    /**
     * The ad type is set before observing so every ad this fragment receives is a SalamPlay ad;
     * any exception during setup is printed and the feed still works without ads.
     */
    private void createAdsViewModel() {
        try {
            adsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
            adsViewModel.setAdType(AdsRepository.LordaToAdsType.SalamPlayAds.getValue());
            adsViewModel.getSingleAdApiCallBackLiveData().observe(this, unifiedNativeAd -> {
                if (!dispoable.isDisposed()) {
                    dispoable.dispose();
                }

                dispoable = Completable.fromAction(() -> {
                    // A result of -1 means no item is visible, so no ad is inserted.
                    int index = mLayoutManager.findFirstVisibleItemPosition();
                    if (index > -1)
                        createAndInsertAd(index, unifiedNativeAd);
                })
                        .subscribeOn(Schedulers.io())
                        .doOnError(throwable -> {
                        })
                        .observeOn(Schedulers.io())
                        .doOnError(throwable -> {
                        })
                        .subscribe(() -> {
                        }, Throwable::printStackTrace);


            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        mMaterialProgressBar = (MaterialProgressBar) mRootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        networkDisconnectedLayout = (RelativeLayout) mRootView.findViewById(R.id.network_discconnected_layout);

        tryAgainButton = (Button) mRootView.findViewById(R.id.wifi_icon);
        noInternetTextView = (TextView) mRootView.findViewById(R.id.tv);

        // Vertical, not reversed; prefetch lets the manager lay out upcoming rows ahead of
        // scrolling.
        mLayoutManager = new SnappingLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.addItemDecoration(new SalamPlaySpacesItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_10)));
    }

    private void initAdapter() {
        mCallBackManager = CallbackManager.Factory.create();
        // The fragment is passed twice, presumably as the click listener and the endorsement
        // listener; the CallbackManager is kept so onActivityResult can forward results to it.
        mVideoFeedRecyclerAdapter = new VideoFeedRecyclerAdapter(getActivity(), mCallBackManager, this, this);
        mRecyclerView.setAdapter(mVideoFeedRecyclerAdapter);

        // All observers use the view lifecycle, so they detach when the view is destroyed and are
        // attached again on the next onCreateView.
        mViewModel.getFeedLiveData().observe(getViewLifecycleOwner(), this);
        // An error hides the retry button and progress bar and shows the view model's message in
        // the disconnected layout.
        mViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), error -> {
            LocalMessageManager.getInstance().send(AppConstants.Hide_SalamPlay_Indicator);
            tryAgainButton.setVisibility(View.GONE);
            networkDisconnectedLayout.setVisibility(View.VISIBLE);
            mMaterialProgressBar.setVisibility(View.GONE);
            noInternetTextView.setText(error);
        });
        mViewModel.getmAddFooterLiveData().observe(getViewLifecycleOwner(), item -> {
            mVideoFeedRecyclerAdapter.addItemLast(item);
            mRecyclerView.getRecycledViewPool().clear();
            mVideoFeedRecyclerAdapter.notifyDataSetChanged();
        });
        mViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), new Observer<EndorsementListingModel>() {
            @Override
            public void onChanged(EndorsementListingModel model) {
                // The update is placed at the view model's invite banner index, not appended.
                mVideoFeedRecyclerAdapter.addItem(mViewModel.getInviteBannerIndex(), model);
                mRecyclerView.getRecycledViewPool().clear();
                mVideoFeedRecyclerAdapter.notifyDataSetChanged();
            }
        });
        mViewModel.getRemovableItemObservable().observe(getViewLifecycleOwner(), removableItem -> {
            mVideoFeedRecyclerAdapter.removeItem(removableItem);
            mRecyclerView.getRecycledViewPool().clear();
            mVideoFeedRecyclerAdapter.notifyDataSetChanged();
        });
        // The footer is removed from the view model list before the new page is appended, so the
        // loading row does not stay between pages.
        mViewModel.getNextPage().observe(getViewLifecycleOwner(), listing -> {
            removeFooter();
            mVideoFeedRecyclerAdapter.loadNextPage(listing);
            mRecyclerView.getRecycledViewPool().clear();
            mVideoFeedRecyclerAdapter.notifyDataSetChanged();
        });
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

    }

    @Override
    public void onItemClick(int position, View view) {
        try {
            // Position is checked against the view model list, not the adapter, before the item is
            // opened.
            if (position < mViewModel.getFeedsList().size()) {
                EndorsementListingModel endorsementListingModel = mViewModel.getFeedsList().get(position);
                openVideoDetails(getActivity(), endorsementListingModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewClick(int position, View view) {
        if (position > -1 && position < mViewModel.getFeedsList().size()) {
            EndorsementListingModel endorsementListingModel = mViewModel.getFeedsList().get(position);
            SalamPlayTrackingManager.getInstance(getContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_CLICKED, endorsementListingModel.getEndorsementId());

            // The item must hold at least one URL preview; the first is streamed, tagged with the
            // endorsement id so the player knows its post.
            URLPreviewModel endorsementVideoModel = endorsementListingModel.getURLPreviews().get(0);
            endorsementVideoModel.setPostId(endorsementListingModel.getEndorsementId());
            navigateToVideoStreaming(getActivity(), true, endorsementVideoModel, endorsementListingModel.getEndorsementId());
            // Stored so that after the player returns with RESULT_OK, navigateToVideo can scroll
            // back to this row.
            mViewModel.setPlayingPosition(position);
        }
    }

    /**
     * Scrolls to the top and reloads only when no load is running, so repeated taps do not start
     * overlapping requests.
     */
    public void scrollUp() {
        try {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
            if (!mViewModel.isLoading) {
                refreshData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> feedsModelArrayList, int pageNo, boolean isFromDB) {

    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> feedsModelArrayList) {

    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> data, int postId, boolean isDelete) {
        // A positive postId means a post was deleted; its id is broadcast as Delete_Post so other
        // screens can drop it, and a toast confirms it.
        if (postId > 0) {
            EndorsementListingModel endorsementListingModel = new EndorsementListingModel();
            endorsementListingModel.setEndorsementId(String.valueOf(postId));
            if (null != endorsementListingModel.getEndorsementId())
                LocalMessageManager.getInstance().send(AppConstants.Delete_Post, endorsementListingModel.getEndorsementId());
            String message = getString(R.string.successfully_deleted);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches only when online, the adapter has items, nothing is loading and the last page has
     * not been reached; the footer is added first so the loading row is visible while the request
     * runs. Offline, a snackbar is shown on the root view instead.
     */
    private void getNextPage() {
        try {
            if (ConnectionDetector.isConnectingToInternet(getContext())) {
                if (null != mVideoFeedRecyclerAdapter && mVideoFeedRecyclerAdapter.getItemCount() > 0
                        && mVideoFeedRecyclerAdapter.getItemCount() > 0 && !mViewModel.isLoading && !mViewModel.isLastPage()) {
                    addFooter();
                    mViewModel.fetchNextPage(getContext());
                }

            } else {
                if (null != mRootView)
                    SnackbarUtils.setSnackBar(mRootView, getString(R.string.internet_connection_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new
            EndlessRecyclerOnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll-state change is forwarded with the layout manager and feed view
                    // model, from which the ads view model works out when to load an ad.
                    adsViewModel.loadSalamPlaySingleAds(newState, recyclerView, mLayoutManager, mViewModel);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }

                @Override
                public void onLoadNextPage(View view) {
                    super.onLoadNextPage(view);
                    // Called by the endless-scroll base class when the end of the list is reached.
                    getNextPage();
                }
            };

    @Override
    public void OnError(String errorMessage) {

    }

    /**
     * Receives the full feed from getFeedLiveData; an empty or null list leaves the adapter items
     * unchanged but still hides the progress and error views and redraws.
     */
    @Override
    public void onChanged(ArrayList<EndorsementListingModel> endorsementListingModels) {
        networkDisconnectedLayout.setVisibility(View.GONE);
        mMaterialProgressBar.setVisibility(View.GONE);
        LocalMessageManager.getInstance().send(AppConstants.Hide_SalamPlay_Indicator);
        if (endorsementListingModels != null && endorsementListingModels.size() > 0)
            mVideoFeedRecyclerAdapter.loadItems(endorsementListingModels);
        mRecyclerView.getRecycledViewPool().clear();
        mVideoFeedRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A shallow copy is cached so later changes to the live list do not alter the saved
        // snapshot.
        mViewModel.saveCacheData((ArrayList<EndorsementListingModel>) mViewModel.getFeedsList().clone());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local message handling is turned on each time the fragment resumes;
        // registerLocalMessageHandler below lets the host switch it off.
        mViewModel.registerLocalMessageHandler(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook CallbackManager sees every result first, whatever the request code.
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CALLBACK) {
            navigateToVideo(mViewModel.getPlayingPosition());
        }
    }

    public void refreshData() {

        networkDisconnectedLayout.setVisibility(View.GONE);
        // Ad positions and loaded ads are cleared before the reload so no ad keeps an index from
        // the old list.
        mViewModel.getAdsIndex().clear();
        mViewModel.destroyAds();
        // Skips only when the first page is already loading; for example page 1 with isLoading
        // true does nothing, while page 3 with isLoading true still refreshes.
        if (mViewModel.getPageNo() != 1 || !mViewModel.isLoading)
            mViewModel.refreshData(getContext(), true);
    }

    public boolean isLoading() {
        // True only while the first page is loading, not during next-page fetches.
        return mViewModel != null && mViewModel.isLoading && mViewModel.getPageNo() == 1;
    }

    private void navigateToVideo(int position) {
        try {
            // The position is an adapter position, so it is checked against the feed list bounds.
            if (position > -1 && position < mViewModel.getFeedsList().size()) {
                mRecyclerView.scrollToPosition(position);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void registerLocalMessageHandler(boolean register) {
        mViewModel.registerLocalMessageHandler(register);
    }

    /**
     * Passes the ad value straight to the view model, which decides the answer.
     */
    public boolean isXAvailableForAdsInList(int adValue) {
        return mViewModel.isXAvailableForAds(adValue);

    }

    private void removeFooter() {
        // Does nothing before any footer was made or when the list is empty.
        if (mViewModel.getFeedsList().size() > 0 && footerModel != null) {
            mViewModel.removeItem(footerModel);
        }
    }

    private void addFooter() {
        // A new footer object each time, so removeFooter removes the latest one added.
        footerModel = new EndorsementListingModel();
        // Endorsement type 10 is the loading footer row
        footerModel.setEndorsementType(10);
        mViewModel.addItem(footerModel);
    }
}
