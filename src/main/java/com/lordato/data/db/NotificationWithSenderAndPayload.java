/*
 * Declares the notification queries: inserts that replace rows by NotificationId, a newest-first
 * read of up to 50 rows, trimming to the newest 51, clearing, and setting one row's read flag.
 */
package com.lordato.data.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.lordato.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface NotificationWithSenderAndPayload {

    @Transaction
    @Query("SELECT *FROM NotificationTable ORDER BY datetime(CreatedUTCDateTime) DESC LIMIT 50 ")
    List<NotificationModel> getNotifyList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNotifyList(ArrayList<NotificationModel> notificationTableList);


    /**
     * Keeps the 51 newest rows by the same ordering, one more than getNotifyList returns.
     */
    @Query("DELETE FROM NotificationTable " +
            "WHERE NotificationId NOT IN " +
            "(SELECT NotificationId FROM NotificationTable " +
            "ORDER BY datetime(CreatedUTCDateTime) DESC LIMIT 51)")
    void deleteOverLimitNotify();


    @Query("delete from NotificationTable")
    void clearAllNotifications();



    @Query("update NotificationTable set HasRead = :hasRead where NotificationId = :notificationId")
    public void updateNotifyById(String notificationId, boolean hasRead);


}
