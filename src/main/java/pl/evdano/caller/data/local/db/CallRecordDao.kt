/*
 * Room access to the call_records table: a row is inserted, later closed with its end time and
 * answer flag, given a note and marked synced, all by id. Reads come either as live Flows, newest
 * first, or as a one-shot list of unsynced rows, oldest first.
 */
package pl.evdano.caller.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CallRecordDao {
    /**
     * With REPLACE, inserting a record whose id already exists overwrites that row; the returned
     * Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: CallRecordEntity): Long

    @Query(
        """
        UPDATE call_records
        SET ended_at = :endedAt, answered = :answered
        WHERE id = :id
    """,
    )
    /**
     * Updates match on id only, so an unknown id changes nothing and raises no error.
     */
    suspend fun closeCall(
        id: Long,
        endedAt: Long,
        answered: Boolean,
    )

    @Query(
        """
        UPDATE call_records
        SET note = :note
        WHERE id = :id
    """,
    )
    suspend fun updateNote(
        id: Long,
        note: String?,
    )

    @Query("UPDATE call_records SET synced = 1 WHERE id = :id")
    suspend fun markSynced(id: Long)

    @Query(
        """
        SELECT * FROM call_records
        ORDER BY started_at DESC
        LIMIT :limit
    """,
    )
    /**
     * Re-emits whenever call_records changes; by default the list is capped at the 200 newest rows
     * by started_at.
     */
    fun observeRecent(limit: Int = 200): Flow<List<CallRecordEntity>>

    @Query(
        """
        SELECT * FROM call_records
        WHERE matched = :matched
        ORDER BY started_at DESC
        LIMIT :limit
    """,
    )
    fun observeByMatch(
        matched: Boolean,
        limit: Int = 200,
    ): Flow<List<CallRecordEntity>>

    @Query("SELECT * FROM call_records WHERE id = :id")
    suspend fun byId(id: Long): CallRecordEntity?

    @Query(
        """
        SELECT * FROM call_records
        WHERE synced = 0
        ORDER BY started_at ASC
    """,
    )
    /**
     * Unlike the observe queries, this reads once and has no limit.
     */
    suspend fun pendingSync(): List<CallRecordEntity>

    /**
     * Because the id column uses AUTOINCREMENT, new ids keep counting up from the highest id used,
     * even after this deletes every row.
     */
    @Query("DELETE FROM call_records")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM call_records")
    suspend fun count(): Int
}
