/*
 * One listener class serves four main-screen buttons and picks its behavior from the index given
 * at construction; any other index does nothing. It reads and writes MainActivity's public state
 * (colorBSFragment, isEditingCount) and the shared MainViewModel through
 * MainActivity.getViewModel. It must therefore only be attached after onCreate has set those
 * lateinit properties.
 */
package tally.zikr.tasbeehcounter.ui

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import tally.zikr.tasbeehcounter.R
import tally.zikr.tasbeehcounter.savedialog.SaveClickListener

// Click handler for the main screen buttons: 0 color picker, 1 history, 2 count, 3 save
class ClickHandler(private val index: Int, private val owner: MainActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        when(index){
            0 -> {
                owner.colorBSFragment.apply {
                    // Showing a fragment that is already added throws IllegalStateException, so a
                    // second tap while the picker is open is ignored.
                    if(!isAdded) {
                        this@apply.show(owner.supportFragmentManager, this@apply.tag)
                    }
                }
            }
            1 -> {
                owner.startActivity(Intent(owner, LansalorListActivity::class.java))
            }
            2 -> {
                //increment current count of selected Lansalor
                val viewModel = MainActivity.getViewModel(owner)
                // A null count is left alone. Otherwise the value goes up by one, for example from
                // 4 to 5, and MainActivity's count observer redraws the display.
                viewModel.count.value?.let {
                    viewModel.count.value = it + 1
                }
            }
            3 -> {
                // A null count skips both the dialog and the toast.
                MainActivity.getViewModel(owner).getCount()?.let {
                    if ( it > 0) {

                        // An entry opened from history is overwritten through the update dialog. A
                        // fresh count instead gets the new-entry dialog, whose name field and save
                        // button are handed to SaveClickListener.
                        if(owner.isEditingCount) {
                            owner.showSaveDialog()
                        } else {
                            try {
                                val dialog = Dialog(owner)
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                dialog.setCancelable(true)
                                dialog.setContentView(R.layout.save_dialog_layout)
                                val t = dialog.findViewById<EditText>(R.id.lansalorNameEt)

                                val saveBtn = dialog.findViewById<Button>(R.id.saveLansalorB)
                                saveBtn.setOnClickListener(SaveClickListener(owner, t, dialog))
                                dialog.show()
                            } catch (e: Exception) {
                                // Any failure while building the dialog is only logged, and no
                                // dialog appears.
                                Log.e("MainActivityDaily", "Error : ${e.localizedMessage}")
                            }
                        }
                    } else {
                        // Reached for a count of zero or below.
                        Toast.makeText(owner, "Counter Cannot be 0", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }
}
