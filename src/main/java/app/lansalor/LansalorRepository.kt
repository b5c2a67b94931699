/*
 * Exposes counter delete, query, insert and update as suspend functions that run the counter DAO
 * on the IO dispatcher, fetching the database through DatabaseClient on each call.
 */
package app.lansalor

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import tally.zikr.tasbeehcounter.db.DatabaseClient
import tally.zikr.tasbeehcounter.local_db.Counter

class LansalorRepository(
    val applicationContext: Context,
) {

    /**
     * withContext waits for its async child, so the trailing await returns the finished DAO
     * result.
     */
    suspend fun deleteItem(item: Counter) = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao.delete(item)
        }
    }.await()

    /**
     * The return type is inferred from getAll, so it changes with the DAO's declaration.
     */
    suspend fun getAllLansalorCounters() = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao.getAll()
        }
    }.await()

    suspend fun insertLansalorCounter(item: Counter) = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao.insert(item)
        }
    }.await()


    suspend fun updateItem(item: Counter) = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao.update(item)
        }
    }.await()
}
