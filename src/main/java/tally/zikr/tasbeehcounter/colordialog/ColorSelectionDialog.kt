/*
 * Builds its row of swatches in code from the colors_array strings, one equally wide view per
 * entry. A tap reports the swatch's index to whichever listener is set, then closes the sheet. The
 * index is the only link to the chosen scheme, so the array order must match the order the
 * receiver uses.
 */
package tally.zikr.tasbeehcounter.colordialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tally.zikr.tasbeehcounter.R

/**
 * Bottom sheet with one swatch per colour scheme, in the order of colors_array and MainActivity's
 * drawableArray. A tap reports the swatch's position and closes the sheet.
 */
class ColorSelectionDialog : BottomSheetDialogFragment() {

    /**
     * If this stays null, a tap still closes the sheet but reports nothing.
     */
    var listener: OnColorSelectedListener? = null

    interface OnColorSelectedListener {
        fun onColorSelected(position: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val swatches = LinearLayout(requireContext())
        resources.getStringArray(R.array.colors_array).forEachIndexed { position, color ->
            val swatch = View(requireContext())
            swatch.setBackgroundColor(Color.parseColor(color))
            swatch.setOnClickListener {
                listener?.onColorSelected(position)
                dismiss()
            }
            // A width of 0 with a weight of 1 splits the row evenly among however many swatches
            // the array holds.
            swatches.addView(swatch, LinearLayout.LayoutParams(0, 160, 1f))
        }
        return swatches
    }
}
