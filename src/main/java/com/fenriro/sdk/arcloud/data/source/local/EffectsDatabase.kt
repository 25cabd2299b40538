/*
 * Room database holding one ArEffect table at schema version 1, built only through buildDatabase.
 */
package com.fenriro.sdk.arcloud.data.source.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import androidx.room.RoomDatabase

@Database(entities = [ArEffect::class], version = 1, exportSchema = false)
abstract class EffectsDatabase : RoomDatabase() {
    companion object {
        /**
         * Each call builds a new instance on the application context, so a caller should create it
         * once and reuse it.
         */
        fun buildDatabase(context: Context): EffectsDatabase =
            Room
                .databaseBuilder(
                    context.applicationContext,
                    EffectsDatabase::class.java,
                    "Effects"
                )
                .build()
    }

    abstract fun effectDao(): ArEffectDao
}
