/*
 * Holds a fixed set of reminder texts. @JvmField exposes the array as a plain field, and
 * ReminderTest checks that the notification shows one of these texts.
 */
package tally.zikr.tasbeehcounter.data

/**
 * Reminder texts for the daily notification; DailyReceiver reads the array as a field.
 */
class Quotes {
    @JvmField
    val quotes = arrayOf(
        "Remember Allah often, so that you may succeed.",
        "In the remembrance of Allah do hearts find rest.",
        "SubhanAllah, Alhamdulillah, Allahu Akbar.",
        "A few minutes of zikr can light up the whole evening.",
        "Remember Me, and I will remember you."
    )
}
