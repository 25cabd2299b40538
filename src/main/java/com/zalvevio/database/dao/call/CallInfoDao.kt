/*
 * Room access to call_info: clear it, insert, update, and two reads by phone number, one observed
 * as LiveData and one paged.
 */
package com.zalvevio.database.dao.call

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.zalvevio.database.models.call.CallInfo
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface CallInfoDao {
    /**
     * It returns nothing, so it runs on the calling thread rather than through RxJava.
     */
    @Query("DELETE FROM call_info")
    fun deleteAllCallsInformation()

    /**
     * No conflict strategy is set; with id 0 a new id is generated, and the Maybe yields it.
     */
    @Insert
    fun insert(callInfo: CallInfo): Maybe<Long>

    @Update
    fun update(callInfo: CallInfo): Single<Int>

    @Query("SELECT * FROM call_info WHERE phoneNumber = :phoneNumber")
    fun getCallInfoWithPhoneNumberAsLiveData(phoneNumber: String): LiveData<List<CallInfo>>

    /**
     * Ids are generated in rising order, so descending id gives the pager the newest calls first.
     */
    @Query("SELECT * FROM call_info WHERE phoneNumber = :phoneNumber ORDER BY id DESC")
    fun getCallInfoWithPhoneNumberInOrder(phoneNumber: String): DataSource.Factory<Int, CallInfo>
}
