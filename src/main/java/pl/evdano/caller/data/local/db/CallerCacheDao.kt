/*
 * Suspend queries on the caller_cache table, keyed by phone_e164: store or replace an entry, look
 * one up, drop entries fetched before a threshold, or empty the table.
 */
package pl.evdano.caller.data.local.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface CallerCacheDao {
    /**
     * Inserts a new row, or updates the row that has the same phone_e164 key.
     */
    @Upsert
    suspend fun put(entry: CallerCacheEntity)

    /**
     * Returns null when no row has this exact key text.
     */
    @Query("SELECT * FROM caller_cache WHERE phone_e164 = :phone")
    suspend fun get(phone: String): CallerCacheEntity?

    @Query("DELETE FROM caller_cache WHERE fetched_at < :threshold")
    suspend fun evictOlderThan(threshold: Long)

    @Query("DELETE FROM caller_cache")
    suspend fun clear()
}
