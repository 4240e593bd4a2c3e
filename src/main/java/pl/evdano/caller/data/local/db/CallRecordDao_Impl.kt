package pl.evdano.caller.data.local.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CallRecordDao_Impl(
  __db: RoomDatabase,
) : CallRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCallRecordEntity: EntityInsertAdapter<CallRecordEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCallRecordEntity = object : EntityInsertAdapter<CallRecordEntity>() {
      // An id of 0 is turned into NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `call_records` (`id`,`phone_e164`,`phone_raw`,`direction`,`started_at`,`ended_at`,`answered`,`customer_id`,`customer_name`,`orders_count`,`note`,`matched`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CallRecordEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.phoneE164)
        val _tmpPhoneRaw: String? = entity.phoneRaw
        if (_tmpPhoneRaw == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPhoneRaw)
        }
        statement.bindText(4, entity.direction)
        statement.bindLong(5, entity.startedAt)
        val _tmpEndedAt: Long? = entity.endedAt
        if (_tmpEndedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndedAt)
        }
        val _tmp: Int = if (entity.answered) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpCustomerId: String? = entity.customerId
        if (_tmpCustomerId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCustomerId)
        }
        val _tmpCustomerName: String? = entity.customerName
        if (_tmpCustomerName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCustomerName)
        }
        statement.bindLong(10, entity.ordersCount.toLong())
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNote)
        }
        val _tmp_1: Int = if (entity.matched) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.synced) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
      }
    }
  }

  public override suspend fun insert(record: CallRecordEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfCallRecordEntity.insertAndReturnId(_connection, record)
    _result
  }

  public override fun observeRecent(limit: Int): Flow<List<CallRecordEntity>> {
    val _sql: String = "SELECT * FROM call_records ORDER BY started_at DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("call_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPhoneE164: Int = getColumnIndexOrThrow(_stmt, "phone_e164")
        val _columnIndexOfPhoneRaw: Int = getColumnIndexOrThrow(_stmt, "phone_raw")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfAnswered: Int = getColumnIndexOrThrow(_stmt, "answered")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customer_name")
        val _columnIndexOfOrdersCount: Int = getColumnIndexOrThrow(_stmt, "orders_count")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfMatched: Int = getColumnIndexOrThrow(_stmt, "matched")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<CallRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPhoneE164: String
          _tmpPhoneE164 = _stmt.getText(_columnIndexOfPhoneE164)
          val _tmpPhoneRaw: String?
          if (_stmt.isNull(_columnIndexOfPhoneRaw)) {
            _tmpPhoneRaw = null
          } else {
            _tmpPhoneRaw = _stmt.getText(_columnIndexOfPhoneRaw)
          }
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpAnswered: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnswered).toInt()
          _tmpAnswered = _tmp != 0
          val _tmpCustomerId: String?
          if (_stmt.isNull(_columnIndexOfCustomerId)) {
            _tmpCustomerId = null
          } else {
            _tmpCustomerId = _stmt.getText(_columnIndexOfCustomerId)
          }
          val _tmpCustomerName: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpOrdersCount: Int
          _tmpOrdersCount = _stmt.getLong(_columnIndexOfOrdersCount).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpMatched: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfMatched).toInt()
          _tmpMatched = _tmp_1 != 0
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_2 != 0
          _item =
              CallRecordEntity(_tmpId,_tmpPhoneE164,_tmpPhoneRaw,_tmpDirection,_tmpStartedAt,_tmpEndedAt,_tmpAnswered,_tmpCustomerId,_tmpCustomerName,_tmpOrdersCount,_tmpNote,_tmpMatched,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeByMatch(matched: Boolean, limit: Int): Flow<List<CallRecordEntity>> {
    val _sql: String =
        "SELECT * FROM call_records WHERE matched = ? ORDER BY started_at DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("call_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (matched) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPhoneE164: Int = getColumnIndexOrThrow(_stmt, "phone_e164")
        val _columnIndexOfPhoneRaw: Int = getColumnIndexOrThrow(_stmt, "phone_raw")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfAnswered: Int = getColumnIndexOrThrow(_stmt, "answered")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customer_name")
        val _columnIndexOfOrdersCount: Int = getColumnIndexOrThrow(_stmt, "orders_count")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfMatched: Int = getColumnIndexOrThrow(_stmt, "matched")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<CallRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPhoneE164: String
          _tmpPhoneE164 = _stmt.getText(_columnIndexOfPhoneE164)
          val _tmpPhoneRaw: String?
          if (_stmt.isNull(_columnIndexOfPhoneRaw)) {
            _tmpPhoneRaw = null
          } else {
            _tmpPhoneRaw = _stmt.getText(_columnIndexOfPhoneRaw)
          }
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpAnswered: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAnswered).toInt()
          _tmpAnswered = _tmp_1 != 0
          val _tmpCustomerId: String?
          if (_stmt.isNull(_columnIndexOfCustomerId)) {
            _tmpCustomerId = null
          } else {
            _tmpCustomerId = _stmt.getText(_columnIndexOfCustomerId)
          }
          val _tmpCustomerName: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpOrdersCount: Int
          _tmpOrdersCount = _stmt.getLong(_columnIndexOfOrdersCount).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpMatched: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfMatched).toInt()
          _tmpMatched = _tmp_2 != 0
          val _tmpSynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_3 != 0
          _item =
              CallRecordEntity(_tmpId,_tmpPhoneE164,_tmpPhoneRaw,_tmpDirection,_tmpStartedAt,_tmpEndedAt,_tmpAnswered,_tmpCustomerId,_tmpCustomerName,_tmpOrdersCount,_tmpNote,_tmpMatched,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun byId(id: Long): CallRecordEntity? {
    val _sql: String = "SELECT * FROM call_records WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPhoneE164: Int = getColumnIndexOrThrow(_stmt, "phone_e164")
        val _columnIndexOfPhoneRaw: Int = getColumnIndexOrThrow(_stmt, "phone_raw")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfAnswered: Int = getColumnIndexOrThrow(_stmt, "answered")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customer_name")
        val _columnIndexOfOrdersCount: Int = getColumnIndexOrThrow(_stmt, "orders_count")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfMatched: Int = getColumnIndexOrThrow(_stmt, "matched")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: CallRecordEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPhoneE164: String
          _tmpPhoneE164 = _stmt.getText(_columnIndexOfPhoneE164)
          val _tmpPhoneRaw: String?
          if (_stmt.isNull(_columnIndexOfPhoneRaw)) {
            _tmpPhoneRaw = null
          } else {
            _tmpPhoneRaw = _stmt.getText(_columnIndexOfPhoneRaw)
          }
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpAnswered: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnswered).toInt()
          _tmpAnswered = _tmp != 0
          val _tmpCustomerId: String?
          if (_stmt.isNull(_columnIndexOfCustomerId)) {
            _tmpCustomerId = null
          } else {
            _tmpCustomerId = _stmt.getText(_columnIndexOfCustomerId)
          }
          val _tmpCustomerName: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpOrdersCount: Int
          _tmpOrdersCount = _stmt.getLong(_columnIndexOfOrdersCount).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpMatched: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfMatched).toInt()
          _tmpMatched = _tmp_1 != 0
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_2 != 0
          _result =
              CallRecordEntity(_tmpId,_tmpPhoneE164,_tmpPhoneRaw,_tmpDirection,_tmpStartedAt,_tmpEndedAt,_tmpAnswered,_tmpCustomerId,_tmpCustomerName,_tmpOrdersCount,_tmpNote,_tmpMatched,_tmpSynced)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM call_records"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingSync(): List<CallRecordEntity> {
    val _sql: String =
        "SELECT * FROM call_records WHERE synced = 0 ORDER BY started_at ASC LIMIT 50"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPhoneE164: Int = getColumnIndexOrThrow(_stmt, "phone_e164")
        val _columnIndexOfPhoneRaw: Int = getColumnIndexOrThrow(_stmt, "phone_raw")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "started_at")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "ended_at")
        val _columnIndexOfAnswered: Int = getColumnIndexOrThrow(_stmt, "answered")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customer_id")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customer_name")
        val _columnIndexOfOrdersCount: Int = getColumnIndexOrThrow(_stmt, "orders_count")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfMatched: Int = getColumnIndexOrThrow(_stmt, "matched")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<CallRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CallRecordEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPhoneE164: String
          _tmpPhoneE164 = _stmt.getText(_columnIndexOfPhoneE164)
          val _tmpPhoneRaw: String?
          if (_stmt.isNull(_columnIndexOfPhoneRaw)) {
            _tmpPhoneRaw = null
          } else {
            _tmpPhoneRaw = _stmt.getText(_columnIndexOfPhoneRaw)
          }
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpEndedAt: Long?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getLong(_columnIndexOfEndedAt)
          }
          val _tmpAnswered: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAnswered).toInt()
          _tmpAnswered = _tmp != 0
          val _tmpCustomerId: String?
          if (_stmt.isNull(_columnIndexOfCustomerId)) {
            _tmpCustomerId = null
          } else {
            _tmpCustomerId = _stmt.getText(_columnIndexOfCustomerId)
          }
          val _tmpCustomerName: String?
          if (_stmt.isNull(_columnIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          }
          val _tmpOrdersCount: Int
          _tmpOrdersCount = _stmt.getLong(_columnIndexOfOrdersCount).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpMatched: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfMatched).toInt()
          _tmpMatched = _tmp_1 != 0
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_2 != 0
          _item =
              CallRecordEntity(_tmpId,_tmpPhoneE164,_tmpPhoneRaw,_tmpDirection,_tmpStartedAt,_tmpEndedAt,_tmpAnswered,_tmpCustomerId,_tmpCustomerName,_tmpOrdersCount,_tmpNote,_tmpMatched,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateNote(id: Long, note: String?): Unit {
    val _sql: String = "UPDATE call_records SET note = ?, synced = 0 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (note == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, note)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun closeCall(
    id: Long,
    endedAt: Long,
    answered: Boolean,
  ): Unit {
    val _sql: String = "UPDATE call_records SET ended_at = ?, answered = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, endedAt)
        _argIndex = 2
        val _tmp: Int = if (answered) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markSynced(id: Long): Unit {
    val _sql: String = "UPDATE call_records SET synced = 1 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM call_records"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
