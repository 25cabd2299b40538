/*
 * Counts user actions such as feed likes, shares, comments, profile likes, dynamic widget comments
 * and created posts, and asks AdsViewModel to load a full-screen ad when a count reaches a nonzero
 * multiple of a limit read from cached app settings. Counters and the maps of already-counted like
 * and share ids are persisted through CacheUtils, so they survive restarts. The shared instance
 * comes from getAdsManager, and its constructor runs refreshCache before init so that expired
 * counter files are deleted before init reads them. Each display method first calls
 * checkCachedTime, which zeroes the counters once the time window has passed, then increments,
 * tests and saves.
 */
package com.lordato.data.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.repo.AdsRepository;
import com.lordato.model.AppSettingModel;
import com.lordato.model.svf.response.User;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.viewmodels.AdsViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AdsManager {

    /**
     * Shared instance, created by getAdsManager on its first call.
     */
    static AdsManager adsManager;
    /**
     * Keys are the string form of an id and values the id itself; a present key means that id was
     * already counted. Feed likes and profile likes both use this map, and the time-window refresh
     * does not clear it; only reset replaces it.
     */
    Map<String, Integer> likePosts = new HashMap<>();
    public static final String CACHE_KEY_LIKE_POST_LIST = "LIKE_POSTS_LIST";
    public static final String CACHE_KEY_SHARE_POST_LIST = "SHARE_POSTS_LIST";
    /**
     * File keys for the persisted counters and the window start; refreshCache deletes the seven
     * counter files when the window expires, and reset also deletes the timestamp.
     */
    private static final String CACHE_KEY_FEED_SHARE = "AdsManagerCacheFeedShare";
    private static final String CACHE_KEY_FEED_LIKE = "AdsManagerCacheFeedLike";
    private static final String CACHE_KEY_FEED_COMMENT = "AdsManagerCacheFeedComment";
    private static final String CACHE_KEY_DYNAMIC_WIDGETS_COMMENT = "AdsManagerCacheDynamicWidgetComment";
    private static final String CACHE_KEY_USER_FEED_LIKE = "AdsManagerCacheUserFeedLike";
    private static final String CACHE_KEY_USER_FEED_COMMENT = "AdsManagerCacheUserFeedComment";
    private static final String CACHE_KEY_POST_CREATED = "AdsManagerCachePostCreated";
    private static final String CACHE_KEY_TIMESTAMP = "AdsManagerCacheTimeStamp";
    /**
     * Same scheme as likePosts, but for shares, filled by incrementFeedShareCount.
     */
    Map<String, Integer> sharedPosts = new HashMap<>();
    /**
     * Local counts for the current window, each compared against the matching server limit below.
     */
    int FeedlikeCount = 0;
    int FeedShareCount = 0;
    int FeedCommentCount = 0;
    int DyanmicWidgetCommentCount = 0;
    int UserFeedlikeCount = 0;
    int UserFeedCommentCount = 0;
    int PostCreated = 0;
    /**
     * Window length in milliseconds, 86,400,000 here; checkCachedTime overwrites it on every call
     * with 300,000 outside production, but the refreshCache run from the constructor uses this
     * initial value.
     */
    long TwentyFourHours = 24 * 60 * 60 * 1000;
    /**
     * Start of the current window, taken from the cached timestamp or from the current time.
     */
    long lastTimeStampRecorded = 0;
    /**
     * Limits from the cached app settings; a value of 0 means the matching count is neither
     * incremented nor checked, and init only overwrites a limit when the AdMob setting and its
     * spoilers limit are both present.
     */
    private int serverFeedLikeCount = 0;
    private int serverFeedShareCount = 0;
    private int serverUserFeedLikeCount = 0;
    private int serverFeedCommentCount = 0;
    private int serverDynamicWidgetCommentCount = 0;
    private int serverUserFeedCommentCount = 0;
    private int serverPostCreatedCount = 0;
    /**
     * One view model serves every ad type, so each display method sets the ad type right before
     * its load call.
     */
    AdsViewModel adsViewModel = new AdsViewModel(new Application());

    /**
     * refreshCache must run before init; reversed, init would restore counter values from files
     * that the expired window is about to delete.
     */
    public AdsManager() {
        refreshCache();
        init();
    }


    /**
     * All cache reads share a single try, so a failure on one entry also skips every entry read
     * after it; the server limits below are read outside the try in any case.
     */
    private void init() {
        try {
            // The in-memory maps are replaced by the cached copies; every addition is saved
            // immediately, so the two agree.
            if (CacheUtils.hasCache(CACHE_KEY_LIKE_POST_LIST)) {
                likePosts = CacheUtils.readDataMapFile(CACHE_KEY_LIKE_POST_LIST);
            }
            if (CacheUtils.hasCache(CACHE_KEY_SHARE_POST_LIST)) {
                sharedPosts = CacheUtils.readDataMapFile(CACHE_KEY_SHARE_POST_LIST);
            }
            if (CacheUtils.hasCache(CACHE_KEY_FEED_SHARE)) {
                FeedShareCount = CacheUtils.readObjectFile(CACHE_KEY_FEED_SHARE, new TypeToken<Integer>() {
                }.getType());
            }
            if (CacheUtils.hasCache(CACHE_KEY_FEED_LIKE)) {
                FeedlikeCount = CacheUtils.readObjectFile(CACHE_KEY_FEED_LIKE, new TypeToken<Integer>() {
                }.getType());
            }
            if (CacheUtils.hasCache(CACHE_KEY_FEED_COMMENT)) {
                FeedCommentCount = CacheUtils.readObjectFile(CACHE_KEY_FEED_COMMENT, new TypeToken<Integer>() {
                }.getType());

            }
            if (CacheUtils.hasCache(CACHE_KEY_USER_FEED_LIKE)) {
                UserFeedlikeCount = CacheUtils.readObjectFile(CACHE_KEY_USER_FEED_LIKE, new TypeToken<Integer>() {
                }.getType());

            }
            if (CacheUtils.hasCache(CACHE_KEY_USER_FEED_COMMENT)) {
                UserFeedCommentCount = CacheUtils.readObjectFile(CACHE_KEY_USER_FEED_COMMENT, new TypeToken<Integer>() {
                }.getType());
            }
            if (CacheUtils.hasCache(CACHE_KEY_DYNAMIC_WIDGETS_COMMENT)) {
                DyanmicWidgetCommentCount = CacheUtils.readObjectFile(CACHE_KEY_DYNAMIC_WIDGETS_COMMENT, new TypeToken<Integer>() {
                }.getType());
            }
            if (CacheUtils.hasCache(CACHE_KEY_POST_CREATED)) {
                PostCreated = CacheUtils.readObjectFile(CACHE_KEY_POST_CREATED, new TypeToken<Integer>() {
                }.getType());
            }
        } catch (Exception e){
            // unreadable cache entries leave the counters as they are
        }

        // Each of these blocks reads one limit, guarded the same way; a missing AdMob setting or
        // spoilers limit keeps the previous value, which is 0 on first construction.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverFeedLikeCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getFeedLikeCount();
            }

        }

        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverFeedShareCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getFeedShareCount();
            }

        }

        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverFeedCommentCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getFeedCommentCount();
            }
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverUserFeedLikeCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getUserFeedLikeCount();
            }
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverUserFeedCommentCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getUserFeedCommentCount();
            }
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverDynamicWidgetCommentCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getDynamicWidgetCommentCount();
            }
        }

        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                .getBaseContext()).getAdMobSetting() != null) {
            if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                    .getBaseContext()).getAdMobSetting().getSpoilersLimit() != null) {
                serverPostCreatedCount = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance()
                        .getBaseContext()).getAdMobSetting().getSpoilersLimit().getPostTCreatedCount();
            }
        }
    }

    /**
     * On the first run the current time is stored as the window start. Otherwise the stored start
     * is loaded, and if more than TwentyFourHours has passed, the counter files are deleted and a
     * new window starts now. For example, a stored start of 1,000,000 and a current time of
     * 87,500,000 give a difference of 86,500,000, which exceeds 86,400,000 and clears the
     * counters. The like and share id maps are kept.
     */
    private void refreshCache() {
        if (!(CacheUtils.hasCache(CACHE_KEY_TIMESTAMP))) {
            long time = System.currentTimeMillis();
            CacheUtils.writeObjectFile(CACHE_KEY_TIMESTAMP, time);
            lastTimeStampRecorded = time;
        } else {
            long lastTimestampRecorded = CacheUtils.readObjectFile(CACHE_KEY_TIMESTAMP, new TypeToken<Long>() {
            }.getType());
            long timeStamp = System.currentTimeMillis();
            // The stored start is adopted even when it has not expired, so checkCachedTime
            // measures from the same point.
            lastTimeStampRecorded = lastTimestampRecorded;
            if ((timeStamp - lastTimestampRecorded) > TwentyFourHours) {
                CacheUtils.deleteFile(CACHE_KEY_POST_CREATED);
                CacheUtils.deleteFile(CACHE_KEY_FEED_LIKE);
                CacheUtils.deleteFile(CACHE_KEY_FEED_SHARE);
                CacheUtils.deleteFile(CACHE_KEY_USER_FEED_LIKE);
                CacheUtils.deleteFile(CACHE_KEY_USER_FEED_COMMENT);
                CacheUtils.deleteFile(CACHE_KEY_DYNAMIC_WIDGETS_COMMENT);
                CacheUtils.deleteFile(CACHE_KEY_FEED_COMMENT);
                CacheUtils.writeObjectFile(CACHE_KEY_TIMESTAMP, timeStamp);
                lastTimeStampRecorded = timeStamp;
            }
        }
    }

    /**
     * The constructor reads the cache and settings, so the first call does that work.
     */
    public static AdsManager getAdsManager() {
        if (adsManager == null) {
            adsManager = new AdsManager();
        }
        return adsManager;
    }

    /**
     * A like counts only for an id not seen before, and only while the feed-like limit is nonzero.
     * An ad loads when the count is a multiple of the limit and the revenue preference flag is
     * set. With a limit of 3, the first and second distinct ids load nothing and the third gives 3
     * % 3 == 0, which loads an ad; repeating an id adds nothing.
     */
    public void displayAdOnFeedLikeCount(Activity activity, int id) {
        checkCachedTime(activity);
        boolean pass = false;
        // With a zero limit the id is not recorded either, so it can still be counted later if a
        // limit appears.
        if (serverFeedLikeCount != 0) {
            pass = incrementFeedLikeCount(id);
        }
        if (pass) {
            if (serverFeedLikeCount != 0) {
                if (FeedlikeCount != 0 && (FeedlikeCount % serverFeedLikeCount == 0)) {
                    // Of the display methods shown, only feed likes and profile likes check this
                    // preference flag.
                    if (SharedPreferenceManager.getFlag(activity, "Pref_Subscribe_to_ad_revenue")) {
                        adsViewModel.setAdType(AdsRepository.LordaToAdsType.FeedLikeCountFullScreenAds.getValue());
                        adsViewModel.loadFullScreenAdsFromManager(activity);
                    }
                }
            }
        }

        // Saved on every call, even when the count did not change.
        saveFeedLikeCount();

        Log.e("Feed", " click ");
    }

    /**
     * Works like displayAdOnFeedLikeCount but uses sharedPosts and loads the ad without checking
     * the preference flag.
     */
    public void displayAdOnFeedShareCount(Activity activity, int id) {
        checkCachedTime(activity);

        boolean pass = false;
        if (serverFeedShareCount != 0) {
            pass = incrementFeedShareCount(id);
        }
        if (pass) {
            if (serverFeedShareCount != 0) {
                if (FeedShareCount != 0 && (FeedShareCount % serverFeedShareCount == 0)) {
                    adsViewModel.setAdType(AdsRepository.LordaToAdsType.FeedShareCountFullScreenAds.getValue());
                    adsViewModel.loadFullScreenAdsFromManager(activity);
                }
            }
        }

        saveFeedShareCount();

        Log.e("Feed", " click ");
    }

    /**
     * Returns true only when app settings and their AdMob setting exist, the SVF gift flag is on,
     * and otherId differs from the logged-in user id; a missing setting gives false.
     */
    public boolean shouldGiftIconAppearSVF(Context context, String otherId) {
        if (LocalCacheDataHandler.getAppSettings(context) != null && LocalCacheDataHandler.getAppSettings(context).getAdMobSetting()!=null) {
            if (LocalCacheDataHandler.getAppSettings(context).getAdMobSetting()
                    .isShowGiftIconSVF() && !SessionHandler.INSTANCE.getLoggedUserId().equals(otherId)) {
                return true;
            } else {
                return false;
            }
        }else {

            return false;
        }
    }

    /**
     * Expects cached app settings with an AdMob setting to be present, and reads the user-SVF flag
     * with the same self-check on otherId.
     */
    public boolean shouldGiftIconAppearUserSVF(Context context, String otherId) {

        if (LocalCacheDataHandler.getAppSettings(context).getAdMobSetting()
                .isShowGiftIconUserSVF()  && !SessionHandler.INSTANCE.getLoggedUserId().equals(otherId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every call counts, because comments have no per-id map. With a limit of 5, the 5th and 10th
     * comments in a window load an ad.
     */
    public void displayAdOnFeedCommentCount(Activity activity) {
        checkCachedTime(activity);

        if (serverFeedCommentCount != 0) {
            incrementFeedCommentCount();
        }

        if (serverFeedCommentCount != 0) {
            if (FeedCommentCount != 0 &&(FeedCommentCount % serverFeedCommentCount == 0)) {
                adsViewModel.setAdType(AdsRepository.LordaToAdsType.FeedCommentCountFullScreenAds.getValue());
                adsViewModel.loadFullScreenAdsFromManager(activity);
            }
        }

        saveFeedCommentCount();
        Log.e("Feed", " click ");
    }

    /**
     * Same pattern as displayAdOnFeedCommentCount, using the user-feed comment counter and limit.
     */
    public void displayAdOnUserFeedCommentCount(Activity activity) {
        checkCachedTime(activity);
        if (serverUserFeedCommentCount != 0) {
            incrementUserFeedCommentCount();
        }

        if (serverUserFeedCommentCount != 0) {
            if (UserFeedCommentCount != 0 &&(UserFeedCommentCount % serverUserFeedCommentCount == 0)) {
                adsViewModel.setAdType(AdsRepository.LordaToAdsType.UserFeedCommentCountFullScreenAds.getValue());
                adsViewModel.loadFullScreenAdsFromManager(activity);
            }
        }

        saveUserFeedCommentCount();
        Log.e("Feed", " click ");
    }


    /**
     * Needs no counter or time window: the gift ad loads on every call, with the user passed to
     * the view model.
     */
    public void displayAdOnGivingGiftSVF(Activity activity, User user) {
        adsViewModel.setAdType(AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.getValue());
        adsViewModel.loadFullScreenGiftAdsFromManager(activity, user);
    }

    public void displayAdOnGivingGiftUserSVF(Activity activity, User user) {
        adsViewModel.setAdType(AdsRepository.LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue());
        adsViewModel.loadFullScreenGiftAdsFromManager(activity, user);
    }

    /**
     * Same pattern as the other comment counters, using the dynamic widget comment counter and
     * limit.
     */
    public void displayAdOnDynamicWidgetsCommentCount(Activity activity) {
        checkCachedTime(activity);
        if (serverDynamicWidgetCommentCount != 0) {
            incrementDynamicWidgetCommentCount();
        }

        if (serverDynamicWidgetCommentCount != 0) {
            if (DyanmicWidgetCommentCount != 0 &&(DyanmicWidgetCommentCount % serverDynamicWidgetCommentCount == 0)) {
                adsViewModel.setAdType(AdsRepository.LordaToAdsType.DynamicWidgetCommentCountFullScreenAds.getValue());
                adsViewModel.loadFullScreenAdsFromManager(activity);
            }
        }

        saveDynamicWidgetCommentCount();
        Log.e("Feed", " click ");
    }

    private void incrementUserFeedCommentCount() {
        UserFeedCommentCount++;
    }

    private void incrementDynamicWidgetCommentCount() {
        DyanmicWidgetCommentCount++;
    }

    private void incrementFeedCommentCount() {
        FeedCommentCount++;
    }


    /**
     * Uses likePosts together with feed likes, so an id already counted as a feed like is not
     * counted again as a profile like, and the reverse holds too.
     */
    public void displayAdOnProfileLikeCount(Activity activity, int id) {
        checkCachedTime(activity);
        boolean pass = false;
        if (serverUserFeedLikeCount != 0) {
            pass = incrementUserFeedLikeCount(id);
        }
        if (pass) {
            if (serverUserFeedLikeCount != 0) {
                if (UserFeedlikeCount != 0 && (UserFeedlikeCount % serverUserFeedLikeCount == 0)) {
                    if (SharedPreferenceManager.getFlag(activity, "Pref_Subscribe_to_ad_revenue")) {
                        adsViewModel.setAdType(AdsRepository.LordaToAdsType.ProfileLikeCountFullScreenAds.getValue());
                        adsViewModel.loadFullScreenAdsFromManager(activity);
                    }
                }
            }
        }

        saveUserFeedLikeCount();

        Log.e("User Feed", " click ");
    }

    /**
     * The window length is chosen from a string resource on each call, so it can differ between
     * calls made with different builds' resources. When the window expires, the counters are
     * zeroed first, then refreshCache deletes their files and starts a new window, and init
     * reloads the maps and limits. Because the files are already gone, init leaves the counters at
     * zero. Example outside production: a start of 0 and a current time of 300,001 exceed 300,000,
     * so everything resets.
     */
    private void checkCachedTime(Activity activity) {
        long timeStamp = System.currentTimeMillis();

        // non-production builds reset the counters every five minutes
        if (activity.getString(R.string.BASE_VALUE_KEY).equals("Production")) {
            TwentyFourHours = 24 * 60 * 60 * 1000;
        } else {
            TwentyFourHours =  5 * 60 * 1000;
        }

        if ((timeStamp - lastTimeStampRecorded) > TwentyFourHours) {
            FeedlikeCount = 0;
            FeedShareCount = 0;
            UserFeedlikeCount = 0;
            PostCreated = 0;
            FeedCommentCount = 0;
            UserFeedCommentCount = 0;
            DyanmicWidgetCommentCount = 0;
            refreshCache();
            init();
            Log.e("refresh cache", "yes");
        } else {
            Log.e("refresh cache", "No");
        }
    }

    /**
     * Same counting pattern as the comment counters, but it loads the ad through
     * loadFullScreenPostCreatedAds.
     */
    public void displayAdOnPostCreated(Activity activity) {
        checkCachedTime(activity);
        if (serverPostCreatedCount != 0) {
            incrementPostCreatedCount();
        }

        if (serverPostCreatedCount != 0) {
            if (PostCreated != 0 && (PostCreated % serverPostCreatedCount == 0)) {
                adsViewModel.setAdType(AdsRepository.LordaToAdsType.PostCreatedFullScreenAds.getValue());
                adsViewModel.loadFullScreenPostCreatedAds(activity);
            }
        }
        savePostCreatedCount();
    }

    /**
     * Each save writes the current in-memory value over its file.
     */
    private void savePostCreatedCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_POST_CREATED, PostCreated);
    }

    private void saveFeedLikeCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_FEED_LIKE, FeedlikeCount);
    }

    private void saveFeedShareCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_FEED_SHARE, FeedShareCount);
    }

    private void saveUserFeedLikeCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_USER_FEED_LIKE, UserFeedlikeCount);
    }

    private void saveFeedCommentCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_FEED_COMMENT, FeedCommentCount);
    }

    private void saveUserFeedCommentCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_USER_FEED_COMMENT, UserFeedCommentCount);
    }

    private void saveDynamicWidgetCommentCount() {
        CacheUtils.writeObjectFile(CACHE_KEY_DYNAMIC_WIDGETS_COMMENT, DyanmicWidgetCommentCount);
    }

    /**
     * Returns true and increments FeedlikeCount only for an id whose string form is not yet a key.
     * The map is saved before returning. Calls with 7, 7 and 9 return true, false and true,
     * raising the count by 2; a null map always gives false.
     */
    public boolean incrementFeedLikeCount(int countType) {
        boolean itransactionRemaining = false;
        if (likePosts != null) {
            if (!likePosts.containsKey(String.valueOf(countType))) {
                likePosts.put(String.valueOf(countType), countType);
                saveLikePostList();
                itransactionRemaining = true;
                FeedlikeCount++;

            }
        }
        return itransactionRemaining;
    }

    /**
     * Same as incrementFeedLikeCount, but it uses sharedPosts and FeedShareCount.
     */
    public boolean incrementFeedShareCount(int countType) {
        boolean itransactionRemaining = false;
        if (sharedPosts != null) {
            if (!sharedPosts.containsKey(String.valueOf(countType))) {
                sharedPosts.put(String.valueOf(countType), countType);
                saveSharePostList();
                itransactionRemaining = true;
                FeedShareCount++;

            }
        }
        return itransactionRemaining;
    }

    /**
     * Writes into the same likePosts map as feed likes, raising UserFeedlikeCount instead.
     */
    public boolean incrementUserFeedLikeCount(int countType) {
        boolean itransactionRemaining = false;
        if (likePosts != null) {
            if (!likePosts.containsKey(String.valueOf(countType))) {
                likePosts.put(String.valueOf(countType), countType);
                saveLikePostList();
                itransactionRemaining = true;
                UserFeedlikeCount++;

            }
        }
        return itransactionRemaining;
    }

    private void saveLikePostList() {
        CacheUtils.writeDataMapFile(CACHE_KEY_LIKE_POST_LIST, likePosts);
    }

    private void saveSharePostList() {
        CacheUtils.writeDataMapFile(CACHE_KEY_SHARE_POST_LIST, sharedPosts);
    }

    /**
     * Does not persist the count; displayAdOnPostCreated saves it right after incrementing.
     */
    public void incrementPostCreatedCount() {
        PostCreated++;
    }

    /**
     * Clears the in-memory id maps and counters and deletes the counter and timestamp files,
     * leaving the server limits and lastTimeStampRecorded unchanged. With the timestamp file gone,
     * the next refreshCache treats that run as a first run and starts a new window at the current
     * time.
     */
    public void reset() {
        likePosts = new HashMap<>();
        sharedPosts = new HashMap<>();
        FeedlikeCount = 0;
        FeedShareCount = 0;
        UserFeedlikeCount = 0;
        UserFeedCommentCount = 0;
        PostCreated = 0;
        FeedCommentCount = 0;
        DyanmicWidgetCommentCount = 0;
        CacheUtils.deleteFile(CACHE_KEY_POST_CREATED);
        CacheUtils.deleteFile(CACHE_KEY_FEED_LIKE);
        CacheUtils.deleteFile(CACHE_KEY_FEED_SHARE);
        CacheUtils.deleteFile(CACHE_KEY_USER_FEED_LIKE);
        CacheUtils.deleteFile(CACHE_KEY_USER_FEED_COMMENT);
        CacheUtils.deleteFile(CACHE_KEY_DYNAMIC_WIDGETS_COMMENT);
        CacheUtils.deleteFile(CACHE_KEY_FEED_COMMENT);
        CacheUtils.deleteFile(CACHE_KEY_TIMESTAMP);
    }
}
