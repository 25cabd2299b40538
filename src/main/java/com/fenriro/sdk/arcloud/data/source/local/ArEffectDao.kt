package com.fenriro.sdk.arcloud.data.source.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

@Dao
interface ArEffectDao {
    @Query("SELECT * FROM effects ORDER BY typeId, name")
    fun observeEffects(): LiveData<List<ArEffect>>

    @Query("SELECT * FROM effects WHERE name = :name LIMIT 1")
    fun observeEffect(name: String): LiveData<ArEffect?>

    @Query("SELECT * FROM effects ORDER BY typeId, name")
    fun getEffects(): List<ArEffect>

    @Query("SELECT * FROM effects WHERE name = :name LIMIT 1")
    fun getEffectByName(name: String): ArEffect?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEffects(effects: List<ArEffect>)

    @Query("DELETE FROM effects WHERE `default` = 1")
    fun deleteInitialEffects()
}
