/*
 * Loads and shows AdMob ads for one ad type at a time: native ads for feed lists, adaptive
 * banners, and full-screen rewarded-interstitial, rewarded or interstitial ads that credit points
 * through RewardManager. The constructor copies the per-type on/off flags from the cached app
 * settings once. setKey then picks the type, and every selector (isRequestAdsAgainstAdType, the
 * getAdUnitAgainstAdType overloads, showRewardAds, showRewardedInterstitialAds) branches on that
 * reference string. Native loads are posted to the main thread and tracked by tag in
 * adsLoaderCollection so one tag is never requested twice at once; results go to MutableLiveData
 * and pile up in loadedAds or loadedSVFAds until clearAllAds destroys them. Full-screen loads are
 * serialized by adsInTransition and bracketed by SHOW_LOADER and HIDE_LOADER events on the default
 * EventBus.
 */
package com.lordato.data.repo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.dradetra.musictok.Home.EventAdLoader;
import com.lordato.application.EndorsementApplication;
import com.lordato.fragment.admob.GiftAdDialogFragment;
import com.lordato.model.FeedsModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.User;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.AdMobUtility;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * One instance holds ad state for whichever type setKey chose last. The reference, both loaded
 * lists, the loader map, giftPostUserId and adsInTransition are shared by every method. Reward
 * callbacks read the reference when they fire, not when the load started, so changing the key
 * while a full-screen ad is open changes the reward code credited when it closes.
 */
public class AdsRepository {

    /**
     * Each constant carries the string that setKey is expected to receive. Selectors compare
     * reference against getValue(), not name(), so PostAds matches "SRA" and
     * FeedLikeCountFullScreenAds matches "FLC", not their constant names. The same short values
     * are the codes passed to RewardManager when a rewarded ad is completed.
     */
    public static enum LordaToAdsType {

        PostAds("SRA"),
        SalamPlayAds("SalamPlayAds"),
        DynamicListingFeedTypeAds("DynamicListingFeedTypeAds"),
        UserFeedTypeAds("UserFeedTypeAds"),
        DynamicListingListTypeAds("DynamicListingListTypeAds"),
        DynamicWidgetDetailAds("DynamicWidgetDetailAds"),
        SpiritualityWidgetsAds("SpiritualityWidgetsAds"),
        CashPointsFullScreenAds("CashPointsFullScreenAds"),
        FeedLikeCountFullScreenAds("FLC"),
        FeedShareCountFullScreenAds("FSC"),
        FeedCommentCountFullScreenAds("FCC"),
        UserFeedCommentCountFullScreenAds("UFCC"),
        GiftFullScreenAdOnFeeds("SGIS"),//Gift Icon SVF Feeds
        GiftFullScreenAdOnUserFeeds("SGIUS"),//GiftIcon User SVF Feeds
        DynamicWidgetCommentCountFullScreenAds("DWCC"),
        ProfileLikeCountFullScreenAds("UFLC"),
        PostCreatedFullScreenAds("PC"),
        CashPointsHistoryAds("CashPointsHistoryAds"),
        CashPointsPointInfoAds("CashPointsPointInfoAds"),
        TriviaHomeScreenAds("TriviaHomeScreenAds"),
        TriviaShowAds("TriviaShowAds"),
        TriviaCashoutFullScreenAds("TriviaCashoutFullScreenAds"),
        TriviaSuggestFullScreenAds("TriviaSuggestFullScreenAds");

        private final String value;

        public String getValue() {
            return value;
        }

        /**
         * In this class it serves only as the log tag in the ad-unit selectors; for PostAds it
         * yields "admob_SRA".
         */
        public String getTagValue() {
            return "admob_" + value;
        }

        LordaToAdsType(String value) {
            this.value = value;
        }
    }

    /**
     * Keys and limits for native loading. MULTIPLE_ADS_KEY takes a batch number and then the list
     * position, so batch 1 at position 30 becomes "1_multiple_ads_30". SINGLE_ADS_KEY is one tag
     * shared by both single-ad loaders.
     */
    private class AdsConstants {
        private static final String TEST_DEVICE = "";
        private static final String MULTIPLE_ADS_KEY = "%d_multiple_ads_%d";
        private static final String SINGLE_ADS_KEY = "single";
        /**
         * Upper bound on ads requested by one loadAds call; loadMultipleAdsApi splits any larger
         * count into batches of this size plus a remainder.
         */
        private static final int MAX_ADMOB_AD_LOADING_LIMIT = 5;
        /**
         * Prefix that getReference puts before the current reference.
         */
        private static final String ADS_STORAGE_KEY = "AD_MOB_KEY_";
    }

    /**
     * Native ads for the FeedsModel lists. Only the native-ad callback in loadAdsLimiter appends
     * to it, and clearAllAds destroys and empties it. Its size feeds AdMobUtility's decision on
     * how many more ads to load. Observers receive this same list object, so they see later
     * additions without a new setValue.
     */
    private List<FeedsModel> loadedAds = new ArrayList<>();
    /**
     * Feed counterpart of loadedAds, filled only by loadAdsLimiterSVF and emptied by clearAllAds.
     */
    private List<Feed> loadedSVFAds = new ArrayList<>();
    /**
     * Supplies the application context for native AdLoaders and resolves unit strings in
     * getAdUnitAgainstAdType(boolean).
     */
    private Application application;
    /**
     * Ad type string set by setKey. Until it is set it is null; equalsIgnoreCase(null) is false,
     * so no selector matches, nothing is requested and unit lookups stay empty.
     */
    private String reference;
    /**
     * Switches read once in the constructor. Each one is consulted only when reference names its
     * type. The RewardInterstitialAd, RIA and RA flags decide which full-screen format is tried
     * first and which unit is picked.
     */
    private boolean showAds = false, showSalamPlayAds = false, showAdsOnNewDetail = false, showAdsOnDynamicListingFeedType = false,
            showAdsOnDynamicListingListType = false, showCashPointFullScreenAd = false, showCashPointHistoryInfo = false,
            showCashPointPointInfo = false, showAdsInSpiritualityWidget = false, showAdsInUserFeeds = false, ShowDynamicWidgetCommentRewardAd = false,
            ShowUserFeedCommentRewardAd = false, ShowFeedCommentRewardAd = false, ShowPostTCreatedRewardAd = false, ShowUserFeedLikeRewardAd = false,
            showRIAOnHomeFeedXSwipe = false, showRAOnHomeFeedXSwipe = false, ShowFeedLikeRewardInterstitialAd = false,
            ShowFeedShareRewardInterstitialAd = false, ShowFeedCommentRewardInterstitialAd = false, ShowUserFeedCommentRewardInterstitialAd = false;

    //Gift Ad
    private boolean showGiftIconSVF = false, showRIAOnGiftIconSVF = false, showRAOnGiftIconSVF = false, showGiftIconUserSVF = false,
            showRIAOnGiftIconUserSVF = false, showRAOnGiftIconUserSVF = false, showIAOnGiftIconSVF = false;

    /**
     * Rewarded-ad switches for feed likes and shares, read from the spoilers-limit section of the
     * settings like the other reward flags.
     */
    private boolean ShowFeedLikeRewardAd = false, ShowFeedShareRewardAd = false;

    //Trivia Ad
    private boolean showTriviaHomeScreenAds = true, showTriviaShowAds = true,
            showTriviaCashoutAds = true, showTriviaSuggestsAds = true;

    /**
     * Maps a request tag to the AdLoader working on it. An entry whose loader is still loading
     * blocks a new request under the same tag. Entries are removed when their loader finishes or
     * fails, when a finished one is found before a new request, or by clearAllAds.
     */
    HashMap<String, AdLoader> adsLoaderCollection = new HashMap<>();

    /**
     * Ad spacing from settings, set in the constructor. loadMultipleAdsApi passes it to
     * AdMobUtility to decide whether to load and how many.
     */
    @Deprecated
    private int adsDisplayIndex;
    /**
     * Owner credited when a rewarded or rewarded-interstitial ad completes. Only
     * loadFullScreenGiftAd sets it. loadFullScreenFullScreenAd leaves it unchanged, so its
     * crediting uses whatever id the last gift load stored, or null.
     */
    public String giftPostUserId = null;
    /**
     * Set while a full-screen load is in progress. loadFullScreenFullScreenAd and
     * loadFullScreenGiftAd do nothing when they find it true.
     */
    public Boolean adsInTransition = false;

    /*****
     * Constructor defines one time cache the data that need to store and avoid frequent
     * changing of data.
     * it takes application global context because no specific context is associated
     * with this but a repository that is available during application life.
     * @param application
     */

    public AdsRepository(Application application) {
        // Kept for the whole life of the repository; native loaders use its application context
        // rather than an Activity.
        this.application = application;
        // Every flag comes from the same cached settings, fetched again for each line. If any call
        // in a chain throws, the catch ends the assignments there, and every later flag keeps its
        // field default: false for most, true for the four trivia flags.
        try {
            showAdsOnNewDetail = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowAdsOnNewsDetail();
            showAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowAds();
            showRIAOnHomeFeedXSwipe = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRIAHomeFeedXSwipe();
            showRAOnHomeFeedXSwipe = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRAHomeFeedXSwipe();
            ShowFeedLikeRewardInterstitialAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedLikeRewardInterstitialAd();
            ShowFeedShareRewardInterstitialAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedShareRewardInterstitialAd();
            ShowFeedCommentRewardInterstitialAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedCommentRewardInterstitialAd();
            ShowUserFeedCommentRewardInterstitialAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowUserFeedCommentRewardInterstitialAd();

            showSalamPlayAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowSalamPlayAds();
            showAdsOnDynamicListingFeedType = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowDynamicListingFeedTypeAds();
            showAdsOnDynamicListingListType = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowDynamicListingListTypeAds();
            showCashPointFullScreenAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowCashPointFullScreenAd();
            showCashPointPointInfo = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowCashPointPointInfo();
            showCashPointHistoryInfo = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowCashPointHistoryInfo();
            showAdsInSpiritualityWidget = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowAdsInSpiritualityWidget();
            showAdsInUserFeeds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowAdsUserFeed();
            ShowFeedLikeRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedLikeRewardAd();
            ShowFeedShareRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedShareRewardAd();
            ShowUserFeedLikeRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowUserFeedLikeRewardAd();
            ShowPostTCreatedRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowPostTCreatedRewardAd();
            ShowFeedCommentRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowFeedCommentRewardAd();
            ShowUserFeedCommentRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowUserFeedCommentRewardAd();
            ShowDynamicWidgetCommentRewardAd = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSpoilersLimit().isShowDynamicWidgetCommentRewardAd();
            // Spacing used only by the deprecated multiple-ads path.
            adsDisplayIndex = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getAdPosition();
            showGiftIconSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowGiftIconSVF();
            showRIAOnGiftIconSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRIAOnGiftIconSVF();
            showRAOnGiftIconSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRAOnGiftIconSVF();
            showIAOnGiftIconSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowIAOnGiftIconSVF();

            showGiftIconUserSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowGiftIconUserSVF();
            showRIAOnGiftIconUserSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRIAOnGiftIconUserSVF();
            showRAOnGiftIconUserSVF = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowRAOnGiftIconUserSVF();

            // The trivia flags start true, so they stay on if an earlier line in this block throws
            // before reaching them.
            showTriviaHomeScreenAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowTriviaHomeScreenAds();
            showTriviaShowAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowTriviaShowAds();
            showTriviaCashoutAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowTriviaCashoutAds();
            showTriviaSuggestsAds = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().isShowTriviaSuggestsAds();

        } catch (Exception e) {
            // The failure is only printed. The repository is still built, with whatever flags were
            // set before the exception.
            e.printStackTrace();
        }
    }

    /***
     * It'll destroy the all ads attached.
     */
    public void clearAllAds() {

        // Every entry was created by a native-ad callback with its ad set, so destroy() runs once
        // for each loaded ad before the list is emptied.
        for (FeedsModel feedsModel : loadedAds) {
            feedsModel.getUnifiedNativeAd().destroy();
        }
        loadedAds.clear();

        for (Feed feedsModel : loadedSVFAds) {
            feedsModel.getUnifiedNativeAd().destroy();
        }
        // Feed ads are destroyed the same way, then their list is cleared.
        loadedSVFAds.clear();

        // Clearing the map also forgets loaders still in flight, so the next request under any tag
        // goes ahead.
        adsLoaderCollection.clear();
    }

    /***
     * Storage key for the current ad type.
     *
     * @return
     */
    private String getReference() {
        // Storage key for the current type, for example "AD_MOB_KEY_SRA" after setKey("SRA").
        return AdsConstants.ADS_STORAGE_KEY + this.reference;
    }

    /**
     * Returns the raw reference. The reward crediting code compares it with equals, so there only
     * exact-case values map to their own codes.
     */
    public String getAdType() {
        return this.reference;
    }

    public void saveCachedAds() {
    }

    public void getLoadedAds(MutableLiveData<List<FeedsModel>> data) {
        // Publishes the live list itself, not a copy. LiveData.setValue must run on the main
        // thread.
        data.setValue(loadedAds);
    }

    @Deprecated
    public void loadSingleAdsApi(MutableLiveData<FeedsModel> data) {
        // Requests one FeedsModel native ad under the shared "single" tag. While a single load
        // from this method or from loadSingleAdsApiSVF is still running under that tag, the other
        // one is skipped.
        loadAdsLimiter(null, data, 1, AdsConstants.SINGLE_ADS_KEY, false);
    }

    public void loadSingleAdsApiSVF(MutableLiveData<Feed> data) {
        // Requests one Feed native ad from the primary unit (loadFallBack false). On a no-fill for
        // the post and user-feed types, it retries once with the fallback unit.
        loadAdsLimiterSVF(null, data, 1, AdsConstants.SINGLE_ADS_KEY, false, false);
    }

    @Deprecated
    public LiveData<List<FeedsModel>> loadMultipleAdsApi(MutableLiveData<List<FeedsModel>> data, int currentDataPosition) {
        // AdMobUtility turns the position, the configured spacing and the count already held into
        // a number of ads to fetch, and separately into a yes or no.
        int numberOfAdsToLoad = AdMobUtility.numberOfAdsToLoad(currentDataPosition, this.adsDisplayIndex, loadedAds.size());
        if (AdMobUtility.isToLoadAds(currentDataPosition, this.adsDisplayIndex, loadedAds.size())) {
            // Exactly 5 is not above the limit and goes to the single call below. Example: 12 ads
            // at position 30 become two loadAds calls of 5, under "0_multiple_ads_30" and
            // "1_multiple_ads_30", then one call of 2 under "2_multiple_ads_30".
            if (numberOfAdsToLoad > AdsConstants.MAX_ADMOB_AD_LOADING_LIMIT) {

                int tag = 0;

                // Integer division gives the number of full batches, 12 / 5 = 2 in the example;
                // tag counts them so each batch has its own key.
                for (int i = 0; i < numberOfAdsToLoad / AdsConstants.MAX_ADMOB_AD_LOADING_LIMIT; i++) {
                    // Each full batch asks for exactly the limit of 5 in one loadAds request.
                    loadAdsLimiter(data, null, 5, String.format(AdsConstants.MULTIPLE_ADS_KEY, tag, currentDataPosition), true);
                    tag++;
                }

                // gotta load fractions

                loadAdsLimiter(data, null, numberOfAdsToLoad % AdsConstants.MAX_ADMOB_AD_LOADING_LIMIT, String.format(AdsConstants.MULTIPLE_ADS_KEY, tag, currentDataPosition), true);
            } else {
                // One batch of up to 5 ads, tagged 0 for this position.
                loadAdsLimiter(data, null, numberOfAdsToLoad, String.format(AdsConstants.MULTIPLE_ADS_KEY, 0, currentDataPosition), true);
            }
        } else {
            // No load is needed, so the ads already held are published again at once.
            data.setValue(loadedAds);
        }
        // Returned right away; loaded ads arrive later when the listener calls setValue.
        return data;
    }

    /***
     * @param multipleAdsObserver
     * @param singleAdsObserver
     * @param numberOfAdsToLoad
     * @param tag
     * @param isToLoadMultipleAds
     */

    private void loadAdsLimiter(final MutableLiveData<List<FeedsModel>> multipleAdsObserver, final MutableLiveData<FeedsModel> singleAdsObserver, final int numberOfAdsToLoad, final String tag, final boolean isToLoadMultipleAds) {

        // Body of the load, posted below to the main thread.
        Action0 scheduledAction = new Action0() {
            @Override
            public void call() {
                try {
                    // Native video ads start with sound on.
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(false)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    // loadFallBack is false here, so post and user-feed types get their video
                    // units.
                    String adUnitId = getAdUnitAgainstAdType(false);

                    AdLoader adLoader = new AdLoader.Builder(application.getApplicationContext(), adUnitId)
                            .forUnifiedNativeAd(unifiedNativeAd -> {
                                // A native ad loaded successfully, insert it into the list.
                                FeedsModel feedsModel = new FeedsModel();
                                // The ad is added to loadedAds before any observer hears of it, so
                                // the list published in multiple mode already contains it.
                                feedsModel.setUnifiedNativeAd(unifiedNativeAd);
                                // item type of a native ad
                                feedsModel.setType(13);

                                loadedAds.add(feedsModel);
                                // Single mode hands the one ad over at once and frees the tag.
                                // Multiple mode waits for the listener, because loadAds calls this
                                // callback once per ad.
                                if (!isToLoadMultipleAds)
                                    singleAdsObserver.setValue(feedsModel);
                                if (!isToLoadMultipleAds)
                                    adsLoaderCollection.remove(tag);
                                Log.e("ads load", "onAdFeteched");

                            }).withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    // Acts only once the loader has stopped loading, so a failure
                                    // inside a multi-ad batch does not publish while other ads are
                                    // still coming.
                                    if (adsLoaderCollection.containsKey(tag) && !adsLoaderCollection.get(tag).isLoading()) {
                                        // The list is published even on failure, so observers
                                        // still get the ads held so far.
                                        if (isToLoadMultipleAds)
                                            multipleAdsObserver.setValue(loadedAds);
                                        adsLoaderCollection.remove(tag);
                                        Log.e("ads load", "onAdFailed");
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // Same guard as the failure path. In single mode the native-ad
                                    // callback also removes the tag, and once the tag is gone this
                                    // branch does nothing.
                                    if (adsLoaderCollection.containsKey(tag) && !adsLoaderCollection.get(tag).isLoading()) {
                                        // In multiple mode the whole list is published here after
                                        // the last ad of the batch.
                                        if (isToLoadMultipleAds)
                                            multipleAdsObserver.setValue(loadedAds);
                                        adsLoaderCollection.remove(tag);
                                        Log.e("ads load", "onAdLoaded");
                                    }
                                }
                            }).withNativeAdOptions(adOptions)
                            .build();

                    // Drops a leftover entry whose loader is null or finished, so it cannot block
                    // the new request.
                    if (adsLoaderCollection.containsKey(tag) && (adsLoaderCollection.get(tag) == null || !adsLoaderCollection.get(tag).isLoading())) {
                        adsLoaderCollection.remove(tag);
                        Log.e("ads load Ads", "ads shouldn't exist...");
                    }

                    // Nothing is requested when the type's flag is off or reference matches no
                    // type in the gate. Neither observer then gets a value from this call.
                    if (isRequestAdsAgainstAdType()) {
                        // After the cleanup above, an entry still present under this tag is a
                        // loader that is still running, so this request is skipped instead of
                        // duplicated.
                        if (!adsLoaderCollection.containsKey(tag) || (!adsLoaderCollection.get(tag).isLoading())) {
                            // loadAd fetches one ad; loadAds asks for numberOfAdsToLoad ads in one
                            // request.
                            if (!isToLoadMultipleAds)
                                adLoader.loadAd(new AdRequest.Builder().build());
                            else
                                adLoader.loadAds(new AdRequest.Builder().build(), numberOfAdsToLoad);

                            // Registered after the request is issued. This block runs on the main
                            // thread, so a callback delivered there runs only after it returns and
                            // finds the entry.
                            adsLoaderCollection.put(tag, adLoader);
                            Log.e("ads load Requested", "Called");
                        }
                    }
                } catch (Exception e) {
                    // Any error while building or requesting is printed and dropped; observers
                    // then get nothing from this call.
                    e.printStackTrace();
                }
            }
        };
        // Each call is posted to the main thread, so building the loader, issuing the request and
        // the listener callbacks all use adsLoaderCollection from one thread.
        new Handler(Looper.getMainLooper()).post(scheduledAction::call);

    }

    /*****
     * Single ads loading against each key, called again with the fallback unit when no ad was filled.
     *
     * @param multipleAdsObserver
     * @param singleAdsObserver
     * @param numberOfAdsToLoad
     * @param tag
     * @param loadFallBack
     * @param isToLoadMultipleAds
     */
    private void loadAdsLimiterSVF(final MutableLiveData<List<Feed>> multipleAdsObserver, final MutableLiveData<Feed> singleAdsObserver, final int numberOfAdsToLoad, final String tag, final boolean loadFallBack, final boolean isToLoadMultipleAds) {

        // Same shape as loadAdsLimiter, but it builds Feed models and can retry with a fallback
        // unit.
        Action0 scheduledAction = new Action0() {
            @Override
            public void call() {
                try {
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(false)
                            .build();

                    NativeAdOptions adOptions = new NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build();

                    // loadFallBack picks the second unit only for PostAds and UserFeedTypeAds;
                    // other types ignore it.
                    String adUnitId = getAdUnitAgainstAdType(loadFallBack);
                    AdLoader adLoader = new AdLoader.Builder(application.getApplicationContext(), adUnitId)
                            .forUnifiedNativeAd(unifiedNativeAd -> {
                                // A native ad loaded successfully, insert it into the list.
                                Feed feedsModel = new Feed();
                                // Feed type 13 marks the item as a native ad, like the FeedsModel
                                // type in loadAdsLimiter.
                                feedsModel.setUnifiedNativeAd(unifiedNativeAd);
                                // item type of a native ad
                                feedsModel.setFeedType(13);

                                // Stored before the observer is told, so the list and the single
                                // value agree.
                                loadedSVFAds.add(feedsModel);
                                if (!isToLoadMultipleAds)
                                    singleAdsObserver.setValue(feedsModel);
                                // Unlike loadAdsLimiter, the tag is freed here in both modes. The
                                // listener's guard then finds no entry and skips its branch.
                                adsLoaderCollection.remove(tag);
                                Log.e("ads load", "onAdFeteched");

                            }).withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    // Same completion guard as loadAdsLimiter: act only when the
                                    // loader is no longer loading.
                                    if (adsLoaderCollection.containsKey(tag) && !adsLoaderCollection.get(tag).isLoading()) {
                                        if (isToLoadMultipleAds)
                                            multipleAdsObserver.setValue(loadedSVFAds);
                                        adsLoaderCollection.remove(tag);

                                        // A no-fill on the primary request starts exactly one
                                        // retry. The recursive call passes loadFallBack true,
                                        // which selects the other unit and also stops any further
                                        // retries.
                                        if (errorCode == AdRequest.ERROR_CODE_NO_FILL && !loadFallBack) {
                                            if (LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference)) {
                                                // The tag was removed just above, so the failed
                                                // loader does not block the retry. Example: "SRA"
                                                // with no fill on the video unit retries on the
                                                // plain native unit and delivers to the same single
                                                // observer, always in single mode under the "single"
                                                // tag.
                                                loadAdsLimiterSVF(null, singleAdsObserver, 1, AdsConstants.SINGLE_ADS_KEY, true, false);
                                            } else if (LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
                                                loadAdsLimiterSVF(null, singleAdsObserver, 1, AdsConstants.SINGLE_ADS_KEY, true, false);
                                            }
                                        }

                                        Log.e("ads load", "onAdFailed");
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // Publishes the Feed list in multiple mode, only if the tag is
                                    // still registered and loading has stopped.
                                    if (adsLoaderCollection.containsKey(tag) && !adsLoaderCollection.get(tag).isLoading()) {
                                        if (isToLoadMultipleAds)
                                            multipleAdsObserver.setValue(loadedSVFAds);
                                        adsLoaderCollection.remove(tag);
                                        Log.e("ads load", "onAdLoaded");
                                    }
                                }
                            }).withNativeAdOptions(adOptions)
                            .build();

                    // Clears a finished or null loader under this tag before deciding whether to
                    // request.
                    if (adsLoaderCollection.containsKey(tag) && (adsLoaderCollection.get(tag) == null || !adsLoaderCollection.get(tag).isLoading())) {
                        adsLoaderCollection.remove(tag);
                        Log.e("ads load Ads", "ads shouldn't exist...");
                    }

                    // Same per-type gate as the FeedsModel loader.
                    if (isRequestAdsAgainstAdType()) {
                        // Skips the request while another loader for this tag is still running.
                        if (!adsLoaderCollection.containsKey(tag) || (!adsLoaderCollection.get(tag).isLoading())) {
                            if (!isToLoadMultipleAds)
                                adLoader.loadAd(new AdRequest.Builder().build());
                            else
                                adLoader.loadAds(new AdRequest.Builder().build(), numberOfAdsToLoad);

                            // Registered so a second call with the same tag is blocked until this
                            // one finishes.
                            adsLoaderCollection.put(tag, adLoader);
                            Log.e("ads load Requested", "Called");
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and swallowed, so no observer is updated.
                    e.printStackTrace();
                }
            }
        };
        // Posted to the main thread like loadAdsLimiter; this also covers the retry started from
        // inside a listener.
        new Handler(Looper.getMainLooper()).post(scheduledAction::call);
    }

    /***
     *  Common to request the ADs against specific reference.
     * @return
     */
    private String getAdUnitAgainstAdType(boolean loadFallBack) {


        // Stays empty when reference matches no branch below, for example for the FSC, FCC, UFCC
        // and gift types.
        String adUnitID = "";

        if (LordaToAdsType.SalamPlayAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_SALAM_PLAY);
            Log.e(AdsRepository.LordaToAdsType.SalamPlayAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference)) {
            // The loadFallBack switch matters only for this type and UserFeedTypeAds: false picks
            // the video unit, true the plain native unit used by the no-fill retry.
            adUnitID = loadFallBack ? application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID) : application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_VIDEO);
            Log.e(AdsRepository.LordaToAdsType.PostAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_FEED_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_LIST_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetDetailAds.getValue().equalsIgnoreCase(reference)) {
            // DynamicWidgetDetailAds shares the spirituality banner unit with
            // SpiritualityWidgetsAds.
            adUnitID = application.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetDetailAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsHistoryAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_HISTORY_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsHistoryAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            // Interstitial unit, used by loadFullScreenAd for the cash-point type.
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_CASH_POINT);
            Log.e(AdsRepository.LordaToAdsType.CashPointsFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsPointInfoAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_CASH_POINT_POINTS_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getTagValue(), reference);
        } else if (LordaToAdsType.SpiritualityWidgetsAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.SpiritualityWidgetsAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.FeedLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.ProfileLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostCreatedFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_NO_OF_POST_CREATED);
            Log.e(AdsRepository.LordaToAdsType.PostCreatedFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            // Same video and plain pair as PostAds, for user feeds.
            adUnitID = loadFallBack ? application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_USER_FEED) : application.getString(R.string.AD_MOB_NATIVE_AD_UNIT_USER_FEED_VIDEO);
            Log.e(AdsRepository.LordaToAdsType.UserFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_DYNAMIC_WIDGET_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaHomeScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_HOME);
            Log.e(AdsRepository.LordaToAdsType.TriviaHomeScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaShowAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_SHOW);
            Log.e(AdsRepository.LordaToAdsType.TriviaShowAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaCashoutFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_CASH_OUT);
            Log.e(AdsRepository.LordaToAdsType.TriviaCashoutFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaSuggestFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = application.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_SUGGEST);
            Log.e(AdsRepository.LordaToAdsType.TriviaSuggestFullScreenAds.getTagValue(), reference);
        }
        return adUnitID;
    }

    /***
     *  Ad unit for full screen ads against specific reference: rewarded interstitial,
     *  rewarded or interstitial.
     * @return
     */
    private String getAdUnitAgainstAdTypeFullScreen(Context context, boolean showrewards, boolean showInterstalar) {


        // Resolves units from the given context. The two booleans select the format: (true,false)
        // asks for the rewarded-interstitial unit, (false,false) for the rewarded unit and
        // (false,true) for the interstitial unit. Each format is used only if that type's flag for
        // it is on; otherwise most types fall back to their interstitial unit.
        String adUnitID = "";

        if (LordaToAdsType.SalamPlayAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_SALAM_PLAY);
            Log.e(AdsRepository.LordaToAdsType.SalamPlayAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference)) {
            // PostAds has no catch-all branch. Callers pass (true,false) only when
            // showRIAOnHomeFeedXSwipe is on and (false,false) only when showRAOnHomeFeedXSwipe is
            // on, so the matching branch is reached; (false,true) always gets the interstitial
            // unit.
            if (showRIAOnHomeFeedXSwipe && showrewards && !showInterstalar) {
                adUnitID = context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_HOME_FEEDS);
            } else if (showRAOnHomeFeedXSwipe && !showrewards && !showInterstalar) {
                adUnitID = context.getString(R.string.AD_MOB_REWARDED_ADS_HOME_FEEDS);
            } else if (showInterstalar) {
                adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_HOME_FEEDS);
            }
            Log.e(AdsRepository.LordaToAdsType.PostAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_FEED_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_LIST_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetDetailAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetDetailAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsHistoryAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_HISTORY_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsHistoryAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_CASH_POINT);
            Log.e(AdsRepository.LordaToAdsType.CashPointsFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsPointInfoAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_CASH_POINT_POINTS_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_USER_FEED);
            Log.e(AdsRepository.LordaToAdsType.UserFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.SpiritualityWidgetsAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.SpiritualityWidgetsAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            // Example with ShowFeedLikeRewardInterstitialAd on: (true,false) gives the like-count
            // rewarded-interstitial unit. (false,false) gives the rewarded unit if
            // ShowFeedLikeRewardAd is on. (false,true) always gives the interstitial unit, because
            // both earlier conditions need showInterstalar false.
            adUnitID = ShowFeedLikeRewardInterstitialAd && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_LIKE_COUNT) : (ShowFeedLikeRewardAd && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_LIKE_COUNT));
            Log.e(AdsRepository.LordaToAdsType.FeedLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedShareCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {//RIA - > RA -> IA
            adUnitID = ShowFeedShareRewardInterstitialAd && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_SHARE) : (ShowFeedShareRewardAd && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_SHARE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_SHARE_COUNT));
            Log.e(AdsRepository.LordaToAdsType.FeedShareCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {

            // Profile likes ignore both parameters: ShowUserFeedLikeRewardAd alone chooses the
            // rewarded unit over the interstitial one, even for an interstitial request. The
            // post-created and dynamic-widget-comment types below work the same way.
            adUnitID = ShowUserFeedLikeRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_PROFILE_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.ProfileLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowFeedCommentRewardInterstitialAd && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_COMMENT_COUNT) : (ShowFeedCommentRewardAd && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_COMMENT));
            Log.e(AdsRepository.LordaToAdsType.FeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            // User-feed comments reuse the feed-comment units here, while the two context
            // overloads use the profile-comment units.
            adUnitID = ShowUserFeedCommentRewardInterstitialAd && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_COMMENT_COUNT) : (ShowUserFeedCommentRewardAd && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_COMMENT));
            Log.e(AdsRepository.LordaToAdsType.UserFeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.GiftFullScreenAdOnFeeds.getValue().equalsIgnoreCase(reference)) {

            // Gift ads on feeds follow the same three-way order using the SVF gift flags.
            adUnitID = showRIAOnGiftIconSVF && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_GIFT) : (showRAOnGiftIconSVF && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_GIFT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_GIFT));
            Log.e(AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.getTagValue(), reference);
        } else if (LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue().equalsIgnoreCase(reference)) {

            // User-feed gifts share the gift units with feed gifts but use their own UserSVF
            // flags.
            adUnitID = showRIAOnGiftIconUserSVF && showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARDED_INTERSTITAL_ADS_GIFT) : (showRAOnGiftIconUserSVF && !showrewards && !showInterstalar ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_GIFT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_GIFT));
            Log.e(AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.getTagValue(), reference);
        } else if (LordaToAdsType.PostCreatedFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowPostTCreatedRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_NO_OF_POST_CREATED) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_NO_OF_POST_CREATED);
            Log.e(AdsRepository.LordaToAdsType.PostCreatedFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowDynamicWidgetCommentRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_DYNAMIC_WIDGET_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_DYNAMIC_WIDGET_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaHomeScreenAds.getValue().equalsIgnoreCase(reference)) {
            // Trivia units need no format choice and are not logged.
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_HOME);
        } else if (LordaToAdsType.TriviaShowAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_SHOW);
        } else if (LordaToAdsType.TriviaCashoutFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_CASH_OUT);
        } else if (LordaToAdsType.TriviaSuggestFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_SUGGEST);
        }
        return adUnitID;
    }

    /***
     * Overloading concept to get the ad unit id against the ads type.
     * @param context
     * @return
     */
    private String getAdUnitAgainstAdType(Context context) {


        // Context-based lookup in which each reward-capable type takes its rewarded unit whenever
        // its rewarded flag is on, with no format parameter. PostAds always gets the plain native
        // unit.
        String adUnitID = "";

        if (LordaToAdsType.SalamPlayAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_SALAM_PLAY);
            Log.e(AdsRepository.LordaToAdsType.SalamPlayAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID);
            Log.e(AdsRepository.LordaToAdsType.PostAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_FEED_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_LIST_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetDetailAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetDetailAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsHistoryAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_HISTORY_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsHistoryAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_CASH_POINT);
            Log.e(AdsRepository.LordaToAdsType.CashPointsFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsPointInfoAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_CASH_POINT_POINTS_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_USER_FEED);
            Log.e(AdsRepository.LordaToAdsType.UserFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.SpiritualityWidgetsAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.SpiritualityWidgetsAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            // Example: with ShowFeedLikeRewardAd on, "FLC" resolves to the like-count rewarded
            // unit, otherwise to the interstitial unit.
            adUnitID = ShowFeedLikeRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.FeedLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowUserFeedLikeRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_PROFILE_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.ProfileLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowFeedCommentRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_COMMENT);
            Log.e(LordaToAdsType.FeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            // User-feed comments use the profile-comment units here.
            adUnitID = ShowUserFeedCommentRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_PROFILE_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.UserFeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostCreatedFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowPostTCreatedRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_NO_OF_POST_CREATED) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_NO_OF_POST_CREATED);
            Log.e(LordaToAdsType.PostCreatedFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowDynamicWidgetCommentRewardAd ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_DYNAMIC_WIDGET_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_DYNAMIC_WIDGET_COMMENT);
            Log.e(LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaHomeScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_HOME);
        } else if (LordaToAdsType.TriviaShowAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_SHOW);
        } else if (LordaToAdsType.TriviaCashoutFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_CASH_OUT);
        } else if (LordaToAdsType.TriviaSuggestFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_SUGGEST);
        }
        return adUnitID;
    }

    /**
     * Same as the one-argument form, except that isRewardedInterstitialAdLoadCallback true forces
     * the interstitial unit for every reward-capable type. Example: "FLC" with
     * ShowFeedLikeRewardAd on gives the rewarded unit for false and the interstitial unit for
     * true.
     */
    private String getAdUnitAgainstAdType(Context context, boolean isRewardedInterstitialAdLoadCallback) {


        String adUnitID = "";

        if (LordaToAdsType.SalamPlayAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_SALAM_PLAY);
            Log.e(AdsRepository.LordaToAdsType.SalamPlayAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID);
            Log.e(AdsRepository.LordaToAdsType.PostAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_FEED_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_DYNAMIC_LISTING_LIST_TYPE);
            Log.e(AdsRepository.LordaToAdsType.DynamicListingListTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetDetailAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetDetailAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsHistoryAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_HISTORY_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsHistoryAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_CASH_POINT);
            Log.e(AdsRepository.LordaToAdsType.CashPointsFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.CashPointsPointInfoAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_ID_CASH_POINT_POINTS_INFO);
            Log.e(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_NATIVE_AD_UNIT_USER_FEED);
            Log.e(AdsRepository.LordaToAdsType.UserFeedTypeAds.getTagValue(), reference);
        } else if (LordaToAdsType.SpiritualityWidgetsAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_SPIRITUALITY);
            Log.e(AdsRepository.LordaToAdsType.SpiritualityWidgetsAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowFeedLikeRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.FeedLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowUserFeedLikeRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_PROFILE_LIKE_COUNT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_LIKE_COUNT);
            Log.e(AdsRepository.LordaToAdsType.ProfileLikeCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowFeedCommentRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_FEED_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_FEED_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.FeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowUserFeedCommentRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_PROFILE_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_PROFILE_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.UserFeedCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.PostCreatedFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowPostTCreatedRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_ID_NO_OF_POST_CREATED) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_ID_NO_OF_POST_CREATED);
            Log.e(AdsRepository.LordaToAdsType.PostCreatedFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = ShowDynamicWidgetCommentRewardAd && !isRewardedInterstitialAdLoadCallback ? context.getString(R.string.AD_MOB_REWARD_AD_UNIT_DYNAMIC_WIDGET_COMMENT) : context.getString(R.string.AD_MOB_INTERSTITIAL_AD_UNIT_DYNAMIC_WIDGET_COMMENT);
            Log.e(AdsRepository.LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getTagValue(), reference);
        } else if (LordaToAdsType.TriviaHomeScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_HOME);
        } else if (LordaToAdsType.TriviaShowAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_BANNER_ADS_AD_UNIT_ID_TRIVIA_SHOW);
        } else if (LordaToAdsType.TriviaCashoutFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_CASH_OUT);
        } else if (LordaToAdsType.TriviaSuggestFullScreenAds.getValue().equalsIgnoreCase(reference)) {
            adUnitID = context.getString(R.string.AD_MOB_INTERSTITIAL_ADS_AD_UNIT_ID_TRIVIA_SUGGEST);
        }
        return adUnitID;
    }

    /**
     * Gate for native, banner and loadFullScreenAd requests. It returns the flag of the first type
     * whose value equals reference ignoring case, and false otherwise. Types missing from the
     * chain, such as FLC, PC or the gift types, always get false, so those three paths do nothing
     * for them.
     */
    private boolean isRequestAdsAgainstAdType() {
        return LordaToAdsType.SalamPlayAds.getValue().equalsIgnoreCase(reference) ? showSalamPlayAds
                : LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference) ? showAds :
                LordaToAdsType.DynamicListingFeedTypeAds.getValue().equalsIgnoreCase(reference) ? showAdsOnDynamicListingFeedType :
                        LordaToAdsType.DynamicListingListTypeAds.getValue().equalsIgnoreCase(reference) ? showAdsOnDynamicListingListType :
                                LordaToAdsType.DynamicWidgetDetailAds.getValue().equalsIgnoreCase(reference) ? showAdsOnNewDetail :
                                        LordaToAdsType.CashPointsHistoryAds.getValue().equalsIgnoreCase(reference) ? showCashPointHistoryInfo :
                                                LordaToAdsType.CashPointsFullScreenAds.getValue().equalsIgnoreCase(reference) ? showCashPointFullScreenAd :
                                                        LordaToAdsType.CashPointsPointInfoAds.getValue().equalsIgnoreCase(reference) ? showCashPointPointInfo :
                                                                LordaToAdsType.SpiritualityWidgetsAds.getValue().equalsIgnoreCase(reference) ? showAdsInSpiritualityWidget :
                                                                        LordaToAdsType.UserFeedTypeAds.getValue().equalsIgnoreCase(reference) ? showAdsInUserFeeds :
                                                                                LordaToAdsType.TriviaHomeScreenAds.getValue().equalsIgnoreCase(reference) ? showTriviaHomeScreenAds :
                                                                                        LordaToAdsType.TriviaShowAds.getValue().equalsIgnoreCase(reference) ? showTriviaShowAds :
                                                                                                LordaToAdsType.TriviaCashoutFullScreenAds.getValue().equalsIgnoreCase(reference) ? showTriviaCashoutAds :
                                                                                                        LordaToAdsType.TriviaSuggestFullScreenAds.getValue().equalsIgnoreCase(reference) ? showTriviaSuggestsAds : false;

    }

    /***
     * Common method to get the ads using get ad unit against the specific id.
     *
     * @param view
     * @param adapterAdsListener
     * @param context
     * @param margin
     * @return
     */

    public AdRequest loadAdaptiveBannerAd(AdView view, AdListener adapterAdsListener, Context context, int margin) {
        // Since we're loading the banner based on the reference, set the AdUnitId.
        if (isRequestAdsAgainstAdType()) {
            // The listener, unit and size go onto the view before loadAd. The returned request is
            // for the caller to keep; null means the type's flag was off and nothing was loaded.
            view.setAdListener(adapterAdsListener);
            view.setAdUnitId(getAdUnitAgainstAdType(false));
            // Width is the screen width less the margin, see getAdSize, so context must be an
            // Activity.
            view.setAdSize(getAdSize(context, margin));
            AdRequest adRequest = new AdRequest.Builder().build();
            view.loadAd(adRequest);
            return adRequest;
        } else return null;
    }

    public void loadFullScreenAd(InterstitialAd interstitialAd, AdListener adapterAdsListener) {
        if (isRequestAdsAgainstAdType()) {
            // This method only loads. The interstitial is not shown here, so the listener passed
            // in has to show it, for example from onAdLoaded. Nothing happens when the type's flag
            // is off.
            interstitialAd.setAdUnitId(getAdUnitAgainstAdType(false));
            interstitialAd.setAdListener(adapterAdsListener);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows a loaded rewarded interstitial and credits points when it is dismissed after the
     * reward was earned. context must be a FragmentActivity because show() is called on the cast.
     * A null ad returns without showing anything.
     */
    private void showRewardedInsterstitialVideo(RewardedInterstitialAd rewardedInterstitialAd, Context context){

        if (rewardedInterstitialAd == null) {
            return;
        }

        // A one-element array, because the anonymous callback and the lambda below can capture
        // only effectively final locals, yet both must share one changing flag.
        final boolean[] rewardCompleted = {false};

        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showRewardAds();
            }

            @Override
            public void onAdDismissedFullScreenContent() {

                // Points are credited on dismissal, not when the reward fires, and only if the
                // reward lambda ran; closing early credits nothing.
                if(rewardCompleted[0]) {
                    // Each type maps to its enum value as the reward code, with giftPostUserId as
                    // the owner. Any type not listed credits the user with "RIADS" instead.
                    if (AdsRepository.this.getAdType().equals(LordaToAdsType.GiftFullScreenAdOnFeeds.getValue())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("SGIS", giftPostUserId);
                    } else if (AdsRepository.this.getAdType().equals(LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("SGIUS", giftPostUserId);
                    } else if (AdsRepository.this.getAdType().equals(LordaToAdsType.PostAds.getValue())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("SRA", giftPostUserId);
                    } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("FLC", giftPostUserId);
                    } else if (LordaToAdsType.FeedShareCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("FSC", giftPostUserId);
                    } else if (LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("FCC", giftPostUserId);
                    } else if (LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("UFCC", giftPostUserId);
                    } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("UFLC", giftPostUserId);
                    } else if (AdsRepository.LordaToAdsType.PostCreatedFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("PC", giftPostUserId);
                    } else if (AdsRepository.LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equals(AdsRepository.this.getAdType())) {
                        RewardManager.getInstance().addPointsAgainstRewardOwner("DWCC", giftPostUserId);
                    } else {
                        RewardManager.getInstance().addPointsAgainstUser("RIADS");
                    }
                }

                // Posted on every dismissal, rewarded or not, so the caller's loader is always
                // hidden.
                EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        // The lambda only marks the reward; crediting waits for the dismissal callback above.
        rewardedInterstitialAd.show((FragmentActivity) context, rewardItem -> {
            // Handle the reward.
            rewardCompleted[0] = true;


        });


    }

    private void introduceVideoAd(int amount, String type, Context context, RewardedInterstitialAd rewardedInterstitialAd, String giftAdType) {

        // Shows GiftAdDialogFragment with the reward amount and type and no user. The ad is shown
        // only if the user accepts; cancelling drops the loaded ad with no further action.
        GiftAdDialogFragment adDialogFragment = GiftAdDialogFragment.newInstance(amount, type, null, giftAdType);
        adDialogFragment.setAdDialogInteractionListener(new GiftAdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                // This function call to start displaying ads if user want to show ad
                showRewardedInsterstitialVideo(rewardedInterstitialAd,context);
            }

            @Override
            public void onCancelAd() {

            }
        });
        // Needs context to be a FragmentActivity for the support fragment manager.
        adDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "AdDialogFragment");

    }

    private void introduceGiftVideoAd(int amount, String type, Context context, RewardedInterstitialAd rewardedInterstitialAd, User user, String giftAdType) {

        // Only the two gift types get the dialog, which also receives the post owner. For any
        // other reference nothing is shown and the loaded ad is not used.
        if (getAdType().equals(LordaToAdsType.GiftFullScreenAdOnFeeds.getValue()) || getAdType().equals(LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue())) {
            GiftAdDialogFragment adDialogFragment = GiftAdDialogFragment.newInstance(amount, type, user, giftAdType);
            adDialogFragment.setAdDialogInteractionListener(new GiftAdDialogFragment.AdDialogInteractionListener() {
                @Override
                public void onShowAd() {
                    // This function call to start displaying ads if user want to show ad
                    showRewardedInsterstitialVideo(rewardedInterstitialAd,context);
                }

                @Override
                public void onCancelAd() {

                }
            });
            // Shown under its own tag, "GiftAdDialogFragment", separate from the non-gift dialog.
            adDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "GiftAdDialogFragment");

        }
    }

    /**
     * Tries the formats in order: rewarded interstitial if showRewardedInterstitialAds(), else
     * rewarded if showRewardAds(), else a plain interstitial. adsInTransition makes a call that
     * arrives during a load return at once, and every load, failure and exception path sets it
     * back to false.
     */
    public void loadFullScreenFullScreenAd(Context context) {
        if(!adsInTransition) {

            // Set before any work so a second tap during the asynchronous load is ignored.
            adsInTransition = true;

            try {
                if (showRewardedInterstitialAds()) {

                    // The loader event is posted before the load starts; both callbacks post
                    // HIDE_LOADER.
                    EventBus.getDefault().post(EventAdLoader.SHOW_LOADER);

                    // (true,false) asks for the current type's rewarded-interstitial unit.
                    RewardedInterstitialAd.load(context, getAdUnitAgainstAdTypeFullScreen(context, true, false),
                            new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                    // Cleared as soon as the ad arrives, before the dialog asks
                                    // the user, so a new load can start while the dialog is open.
                                    adsInTransition = false;
                                    EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                                    // The reward item's amount and type are only shown in the
                                    // dialog; the actual points come from RewardManager on
                                    // dismissal.
                                    RewardItem rewardItem = rewardedInterstitialAd.getRewardItem();

                                    int amount = rewardItem.getAmount();
                                    String type = rewardItem.getType();

                                    // The current type is passed as the dialog's ad type, read at
                                    // load time.
                                    introduceVideoAd(amount, type, context, rewardedInterstitialAd, getAdType());

                                    // Ad successfully loaded.
                                    super.onRewardedInterstitialAdLoaded(rewardedInterstitialAd);
                                }

                                @Override
                                public void onRewardedInterstitialAdFailedToLoad(int errorCode) {
                                    adsInTransition = false;
                                    super.onRewardedInterstitialAdFailedToLoad(errorCode);
                                    EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                                }
                            });
                } else if (showRewardAds()) {
                    // loadNShowRewardedAds posts its own SHOW_LOADER and clears adsInTransition
                    // itself.
                    loadNShowRewardedAds(context);

                } else {
                    EventBus.getDefault().post(EventAdLoader.SHOW_LOADER);

                    // An interstitial from (false,true), shown from onAdLoaded right after the
                    // loader is hidden.
                    InterstitialAd mInterstitialAd = new InterstitialAd(context);
                    mInterstitialAd.setAdUnitId(getAdUnitAgainstAdTypeFullScreen(context, false, true));
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adsInTransition = false;
                            EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                            mInterstitialAd.show();
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            adsInTransition = false;
                            EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            adsInTransition = false;
                            EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                        }
                    });
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

            } catch (Exception e) {
                // Any exception while choosing or starting a load ends the transition, so later
                // calls are not locked out, and hides the loader.
                adsInTransition = false;
                EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
            }
        }
    }

    /**
     * Gift version: records the post owner in giftPostUserId for crediting, then tries a rewarded
     * interstitial shown through the gift dialog, else a rewarded ad. If neither format is enabled
     * it just clears adsInTransition and shows nothing.
     */
    public void loadFullScreenGiftAd(Context context, User user) {
        if (!adsInTransition) {
            adsInTransition = true;
            try {
                // Set before the load so the dismissal crediting finds the owner. A null user
                // throws here; the catch clears the flag and hides the loader.
                giftPostUserId = user.getUserId();
                if (showRewardedInterstitialAds()) {

                    EventBus.getDefault().post(EventAdLoader.SHOW_LOADER);

                    RewardedInterstitialAd.load(context, getAdUnitAgainstAdTypeFullScreen(context, true, false),
                            new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                    // Hides the loader and ends the transition before the gift
                                    // dialog appears.
                                    EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);

                                    adsInTransition = false;
                                    RewardItem rewardItem = rewardedInterstitialAd.getRewardItem();

                                    int amount = rewardItem.getAmount();
                                    String type = rewardItem.getType();

                                    // introduceGiftVideoAd shows the dialog only when the current
                                    // type is one of the two gift types.
                                    introduceGiftVideoAd(amount, type, context, rewardedInterstitialAd, user, getAdType());

                                    // Ad successfully loaded.
                                    super.onRewardedInterstitialAdLoaded(rewardedInterstitialAd);
                                }

                                @Override
                                public void onRewardedInterstitialAdFailedToLoad(int errorCode) {
                                    super.onRewardedInterstitialAdFailedToLoad(errorCode);
                                    adsInTransition = false;
                                    EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                                }
                            });
                } else if (showRewardAds()) {
                    // The rewarded path credits giftPostUserId as owner on close for the gift
                    // types.
                    loadNShowRewardedAds(context);

                } else {
                    // No gift format is enabled, so the flag is released at once with no ad and no
                    // loader event.
                    adsInTransition = false;
                }
            } catch (Exception e) {
                adsInTransition = false;
                EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
            }
        }

    }

    /**
     * Loads a rewarded ad from the (false,false) unit and shows it as soon as it loads. On a
     * no-fill it falls back to the interstitial unit of the same type. Credits use the same code
     * table as the rewarded-interstitial path, with "RADS" for types not listed.
     */
    private void loadNShowRewardedAds(Context context){

        // Posted here because both callers hand over to this method without posting one.
        EventBus.getDefault().post(EventAdLoader.SHOW_LOADER);

        // The unit is fixed when the ad object is built, so changing the key afterwards does not
        // change which unit loads.
        RewardedAd rewardedAd = new RewardedAd(context,
                getAdUnitAgainstAdTypeFullScreen(context, false, false));

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {


                // Cleared at load, before showing, like the rewarded-interstitial path.
                adsInTransition = false;

                if (rewardedAd.isLoaded()) {
                    // With a null context nothing is shown; the cast below also needs an Activity.
                    if (context != null) {
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            // Per-show flag, set by onUserEarnedReward and read on close.
                            boolean rewardCompleted = false;

                            @Override
                            public void onRewardedAdOpened() {
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                adsInTransition = false;

                                // Hidden on every close, whether or not the reward was earned.
                                EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);

                                if (rewardCompleted) {

                                    // Crediting is posted to the UI thread through the Activity
                                    // that showed the ad.
                                    if (context instanceof Activity) {
                                        Activity activity = (Activity) context;

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                //Do something on UiThread
                                                if (LordaToAdsType.GiftFullScreenAdOnFeeds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("SGIS", giftPostUserId);
                                                } else if (LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("SGIUS", giftPostUserId);
                                                } else if (LordaToAdsType.PostAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("SRA", giftPostUserId);
                                                } else if (LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("FLC", giftPostUserId);
                                                } else if (LordaToAdsType.FeedShareCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("FSC", giftPostUserId);
                                                } else if (LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("FCC", giftPostUserId);
                                                } else if (LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("UFCC", giftPostUserId);
                                                } else if (LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("UFLC", giftPostUserId);
                                                } else if (LordaToAdsType.PostCreatedFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("PC", giftPostUserId);
                                                } else if (LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equals(getAdType())) {
                                                    RewardManager.getInstance().addPointsAgainstRewardOwner("DWCC", giftPostUserId);
                                                } else {
                                                    // Types outside the table credit the user with
                                                    // "RADS".
                                                    RewardManager.getInstance().addPointsAgainstUser("RADS");
                                                }

                                            }
                                        });
                                    }
                                    // Reset after crediting is scheduled; the Runnable does not
                                    // read it, so this order is harmless.
                                    rewardCompleted = false;
                                }
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {

                                // Only marks the reward; points are added when the ad is closed.
                                rewardCompleted = true;
                                // Code here executes once the user has completed the ad and is rewarded
                            }

                        };

                        // Shows with the callback above, which governs crediting and hiding the
                        // loader.
                        rewardedAd.show((Activity) context, adCallback);

                    }
                } else {
                    // Ends the transition when the callback fires but the ad reports it is not
                    // loaded.
                    adsInTransition = false;
                    // The ad wasn't loaded yet.
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");

                    EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                }
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Every failure clears the flag and hides the loader before any fallback.
                super.onRewardedAdFailedToLoad(errorCode);
                adsInTransition = false;
                EventBus.getDefault().post(EventAdLoader.HIDE_LOADER);
                // Only a no-fill falls back, to an interstitial for the same type from
                // (false,true), shown as soon as it loads. Its listener handles only onAdLoaded,
                // so no further loader event follows; HIDE_LOADER was already posted just above.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL){
                    InterstitialAd mInterstitialAd = new InterstitialAd(context);
                    mInterstitialAd.setAdUnitId(getAdUnitAgainstAdTypeFullScreen(context, false, true));
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adsInTransition = false;
                            mInterstitialAd.show();
                            super.onAdLoaded();
                        }
                    });
                    // The fallback starts right away; adsInTransition is already false, so another
                    // full-screen load may overlap it.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        };

        // Starts the asynchronous load; all further work happens in the callback.
        rewardedAd.loadAd(new AdRequest.Builder().build(),
                adLoadCallback);
    }

    /**
     * Decides whether the rewarded format is used for the current type. Example: reference "SGIUS"
     * with showRAOnGiftIconUserSVF on makes showSalamGiftRewardAd true on the second line, no
     * earlier entry of the chain matches, and the method returns true.
     */
    private boolean showRewardAds(){

        // The first assignment covers the feed gift and the second the user-feed gift. The second
        // keeps the first result when it does not match, and reference can equal only one of the
        // two values.
        boolean showSalamGiftRewardAd = LordaToAdsType.GiftFullScreenAdOnFeeds.getValue().equalsIgnoreCase(reference) && showRAOnGiftIconSVF;
        showSalamGiftRewardAd = LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue().equalsIgnoreCase(reference) && showRAOnGiftIconUserSVF ? true : showSalamGiftRewardAd;

        // PostAds returns true only when showRAOnHomeFeedXSwipe is on. Otherwise, like any type
        // not listed, it falls through to the gift result, which is false unless reference is a
        // gift type.
        return LordaToAdsType.ProfileLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowUserFeedLikeRewardAd :
                LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowFeedCommentRewardAd :
                        LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowUserFeedCommentRewardAd :
                                LordaToAdsType.PostCreatedFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowPostTCreatedRewardAd :
                                        LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowFeedLikeRewardAd :
                                                LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowDynamicWidgetCommentRewardAd :
                                                        LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference) && showRAOnHomeFeedXSwipe ? true : showSalamGiftRewardAd;

    }

    /**
     * Chooses the rewarded-interstitial format. Only the six listed types can return true, each
     * through its own flag; any other reference, null included, gives false.
     */
    private boolean showRewardedInterstitialAds(){

        return LordaToAdsType.PostAds.getValue().equalsIgnoreCase(reference) ? showRIAOnHomeFeedXSwipe :
                LordaToAdsType.FeedLikeCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowFeedLikeRewardInterstitialAd :
                        LordaToAdsType.FeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowFeedCommentRewardInterstitialAd :
                                LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue().equalsIgnoreCase(reference) ? ShowUserFeedCommentRewardInterstitialAd :
                                        LordaToAdsType.GiftFullScreenAdOnFeeds.getValue().equalsIgnoreCase(reference) ? showRIAOnGiftIconSVF :
                                                LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue().equalsIgnoreCase(reference) ? showRIAOnGiftIconUserSVF : false;

    }

    /***
     * Adaptive banner size from the screen width less the given margin.
     * @param context
     * @param margin
     */
    private AdSize getAdSize(Context context, int margin) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // context must be an Activity; the default display's metrics give the full screen width in
        // pixels and the density.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        adWidthPixels = outMetrics.widthPixels;

        // margin is in pixels and is subtracted before the conversion to dp.
        adWidthPixels -= margin; // include margin

        // Example: 1080 px wide at density 2.75 with margin 55 gives (1080 - 55) / 2.75 = 372.7,
        // which the cast truncates to 372 dp.
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the adaptive banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Chooses the ad type for every later call. The value must be an enum value such as "SRA" or
     * "FLC": the selectors match it ignoring case, but the reward crediting code matches it
     * exactly.
     */
    public void setKey(String reference) {
        this.reference = reference;
    }

}
