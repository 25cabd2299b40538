/*
 * Wraps a Room notification DAO behind a shared instance. Saving, listing, marking as read and
 * deleting notifications all pass straight to the DAO on the calling thread, except
 * clearAllNotifications, which runs the clear on a new RxJava thread.
 */
package com.lordato.data.managers;

import android.content.Context;

import com.lordato.data.db.DatabaseClient;
import com.lordato.data.db.NotificationWithSenderAndPayload;
import com.lordato.model.NotificationModel;

import java.util.ArrayList;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NotifyDBManager {

    public static NotifyDBManager mInstance = null;
    private Context mContext = null;
    private NotificationWithSenderAndPayload notifyDAO = null;

    /**
     * Only the first Context is stored; later arguments are ignored.
     */
    public static NotifyDBManager getInstance(Context mContext) {
        if (mInstance == null)
            mInstance = new NotifyDBManager(mContext);
        return mInstance;
    }

    private NotifyDBManager(Context mContext) {
        this.mContext = mContext;
        loadDAO();
    }

    private void loadDAO() {
        notifyDAO = DatabaseClient.getInstance().getRoomDatabase().NotifyDao();
    }

    public void saveNotificationList(final ArrayList<NotificationModel> notificationList) {
        // Locks the caller's list while copying it, so the DAO gets a snapshot that other code
        // synchronizing on the same list cannot change during the insert.
        synchronized (notificationList) {
            ArrayList<NotificationModel> mList = new ArrayList<>(notificationList);
            notifyDAO.insertNotifyList(mList);
        }
    }

    public void deleteNotificationList() {
        notifyDAO.clearAllNotifications();
    }

    public void deleteOverLimitNotify() {
        notifyDAO.deleteOverLimitNotify();
    }

    public ArrayList<NotificationModel> getNotificationList() {
        ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();
        // Copies the DAO result into a new ArrayList, so callers get a list they can modify.
        notificationList.addAll(notifyDAO.getNotifyList());
        return notificationList;
    }

    public void updateNotifyById(String id, boolean isReadFlag) {
        notifyDAO.updateNotifyById(id, isReadFlag);
    }

    public void clearAllNotifications() {
        Scheduler mWorker = Schedulers.newThread();
        final Scheduler.Worker worker = mWorker.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    notifyDAO.clearAllNotifications();
                } finally {
                    // Unsubscribing in finally releases the worker even when the clear throws.
                    worker.unsubscribe();
                }
            }
        });
    }
}
