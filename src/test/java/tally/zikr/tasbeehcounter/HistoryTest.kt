/*
 * Drives the history screen the way a user reaches it: a click on MainActivity's history icon,
 * then the started intent is replayed to build LansalorListActivity. Entries are written straight
 * through the repository, and waitFor gives Room's background reads time to reach the list before
 * any assertion.
 */
package tally.zikr.tasbeehcounter

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tally.zikr.tasbeehcounter.local_db.Counter
import tally.zikr.tasbeehcounter.ui.LansalorListActivity
import tally.zikr.tasbeehcounter.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    @Before
    fun setUp() = freshDatabase()

    /**
     * Any fixed date text works here, because nothing in these tests reads it.
     */
    private fun save(name: String, count: String) =
        runBlocking { repository().insertLansalorCounter(Counter("01-01-2026  10:00", count, name)) }

    private fun openHistory(): LansalorListActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.historyIv).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(LansalorListActivity::class.java, intent).setup().get()
    }

    /**
     * Returning -1 tells a missing adapter apart from an empty list, so waiting for 0 passes only
     * once the observer has run.
     */
    private fun LansalorListActivity.rows() =
        findViewById<RecyclerView>(R.id.listRecyclerView).adapter?.itemCount ?: -1

    @Test
    fun listShowsSavedEntriesAndFollowsChanges() {
        val history = openHistory()
        // With a fresh database the first emitted list is empty, which shows the indefinite
        // snackbar.
        waitFor { history.rows() == 0 }
        assertTrue(history.snackbar.isShownOrQueued)

        save("Subhanallah", "33")
        save("Alhamdulillah", "34")
        // Inserts made after the screen opened still arrive, because the LiveData query reruns
        // after each write.
        waitFor { history.rows() == 2 }
        assertFalse(history.snackbar.isShownOrQueued)
    }

    @Test
    fun tappedEntryOpensInEditingModeAndUpdates() {
        save("Allahu Akbar", "34")
        val history = openHistory()
        waitFor { history.rows() == 1 }
        val list = history.findViewById<RecyclerView>(R.id.listRecyclerView)
        // The list needs a measure and layout pass before it has child views that can be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 320, 480)
        list.getChildAt(0).performClick()
        val intent: Intent = shadowOf(history).nextStartedActivity

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The intent from the tapped row opens MainActivity in editing mode, with the entry's
        // count and name loaded.
        assertTrue(main.isEditingCount)
        assertEquals(34, main.viewModel.getCount())
        assertEquals("Allahu Akbar", main.viewModel.title.value)

        main.viewModel.count.value = 40
        // While editing, Back asks to save instead of finishing the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.saveLansalorB).performClick()
        assertEquals("Updated", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isEditingCount)

        var entry: Counter? = null
        waitFor { entry = savedEntries().single(); entry!!.lansalorCount == "40" }
        // This was an update, not an insert: there is still exactly one entry, and it carries the
        // id the intent passed under CounterId.
        assertEquals(intent.getIntExtra("CounterId", -1), entry!!.counterId)
        assertEquals("Allahu Akbar", entry!!.tasbehOf)
    }
}
