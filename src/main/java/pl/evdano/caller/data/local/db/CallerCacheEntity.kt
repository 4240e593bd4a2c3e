/*
 * One cached lookup result per phone number in caller_cache, with the payload kept as text and the
 * fetch time as a long.
 */
package pl.evdano.caller.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "caller_cache")
data class CallerCacheEntity(
    @PrimaryKey
    @ColumnInfo(name = "phone_e164")
    val phoneE164: String,
    val payload: String,
    @ColumnInfo(name = "fetched_at")
    val fetchedAt: Long,
)
