/*
 * Collects post views for each user in a cached list and sends them to the server in batches.
 * pushToQueue moves each feed to an IO thread, where addFeedToQueue merges it into the list by
 * post id, writes the list to the cache, and sends a batch once the summed counts reach the
 * threshold from the app settings. processQueueRequest allows one request at a time. On success it
 * subtracts only the counts it sent, so views added while the request ran are kept. Additions,
 * sends and removals take the instance's lock.
 */
package com.lordato.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.handlers.viewcount.CountController;
import com.lordato.handlers.viewcount.ShareCountRequestModel;
import com.lordato.handlers.viewcount.View;
import com.lordato.handlers.viewcount.ViewCountRequestModel;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ViewCountManager {
    public static ViewCountManager viewCountManager;
    /**
     * Each entry holds a post id, its hash tag ids and a view count; the list is the in-memory
     * copy of the file under CACHE.
     */
    ArrayList<View> viewCountList;
    CountController viewCountController = new CountController();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * True while a view count request is in flight; processQueueRequest returns early while it is
     * set.
     */
    private boolean isRequestPending;
    /**
     * Cache key for the current user, static so every instance shares it.
     */
    private static String CACHE;

    public static ViewCountManager getViewCountManagerInstance() {
        // The cache key is the logged-in user's. Later calls reuse the same instance and key until
        // another user logs in.
        if (viewCountManager == null || !CACHE.equals("VIEW_COUNT_" + SessionHandler.INSTANCE.getLoggedUserId())) {
            CACHE = "VIEW_COUNT_" + SessionHandler.INSTANCE.getLoggedUserId();
            // CACHE is set before construction because the constructor loads the list from that
            // key.
            viewCountManager = new ViewCountManager();
        }
        return viewCountManager;
    }


    public ViewCountManager() {
        initCache();
    }

    public void pushToQueue(Feed feed) {
        // Reloads the list from the cache if it has not been loaded.
        if (viewCountList == null) {
            initCache();
        }
        // subscribeOn moves the work to an IO thread, so addFeedToQueue and its cache write do not
        // run on the caller's thread. The empty onError drops any error.
        Observable.just(feed)
                .observeOn(SchedulerProvider.io())
                .subscribeOn(SchedulerProvider.io())
                .subscribe(new Observer<Feed>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Feed feed) {
                        addFeedToQueue(feed);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void processInQueue() {
        int count = 0;
        for (View item : viewCountList) {
            if (item != null) {
                count = count + item.getCount();
            }
        }

        // Example: with a queue threshold of 10 and entries counting 3, 4 and 3, the sum is 10, so
        // a batch is sent; at 9 it waits. This runs inside addFeedToQueue while holding its lock.
        AppSettingModel.Apps appSettingModel = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext());
        int queuePost = appSettingModel.getVideoViewCount().getQueuePost();
        if (queuePost <= count) {
            processQueueRequest();
        }
    }

    /**
     * Sends whatever is queued, ignoring the threshold, unless the list is empty.
     */
    public void dumpDataInQueue() {

        synchronized (this) {
            if (viewCountList != null && viewCountList.size() > 0) {
                processQueueRequest();
            }
        }
    }

    private void processQueueRequest() {
        ViewCountRequestModel requestModel = new ViewCountRequestModel();
        requestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        // sentList copies the references and sentCounts keeps each entry's count at send time, so
        // the response handler knows how much to subtract.
        final ArrayList<View> sentList;
        final int[] sentCounts;
        synchronized (this) {
            if (isRequestPending) {
                return;
            }
            isRequestPending = true;
            sentList = new ArrayList<>(viewCountList);
            sentCounts = new int[sentList.size()];
            for (int i = 0; i < sentList.size(); i++) {
                sentCounts[i] = sentList.get(i) != null ? sentList.get(i).getCount() : 0;
            }
            Type type = new TypeToken<ArrayList<View>>() {
            }.getType();
            // The Gson round trip gives the request its own copies of the entries, so counts added
            // after this point do not change the payload.
            ArrayList<View> sentCopy = new Gson().fromJson(new Gson().toJson(viewCountList), type);
            requestModel.setViews(sentCopy);
        }

        // The response is handled on the UI scheduler, and the lock keeps it apart from
        // addFeedToQueue on the IO thread.
        mCompositeDisposable.add(viewCountController.saveFeedViewCount(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(result -> {
                    try {
                        // The sent views are removed and the cache rewritten only when the response
                        // reports Success true. Otherwise the entries stay and are sent again with
                        // later views.
                        synchronized (ViewCountManager.this) {
                            isRequestPending = false;
                            if (result.isSuccessful() && result.body() != null && result.body().getAsJsonObject().get("Success").getAsBoolean()) {

                                for (int i = 0; i < sentList.size(); i++) {
                                    View sent = sentList.get(i);
                                    if (sent != null) {
                                        // Example: a post sent with count 3 that got two more
                                        // views meanwhile has count 5, and keeps 2 after this
                                        // subtraction.
                                        sent.setCount(sent.getCount() - sentCounts[i]);
                                    }
                                }
                                // Null entries and entries at zero or below are dropped before the
                                // cache is rewritten.
                                Iterator<View> iterator = viewCountList.iterator();
                                while (iterator.hasNext()) {
                                    View item = iterator.next();
                                    if (item == null || item.getCount() <= 0) {
                                        iterator.remove();
                                    }
                                }
                                saveViewCountToQueue();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    synchronized (ViewCountManager.this) {
                        // A failed request only clears the flag, so every entry stays for the next
                        // send.
                        isRequestPending = false;
                    }
                    e.printStackTrace();
                }));
    }

    /**
     * Sends one share of postId for the logged-in user, separate from the view queue; errors are
     * only printed.
     */
    public void shareCountRequest(int postId) {

        ShareCountRequestModel requestModel = new ShareCountRequestModel();
        requestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        requestModel.setPostId(postId);

        mCompositeDisposable.add(viewCountController.shareCountManager(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(result -> {
                    try {
                        if (result.isSuccessful() && result.body() != null) {
                            result.body().getAsJsonObject().get("Success").getAsBoolean();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    e.printStackTrace();
                }));
    }

    public void initCache() {
        if (CacheUtils.hasCache(CACHE)) {
            Type type = new TypeToken<ArrayList<View>>() {
            }.getType();

            // A cached file that reads back as null gives an empty list, as does a missing one.
            viewCountList = (ArrayList<View>) CacheUtils.readObjectFile(CACHE, type);
            if (viewCountList == null) {
                viewCountList = new ArrayList<>();
            }
        } else {
            viewCountList = new ArrayList<>();
        }
    }

    /**
     * Synchronized so queue updates from several IO threads do not interleave with each other or
     * with a send.
     */
    private synchronized void addFeedToQueue(Feed feed) {
        View viewCountFeed = new View();
        ArrayList<Integer> hashList = new ArrayList<>();

        for (CategoryTagModel model : feed.getHashTags()) {
            // Tag ids are parsed from their string form with Integer.valueOf.
            hashList.add(Integer.valueOf(model.getCatTagId()));
        }
        viewCountFeed.setHashTag(hashList);
        viewCountFeed.setPostId(feed.getId());

        saveViewCountToQueue(viewCountFeed);

        processInQueue();
    }

    private void saveViewCountToQueue(View viewCountFeed) {
        // A view of a post already in the list only raises that entry's count; otherwise the new
        // entry, with count 1, is appended. The whole list is written to the cache after each
        // view.
        if (!createViewPostCount(viewCountFeed)) {
            if (viewCountFeed != null) {
                viewCountList.add(viewCountFeed);
            }
        }
        CacheUtils.writeObjectFile(CACHE, viewCountList);
    }


    private void saveViewCountToQueue() {
        CacheUtils.writeObjectFile(CACHE, viewCountList);
    }


    private boolean createViewPostCount(View viewCountFeed) {
        Boolean isExist = false;

        if (viewCountFeed != null) {
            for (View feed : viewCountList) {
                // Entries with post id -1 never match, so each such view is kept as its own entry.
                // Every matching entry is raised by one.
                if (feed != null && feed.getPostId() != -1 && feed.getPostId() == viewCountFeed.getPostId()) {
                    isExist = true;
                    feed.setCount(feed.getCount() + 1);
                }
            }
            if (!isExist) {
                viewCountFeed.setCount(1);
            }

        }
        return isExist;
    }
}
