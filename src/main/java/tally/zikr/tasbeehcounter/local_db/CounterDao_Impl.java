/*
 * Implements CounterDao directly on Room's helper classes. The constructor builds three
 * prepared-statement adapters once. Each write runs its adapter inside a transaction. getAll wraps
 * a cursor read in LiveData, and the invalidation tracker reruns that read whenever the Counter
 * table changes. Insert and update share bindColumns, so both statements must list the columns in
 * the same order.
 */
package tally.zikr.tasbeehcounter.local_db;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CounterDao_Impl implements CounterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Counter> __insertionAdapterOfCounter;

  private final EntityDeletionOrUpdateAdapter<Counter> __deletionAdapterOfCounter;

  private final EntityDeletionOrUpdateAdapter<Counter> __updateAdapterOfCounter;

  public CounterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A counterId of 0 becomes NULL, so SQLite assigns the next autoincrement key.
    this.__insertionAdapterOfCounter = new EntityInsertionAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a constraint conflict such as an existing explicit counterId makes
        // the statement throw, and the surrounding transaction then does not commit.
        return "INSERT OR ABORT INTO `Counter` (`counterId`,`DateTime`,`LansalorCount`,`TasbehOf`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfCounter = new EntityDeletionOrUpdateAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the key alone, so an entry that still has counterId 0 matches no
        // stored row and changes nothing.
        return "DELETE FROM `Counter` WHERE `counterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        stmt.bindLong(1, value.getCounterId());
      }
    };
    this.__updateAdapterOfCounter = new EntityDeletionOrUpdateAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // The key is both set and matched (parameters 1 and 5), so an update rewrites every column
        // of the row with that key. If no row has that key, nothing changes.
        return "UPDATE OR ABORT `Counter` SET `counterId` = ?,`DateTime` = ?,`LansalorCount` = ?,`TasbehOf` = ? WHERE `counterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        bindColumns(stmt, value);
        stmt.bindLong(5, value.getCounterId());
      }
    };
  }

  /** Binds the four columns in table order, the first four parameters of insert and update. */
  private static void bindColumns(SupportSQLiteStatement stmt, Counter value) {
    // The key is bound even for a fresh entry. For update it writes the key back with its own
    // value, so the row keeps its identity.
    stmt.bindLong(1, value.getCounterId());
    bindText(stmt, 2, value.getDateTime());
    bindText(stmt, 3, value.getLansalorCount());
    bindText(stmt, 4, value.getTasbehOf());
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final Counter counter) {
    // Runs on the caller's thread inside a transaction. Once it commits, the invalidation tracker
    // marks Counter as changed, and live getAll results run their query again.
    __db.runInTransaction(() -> __insertionAdapterOfCounter.insert(counter));
  }

  @Override
  public void update(final Counter counter) {
    __db.runInTransaction(() -> __updateAdapterOfCounter.handle(counter));
  }

  @Override
  public void delete(final Counter counter) {
    __db.runInTransaction(() -> __deletionAdapterOfCounter.handle(counter));
  }

  @Override
  public LiveData<List<Counter>> getAll() {
    final String _sql = "SELECT * FROM Counter";
    // The statement takes no parameters. It is acquired once per LiveData, reused by every rerun
    // of the query, and released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing false means the query is not wrapped in a transaction. The callable runs on Room's
    // query executor whenever the LiveData is active and Counter has been invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Counter"}, false, new Callable<List<Counter>>() {
      @Override
      public List<Counter> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "counterId");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "DateTime");
          final int _cursorIndexOfLansalorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "LansalorCount");
          final int _cursorIndexOfTasbehOf = CursorUtil.getColumnIndexOrThrow(_cursor, "TasbehOf");
          final List<Counter> _result = new ArrayList<Counter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Counter _item = new Counter(_cursor.getString(_cursorIndexOfDateTime),
                _cursor.getString(_cursorIndexOfLansalorCount), _cursor.getString(_cursorIndexOfTasbehOf));
            // The key is taken from the row, so entries read here can be passed back to update and
            // delete.
            _item.setCounterId(_cursor.getInt(_cursorIndexOfCounterId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
