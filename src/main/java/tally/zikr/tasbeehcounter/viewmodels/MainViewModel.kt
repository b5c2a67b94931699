/*
 * Keeps the live count and title for the counter screen and forwards writes to the repository on
 * viewModelScope, so they are cancelled along with the model. The saved list is a LiveData fed
 * from the repository's own LiveData.
 */
package tally.zikr.tasbeehcounter.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.lansalor.LansalorRepository
import kotlinx.coroutines.launch
import tally.zikr.tasbeehcounter.local_db.Counter

/**
 * State of the counter screen and the way to the saved entries. The count starts from the value
 * MainActivity.onDestroy stored, so it outlives the app.
 */
class MainViewModel(private val repository: LansalorRepository) : ViewModel() {

    val context: Context = repository.applicationContext

    /**
     * Read only once, when the model is created; the count is 0 when nothing has been stored yet.
     */
    val count = MutableLiveData(
        context.getSharedPreferences("LANSALOR_PREF", Context.MODE_PRIVATE).getInt("SHARED_PREF_COUNT", 0))

    val title = MutableLiveData<String>()

    /** The saved entries; Room sends a new list after every write. */
    val counters: LiveData<List<Counter>> = liveData {
        // emitSource runs only when counters is first observed, so the repository is asked for its
        // list lazily.
        emitSource(repository.getAllLansalorCounters())
    }

    fun getCount(): Int? = count.value

    fun resetCount() {
        count.value = 0
    }

    fun insertCount(counter: Counter) {
        viewModelScope.launch { repository.insertLansalorCounter(counter) }
    }

    fun updateCount(counter: Counter) {
        viewModelScope.launch { repository.updateItem(counter) }
    }
}
