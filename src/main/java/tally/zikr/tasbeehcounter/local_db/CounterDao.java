/*
 * Declares Room access to the Counter table: a read of the whole table with no ordering clause,
 * and single-row insert, update and delete, all implemented in CounterDao_Impl.
 */
package tally.zikr.tasbeehcounter.local_db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Writes run on the caller's thread; getAll is observed and reruns after each write to Counter.
 */
@Dao
public interface CounterDao {
    @Query("SELECT * FROM Counter")
    LiveData<List<Counter>> getAll();

    @Insert
    void insert(Counter counter);

    @Update
    void update(Counter counter);

    @Delete
    void delete(Counter counter);
}
