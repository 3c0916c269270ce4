package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.WithholdingIncomeCalculator
import com.solnotro.salarycalc.tax.WithholdingIncomeType
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/** 特许权使用费所得预扣预缴。 */
internal val RoyaltyToolRows: (Map<String, Double>) -> List<ResultRow> = { p ->
    val result = WithholdingIncomeCalculator.calculate(
        WithholdingIncomeType.ROYALTY,
        p["income"] ?: 0.0
    )
    listOf(
        ResultRow(R.string.tool_result_withholding_tax, yuan(result.tax), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_net_income, yuan(result.netIncome), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_expense_deducted, yuan(result.expenseDeducted)),
        ResultRow(R.string.tool_result_taxable_base, yuan(result.taxableIncome)),
        ResultRow(R.string.tool_result_withholding_rate_applied, "20%"),
        ResultRow(R.string.tool_result_annual_included, yuan(result.annualIncluded)),
        disclaimer()
    )
}
