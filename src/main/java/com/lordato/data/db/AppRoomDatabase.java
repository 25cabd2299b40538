/*
 * Abstract Room database base declaring one accessor method that subclasses must implement.
 */
package com.lordato.data.db;

import androidx.room.RoomDatabase;

public abstract class AppRoomDatabase extends RoomDatabase {

    public abstract NotificationWithSenderAndPayload NotifyDao();

}
