/*
 * Room database whose only exposed access point is the counter DAO.
 */
package tally.zikr.tasbeehcounter.local_db;

import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
    public abstract CounterDao getCounterDao();
}
