/*
 * Every emitted list gets a brand-new CounterAdapter, with the activity as tap listener, and the
 * snackbar is switched to match: an indefinite snackbar for an empty list, dismissed as soon as a
 * list has rows.
 */
package tally.zikr.tasbeehcounter.savedialog

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import tally.zikr.tasbeehcounter.R
import tally.zikr.tasbeehcounter.adapter.CounterAdapter
import tally.zikr.tasbeehcounter.local_db.Counter
import tally.zikr.tasbeehcounter.ui.LansalorListActivity

/**
 * Shows each new list of saved entries in the history screen; an empty list is told with a
 * snackbar that stays until entries come.
 */
class CounterListObserver<T : List<Counter>>(
    private val activity: LansalorListActivity,
    private val rootLayout: ConstraintLayout
) : Observer<T> {
    override fun onChanged(counters: T) {
        // The view is looked up through the activity's view cache on every change rather than
        // held, so the observer keeps only the activity and the root layout.
        val recyclerView = activity.findCachedViewById(R.id.listRecyclerView) as RecyclerView
        recyclerView.adapter = CounterAdapter(counters, activity)
        if (counters.isEmpty()) {
            // Stored on the activity so that the dismiss call for a later non-empty list reaches
            // this same snackbar.
            activity.snackbar = Snackbar.make(rootLayout, "No saved counts yet", Snackbar.LENGTH_INDEFINITE)
            activity.snackbar.show()
        } else {
            LansalorListActivity.dismissSnackbar(activity)
        }
    }
}
