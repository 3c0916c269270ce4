/*
 * Computes withholding on labor income by calling WithholdingIncomeCalculator with the LABOR type,
 * treating a missing income as 0.0. The result's tax, net income, deducted expense, taxable base,
 * bracket rate and annually included amount become rows, followed by a fixed tip and a disclaimer.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.WithholdingIncomeCalculator
import com.solnotro.salarycalc.tax.WithholdingIncomeType
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.percent
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/**
 * 劳务报酬（先预扣，年度汇算按 80% 计入综合所得）。
 */
object LaborToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        val r = WithholdingIncomeCalculator.calculate(
            WithholdingIncomeType.LABOR,
            income = p["income"] ?: 0.0
        )
        // The rate row reads bracket.rate from the result, so the shown rate follows whichever
        // bracket the calculator picked for this income.
        return listOf(
            ResultRow(R.string.tool_result_withholding_tax, yuan(r.tax), RowStyle.HIGHLIGHT),
            ResultRow(R.string.tool_result_net_income, yuan(r.netIncome), RowStyle.POSITIVE),
            ResultRow(R.string.tool_result_expense_deducted, yuan(r.expenseDeducted)),
            ResultRow(R.string.tool_result_taxable_base, yuan(r.taxableIncome)),
            ResultRow(R.string.tool_result_withholding_rate_applied, percent(r.bracket.rate)),
            ResultRow(R.string.tool_result_annual_included, yuan(r.annualIncluded)),
            tip("按 20%~40% 先预扣，第二年汇算按 80% 计入综合所得，差额多在次年退还"),
            disclaimer()
        )
    }
}
