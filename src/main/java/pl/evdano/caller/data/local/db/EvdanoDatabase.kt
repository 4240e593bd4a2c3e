/*
 * Declares the Room database that holds call records and the caller cache at schema version 1, and
 * builds it on the application context.
 */
package pl.evdano.caller.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [CallRecordEntity::class, CallerCacheEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class EvdanoDatabase : RoomDatabase() {
    abstract fun callRecordDao(): CallRecordDao
    abstract fun callerCacheDao(): CallerCacheDao

    companion object {
        /**
         * When no migration matches a version change, all tables are dropped and recreated, so
         * stored calls and cached callers are lost.
         */
        fun build(context: Context): EvdanoDatabase =
            Room.databaseBuilder(
                context.applicationContext,
                EvdanoDatabase::class.java,
                "evdano-caller.db",
            )
                .fallbackToDestructiveMigration(true)
                .build()
    }
}
