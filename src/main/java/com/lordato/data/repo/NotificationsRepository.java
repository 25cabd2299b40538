/*
 * Loads notification lists and keeps the app's notification badges in step with the server. Lists
 * come from the server or the local database through a NotificationController, and results reach
 * callers by being posted into MutableLiveData holders that the callers supply. Three
 * shared-preference counters drive the badges: the server value, the local value and the label
 * value, under "Pre_Server_Notify_Badge", "Pre_Local_Notify_Badge" and "Pre_Label_Notify_Badge".
 * checkOnStartUpLogic trims the stored list and refetches the first page when needed.
 * checkNotificationBadge compares the server's count with the local one and then either shows the
 * tab badge through a local broadcast or clears it.
 */
package com.lordato.data.repo;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lordato.data.controller.NotificationController;
import com.lordato.data.managers.NotifyDBManager;
import com.lordato.data.remote.request.NotificationRequestModel;
import com.lordato.data.remote.response.NotificationResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.model.NotificationModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;

import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.notifications.NotificationsQuery;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Completable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NotificationsRepository {

    private static final String TAG = "NotificationsRepository";
    private MutableLiveData<ArrayList<NotificationModel>> mNotifyLiveData = new MutableLiveData<>();
    /**
     * Holds the last database read made by checkOnStartUpLogic. It is a field rather than a local
     * so the doOnComplete action, which runs after the callable, can test the same list.
     */
    private ArrayList<NotificationModel> arrayList = new ArrayList<>();
    private NotificationController mNotificationController;
    /**
     * In-memory list handed out by getArrayList and getItemById; within this class it is only read
     * and cleared, never filled.
     */
    private ArrayList<NotificationModel> mArrayList;

    public NotificationsRepository() {

        this.mNotificationController = new NotificationController();
        mArrayList = new ArrayList<>();
    }

    public LiveData<ArrayList<NotificationModel>> getLiveData() {
        return mNotifyLiveData;
    }

    /**
     * With isConnected true, the server is always used. Offline, a non-empty database list is
     * wrapped as a successful response tagged with the request's type, and the server is the
     * fallback when the database gives null or nothing. The work runs on a fresh RxJava 1 thread,
     * so results must be delivered with postValue, not setValue.
     */
    public void loadNotificationData(Context context, final NotificationRequestModel requestData,
                                     MutableLiveData<NotificationResponseModel> responseLiveData, boolean isConnected) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {

                if (isConnected)
                    mNotificationController.fetchFromServer(context, requestData, responseLiveData);
                else {
                    if (mNotificationController.fetchFromDB(context) != null && mNotificationController.fetchFromDB(context).size() > 0) {
                        NotificationResponseModel response = new NotificationResponseModel();
                        response.setRequestType(requestData.getRequestType());
                        response.setNotifications(mNotificationController.fetchFromDB(context));
                        response.setSuccess(true);
                        responseLiveData.postValue(response);
                    } else {
                        mNotificationController.fetchFromServer(context, requestData, responseLiveData);
                    }
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    public ArrayList<NotificationModel> getArrayList() {
        return mArrayList;
    }

    public void clearArrayList() {
        mArrayList.clear();
    }

    /**
     * pos is a list index, not an id; an out-of-range value throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public NotificationModel getItemById(int pos) {
        return mArrayList.get(pos);
    }

    public void cancelRequest(String requestType) {
        mNotificationController.cancelNotificationRequest();
    }

    /**
     * Asks GetSocial for the count of unread notifications and stores that count plus serverCount
     * under badgeType; the value is written only when the success callback runs, and the empty
     * error callback leaves the stored value untouched. Example: 3 unread and serverCount 5 store
     * 8. Under the server key this also sets the launcher badge to 8, while under any other key,
     * or with serverCount 0, the launcher badge is removed.
     */
    public static void saveBadgeCount(Context mContext, String badgeType, int serverCount) {

        try {
            Notifications.getCount(NotificationsQuery.withStatuses("unread"), (count) -> {
                int totalCount = count + serverCount;
                Log.d("badge count: ", String.valueOf(totalCount));

                SharedPreferenceManager.saveInt(mContext, totalCount, badgeType);
                if (serverCount > 0 && badgeType.equals("Pre_Server_Notify_Badge")) {
                    ShortcutBadger.applyCount(mContext, totalCount);
                } else {
                    ShortcutBadger.removeCount(mContext);
                }
            }, error -> {

            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e + "");
        }
    }


    /**
     * Removes the preference key outright rather than writing zero, so later reads fall back to
     * SharedPreferenceManager's default.
     */
    public static void deleteBadge(Context mContext, String type) {
        try {
            SharedPreferenceManager.removePreference(type, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e + "");
        }
    }

    /**
     * Runs the database read on the computation scheduler, then does the badge check on the UI
     * thread. observeForever below must be called on the main thread.
     */
    public void checkOnStartUpLogic(Context mContext) {

        Observable<ArrayList<NotificationModel>> dataObservable = Observable.fromCallable(() -> {
            arrayList = mNotificationController.fetchFromDB(mContext);

            // Trimming starts at 101 stored items; exactly 100 is left alone.
            if (arrayList != null && arrayList.size() > 100) {

                mNotificationController.deleteOverLimitNotify(mContext);
            }

            return arrayList;
        });

        dataObservable.
                subscribeOn(SchedulerProvider.computation()).
                observeOn(SchedulerProvider.ui()).
                doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        int badgeIds = SharedPreferenceManager.getInt(mContext, "Pre_Server_Notify_Badge");
                        int oldBadge = SharedPreferenceManager.getInt(mContext, "Pre_Local_Notify_Badge");
                        // A refetch happens when the server badge is ahead of the local one, or
                        // nothing is cached. Example: server 7 and local 5 refetch, while server 5
                        // and local 5 with 30 cached items skip it.
                        if (badgeIds > oldBadge || arrayList == null || arrayList.size() == 0) {
                            NotificationRequestModel requestModel = new NotificationRequestModel();
                            // First page: 20 items, with no last-sync time and direction 0.
                            requestModel.setPageSize(20);
                            requestModel.setLastSyncDateTime(null);
                            requestModel.setDirection(0);
                            MutableLiveData<NotificationResponseModel> responseLiveData = new MutableLiveData<>();
                            responseLiveData.observeForever(new Observer<NotificationResponseModel>() {
                                @Override
                                public void onChanged(NotificationResponseModel data) {
                                    // Removing itself on the first change makes this observer fire
                                    // once and keeps observeForever from holding it after the
                                    // response arrives.
                                    responseLiveData.removeObserver(this);
                                    if (data != null && data.isSuccess()) {
                                        // The sync time stamp is saved on any successful response,
                                        // even one that carries no notifications.
                                        SharedPreferenceManager.saveString(mContext, "Notify_Last_Time_Stamp", data.getCurrentUTCDateTime());
                                        ArrayList<NotificationModel> response = data.getData();
                                        if (response != null && response.size() > 0) {
                                            // badgeIds is the stored server value, which already
                                            // includes unread count, so it is saved as it is.
                                            SharedPreferenceManager.saveInt(mContext, badgeIds, "Pre_Local_Notify_Badge");
                                            // Setting label and local to the same server value
                                            // means a later checkNotificationBadge with an
                                            // unchanged count takes its hide branch.
                                            SharedPreferenceManager.saveInt(mContext, badgeIds, "Pre_Label_Notify_Badge");
                                            ShortcutBadger.removeCount(mContext);
                                            // The fetched page replaces the stored notifications.
                                            mNotificationController.deleteNSaveNotifications(mContext, response);
                                        }
                                    }
                                }
                            });
                            // Passing true forces the server path, so the cached list is not
                            // posted back as the result.
                            loadNotificationData(mContext, requestModel, responseLiveData, true);
                        }
                    }
                }).
                doOnError(throwable -> throwable.printStackTrace()).
                subscribe();

    }


    /**
     * The controller posts the server's badge count into responseLiveData, and the observer
     * decides whether to show or hide the tab badge. Example: server 4 and local 2 save the label
     * value, broadcast, and post 4; server 2 and local 2 clear the badge and post 0.
     */
    public void checkNotificationBadge(Context mContext, MutableLiveData<Integer> mLiveData) {
        MutableLiveData<NotificationResponseModel> responseLiveData = new MutableLiveData<>();
        responseLiveData.observeForever(new Observer<NotificationResponseModel>() {
            @Override
            public void onChanged(NotificationResponseModel data) {

                if (data != null && data.isSuccess()) {
                    int badgeIds = data.getBadgeNotificationCount();
                    // saveBadgeCount adds the unread count asynchronously, but the comparison
                    // below uses the raw server count from this response.
                    saveBadgeCount(mContext, "Pre_Server_Notify_Badge", badgeIds);

                    int oldBadge = getBadgeCount(mContext, "Pre_Local_Notify_Badge");
                    if (badgeIds > oldBadge) {
                        //show tab badge
                        saveBadgeCount(mContext, "Pre_Label_Notify_Badge", badgeIds);
                        // The intent carries no extras, so receivers have to read the count from
                        // preferences themselves.
                        Intent intent = new Intent("BADGE_COUNT_BROADCAST_RECEIVER");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // mLiveData is optional; without it, the broadcast is the only signal.
                        if (mLiveData != null)
                            mLiveData.postValue(badgeIds);
                    } else {
                        // hide tab badge
                        clearBadge(mContext);
                        if (mLiveData != null)
                            mLiveData.postValue(0);
                    }
                }
            }
        });
        mNotificationController.getBadgeCount(mContext, responseLiveData);
    }


    /**
     * Any exception while reading preferences is logged and reported as a count of 0.
     */
    public static int getBadgeCount(Context context, String type) {
        try {
            return SharedPreferenceManager.getInt(context, type);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e + "");
            return 0;
        }
    }

    public void saveNotificationList(Context context, ArrayList<NotificationModel> notifications) {
        mNotificationController.saveNotificationList(context, notifications);
    }

    public void deleteNSaveNotification(Context context, ArrayList<NotificationModel> notifications) {
        mNotificationController.deleteNSaveNotifications(context, notifications);
    }

    public void clearBadge(Context context) {
        // The controller's full badge clear is used only when a positive server count is stored;
        // otherwise only the local badge data is cleared.
        if (getBadgeCount(context, "Pre_Server_Notify_Badge") > 0)
            mNotificationController.clearBadge(context);
        else
            mNotificationController.clearLocalBadgeData(context);

    }

    public void readNotificationById(Context mContext, String notifyId, MutableLiveData<NotificationResponseModel> responseLiveData) {
        mNotificationController.readNotificationById(mContext, notifyId, responseLiveData);
    }

    public void updateNotifyById(Context mContext, String notifyId, boolean isRead) {
        mNotificationController.updateNotifyById(mContext, notifyId, isRead);
    }

    public void clearNotificationsNBadge(Context mContext) {

        // Each call still adds the GetSocial unread count, so the stored values become that count,
        // not necessarily 0; with serverCount 0 the launcher badge is removed.
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Server_Notify_Badge", 0);
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Local_Notify_Badge", 0);
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Label_Notify_Badge", 0);
        //delete all notifications from database.
        NotifyDBManager.getInstance(mContext).clearAllNotifications();

    }
}
