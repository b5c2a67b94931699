package app.lansalor

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import tally.zikr.tasbeehcounter.db.CounterEntity
import tally.zikr.tasbeehcounter.db.DatabaseClient

/**
 * Every DAO call runs on Dispatchers.IO, so callers may suspend from the main thread.
 */
class LansalorRepository(
    val applicationContext: Context,
) {

    suspend fun deleteItem(item: CounterEntity) = withContext(Dispatchers.IO) {
        // withContext returns only after this child finishes, so the later await just yields its
        // result or rethrows its failure.
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao().delete(item)
        }
    }.await()

    suspend fun getAllLansalorCounters() = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao().getAll()
        }
    }.await()

    suspend fun insertLansalorCounter(item: CounterEntity) = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao().insert(item)
        }
    }.await()


    suspend fun updateItemT(item: CounterEntity) = withContext(Dispatchers.IO) {
        async {
            DatabaseClient.getInstance(applicationContext).appDatabase.counterDao().update(item)
        }
    }.await()
}
