/*
 * Hosts any toolbox tool chosen by id. onContentReady looks up the ToolSpec, records it as recent,
 * seeds values with each field's placeholder and binds the fields. Each change writes into values
 * and recomputes. refresh passes the whole map to tool.compute and renders the returned rows.
 */
package com.solnotro.salarycalc.ui.calc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.store.RecentToolsStore
import com.solnotro.salarycalc.tool.ToolRegistry
import com.solnotro.salarycalc.tool.ToolSpec

/**
 * Runs one ToolRegistry tool: a field per FieldSpec, starting at its placeholder, and the tool's
 * rows recomputed on every change. Opening a tool records it as recently used.
 */
class CalculatorActivity : BaseCalcActivity() {

    companion object {
        private const val EXTRA_TOOL_ID = "tool_id"

        fun intent(context: Context, toolId: String): Intent =
            Intent(context, CalculatorActivity::class.java).putExtra(EXTRA_TOOL_ID, toolId)
    }

    private lateinit var tool: ToolSpec
    private val values = mutableMapOf<String, Double>()

    override fun layoutRes() = R.layout.activity_calculator

    override fun onContentReady(savedInstanceState: Bundle?) {
        // An unknown or missing id closes the screen; return exits before tool is used.
        tool = ToolRegistry.find(intent.getStringExtra(EXTRA_TOOL_ID).orEmpty()) ?: return finish()
        setTitle(tool.titleRes)
        supportActionBar?.setSubtitle(tool.summaryRes)
        RecentToolsStore.record(tool.id)
        tool.fields.forEach { f ->
            values[f.key] = f.placeholder
            bindFormField(R.id.form_container, f.key, f.labelRes, f.type, f.hint, f.placeholder, f.unit, f.options) {
                values[f.key] = it
                refresh()
            }.isEnabled = f.enabled
        }
        // Initial render with the placeholders, since binding fires no callbacks.
        refresh()
    }

    private fun refresh() = ResultRenderer.render(findViewById(R.id.result_container), tool.compute(values))
}
