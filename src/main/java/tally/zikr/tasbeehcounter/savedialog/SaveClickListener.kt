/*
 * On click, reads the current count and the typed name and stamps the entry with the local date
 * and time. It then launches the view model's insert in a coroutine, zeroes the count, clears the
 * title and dismisses the dialog.
 */
package tally.zikr.tasbeehcounter.savedialog

import android.app.Dialog
import android.view.View
import android.widget.EditText
import tally.zikr.tasbeehcounter.local_db.Counter
import tally.zikr.tasbeehcounter.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Save button of the name dialog: stores a new entry under the typed name, dated as
 * MainActivity.showSaveDialog dates it, then clears the counter and closes the dialog.
 */
class SaveClickListener(
    private val owner: MainActivity,
    private val nameField: EditText,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The two stamps are joined with two spaces into the shape dd-MM-yyyy  HH:mm, which
        // MainActivityTest matches with a regular expression.
        val timeStamp = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
        val timeStamp2 = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        val viewModel = MainActivity.getViewModel(owner)

        viewModel.insertCount(Counter("$timeStamp  $timeStamp2", viewModel.getCount().toString(), nameField.text.toString()))
        // The reset runs right after the insert is launched. The Counter already holds the count
        // as text, so clearing the LiveData cannot change what gets saved.
        viewModel.resetCount()
        viewModel.title.value = ""
        dialog.dismiss()
    }
}
