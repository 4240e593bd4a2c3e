package pl.evdano.caller.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class EvdanoDatabase_Impl : EvdanoDatabase() {
  private val _callRecordDao: Lazy<CallRecordDao> = lazy {
    CallRecordDao_Impl(this)
  }

  private val _callerCacheDao: Lazy<CallerCacheDao> = lazy {
    CallerCacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "fa31f0d10548c071149605690ef0d530", "4ac843779cb025d2af6bce2345a797ab") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `call_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_e164` TEXT NOT NULL, `phone_raw` TEXT, `direction` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `ended_at` INTEGER, `answered` INTEGER NOT NULL, `customer_id` TEXT, `customer_name` TEXT, `orders_count` INTEGER NOT NULL, `note` TEXT, `matched` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_call_records_phone_e164` ON `call_records` (`phone_e164`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_call_records_started_at` ON `call_records` (`started_at`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `caller_cache` (`phone_e164` TEXT NOT NULL, `payload` TEXT NOT NULL, `fetched_at` INTEGER NOT NULL, PRIMARY KEY(`phone_e164`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fa31f0d10548c071149605690ef0d530')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `call_records`")
        connection.execSQL("DROP TABLE IF EXISTS `caller_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsCallRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("phone_e164", TableInfo.Column("phone_e164", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("phone_raw", TableInfo.Column("phone_raw", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("direction", TableInfo.Column("direction", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("started_at", TableInfo.Column("started_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("ended_at", TableInfo.Column("ended_at", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("answered", TableInfo.Column("answered", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("customer_id", TableInfo.Column("customer_id", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("customer_name", TableInfo.Column("customer_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("orders_count", TableInfo.Column("orders_count", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("matched", TableInfo.Column("matched", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallRecords.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCallRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCallRecords.add(TableInfo.Index("index_call_records_phone_e164", false,
            listOf("phone_e164"), listOf("ASC")))
        _indicesCallRecords.add(TableInfo.Index("index_call_records_started_at", false,
            listOf("started_at"), listOf("ASC")))
        val _infoCallRecords: TableInfo = TableInfo("call_records", _columnsCallRecords,
            _foreignKeysCallRecords, _indicesCallRecords)
        val _existingCallRecords: TableInfo = read(connection, "call_records")
        if (!_infoCallRecords.equals(_existingCallRecords)) {
          return ValidationResult(false, """
              |call_records(pl.evdano.caller.data.local.db.CallRecordEntity).
              | Expected:
              |""".trimMargin() + _infoCallRecords + """
              |
              | Found:
              |""".trimMargin() + _existingCallRecords)
        }
        val _columnsCallerCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallerCache.put("phone_e164", TableInfo.Column("phone_e164", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallerCache.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallerCache.put("fetched_at", TableInfo.Column("fetched_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallerCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCallerCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCallerCache: TableInfo = TableInfo("caller_cache", _columnsCallerCache,
            _foreignKeysCallerCache, _indicesCallerCache)
        val _existingCallerCache: TableInfo = read(connection, "caller_cache")
        if (!_infoCallerCache.equals(_existingCallerCache)) {
          return ValidationResult(false, """
              |caller_cache(pl.evdano.caller.data.local.db.CallerCacheEntity).
              | Expected:
              |""".trimMargin() + _infoCallerCache + """
              |
              | Found:
              |""".trimMargin() + _existingCallerCache)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "call_records", "caller_cache")
  }

  public override fun clearAllTables() {
    super.performClear(false, "call_records", "caller_cache")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CallRecordDao::class, CallRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallerCacheDao::class, CallerCacheDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun callRecordDao(): CallRecordDao = _callRecordDao.value

  public override fun callerCacheDao(): CallerCacheDao = _callerCacheDao.value
}
