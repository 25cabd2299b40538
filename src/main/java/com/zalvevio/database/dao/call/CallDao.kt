/*
 * Room writes to the calls table (insert, update and delete), each result wrapped in an RxJava
 * type.
 */
package com.zalvevio.database.dao.call

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import com.zalvevio.database.models.call.Call
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface CallDao {
    /**
     * With the default id 0, Room generates a new id; a call carrying an existing id replaces that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(calls: List<Call>): Single<List<Long>>

    @Delete
    fun deleteAll(calls: List<Call>): Single<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(call: Call): Maybe<Long>

    /**
     * Rows are matched by id; the Single yields 0 when no row has it.
     */
    @Update
    fun update(call: Call): Single<Int>

    @Delete
    fun delete(call: Call): Single<Int>
}
