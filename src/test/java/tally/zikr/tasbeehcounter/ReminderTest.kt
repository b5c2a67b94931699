/*
 * Checks the daily reminder chain from a single MainActivity start. One alarm is set for the next
 * 21:10:00, at most a day ahead. Firing it posts the reminder notification and schedules the next
 * alarm a day later. A second start still leaves exactly one alarm.
 */
package tally.zikr.tasbeehcounter

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tally.zikr.tasbeehcounter.data.Quotes
import tally.zikr.tasbeehcounter.ui.MainActivity
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    @Before
    fun setUp() = freshDatabase()

    @Test
    fun startSchedulesTheReminderWhichNotifiesAndReschedules() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // single() fails if the start set no alarm or set more than one.
        val alarm = alarms.scheduledAlarms.single()
        val due = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(21, 10, 0), listOf(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE), due.get(Calendar.SECOND)))
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= TimeUnit.DAYS.toMillis(1))

        alarms.fireAlarm(alarm)
        // Waits for the receiver's reschedule, which is expected exactly one day after the time
        // that fired.
        waitFor { alarms.scheduledAlarms.any { it.triggerAtTime == alarm.triggerAtTime + TimeUnit.DAYS.toMillis(1) } }
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(5)
        val shown = shadowOf(notification)
        assertEquals("Daily Azkar Reminder", shown.contentTitle)
        // The body must be one of the Quotes texts, whichever one is picked.
        assertTrue(Quotes().quotes.contains(shown.contentText.toString()))
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // A later start replaces the receiver's alarm instead of adding a second one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, alarms.scheduledAlarms.size)
    }
}
