/*
 * Template for the form screens. onCreate sets the layout from layoutRes, applies the optional
 * title and subtitle, enables Up, and then calls onContentReady. Subclasses must therefore build
 * their fields there, once the views exist. bindFormField creates a FormFieldView, tags it with
 * its key, adds it to the given container and attaches the change callback.
 */
package com.solnotro.salarycalc.ui.calc

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.solnotro.salarycalc.tool.FieldType
import com.solnotro.salarycalc.tool.SelectOption
import com.solnotro.salarycalc.ui.widget.FormFieldView

/**
 * Base of the form screens: sets the layout, the action bar title and subtitle, then hands over
 * to onContentReady. bindFormField adds one input row to a container of the layout.
 */
abstract class BaseCalcActivity : AppCompatActivity() {

    abstract fun layoutRes(): Int

    /**
     * Null leaves the activity's default title; subclasses may also set one later in
     * onContentReady.
     */
    open fun titleRes(): Int? = null

    open fun subtitleRes(): Int? = null

    abstract fun onContentReady(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes())
        titleRes()?.let { setTitle(it) }
        subtitleRes()?.let { supportActionBar?.setSubtitle(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Called last, so subclasses can find views and override the title and subtitle set above.
        onContentReady(savedInstanceState)
    }

    /**
     * Up simply finishes, returning to whichever screen started this one.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun bindFormField(
        formContainerId: Int,
        key: String,
        labelRes: Int,
        type: FieldType = FieldType.AMOUNT,
        hint: String = "",
        initial: Double = 0.0,
        suffix: String = "元",
        options: List<SelectOption> = emptyList(),
        onValueChanged: (Double) -> Unit
    ): FormFieldView {
        val field = FormFieldView(this, labelRes, type, initial, hint, suffix, options)
        // The key is stored as the view's tag.
        field.tag = key
        findViewById<LinearLayout>(formContainerId).addView(field)
        // The listener is attached after construction. FormFieldView shows its initial value in
        // its constructor, before any listener exists, so binding never fires the callback.
        field.setOnValueChanged(onValueChanged)
        return field
    }
}
