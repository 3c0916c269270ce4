/*
 * Shows a single-choice dialog and passes the tapped index to onSelected before dismissing; Cancel
 * closes it without a callback.
 */
package com.solnotro.salarycalc.ui.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.solnotro.salarycalc.R
import kotlin.ranges.coerceIn

object SelectDialog {
    fun show(
        context: Context,
        title: CharSequence?,
        items: List<CharSequence>,
        selectedIndex: Int,
        onSelected: (Int) -> Unit,
    ) {
        if (items.isEmpty()) return
        // Clamps the preselection, so -1 becomes 0 and 5 with three items becomes 2; the empty
        // check above keeps this range from being 0..-1, which throws.
        val safeIndex = selectedIndex.coerceIn(0, items.size - 1)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), safeIndex) { dialog, which ->
                onSelected(which)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
