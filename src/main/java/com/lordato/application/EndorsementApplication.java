/*
 * Sets up process-wide state when the app starts: an LRU-bounded ExoPlayer cache in the app cache
 * directory, a looping player creator built on that cache, a database preload and an EventBus
 * subscription. The cache, config and creator are exposed through static fields, and getInstance
 * stays null until onCreate has run. EventBus delivers chat analytics, friend-sync and alert
 * events to the subscriber methods on the main thread. Chat state lives in a static ChatUtils that
 * initiateChat creates lazily. Separate lazily built caches serve the HTTP proxy and downloads,
 * and onTerminate tears down chat, EventBus and background work.
 */
package com.lordato.application;

import ai.movi.Movi;
import ai.movi.MoviError;
import ai.movi.MoviSystemErrorListener;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.zalvevio.analytics.ChatAnalyticsModel;
import com.zalvevio.gallery.model.EventBusFriendSync;
import com.zalvevio.sdk.QChatSDK;
import com.danikula.videocache.HttpProxyCacheServer;
import com.exoplayer.Config;
import com.exoplayer.ExoCreator;
import com.exoplayer.MediaSourceBuilder;
import com.exoplayer.ToroExo;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.lordato.analytics.ChatAnalyticsManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.data.SessionHandler;
import com.lordato.data.db.DatabaseClient;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.handlers.AlertModel;
import com.lordato.service.ViewCountManager;
import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.utils.Log;
import com.lordato.utils.chat.ChatUtils;
import com.garlaren.lordato.view.apptracking.TrackingManager;

import im.getsocial.sdk.Notifications;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class EndorsementApplication extends BaseApplication implements Serializable, MoviSystemErrorListener {

    private static final long serialVersionUID = -452705215383213115L;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes, the eviction cap that onCreate gives the shared player
     * cache; the product fits in int arithmetic before widening.
     */
    public static final long exoPlayerCacheSize = 90 * 1024 * 1024;
    public static LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
    public static ExoDatabaseProvider exoDatabaseProvider;
    public static SimpleCache simpleCache;
    public static Config config;
    public static ExoCreator exoCreator;
    private static EndorsementApplication mInstance;
    private static final String TAG = "EndorsementApplication";
    private ArrayList<Uri> cachedUriList = new ArrayList<>();
    public static ChatUtils chatUtils;

    public static EndorsementApplication demoApp;
    public static final long cacheSize = 2 * 1024 * 1024;
    private HttpProxyCacheServer proxy;
    protected String userAgent;
    private boolean isAdMobInitialized = false;
    /**
     * Stays null until setCurrentActivity runs, so getCurrentActivity needs at least one earlier
     * call to setCurrentActivity.
     */
    private WeakReference<AppCompatActivity> mCurrentActivity = null;


    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    /**
     * Subfolder name shared by getDownloadCache and removeAllSVFCache, so both point at the same
     * folder when external storage is available.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    private File downloadDirectory;
    private Cache downloadCache;
    private DownloadManager downloadManager;

    public boolean isAdMobInitialized() {
        return isAdMobInitialized;
    }

    public EndorsementApplication() {
    }



    public static EndorsementApplication getInstance() {
        return mInstance;
    }

    public AppCompatActivity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /**
     * The weak reference lets a finished activity be garbage-collected. Passing null clears the
     * reference and skips the screen-name log.
     */
    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.mCurrentActivity = new WeakReference<AppCompatActivity>(currentActivity);
        if (currentActivity != null)
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.SP_SCREEN_NAME, currentActivity.getLocalClassName());
    }

    /**
     * Replaces the static instance on every call. initiateChat calls it only while chatUtils is
     * still null.
     */
    public static void initializeChatInstane(Context context) {
        chatUtils = ChatUtils.getInstance(context);
    }

    public ArrayList<Uri> getCachedUriList() {
        return cachedUriList;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the SimpleCache needs the evictor and database provider, the Config needs
        // the cache, and the creator needs the Config. mInstance is set only after these steps.
        leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
        exoDatabaseProvider = new ExoDatabaseProvider(this);
        simpleCache = new SimpleCache(this.getCacheDir(), leastRecentlyUsedCacheEvictor, exoDatabaseProvider);

        config = new Config.Builder(this)
                .setMediaSourceBuilder(MediaSourceBuilder.LOOPING)
                .setCache(simpleCache)
                .build();

        exoCreator = ToroExo.with(this).getCreator(config);
        mInstance = this;

        TrackingManager.setTrackerContext(this);

        // Preload frequently used db
        DatabaseClient.getInstance();
        userAgent = Util.getUserAgent(this, getString(com.hbb20.R.string.app_name));
        registerActivityLifecycleCallbacks(new ActivityLifecycle());


        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path safe from that exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Queued view counts are flushed only when a logged-in user id exists.
        if (SessionHandler.INSTANCE.getLoggedUserId() != null) {
            ViewCountManager.getViewCountManagerInstance().dumpDataInQueue();
        }
        Notifications.registerDevice();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Installed here, before onCreate, so classes in secondary dex files can be loaded
            // when startup code runs.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this cleanup does not run when
        // a device kills the process.
        Movi.shutdown();
        EventBus.getDefault().unregister(this);
        Log.e("Terminate", "Terminate");
        // If chat was initialised, its socket is closed through ChatUtils. Otherwise the SDK is
        // disconnected directly, passing the current app-visibility flag.
        if (chatUtils != null)
            chatUtils.clearSocketConnection(this);
        else
            QChatSDK.disconnect(getApplicationContext(), AppLifecycleObserver.isApplicationVisible);

        // Any failure while cancelling background work is swallowed so that termination finishes.
        try {
            new DataDownloadManager(getApplicationContext()).cancelAllWork();
        } catch (Exception e) {

        }

    }

    @Override
    public void onSystemErrorProduced(MoviError moviError) {
        // Each of the three severities is logged at debug level with the error message. Any other
        // severity logs nothing.
        switch (moviError.getSeverity()) {
            case FATAL:
                Log.d("Application", "Fatal Movi system error occurrred: " + moviError.getErrorMessage());
                break;
            case BLOCKER:
                Log.d("Application", "Blocking Movi system error occurrred: " + moviError.getErrorMessage());
                break;
            case MINOR:
                Log.d("Application", "Minor Movi system error occurrred: " + moviError.getErrorMessage());
                break;
        }
    }


    public static ChatUtils getChatUtils() {
        return chatUtils;
    }

    /**
     * The static ChatUtils is built from the application context, not the argument. The argument
     * is used only for registration, which runs only when a chat id exists and no connection is
     * open. For example, if chatUtils is null and getInstance is null, nothing happens.
     */
    public static void initiateChat(Context context) {
        if (chatUtils == null && EndorsementApplication.getInstance() != null && EndorsementApplication.getInstance().getApplicationContext() != null) {
            initializeChatInstane(EndorsementApplication.getInstance().getApplicationContext());
        }
        if (chatUtils != null && chatUtils.isChatIdAvailable() && !chatUtils.checkIfConnected()) {
            chatUtils.setIfLoggedInUser();
            chatUtils.registerUserForChat(context);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatExceptionForAuthentication(SASLErrorException exception) {

    }


    /**
     * Each chat analytics event is logged by its value, then forwarded with its key, value and
     * bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAnalyticsTacked(ChatAnalyticsModel analyticsEvent) {
        Log.e("Chat Anaylytics", analyticsEvent.getValue());
        ChatAnalyticsManager.getInstance().logEvent(analyticsEvent.getKey(), analyticsEvent.getValue(), analyticsEvent.getBundle());
    }


    /**
     * Does nothing until chat has been initialised through initiateChat or initializeChatInstane.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncSPFriendsFromChatSDK(EventBusFriendSync friendSync) {
        if (EndorsementApplication.getChatUtils() != null) {
            EndorsementApplication.getChatUtils().syncUpdatedListForSPFriends();

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPostCreationAlert(AlertModel alert) {
        // Alerts without a message are ignored. The dialog is shown on the activity recorded by
        // setCurrentActivity, titled with the app name.
        if (alert.getMessage() != null) {
            UserInfoDialog.showResult(getCurrentActivity(), getApplicationContext().getString(com.hbb20.R.string.app_name),
                    alert.getMessage());
        }
    }

    /**
     * The application context must be this class, because it is cast here. The first call builds
     * the proxy and stores it, and later calls return the same one.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        EndorsementApplication app = (EndorsementApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .maxCacheFilesCount(20)
                .build();
    }


    /**
     * A new factory is built on each call. It uses the user agent computed in onCreate, so it must
     * be called after startup.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
    }

    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    private synchronized void initDownloadManager() {
    }

    /**
     * Built once under the instance lock in the "downloads" subfolder. The cap is 200 * 1024 *
     * 1024 = 209,715,200 bytes, evicted least recently used first.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
        }
        return downloadCache;
    }

    /**
     * Uses external app storage when getExternalFilesDir returns a folder, otherwise internal
     * files storage. The result is remembered after the first call.
     */
    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Returns a {@link CacheDataSource.Factory}.
     */
    private static CacheDataSource.Factory buildReadOnlyCacheDataSource(
            CacheDataSource.Factory upstreamFactory, Cache cache) {
        // Cache hits are read through a FileDataSource factory. Misses go to the given upstream
        // factory, with upstream requests tagged with priority 2.
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory())
                .setUpstreamPriority(2);
    }

    /**
     * Removes the "downloads" folder and the cache index file beside it under external app
     * storage. It builds the paths from getExternalFilesDir directly, not from
     * getDownloadDirectory.
     */
    void removeAllSVFCache() {
        String path = getExternalFilesDir(null).getPath() + File.separator + DOWNLOAD_CONTENT_DIRECTORY;
        String indexPath = getExternalFilesDir(null).getPath() + File.separator + "cached_content_index.exi";
        Log.d("path", path);
        File file = new File(path);
        File indexFile = new File(indexPath);
        if (file.exists())
            deleteRecursively(file);
        if (indexFile.exists())
            indexFile.delete();
    }

    /**
     * Depth-first delete: File.delete fails on a non-empty folder, so children go first. listFiles
     * returns null for plain files, which ends the recursion, and failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_BACKGROUND is 40, so background (40), moderate (60) and complete (80)
        // trigger player cleanup, while UI_HIDDEN (20) and the running levels do not.
        if (level >= TRIM_MEMORY_BACKGROUND) ToroExo.with(this).cleanUp();
    }
}
