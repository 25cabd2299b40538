/*
 * Wraps an ads repository for list screens, which ask it for ads and get the results back through
 * LiveData fields they observe. Multi-ad page results land in a cached LiveData, and a forever
 * observer relays them into the public multi-ad LiveData. The scroll handlers all share one
 * lastState field and request a single ad only when a scroll moves from dragging or settling to
 * idle and the caller's list allows an ad there. The isToLoadMultipleAds flag chooses between the
 * multi-ad path and the single-ad path. Banner loading chains itself through nthToLoadAds and
 * noOfAdsToLoad, and cached ads are saved when the ViewModel is cleared.
 */
package com.lordato.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dradetra.musictok.Home.FeedViewModel;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.repo.AdsRepository;
import com.lordato.model.FeedsModel;
import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardItemsmModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.User;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.view.services.reward.RewardViewModel;

import java.util.ArrayList;
import java.util.List;

public class AdsViewModel extends AndroidViewModel {
    /**
     * Filled by the repository's multi-ad call and not read directly by the UI; initializeObserver
     * forwards its values to MultipleAdsApiCallBackLiveData.
     */
    private MutableLiveData<List<FeedsModel>> adCachedMutableLiveData;
    private MutableLiveData<List<FeedsModel>> MultipleAdsApiCallBackLiveData;
    private MutableLiveData<FeedsModel> SingleAdApiCallBackLiveData;
    private MutableLiveData<Feed> SingleAdApiCallBackLiveSVFFeedData;
    private AdsRepository adsRepository;
    private InterstitialAd mInterstitialAd;
    private AdRequest bannerAdRequest;
    /**
     * Count of chained history banners already loaded; loadAdaptiveBannerAdsAgainstListSize
     * subtracts it so that a repeated call for a longer list asks only for the extra banners.
     */
    private int adsLoaded = 0;
    private boolean isToLoadMultipleAds = false;
    /**
     * Last RecyclerView scroll state (0 idle, 1 dragging, 2 settling) seen by any scroll handler.
     * All handlers share it, so driving two lists through one instance mixes their transitions.
     */
    private int lastState = 0;
    private MutableLiveData<AdView> bannerAdLiveData = new MutableLiveData<>();
    /**
     * Main-looper handler, created lazily by the first banner call and used to hold the pending
     * retry after a failed load.
     */
    private Handler handler;

    public MutableLiveData<Feed> getSingleAdApiCallBackLiveSVFFeedData() {
        return SingleAdApiCallBackLiveSVFFeedData;
    }

    public MutableLiveData<FeedsModel> getSingleAdApiCallBackLiveData() {
        return SingleAdApiCallBackLiveData;
    }

    public MutableLiveData<AdView> getBannerAdLiveData() {
        return bannerAdLiveData;
    }

    // Add observer here for observing ads from server through ADS repository
    private void addObserver() {
        // Created here because initializeObserver, which runs next, needs adCachedMutableLiveData
        // to already exist.
        MultipleAdsApiCallBackLiveData = new MutableLiveData<>();
        adCachedMutableLiveData = new MutableLiveData<>();
        SingleAdApiCallBackLiveData = new MutableLiveData<>();
        SingleAdApiCallBackLiveSVFFeedData = new MutableLiveData<>();

        initializeObserver();
    }


    public AdsViewModel(Application application) {
        super(application);

        adsRepository = new AdsRepository(application);

        addObserver();
    }

    public MutableLiveData<List<FeedsModel>> getMultipleAdsApiCallBackLiveData() {
        return MultipleAdsApiCallBackLiveData;
    }


    private void initializeObserver() {
        // observeForever has no lifecycle owner, so this relay stays attached as long as the
        // LiveData lives. postValue lets the repository deliver from any thread.
        adCachedMutableLiveData.observeForever(feedsModels -> {
            MultipleAdsApiCallBackLiveData.postValue(feedsModels);
        });
    }

    /* Load multiple ads through the ads repo into the cached ads live data*/
    public void loadAds(int nextPage) {
        // Runs only in multi-ad mode; the repository posts the page into adCachedMutableLiveData,
        // and the relay forwards it from there.
        if(isToLoadMultipleAds)
        adsRepository.loadMultipleAdsApi(adCachedMutableLiveData, nextPage);
    }

    public void loadAd() {
        // Skipped in multi-ad mode; the result arrives in SingleAdApiCallBackLiveData.
        if(!isToLoadMultipleAds)
        adsRepository.loadSingleAdsApi(SingleAdApiCallBackLiveData);
    }

    public void loadNativeAd() {
        // Skipped in multi-ad mode; the result arrives as a Feed in
        // SingleAdApiCallBackLiveSVFFeedData.
        if(!isToLoadMultipleAds)
        adsRepository.loadSingleAdsApiSVF(SingleAdApiCallBackLiveSVFFeedData);
    }

    public void setAdType(String key){
        adsRepository.setKey(key);
    }

    public void setPostUserId(String postUserId){
        adsRepository.giftPostUserId = postUserId;
    }

    public String getAdType(){
       return adsRepository.getAdType();
    }

    private void saveAdsLoaded() {
        adsRepository.saveCachedAds();
    }

    public void clearAllAds() {
        adsRepository.clearAllAds();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Persists the repository's cached ads before the ViewModel goes away.
        saveAdsLoaded();
    }

    /**
     * nthToLoadAds counts chained banner requests and noOfAdsToLoad is their target. Both banner
     * overloads share the two fields, and nothing here resets them.
     */
    int nthToLoadAds = 0, noOfAdsToLoad = 0;

    /**
     * Loads one adaptive banner and posts it to bannerAdLiveData. When loadNext is set, it chains
     * another load until nthToLoadAds reaches noOfAdsToLoad, and it retries a failed load every 5
     * seconds.
     */
    public void loadAdaptiveBannerAd(Context context, boolean loadNext, int adsload) {

        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        AdView adView = new AdView(context);
        
        // Drops any retry still pending from an earlier call, so an older AdView is not reloaded
        // after a new banner starts.
        handler.removeCallbacksAndMessages(null);


        bannerAdRequest = adsRepository.loadAdaptiveBannerAd(adView, new AdListener() {
            @Override
            public void onAdLoaded() {
                // The cast requires context to be an Activity; a finishing Activity gets neither
                // the banner nor a chained load.
                if (context != null && !((Activity) context).isFinishing()) {
                    bannerAdLiveData.postValue(adView);
                    Log.e("ad mob :", "item : " + nthToLoadAds + "total : " + noOfAdsToLoad);
                    // Example: with noOfAdsToLoad 3 and nthToLoadAds 0, the chain continues while
                    // the counter is 0, 1 and 2, so four banners load in all, counting the first.
                    if (loadNext && nthToLoadAds < noOfAdsToLoad) {
                        loadAdaptiveBannerAd(context, loadNext, adsload);
                        ++nthToLoadAds;
                    }
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("ad mob :", "failed to load ad, error = " + i);
                handler.removeCallbacksAndMessages(null);
                // Reloads the same AdView after 5000 ms with bannerAdRequest. Each new call
                // overwrites that field, so the retry uses the most recent request.
                handler.postDelayed(() -> {
                    if (bannerAdRequest != null)
                        adView.loadAd(bannerAdRequest);
                }, 5000);
                super.onAdFailedToLoad(i);
            }
        }, context, adsload);
    }

    /**
     * History-list variant: each banner goes to adsListener instead of LiveData, and the target
     * count is recomputed from the list size on every load. No failure retry is set up here.
     */
    public void loadAdaptiveBannerAd(Context context, boolean loadNext, int adsload,
                                     AdsViewModel.AdsListener adsListener, ArrayList<HistoryItemModel> historyItemModels) {
        AdView adView = new AdView(context);
        adsRepository.loadAdaptiveBannerAd(adView, new AdListener() {
            @Override
            public void onAdLoaded() {
                if (context != null && !((Activity) context).isFinishing()) {

                    if (adsListener != null)
                        adsListener.onBannerAdLoaded(adView);

                    // Example: 25 history items with a rewards-history position of 5 give a target
                    // of 5; a position setting of 0 ends in an ArithmeticException from the
                    // integer division.
                    noOfAdsToLoad = (historyItemModels.size() / LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getRewardsHistoryPosition());
                    Log.e("ad mob :", "item : " + nthToLoadAds + "total : " + noOfAdsToLoad);
                    if (loadNext && nthToLoadAds < noOfAdsToLoad) {
                        loadAdaptiveBannerAd(context, loadNext, adsload, adsListener, historyItemModels);
                        ++nthToLoadAds;
                        // adsLoaded grows along with nthToLoadAds, so later calls through
                        // loadAdaptiveBannerAdsAgainstListSize subtract the banners already
                        // placed.
                        ++adsLoaded;
                    }
                }

                super.onAdLoaded();

            }

        }, context, adsload);
    }


    /**
     * Loads an interstitial and keeps it in mInterstitialAd. It is shown as soon as it loads; the
     * close and failure callbacks do nothing beyond the base class.
     */
    public void loadFullScreenAds(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        mInterstitialAd = interstitialAd;

        adsRepository.loadFullScreenAd(interstitialAd, new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad as soon as it is loaded
                interstitialAd.show();

                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    public void loadFullScreenAdsFromManager(Context context) {
        adsRepository.loadFullScreenFullScreenAd(context);
    }

    public void loadFullScreenGiftAdsFromManager(Context context, User postuser) {
        // Passes the post's author to the repository together with the gift ad request.
        adsRepository.loadFullScreenGiftAd(context, postuser);
    }

    public void loadFullScreenPostCreatedAds(Context context) {
        // Replaces mInterstitialAd with a fresh, unloaded instance and leaves the ad itself to the
        // repository.
        mInterstitialAd = new InterstitialAd(context);

        adsRepository.loadFullScreenFullScreenAd(context);
    }

    /**
     * Feed handler: when a scroll comes to rest, it asks feedViewModel whether an ad already sits
     * around pos and position, and requests a native ad if not. lastState is updated on every
     * call, including calls that load nothing.
     */
    public void loadSingleAdsSVFOnScroll(boolean islogin, int newState, RecyclerView recyclerView, int pos,FeedViewModel feedViewModel,int position) {
        if(isToLoadMultipleAds){
            return;
        }

        // Example: states 1, 2 and 0 arrive in turn; only the 2 to 0 call matches, so each gesture
        // requests at most one ad.
        if(((lastState == 2 || lastState == 1)) && newState == 0){
            if (!feedViewModel.isContainAds(islogin,
                    pos,
                    position)) {
                loadNativeAd();

            }
        }
        lastState = newState;

        // Logs the list's own current scroll state, which can differ from the newState passed in.
        Log.e("scrolling state", String.format("%s", (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ? "SCROLL_STATE_IDLE" : (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING ? "SCROLL_STATE_SETTLING" : "SCROLL_STATE_DRAGGING"))));
    }

    public void loadSingleAdsOnScroll(int newState, RecyclerView recyclerView, SnappingLinearLayoutManager layoutManager, FeedPagerViewModels pagerViewModel) {
        if(isToLoadMultipleAds){
            return;
        }

        if(((lastState == 2 || lastState == 1)) && newState == 0){
            // The pager list is asked about the last visible item, and a regular single ad is
            // requested.
            if (!pagerViewModel.isContainAds(layoutManager.findLastVisibleItemPosition())) {
                loadAd();
            }
        }
        lastState = newState;

        Log.e("scrolling state", String.format("%s", (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ? "SCROLL_STATE_IDLE" : (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING ? "SCROLL_STATE_SETTLING" : "SCROLL_STATE_DRAGGING"))));
    }

    public void loadSalamPlaySingleAds(int newState, RecyclerView recyclerView,
                                       SnappingLinearLayoutManager layoutManager, SalamPlayVM salamPlayVM) {

        if (isToLoadMultipleAds) {
            return;
        }

        if (((lastState == 2 || lastState == 1)) && newState == 0) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when nothing is
            // laid out, so an empty list is skipped.
            if (firstVisible > -1 && salamPlayVM.isXAvailableForAds(firstVisible)) {
                loadAd();
            }
        }
        lastState = newState;
    }

    /**
     * The caller decides whether an ad fits and passes that as isXAddAvailable; recyclerView is
     * not used.
     */
    public void loadUserFeedSingleAds(int newState, RecyclerView recyclerView, boolean isXAddAvailable) {

        if (isToLoadMultipleAds) {
            return;
        }

        if (((lastState == 2 || lastState == 1)) && newState == 0) {

            if (isXAddAvailable) {
                loadAd();
            }
        }
        lastState = newState;
    }


    /**
     * Checks the first visible item, then the last, and loads at most one ad per call. With
     * firstTime set, position 0 is checked, even with no finished scroll, as long as the list
     * already has items.
     */
    public void loadDynamicListingAds(int newState, LinearLayoutManager layoutManager, ArticlesViewModel viewModel, boolean firstTime) {
        if (isToLoadMultipleAds) {
            return;
        }

        if (((lastState == 2 || lastState == 1)) && newState == 0) {
            int firstVisible = firstTime ? 0 : layoutManager.findFirstVisibleItemPosition();

            // When firstTime is set, firstVisible is 0, so this check passes whatever the list
            // size.
            if (firstVisible > -1 || (firstTime && viewModel.getMArrayList().size() > 0)) {
                if (viewModel.isXAvailableForAds(firstVisible)) {
                    loadAd();
                } else if (viewModel.isXAvailableForAds(layoutManager.findLastVisibleItemPosition())) {
                    loadAd();
                }
            }
        }
        else if (firstTime && viewModel.getMArrayList().size() > 0) {
                // Initial load with no finished scroll: position 0 is tried first, then the last
                // visible item.
                if (viewModel.isXAvailableForAds(0)) {
                    loadAd();
                } else if (viewModel.isXAvailableForAds(layoutManager.findLastVisibleItemPosition())) {
                    loadAd();
                }
            }

        // Updated in every branch, so the next gesture is judged against this state.
        lastState = newState;
    }

    /**
     * Reward list handler: hands the caller's reward list to viewModel for the first and then the
     * last visible position, and loads at most one single ad.
     */
    public void loadRewardAds(ArrayList<RewardItemsmModel> rewardItemsmModels, int newState,
                              LinearLayoutManager layoutManager, RewardViewModel viewModel) {


        if (isToLoadMultipleAds) {
            return;
        }

        if (((lastState == 2 || lastState == 1)) && newState == 0) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            if (firstVisible > -1) {
                if (viewModel.isXAvailableForAds(rewardItemsmModels, firstVisible)) {
                    loadAd();
                } else if (viewModel.isXAvailableForAds(rewardItemsmModels, layoutManager.findLastVisibleItemPosition())) {
                    loadAd();
                }
            }
        }
        lastState = newState;
    }

    public void loadAdaptiveBannerAdsAgainstListSize(ArrayList<HistoryItemModel> list, Context activityContext, int position, AdsViewModel.AdsListener listener) {
        // The target is list size divided by the rewards-history position, minus banners already
        // loaded. For example, 30 items with position 5 and 2 already loaded give 4. The chained
        // overload then recomputes the target without the subtraction.
        noOfAdsToLoad = (list.size() / LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getRewardsHistoryPosition()) - adsLoaded;
        // The position argument is passed on as the repository's adsload value.
        loadAdaptiveBannerAd(activityContext, true, position, listener, list);
    }

    /**
     * Implemented by callers to place each banner loaded by the history-list path.
     */
    public interface AdsListener {
        void onBannerAdLoaded(AdView adView);
    }
}
