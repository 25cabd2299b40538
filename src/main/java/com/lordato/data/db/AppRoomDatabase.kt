/*
 * Declares the Room database at schema version 2, with notification and category tables, and the
 * abstract accessors Room implements to reach them.
 */
package com.lordato.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.lordato.data.db.category.CategoryDao
import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.marketplace.responses.categories_response.Parent

@Database(entities = [NotificationWithSenderAndPayload::class, Parent::class, Children::class], version = 2, exportSchema = false)
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun NotifyDao(): NotificationWithSenderAndPayload
    abstract fun categoryDao(): CategoryDao
}
