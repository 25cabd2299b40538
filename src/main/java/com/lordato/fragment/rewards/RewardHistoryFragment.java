/*
 * Shows a paged list of reward history entries and mixes banner ads into it. refreshFragmentData
 * asks RewardViewModel for page pageNo of pageSize entries, with this fragment as the listener.
 * OnHistoryReceived appends each page to historyList, builds the adapter on the first page,
 * advances pageNo and decides whether reaching the end of the scroll may fetch another page. After
 * each page, AdsViewModel is asked for banners against the list size, and each loaded AdView is
 * wrapped in a history item and inserted near the first visible row. A local message with id 33
 * clears the list and restarts from page 1, and onDestroy destroys the ad views and unregisters
 * the message listener.
 */
package com.lordato.fragment.rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvevio.utils.RecyclerViewScrollListener;
import com.google.android.gms.ads.AdView;
import com.lordato.adapters.reward.history.RewardHistoryAdapter;
import com.lordato.adapters.reward.history.RewardHistorySpaceItemDecoration;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.repo.AdsRepository;
import com.lordato.listener.RewardsListener;
import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardItemsmModel;
import com.lordato.model.RewardProgramModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardActivity;
import com.lordato.view.services.reward.RewardViewModel;
import com.lordato.viewmodels.AdsViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RewardHistoryFragment extends Fragment implements RewardsListener, LocalMessageCallback {
    private static String PARAM1 = "PARAM1";
    private RewardHistorySpaceItemDecoration spacesItemDecoration;
    private RecyclerView.Adapter historyAdapter;
    private RecyclerView recycleView;
    private MaterialProgressBar materialProgressBar;
    private View loaderView;
    private TextView errorTV;
    private RewardViewModel rewardViewModel;
    private RewardActivity rewardActivity;
    private String selectedTab;
    /**
     * One-based page that the next request asks for; it advances only when a non-empty page
     * arrives, so a failed or empty response repeats the same page next time.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Collects every page received; this list is passed to the adapter's constructor on the first
     * page and is what destroyAdViews scans for ad items.
     */
    private ArrayList<HistoryItemModel> historyList = new ArrayList<>();
    /**
     * True only when the last page held at least pageSize entries; the end-of-scroll listener
     * fetches more only while it is set.
     */
    private boolean loadMore = false;
    private AdsViewModel mAdsViewModel;

    public RewardHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();
    }

    /**
     * Both view models are scoped to this fragment, and the ad type is set on both before the
     * banner LiveData is observed with the fragment as lifecycle owner.
     */
    private void createViewModel() {
        try {

            rewardViewModel = new ViewModelProvider(this).get(RewardViewModel.class);
            mAdsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
            mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsHistoryAds.getValue());
            rewardViewModel.setAdsType(AdsRepository.LordaToAdsType.CashPointsHistoryAds);
            mAdsViewModel.getBannerAdLiveData().observe(this, adView -> {
                // findFirstVisibleItemPosition returns -1 when no row is visible, for example on
                // an empty list, and then no ad is inserted.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition > -1) {
                    createAndInsertAd(firstVisiblePosition, adView);
                }
            });

        } catch (Exception e) {
            // Failures here are only printed; later calls use whichever fields were assigned
            // before the exception.
            e.printStackTrace();
        }
    }


    /**
     * Wraps the AdView in a history item and lets RewardViewModel choose a position relative to
     * firstVisiblePosition in the adapter's list; the insertion itself happens in the callback
     * below.
     */
    public void createAndInsertAd(int firstVisiblePosition, AdView adView) {
        HistoryItemModel historyItemModel = new HistoryItemModel();
        historyItemModel.setAdView(adView);
        // 13 is the banner ad item type
        historyItemModel.setType(13);
        rewardViewModel.singleAdInsertionToHistoryInfoList(historyItemModel, ((RewardHistoryAdapter) historyAdapter).getHistoryList(), firstVisiblePosition, new RewardViewModel.RewardReedemListener() {
            @Override
            public void insertAtHistoryInfoList(HistoryItemModel rewardHistoryInfoModel, int position) {
                ((RewardHistoryAdapter) historyAdapter).getHistoryList().add(position, rewardHistoryInfoModel);
                // Drops cached view holders before the new row is announced, so rows are bound
                // afresh after the insert.
                recycleView.getRecycledViewPool().clear();
                // The list has already changed at this point; the notification is posted to run on
                // a later main-thread pass instead of inside a layout or scroll callback, where
                // RecyclerView rejects adapter change notices.
                recycleView.post(() -> historyAdapter.notifyItemInserted(position));
            }

            // Left empty, because this screen only inserts into the history list.
            @Override
            public void insertAtPointInfoList(RewardItemsmModel rewardItemsmModel, int position) {

            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reward_tab, container, false);
        // The cast throws ClassCastException unless the fragment is hosted by RewardActivity.
        rewardActivity = (RewardActivity) getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        recycleView = view.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        // With no item animator, ad inserts and page refreshes appear without animation.
        recycleView.setItemAnimator(null);
        materialProgressBar = view.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        loaderView = view.findViewById(R.id.list_loader);
        errorTV = view.findViewById(R.id.errorTV);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        spacesItemDecoration = new RewardHistorySpaceItemDecoration(0, 0, 0, (int) Utils.convertDpToPixel(5, getContext()));
        recycleView.addItemDecoration(spacesItemDecoration);
        recycleView.addOnScrollListener(recyclerViewScrollListener);
        // Registered here but removed only in onDestroy, so messages can still arrive while the
        // view is being recreated.
        LocalMessageManager.getInstance().addListener(this);
    }

    /**
     * Hides the error text and requests the current page; the result comes back through
     * OnHistoryReceived or OnError.
     */
    public void refreshFragmentData() {
        try {
            errorTV.setVisibility(View.GONE);
            rewardViewModel.getRewardHistory(this, pageNo, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pageSize 10, a page of 10 sets loadMore and moves pageNo from 1 to 2; a page of 7 moves
     * pageNo to 2 but clears loadMore. A null or empty page leaves the list, pageNo and loadMore
     * unchanged.
     */
    @Override
    public void OnHistoryReceived(ArrayList<HistoryItemModel> historyInfoList) {
        // Both loading indicators are hidden on every response, including an empty one.
        materialProgressBar.setVisibility(View.GONE);
        removeLoader();
        if (historyInfoList != null && !historyInfoList.isEmpty()) {
            pageNo++;
            if (historyInfoList.size() >= pageSize) {
                loadMore = true;
            } else {
                loadMore = false;
            }
            try {

                // The first page creates and attaches the adapter; later pages are appended to the
                // same list and the whole adapter is refreshed.
                if (historyAdapter == null) {
                    historyList.addAll(historyInfoList);
                    historyAdapter = new RewardHistoryAdapter(historyList, getActivity());
                    setHistoryAdapter();
                    // Banners are requested against the current list size with a 30dp value
                    // converted to pixels, and each loaded banner goes in near the first visible
                    // row.
                    mAdsViewModel.loadAdaptiveBannerAdsAgainstListSize(historyList, getContext(), (int) Utils.convertDpToPixel(30, getContext()), new AdsViewModel.AdsListener() {
                        @Override
                        public void onBannerAdLoaded(AdView adView) {
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                            int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                            if (firstVisiblePosition > -1) {
                                createAndInsertAd(firstVisiblePosition, adView);
                            }
                        }
                    });
                } else {
                    historyList.addAll(historyInfoList);
                    historyAdapter.notifyDataSetChanged();
                    mAdsViewModel.loadAdaptiveBannerAdsAgainstListSize(historyList, getContext(), (int) Utils.convertDpToPixel(30, getContext()), new AdsViewModel.AdsListener() {
                        @Override
                        public void onBannerAdLoaded(AdView adView) {
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                            int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                            if (firstVisiblePosition > -1) {
                                createAndInsertAd(firstVisiblePosition, adView);
                            }
                        }
                    });
                }

                errorTV.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnProgramReceived(ArrayList<RewardProgramModel> programList) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad views first, then stops listening for local messages.
        destroyAdViews();
        LocalMessageManager.getInstance().removeListener(this);
    }

    /**
     * Iterates over a shallow clone so later changes to historyList do not disturb the walk;
     * observeOn delivers each item on the main thread, where destroy is called.
     */
    private void destroyAdViews() {
        if (historyList.size() > 0) {
            Observable.fromIterable((ArrayList<HistoryItemModel>) historyList.clone())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HistoryItemModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(HistoryItemModel historyItemModel) {
                            // Only type 13 items carry an AdView.
                            if (historyItemModel.getType() == 13) {
                                historyItemModel.getAdView().destroy();
                            }
                        }

                        // Errors in this walk are ignored.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * pageNo and loadMore are left unchanged, so the next end-of-scroll retries the same page
     * while loadMore is still set.
     */
    @Override
    public void OnError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        materialProgressBar.setVisibility(View.GONE);
        removeLoader();
        errorTV.setVisibility(View.VISIBLE);
    }

    private void setHistoryAdapter() {
        recycleView.setAdapter(historyAdapter);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleMessage(LocalMessage message) {
        try {
            if (message.getId() == 33) {
                if (historyList != null && historyAdapter != null) {
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                }
                pageNo = 1;
                refreshFragmentData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLoader() {
        loaderView.setVisibility(View.VISIBLE);
    }

    private void removeLoader() {
        loaderView.setVisibility(View.GONE);
    }

    /**
     * onScrolled and onScrollStateChanged only delegate to the base listener, which reports the
     * list end through onEndOfScrollReached.
     */
    RecyclerViewScrollListener recyclerViewScrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onEndOfScrollReached(@NonNull RecyclerView view) {
            // Further pages are fetched only while the last page was full. The loader stays
            // visible until OnHistoryReceived or OnError hides it.
            if (loadMore) {
                addLoader();
                refreshFragmentData();
            }
        }
    };
}
