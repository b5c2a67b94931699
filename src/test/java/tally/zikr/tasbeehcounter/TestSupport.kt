/*
 * Shared helpers for the Robolectric tests. They poll the main looper, drop the database singleton
 * by reflection, and read saved entries by observing the repository's LiveData until a first list
 * arrives.
 */
package tally.zikr.tasbeehcounter

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.lansalor.LansalorRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import tally.zikr.tasbeehcounter.db.DatabaseClient
import tally.zikr.tasbeehcounter.local_db.Counter

/** Runs the main looper until [done] holds: Room writes and reads finish on real threads. */
fun waitFor(done: () -> Boolean) {
    // Up to 200 rounds 25 ms apart, about five seconds in all, before a final check fails the
    // test.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    assertTrue("timed out", done())
}

/** Each test gets a fresh data folder, so the client built for the last one is dropped. */
fun freshDatabase() {
    // Closing before the field is cleared leaves no open connection behind when the next
    // getInstance builds a new client.
    val instance = DatabaseClient::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (instance.get(null) as DatabaseClient?)?.appDatabase?.close()
    instance.set(null, null)
}

fun repository() = LansalorRepository(RuntimeEnvironment.getApplication())

fun savedEntries(): List<Counter> {
    val live = runBlocking { repository().getAllLansalorCounters() }
    var list: List<Counter>? = null
    // observeForever needs no lifecycle owner. This observer is never removed, so it stays
    // attached for the rest of the test.
    live.observeForever { list = it }
    waitFor { list != null }
    return list!!
}
