/*
 * Room row for the call_records table: one row per call, with the E.164 and raw number, direction,
 * start and end times, answer state, the customer match with its order count, a note and a sync
 * flag.
 */
package pl.evdano.caller.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "call_records",
)
/**
 * id is autoGenerate, so leaving it at 0 lets Room assign the key on insert; synced defaults to
 * false.
 */
data class CallRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "phone_e164") val phoneE164: String,
    @ColumnInfo(name = "phone_raw") val phoneRaw: String?,
    val direction: String,
    @ColumnInfo(name = "started_at") val startedAt: Long,
    @ColumnInfo(name = "ended_at") val endedAt: Long?,
    val answered: Boolean,
    @ColumnInfo(name = "customer_id") val customerId: String?,
    @ColumnInfo(name = "customer_name") val customerName: String?,
    @ColumnInfo(name = "orders_count") val ordersCount: Int,
    val note: String?,
    val matched: Boolean,
    val synced: Boolean = false,
)
