package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.ComprehensiveIncomeCalculator
import com.solnotro.salarycalc.tax.SalaryInput
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.percent
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan
import kotlin.ranges.coerceIn

/** 综合所得反推税前工资。 */
internal val ReverseSalaryToolRows: (Map<String, Double>) -> List<ResultRow> = { p ->
    val netTarget = p["net_target"] ?: 0.0
    val months = (p["months"] ?: 12.0).toInt().coerceIn(1, 12)
    val social = p["social"] ?: 0.0
    val special = p["special"] ?: 0.0
    val monthlyGross = ComprehensiveIncomeCalculator.reverseFromNetSalary(netTarget, months, social, special)
    val taxResult = ComprehensiveIncomeCalculator.cumulativeWithholding(
        SalaryInput(monthlyGross, monthsPaid = months, socialInsurance = social, specialDeductionMonthly = special)
    )
    listOf(
        ResultRow(R.string.tool_result_reverse_monthly_gross, yuan(monthlyGross), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_reverse_annual_gross, yuan(monthlyGross * months), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_reverse_monthly_tax, yuan(taxResult.taxThisMonth)),
        ResultRow(R.string.tool_result_taxable_cumulative, yuan(taxResult.taxableCumulative)),
        ResultRow(R.string.tool_result_withholding_rate, percent(taxResult.bracket.rate)),
        tip("按等额发放、累计预扣预缴口径二分求解，与工资条上的个税可能存在分位差异"),
        disclaimer()
    )
}
