/*
 * Exercises the counter screen through the real Application and Kodein graph. Tests click its
 * views and read the results back from text views, dialogs, toasts, preferences and the database.
 */
package tally.zikr.tasbeehcounter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.lansalor.LansalorApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tally.zikr.tasbeehcounter.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = freshDatabase()

    /**
     * setup() runs create, start and resume. The controller is returned so tests can later
     * recreate or destroy the same activity.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun MainActivity.countText() = findViewById<TextView>(R.id.currentCountT).text.toString()

    @Test
    fun startsThroughTheApplicationKodein() {
        val activity = start().get()
        assertTrue(activity.application is LansalorApplication)
        assertEquals(0, activity.viewModel.getCount())
        assertEquals("0", activity.countText())
        // A typeface other than the default shows that the screen applied its own font to the
        // count.
        assertNotEquals(Typeface.DEFAULT, activity.findViewById<TextView>(R.id.currentCountT).typeface)
    }

    @Test
    fun tapCounts() {
        val activity = start().get()
        activity.findViewById<ViewGroup>(R.id.counterButton).performClick()
        activity.findViewById<ViewGroup>(R.id.counterButton).performClick()
        assertEquals("2", activity.countText())
    }

    @Test
    fun resetAsksOnceAndYesClearsNoKeeps() {
        val activity = start().get()
        activity.viewModel.count.value = 5
        activity.viewModel.title.value = "Tasbih"
        activity.findViewById<View>(R.id.clearButton).performClick()
        // A second tap while the question is open must not stack another dialog; only one is
        // shown.
        activity.findViewById<View>(R.id.clearButton).performClick()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Answering No leaves the count as it was.
        assertEquals("5", activity.countText())

        activity.findViewById<View>(R.id.clearButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After Yes, the count reaches 0 through LiveData, so the test waits for the text instead
        // of reading it at once.
        waitFor { activity.countText() == "0" }
        assertEquals("", activity.findViewById<TextView>(R.id.lansalorTitleT).text.toString())
    }

    @Test
    fun saveRefusesZeroAndStoresANamedEntry() {
        val activity = start().get()
        activity.findViewById<View>(R.id.saveButton).performClick()
        // A zero count is refused with a toast before any name dialog opens.
        assertEquals("Counter Cannot be 0", ShadowToast.getTextOfLatestToast())

        activity.viewModel.count.value = 33
        activity.findViewById<View>(R.id.saveButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.lansalorNameEt).setText("Subhanallah")
        dialog.findViewById<Button>(R.id.saveLansalorB).performClick()
        // The count clears at once on save, while the insert finishes later in a coroutine, which
        // is why the check below waits.
        assertEquals("0", activity.countText())

        waitFor { savedEntries().isNotEmpty() }
        val entry = savedEntries().single()
        assertEquals("Subhanallah", entry.tasbehOf)
        assertEquals("33", entry.lansalorCount)
        // The date text must be dd-MM-yyyy, two spaces, then HH:mm, as SaveClickListener builds
        // it.
        assertTrue(entry.dateTime!!.matches(Regex("\\d\\d-\\d\\d-\\d{4}  \\d\\d:\\d\\d")))
    }

    @Test
    fun chosenColourSchemeIsAppliedAndKept() {
        val activity = start().get()
        activity.findViewById<View>(R.id.colorSelectionIv).performClick()
        // The bottom sheet is added by a fragment transaction, so it exists only after the looper
        // has run.
        waitFor { activity.colorBSFragment.isAdded }
        (activity.colorBSFragment.view as ViewGroup).getChildAt(2).performClick()
        // The child clicked at index 2 is the third swatch, and both the root background and the
        // button must take that position's colours.
        assertEquals(Color.parseColor("#1B5E20"), backgroundColor(activity, R.id.main_root_lay))
        assertEquals(Color.parseColor("#43A047"), backgroundColor(activity, R.id.counterButton))

        // A second, separate launch must read the choice back from storage, which shows it
        // outlives the first activity.
        val next = start().get()
        assertEquals(Color.parseColor("#1B5E20"), backgroundColor(next, R.id.main_root_lay))
        assertEquals(Color.parseColor("#43A047"), backgroundColor(next, R.id.counterButton))
    }

    /**
     * Reads the fill colour of the view's GradientDrawable background.
     */
    private fun backgroundColor(activity: MainActivity, id: Int) =
        (activity.findViewById<View>(id).background as GradientDrawable).color!!.defaultColor

    @Test
    fun editingModeNeedsANumericCountAndKeepsTheStoredCount() {
        fun opened(count: String) = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("CounterId", 1)
                .putExtra("Date", "01-01-2026  10:00").putExtra("count", count).putExtra("lansalorOf", "Zikr")).setup()
        // A count extra that is not a number leaves the screen in normal mode.
        assertFalse(opened("many").get().isEditingCount)

        val controller = opened("34")
        controller.get().findViewById<ViewGroup>(R.id.counterButton).performClick()
        // Recreation keeps editing mode and the tapped count of 35. Editing never writes the
        // shared-preference count, which stays at the -1 default.
        controller.recreate()
        assertTrue(controller.get().isEditingCount)
        assertEquals("35", controller.get().countText())
        assertEquals(-1, controller.get().getSharedPreferences("LANSALOR_PREF", Context.MODE_PRIVATE)
            .getInt("SHARED_PREF_COUNT", -1))

        controller.get().onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.saveLansalorB).performClick()
        // After saving from the Back dialog and recreating, editing mode is over and the counter
        // is back at 0.
        controller.recreate()
        assertFalse(controller.get().isEditingCount)
        assertEquals("0", controller.get().countText())
    }

    @Test
    fun countOutlivesTheApp() {
        val controller = start()
        controller.get().viewModel.count.value = 7
        // Destroying the activity stores the live count under SHARED_PREF_COUNT, and the next
        // launch starts from 7.
        controller.pause().stop().destroy()
        assertEquals(7, controller.get().getSharedPreferences("LANSALOR_PREF", Context.MODE_PRIVATE)
            .getInt("SHARED_PREF_COUNT", 0))
        assertEquals("7", start().get().countText())
    }
}
