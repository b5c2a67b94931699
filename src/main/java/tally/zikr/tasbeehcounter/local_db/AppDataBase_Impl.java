/*
 * Implements the database on top of RoomOpenHelper. On first creation it makes the Counter table
 * and records the schema hash. On every open it checks that the existing Counter table matches the
 * expected columns, then starts change tracking for Counter. DAO access goes through one lazily
 * created CounterDao_Impl shared by all callers.
 */
package tally.zikr.tasbeehcounter.local_db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Volatile so that the unsynchronized read in getCounterDao sees a fully built instance.
  public volatile CounterDao _counterDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares the first hash passed below with the value that
    // createAllTables stores in room_master_table, so the two must stay equal.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These columns must match the expected TableInfo in onValidateSchema. Changing one side
        // without the other makes validation fail on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Counter` (`counterId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DateTime` TEXT, `LansalorCount` TEXT, `TasbehOf` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4953ac00f446730377b72aa785cff2d5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only Counter is dropped. The room_master_table row is rewritten by the INSERT OR REPLACE
        // in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Counter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set up before the user callbacks
        // run, so a callback that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCounter = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, type, not-null, primary-key position, default and origin. Only
        // counterId is not-null, with key position 1; the TEXT columns use 0, meaning they are not
        // part of the key.
        _columnsCounter.put("counterId", new TableInfo.Column("counterId", "INTEGER", true, 1, null, 1));
        _columnsCounter.put("DateTime", new TableInfo.Column("DateTime", "TEXT", false, 0, null, 1));
        _columnsCounter.put("LansalorCount", new TableInfo.Column("LansalorCount", "TEXT", false, 0, null, 1));
        _columnsCounter.put("TasbehOf", new TableInfo.Column("TasbehOf", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounter = new TableInfo("Counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
        final TableInfo _existingCounter = TableInfo.read(_db, "Counter");
        // On a mismatch, the failed result carries both the expected and the found layout, and
        // RoomOpenHelper raises it as an exception instead of opening.
        if (!_infoCounter.equals(_existingCounter)) {
          return new RoomOpenHelper.ValidationResult(false, "Counter(tally.zikr.tasbeehcounter.local_db.Counter).\n"
                  + " Expected:\n" + _infoCounter + "\n"
                  + " Found:\n" + _existingCounter);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4953ac00f446730377b72aa785cff2d5", "f9dd73a04c8849949b26c0ea465322f3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the Counter table is observed, and there are no shadow tables or views, so both maps
    // stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Counter");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was configured to allow that.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deleting inside a transaction, with endTransaction in finally, rolls the delete back if it
      // throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Counter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the WAL back before VACUUM reclaims space. VACUUM cannot run inside
      // a transaction, so it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CounterDao getCounterDao() {
    // Double-checked locking: the fast path avoids the lock, and the second check inside the lock
    // ensures that concurrent first calls create only one CounterDao_Impl.
    if (_counterDao != null) {
      return _counterDao;
    } else {
      synchronized(this) {
        if(_counterDao == null) {
          _counterDao = new CounterDao_Impl(this);
        }
        return _counterDao;
      }
    }
  }
}
