/*
 * Binds a fixed list of saved entries to rows of counter_item_layout, and each bound row sends its
 * own entry to the listener when tapped. The list is never changed in place, so showing a new list
 * means building a new adapter, as CounterListObserver does.
 */
package tally.zikr.tasbeehcounter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tally.zikr.tasbeehcounter.R
import tally.zikr.tasbeehcounter.local_db.Counter

/**
 * One row per saved entry: its name, count and date. A tap on a row goes to the listener.
 */
class CounterAdapter(
    private val counters: List<Counter>,
    private val listener: CounterClickListener
) : RecyclerView.Adapter<CounterAdapter.CounterHolder>() {

    class CounterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.counterNameT)
        val count: TextView = view.findViewById(R.id.counterCountT)
        val date: TextView = view.findViewById(R.id.counterDateT)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CounterHolder(LayoutInflater.from(parent.context).inflate(R.layout.counter_item_layout, parent, false))

    override fun onBindViewHolder(holder: CounterHolder, position: Int) {
        val counter = counters[position]
        holder.name.text = counter.tasbehOf
        // Name, count and date are all stored as text and are shown without any formatting.
        holder.count.text = counter.lansalorCount
        holder.date.text = counter.dateTime
        // The click listener is set again on every bind, so a recycled row reports the entry it
        // shows now, not the one it was created for.
        holder.itemView.setOnClickListener { listener.onCounterClick(counter) }
    }

    override fun getItemCount() = counters.size
}
