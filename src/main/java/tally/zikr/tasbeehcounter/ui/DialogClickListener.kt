/*
 * Handles both buttons of MainActivity's reset confirmation. Either choice dismisses the dialog
 * and sets clearAllowed back to true, so the clear button can open it again; only index 0 also
 * resets the count and clears the title.
 */
package tally.zikr.tasbeehcounter.ui

import android.content.DialogInterface

// Buttons of the reset dialog: 0 resets the counter, 1 just closes
class DialogClickListener(private val index : Int, private val activity : MainActivity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        when(index){
            0 -> {
                MainActivity.getViewModel(activity).resetCount()
                MainActivity.getViewModel(activity).title.value = ""
                dialog.dismiss()
                activity.clearAllowed = true
            }
            1 -> {
                dialog.dismiss()
                activity.clearAllowed = true
            }
        }
    }
}
