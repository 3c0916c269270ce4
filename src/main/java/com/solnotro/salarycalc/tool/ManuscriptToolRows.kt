/*
 * Follows the same flow as the labor tool rows but with the MANUSCRIPT type. The income input, 0.0
 * when missing, goes through WithholdingIncomeCalculator, and its fields become rows ending in a
 * disclaimer with no tip.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.WithholdingIncomeCalculator
import com.solnotro.salarycalc.tax.WithholdingIncomeType
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/**
 * 稿酬所得（预扣率 20%）。
 */
object ManuscriptToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        val r = WithholdingIncomeCalculator.calculate(
            WithholdingIncomeType.MANUSCRIPT,
            income = p["income"] ?: 0.0
        )
        // The applied-rate row is the literal string "20%", not a value from the result, so it
        // does not follow r.bracket. The taxable-base row uses a manuscript-specific label.
        return listOf(
            ResultRow(R.string.tool_result_withholding_tax, yuan(r.tax), RowStyle.HIGHLIGHT),
            ResultRow(R.string.tool_result_net_income, yuan(r.netIncome), RowStyle.POSITIVE),
            ResultRow(R.string.tool_result_expense_deducted, yuan(r.expenseDeducted)),
            ResultRow(R.string.tool_result_taxable_base_manuscript, yuan(r.taxableIncome)),
            ResultRow(R.string.tool_result_withholding_rate_applied, "20%"),
            ResultRow(R.string.tool_result_annual_included, yuan(r.annualIncluded)),
            disclaimer()
        )
    }
}
