/*
 * Exercises the repository against the on-disk database: insert, read back, update and delete. It
 * then closes the file and reopens it with a separately built Room instance, to prove the stored
 * schema still validates.
 */
package tally.zikr.tasbeehcounter

import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tally.zikr.tasbeehcounter.db.DatabaseClient
import tally.zikr.tasbeehcounter.local_db.AppDataBase
import tally.zikr.tasbeehcounter.local_db.Counter

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun insertListUpdateDelete() = runBlocking {
        val repository = repository()
        repository.insertLansalorCounter(Counter("01-01-2026  10:00", "33", "Subhanallah"))
        repository.insertLansalorCounter(Counter("01-01-2026  10:05", "100", "Astaghfirullah"))
        // The destructuring expects the two rows in insertion order.
        val (first, second) = savedEntries()
        assertEquals(listOf("Subhanallah", "Astaghfirullah"), listOf(first.tasbehOf, second.tasbehOf))
        // On a fresh table, autoincrement gives consecutive keys to consecutive inserts.
        assertEquals(1, second.counterId - first.counterId)

        first.lansalorCount = "99"
        // first still carries the key read from the database, so update and delete reach the right
        // rows.
        repository.updateItem(first)
        repository.deleteItem(second)
        val left = savedEntries().single()
        assertEquals(first.counterId, left.counterId)
        assertEquals("99", left.lansalorCount)
    }

    @Test
    fun schemaValidatesWhenOpenedAgain() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        repository().insertLansalorCounter(Counter("01-01-2026  10:00", "7", "Zikr"))
        // Closed first so the new builder opens the file on its own connection and runs its own
        // schema check.
        DatabaseClient.getInstance(context).appDatabase.close()

        val reopened = Room.databaseBuilder(context, AppDataBase::class.java, "LansalorDB").build()
        reopened.openHelper.writableDatabase.query("SELECT TasbehOf FROM Counter").use {
            it.moveToFirst()
            assertEquals("Zikr", it.getString(0))
        }
        reopened.close()
    }
}
