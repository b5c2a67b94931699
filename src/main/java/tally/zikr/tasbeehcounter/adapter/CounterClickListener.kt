/*
 * A single callback that the history screen implements to receive the tapped entry.
 */
package tally.zikr.tasbeehcounter.adapter

import tally.zikr.tasbeehcounter.local_db.Counter

/** Told which saved entry was tapped in the history list. */
interface CounterClickListener {
    fun onCounterClick(counter: Counter)
}
