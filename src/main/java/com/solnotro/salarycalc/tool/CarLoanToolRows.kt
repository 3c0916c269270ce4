package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tax.MortgageCalculator

/**
 * 车贷是产品语境（购车常用），计算内核直接复用 [MortgageCalculator]，不另写。
 */
val CarLoanToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val principal = params["principal"] ?: 0.0
    val months = (params["loan_months"] ?: 36.0).toInt().coerceIn(1, 120)
    // 年利率（百分数）→ 月利率
    val monthlyRate = (params["loan_rate"] ?: 0.0).coerceAtLeast(0.0) / 100.0 / 12.0
    val monthlyPayment = MortgageCalculator.equalPayment(principal, monthlyRate, months)
    val totalInterest = Money.round(months * monthlyPayment - principal)
    listOf(
        ResultRow(R.string.tool_result_car_monthly, ToolRegistry.yuan(monthlyPayment), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_car_interest_total, ToolRegistry.yuan(totalInterest), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_car_total_payment, ToolRegistry.yuan(totalInterest + principal)),
        ResultRow(R.string.tool_result_car_principal, ToolRegistry.yuan(principal)),
        ResultRow(R.string.tool_result_car_months, "$months 个月"),
        ToolRegistry.tip("车贷多为等额本息，实际月供与手续费以银行合同为准；部分车型可用「等额本息 + 尾款」组合"),
        ToolRegistry.disclaimer()
    )
}
