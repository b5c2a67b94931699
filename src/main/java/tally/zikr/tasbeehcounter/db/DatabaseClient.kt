/*
 * Lazily creates one process-wide Room database named LansalorDB using double-checked locking. The
 * volatile read skips the lock once the instance is set, and the second check inside the lock
 * stops two racing threads from each building a database.
 */
package tally.zikr.tasbeehcounter.db

import android.content.Context
import androidx.room.Room
import tally.zikr.tasbeehcounter.local_db.AppDataBase

/**
 * Holds the one Room database of the app, built on first use from the application context.
 */
class DatabaseClient private constructor(context: Context) {

    val appDatabase: AppDataBase =
        Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "LansalorDB").build()

    companion object {
        @Volatile
        private var instance: DatabaseClient? = null

        fun getInstance(context: Context): DatabaseClient =
            instance ?: synchronized(this) {
                instance ?: DatabaseClient(context).also { instance = it }
            }
    }
}
