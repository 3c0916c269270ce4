/*
 * Turns the tool's parameter map into consumption-tax result rows. The category index is truncated
 * to an Int and picks a ConsumptionCategory entry; a missing index means entry 0, and an
 * out-of-range one, such as -1, falls back to LUXURY_COSMETICS. A missing amount counts as 0.0.
 * ConsumptionTaxCalculator computes every figure, and the rows format them in a fixed order.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.ConsumptionCategory
import com.solnotro.salarycalc.tax.ConsumptionTaxCalculator
import com.solnotro.salarycalc.tax.ConsumptionTaxInput

/**
 * 消费税：结果行标签用字符串资源（[ResultRow] 同时支持字面量与 ResId）。
 */
val ConsumptionTaxToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val category = ConsumptionCategory.entries
        .getOrNull(params["consumption_category"]?.toInt() ?: 0)
        ?: ConsumptionCategory.LUXURY_COSMETICS
    val result = ConsumptionTaxCalculator.calculate(
        ConsumptionTaxInput(
            amount = params["consumption_amount"] ?: 0.0,
            category = category
        )
    )

    buildList {
        add(ResultRow(R.string.consumption_row_tax, ToolRegistry.yuan(result.tax), RowStyle.HIGHLIGHT))
        add(ResultRow(R.string.consumption_row_net, ToolRegistry.yuan(result.netAmount)))
        add(ResultRow(R.string.consumption_row_total, ToolRegistry.yuan(result.totalPay), RowStyle.POSITIVE))
        // The rate shown is the selected category's own rate, not a figure taken from the
        // calculator result.
        add(ResultRow(R.string.consumption_row_rate, ToolRegistry.percent(category.rate)))
        // The value here is a string resource rather than a formatted number, and
        // result.taxIncluded picks which note is shown.
        add(
            ResultRow(
                R.string.result_label_tip,
                if (result.taxIncluded) R.string.consumption_note_included
                else R.string.consumption_note_excluded,
                RowStyle.CAPTION
            )
        )
        add(ToolRegistry.disclaimer())
    }
}
