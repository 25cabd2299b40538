/*
 * Declares the Room database for the Contact, Call and CallInfo tables at schema version 1,
 * without exporting its schema; Room supplies the implementation behind the three DAO getters.
 */
package com.zalvevio.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.zalvevio.database.dao.ContactsDao
import com.zalvevio.database.dao.call.CallDao
import com.zalvevio.database.dao.call.CallInfoDao
import com.zalvevio.database.models.call.Call
import com.zalvevio.database.models.call.CallInfo
import com.zalvevio.database.models.contact.Contact

@Database(entities = [Contact::class, Call::class, CallInfo::class], version = 1, exportSchema = false)
abstract class QDatabase : RoomDatabase() {
    abstract fun contactsDao(): ContactsDao
    abstract fun callsDao(): CallDao
    abstract fun callInfoDao(): CallInfoDao
}
