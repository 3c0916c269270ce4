/*
 * Defines the reusable input widgets. enableCardRipple adds a pressed foreground to any view.
 * FormFieldView is a label plus either an editable box or a SELECT value that opens SelectDialog.
 * SegmentedView is a single-choice row of segments. FormFieldView keeps its number in current:
 * typing parses the text, a SELECT pick stores the option's value, and show writes a value back to
 * the view. The listener fires on user edits and picks. It does not fire during construction, when
 * no listener is set yet, or during setValueSilent, which raises the silent flag.
 */
package com.solnotro.salarycalc.ui.widget

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.SelectOption

/**
 * Gives a view a pressed-state foreground and makes it clickable, for cards, chips and buttons.
 */
val enableCardRipple: View.() -> Unit = {
    val out = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, out, true)
    if (out.resourceId != 0) foreground = ContextCompat.getDrawable(context, out.resourceId)
    isClickable = true
    isFocusable = true
}

/**
 * One labelled input row: a number or text box with its unit, or for SELECT a value that opens
 * SelectDialog. value() is the current number; the listener runs on every change made by the user.
 */
class FormFieldView(
    context: Context,
    labelRes: Int,
    private val type: FieldType,
    initial: Double,
    hint: String = "",
    unit: String = "元",
    private val options: List<SelectOption> = emptyList()
) : LinearLayout(context) {

    /**
     * For SELECT this is the chosen option's value. For text boxes it is the parsed text, or 0.0
     * when unparsable.
     */
    private var current = initial
    private var listener: ((Double) -> Unit)? = null
    /**
     * True while setValueSilent writes text, so the text watcher still updates current but skips
     * the listener.
     */
    private var silent = false
    private val label = TextView(context)
    private val input: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val gap = resources.getDimensionPixelSize(R.dimen.element_gap)
        setPadding(0, gap / 2, 0, gap / 2)
        label.setText(labelRes)
        label.setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        input = if (type == FieldType.SELECT) {
            TextView(context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.brand_600))
                enableCardRipple()
                setOnClickListener {
                    // Opens the dialog at the current option's index; the chosen index maps back
                    // to that option's value.
                    SelectDialog.show(context, label.text, options.map { it.label }, selectedIndex()) { i ->
                        update(options[i].value)
                    }
                }
            }
        } else {
            EditText(context).apply {
                this.hint = hint
                // INT accepts digits only and TEXT any text; AMOUNT and any other non-select type
                // accept decimal numbers.
                inputType = when (type) {
                    FieldType.INT -> InputType.TYPE_CLASS_NUMBER
                    FieldType.TEXT -> InputType.TYPE_CLASS_TEXT
                    else -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                gravity = Gravity.END
                addTextChangedListener(SimpleTextWatcher { text ->
                    current = text.toDoubleOrNull() ?: 0.0
                    if (!silent) listener?.invoke(current)
                })
            }
        }
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // SELECT rows never show a unit; other types show it only when it is non-empty.
        if (type != FieldType.SELECT && unit.isNotEmpty()) {
            addView(TextView(context).apply {
                text = unit
                setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
                setPadding(gap / 2, 0, 0, 0)
            })
        }
        // Runs before any listener can be set, so building the view never notifies.
        show(initial)
    }

    fun value(): Double = current

    fun setOnValueChanged(onChanged: (Double) -> Unit) {
        listener = onChanged
    }

    /** Shows a new value without calling the listener. */
    fun setValueSilent(value: Double) {
        silent = true
        show(value)
        silent = false
    }

    /**
     * Only the SELECT dialog calls this. The listener is called here because a SELECT value has no
     * text watcher to notify it.
     */
    private fun update(value: Double) {
        show(value)
        if (type == FieldType.SELECT) listener?.invoke(current)
    }

    /**
     * A current value matching no option selects index 0, the first option.
     */
    private fun selectedIndex(): Int = options.indexOfFirst { it.value == current }.coerceAtLeast(0)

    /**
     * Sets current before writing text; for text boxes the watcher then re-parses the written
     * text.
     */
    private fun show(value: Double) {
        current = value
        input.text = if (type == FieldType.SELECT) {
            options.getOrNull(selectedIndex())?.label ?: ""
        } else {
            // Shows up to six decimals rounded half-up, without trailing zeros or exponent. So
            // 10000.0 shows "10000", 1234.5 shows "1234.5", and 0.1234567 shows "0.123457", which
            // the watcher then stores as current.
            java.math.BigDecimal.valueOf(value).setScale(6, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        }
    }
}

/** A row of mutually exclusive segments; the chosen one is filled with the brand colour. */
class SegmentedView(context: Context, attrs: android.util.AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Rebuilds every segment on each call. A tap repaints first, then reports the tapped index.
     */
    fun setItems(items: List<String>, selected: Int, onSelected: (Int) -> Unit) {
        removeAllViews()
        orientation = HORIZONTAL
        items.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                val pad = resources.getDimensionPixelSize(R.dimen.chip_padding_v)
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    paint(index)
                    onSelected(index)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        paint(selected)
    }

    /**
     * Colours segments by index; a selected index outside the children leaves every segment
     * unselected. The cast holds because setItems adds only TextViews.
     */
    private fun paint(selected: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i) as TextView
            val on = i == selected
            child.setBackgroundColor(ContextCompat.getColor(context, if (on) R.color.brand_600 else R.color.card_background))
            child.setTextColor(ContextCompat.getColor(context, if (on) R.color.text_on_primary else R.color.text_primary))
        }
    }
}
