/*
 * Room inserts into the contacts table, with row ids returned through RxJava.
 */
package com.zalvevio.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.zalvevio.database.models.contact.Contact
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface ContactsDao {
    /**
     * A contact whose number is already stored replaces that row; the Single yields one row id per
     * contact, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contacts: List<Contact>): Single<List<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contact: Contact): Maybe<Long>
}
