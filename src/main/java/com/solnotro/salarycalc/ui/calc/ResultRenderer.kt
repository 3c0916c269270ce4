/*
 * Draws a list of ResultRow into a vertical container. Each call clears the container and adds one
 * horizontal line per row, with a label TextView and a value TextView. A non-zero resource id wins
 * over the plain string. CAPTION rows use the secondary text style, start-aligned values and a 1:2
 * label-to-value width split. Every other style splits evenly with the value end-aligned.
 */
package com.solnotro.salarycalc.ui.calc

import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tool.ResultRow
import com.solnotro.salarycalc.tool.RowStyle

/** Replaces a container's children with one label/value line per result row, coloured by style. */
object ResultRenderer {
    fun render(container: LinearLayout, rows: List<ResultRow>) {
        val ctx = container.context
        // Clearing first makes repeated calls replace the previous result instead of appending to
        // it.
        container.removeAllViews()
        val gap = ctx.resources.getDimensionPixelSize(R.dimen.element_gap)
        rows.forEach { row ->
            val line = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                // Each line gets a third of element_gap above and below.
                setPadding(0, gap / 3, 0, gap / 3)
            }
            val caption = row.style == RowStyle.CAPTION
            val appearance = if (caption) R.style.TextAppearance_TaxCalc_Secondary else R.style.TextAppearance_TaxCalc_Body
            line.addView(TextView(ctx).apply {
                // A labelRes of 0 means no resource, so the plain label is shown.
                text = if (row.labelRes != 0) ctx.getString(row.labelRes) else row.label
                setTextAppearance(appearance)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            line.addView(TextView(ctx).apply {
                text = if (row.valueRes != 0) ctx.getString(row.valueRes) else row.value
                setTextAppearance(appearance)
                gravity = if (caption) Gravity.START else Gravity.END
                // Exhaustive over RowStyle, so every style maps to exactly one value colour. The
                // label keeps the colour of its text appearance.
                val color = when (row.style) {
                    RowStyle.HIGHLIGHT -> R.color.brand_700
                    RowStyle.POSITIVE -> R.color.success
                    RowStyle.NEGATIVE -> R.color.error
                    RowStyle.CAPTION -> R.color.text_secondary
                    RowStyle.NORMAL -> R.color.text_primary
                }
                setTextColor(ContextCompat.getColor(ctx, color))
                // Only HIGHLIGHT values are bold; passing the current typeface keeps its family.
                if (row.style == RowStyle.HIGHLIGHT) setTypeface(typeface, Typeface.BOLD)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, if (caption) 2f else 1f))
            container.addView(line)
        }
    }
}
