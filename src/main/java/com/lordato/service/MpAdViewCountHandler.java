/*
 * Batches post view counts per logged-in user and sends them to the server in groups. pushToQueue
 * hands a Feed to an io thread, where addFeedToQueue either increments the queued View with the
 * same post id or appends a new one with count 1. It then writes the list to a per-user cache file
 * and sends the batch once the total of all counts reaches the QueuePost setting.
 * processQueueRequest allows one request at a time and, on reported success, subtracts exactly the
 * counts it sent, so views added while the request was in flight survive. updateShareCountRequest
 * posts one share count immediately, without queueing.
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

public class MpAdViewCountHandler {
    /**
     * Cache key for the current user. It is static, so it also tells sharedInstance which user the
     * singleton was built for.
     */
    private static String CACHE;
    /**
     * Replaced whenever the logged-in user id differs from the one in CACHE.
     */
    public static MpAdViewCountHandler viewCountManager;
    /**
     * Holds at most one entry per post id, except views with post id -1, which are never merged.
     * Changed under this object's lock in addFeedToQueue and in the response handler.
     */
    ArrayList<View> viewCountList;
    CountController viewCountController = new CountController();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * True while a saveFeedViewCount request is in flight; both the success and error handlers
     * clear it.
     */
    private boolean isRequestPending;

    /**
     * The null test on viewCountManager must stay first: CACHE is null until the first call, and
     * the short-circuit keeps CACHE.equals from running on null.
     */
    public static MpAdViewCountHandler sharedInstance() {
        // The key is the logged-in user's, for example "VIEW_COUNT_42" for user 42. After a change
        // of user a new queue is read from the new user's cache.
        if (viewCountManager == null || !CACHE.equals("VIEW_COUNT" + "_" + SessionHandler.INSTANCE.getLoggedUserId())) {
            CACHE = "VIEW_COUNT" + "_" + SessionHandler.INSTANCE.getLoggedUserId();
            // The constructor reads the queue using CACHE, so CACHE has to be set on the line
            // before.
            viewCountManager = new MpAdViewCountHandler();
        }
        return viewCountManager;
    }

    /**
     * Loads the queue for whatever key CACHE holds at construction.
     */
    public MpAdViewCountHandler() {
        initCache();
    }

    public void pushToQueue(Feed post) {
        if (viewCountList == null) {
            initCache();
        }
        // The Feed is emitted on an io scheduler thread, so addFeedToQueue, its cache write and
        // any send it triggers run off the caller's thread.
        Observable
                .just(post)
                .observeOn(SchedulerProvider.io())
                .subscribeOn(SchedulerProvider.io())
                .subscribe(new Observer<Feed>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Feed post) {
                        addFeedToQueue(post);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Example: queued counts 2, 1 and 3 total 6. A QueuePost of 5 sends a request, while a
     * QueuePost of 7 waits for more views.
     */
    private void processInQueue() {
        int postQueueCount = 0;
        for (View view : viewCountList) {
            if (view != null) {
                postQueueCount += view.getCount();
            }
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getVideoViewCount().getQueuePost() <= postQueueCount) {
            processQueueRequest();
        }
    }

    /**
     * Sends the queue whenever it is non-empty, ignoring the QueuePost threshold.
     */
    public void dumpDataInQueue() {
        if (viewCountList != null && viewCountList.size() > 0) {
            processQueueRequest();
        }
    }

    /**
     * Under the lock it copies the list and each view's count at send time. The request body gets
     * a Gson round-trip copy, so later increments do not change what is sent.
     */
    private void processQueueRequest() {
        ViewCountRequestModel viewCountRequestModel = new ViewCountRequestModel();
        viewCountRequestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        final ArrayList<View> sentList;
        final int[] sentCounts;
        synchronized (this) {
            // A call made while a request is pending returns; its views go out with a later send.
            if (isRequestPending) {
                return;
            }
            isRequestPending = true;
            // sentList holds the same View objects as the queue, so the success handler can
            // subtract from them directly.
            sentList = new ArrayList<>(viewCountList);
            sentCounts = new int[sentList.size()];
            for (int i = 0; i < sentList.size(); i++) {
                sentCounts[i] = sentList.get(i) != null ? sentList.get(i).getCount() : 0;
            }
            Type type = new TypeToken<ArrayList<View>>() {
            }.getType();
            viewCountRequestModel.setViews(new Gson().fromJson(new Gson().toJson(viewCountList), type));
        }

        // The response is handled on the ui scheduler and takes the same lock as addFeedToQueue.
        mCompositeDisposable.add(viewCountController.saveFeedViewCount(viewCountRequestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui()).subscribe(viewCountObject -> {
                    try {
                        synchronized (MpAdViewCountHandler.this) {
                            isRequestPending = false;
                            if (viewCountObject.isSuccessful() && viewCountObject.body() != null) {
                                // The sent views are removed only when the body reports Success
                                // true. On any failure they stay cached and are resent with later
                                // views.
                                boolean isSuccess = viewCountObject.body().getAsJsonObject().get("Success").getAsBoolean();
                                if (isSuccess) {
                                    //View count successfully posted
                                    for (int i = 0; i < sentList.size(); i++) {
                                        View sent = sentList.get(i);
                                        if (sent != null) {
                                            // Example: a view sent with count 3 that reaches 5
                                            // during the request is left with 2.
                                            sent.setCount(sent.getCount() - sentCounts[i]);
                                        }
                                    }
                                    // Entries that reached zero, and null entries, are removed;
                                    // views counted again during the request keep their remainder.
                                    Iterator<View> iterator = viewCountList.iterator();
                                    while (iterator.hasNext()) {
                                        View queuedView = iterator.next();
                                        if (queuedView == null || queuedView.getCount() <= 0) {
                                            iterator.remove();
                                        }
                                    }
                                    // Persists the remaining list so the sent views are not
                                    // reloaded from cache.
                                    saveViewCountToQueue();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing or non-boolean Success field lands here, leaving the queue
                        // unchanged; isRequestPending was already cleared.
                        e.printStackTrace();
                    }
                }, e -> {
                    // On an error the flag is cleared and the views stay queued for the next send.
                    synchronized (MpAdViewCountHandler.this) {
                        isRequestPending = false;
                    }
                    e.printStackTrace();
                }));
    }

    /**
     * Share counts are sent at once and not cached; a failed request is only logged.
     */
    public void updateShareCountRequest(int postId) {
        ShareCountRequestModel shareCountRequestModel = new ShareCountRequestModel();
        shareCountRequestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        shareCountRequestModel.setPostId(postId);

        mCompositeDisposable.add(viewCountController.shareCountManager(shareCountRequestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui()).subscribe(viewCountObject -> {
                    try {
                        if (viewCountObject.isSuccessful() && viewCountObject.body() != null) {
                            viewCountObject.body().getAsJsonObject().get("Success").getAsBoolean();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Reads the list stored under the current CACHE key, or starts empty when there is no cache or
     * it reads back null.
     */
    public void initCache() {
        if (CacheUtils.hasCache(CACHE)) {
            viewCountList = (ArrayList<View>) CacheUtils.readObjectFile(CACHE, new TypeToken<ArrayList<View>>() {
            }.getType());
            if (viewCountList == null)
                viewCountList = new ArrayList<>();
        } else {
            viewCountList = new ArrayList<>();
        }
    }

    /**
     * Synchronized with the response handler, so a count cannot change between the snapshot and
     * the subtraction.
     */
    private synchronized void addFeedToQueue(Feed item) {
        View view = new View();
        ArrayList<Integer> hashTags = new ArrayList<>();
        for (CategoryTagModel mImageModel : item.getHashTags()) {
            hashTags.add(Integer.valueOf(mImageModel.getCatTagId()));
        }
        view.setHashTag(hashTags);
        view.setPostId(item.getId());
        // Saving before processInQueue means the view that triggers a send is included in it and
        // already persisted.
        saveViewCountToQueue(view);
        processInQueue();
    }

    /**
     * Writes the whole list to cache on every view, whether an entry was incremented or appended.
     */
    private void saveViewCountToQueue(View postItem) {
        if (!createViewPostCount(postItem)) {
            if (postItem != null)
                viewCountList.add(postItem);
        }
        CacheUtils.writeObjectFile(CACHE, viewCountList);
    }

    private void saveViewCountToQueue() {
        CacheUtils.writeObjectFile(CACHE, viewCountList);
    }

    /**
     * Returns true when an existing entry with the same post id was incremented, and false when
     * the caller should append the view, which is then given count 1. A post id of -1 never
     * matches, so each such view gets its own entry.
     */
    private boolean createViewPostCount(View view) {
        boolean created = false;
        if (view != null) {
            for (View queuedView : viewCountList) {
                if (queuedView != null && queuedView.getPostId() != -1 && queuedView.getPostId() == view.getPostId()) {
                    queuedView.setCount(queuedView.getCount() + 1);
                    created = true;
                }
            }
            if (!created) {
                view.setCount(1);
            }
        }
        return created;
    }
}
