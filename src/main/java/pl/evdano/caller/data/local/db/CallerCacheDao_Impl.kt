/*
 * Implements the caller_cache DAO on a RoomDatabase. Each method runs its SQL through
 * performSuspending on a prepared SQLite statement. put goes through an upsert adapter that pairs
 * an INSERT with an UPDATE keyed on phone_e164. get maps the first result row onto
 * CallerCacheEntity by column name. Each statement is closed in a finally block, so it is released
 * even when binding or stepping throws.
 */
package pl.evdano.caller.data.local.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class CallerCacheDao_Impl(
  __db: RoomDatabase,
) : CallerCacheDao {
  private val __db: RoomDatabase

  /**
   * Built once in init. It tries the insert first and falls back to the update when the primary
   * key already exists.
   */
  private val __upsertAdapterOfCallerCacheEntity: EntityUpsertAdapter<CallerCacheEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfCallerCacheEntity = EntityUpsertAdapter<CallerCacheEntity>(object : EntityInsertAdapter<CallerCacheEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `caller_cache` (`phone_e164`,`payload`,`fetched_at`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CallerCacheEntity) {
        statement.bindText(1, entity.phoneE164)
        statement.bindText(2, entity.payload)
        statement.bindLong(3, entity.fetchedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<CallerCacheEntity>() {
      // The key is bound twice, in SET and in WHERE, so the row is matched by its own phone_e164.
      protected override fun createQuery(): String = "UPDATE `caller_cache` SET `phone_e164` = ?,`payload` = ?,`fetched_at` = ? WHERE `phone_e164` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CallerCacheEntity) {
        statement.bindText(1, entity.phoneE164)
        statement.bindText(2, entity.payload)
        statement.bindLong(3, entity.fetchedAt)
        statement.bindText(4, entity.phoneE164)
      }
    })
  }

  /**
   * The flags passed to performSuspending are isReadOnly = false and inTransaction = true, so the
   * upsert runs as a write inside a transaction.
   */
  public override suspend fun put(entry: CallerCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCallerCacheEntity.upsert(_connection, entry)
  }

  public override suspend fun get(phone: String): CallerCacheEntity? {
    val _sql: String = "SELECT * FROM caller_cache WHERE phone_e164 = ?"
    // Runs read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        // Column indices are looked up by name, so the mapping does not depend on the column order
        // of SELECT *. A missing column throws.
        val _columnIndexOfPhoneE164: Int = getColumnIndexOrThrow(_stmt, "phone_e164")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetched_at")
        val _result: CallerCacheEntity?
        if (_stmt.step()) {
          val _tmpPhoneE164: String
          _tmpPhoneE164 = _stmt.getText(_columnIndexOfPhoneE164)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          _result = CallerCacheEntity(_tmpPhoneE164,_tmpPayload,_tmpFetchedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun evictOlderThan(threshold: Long): Unit {
    val _sql: String = "DELETE FROM caller_cache WHERE fetched_at < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, threshold)
        // One step runs the delete. The comparison is strict: with threshold 1000, a row fetched
        // at 999 is removed but one fetched at 1000 stays.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM caller_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Removes every cached entry in one statement.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps to a built-in text or long type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
