package com.solnotro.salarycalc.ui.main

import android.widget.LinearLayout
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.ui.widget.FormFieldView

/** Appends a form field to this container and returns it. */
internal fun LinearLayout.addFormField(labelRes: Int, type: FieldType, initial: Double, unit: String = "元"): FormFieldView =
    FormFieldView(context, labelRes, type, initial, unit = unit).also { addView(it) }
