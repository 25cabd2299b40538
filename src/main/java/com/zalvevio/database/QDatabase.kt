package com.zalvevio.database

import androidx.room.RoomDatabase

import com.zalvevio.database.dao.ContactsDao
import com.zalvevio.database.dao.call.CallDao
import com.zalvevio.database.dao.call.CallInfoDao

/**
 * Room database that provides the contact, call and call-info DAOs.
 */
abstract class QDatabase : RoomDatabase() {
    abstract fun contactsDao(): ContactsDao
    abstract fun callsDao(): CallDao
    abstract fun callInfoDao(): CallInfoDao
}
