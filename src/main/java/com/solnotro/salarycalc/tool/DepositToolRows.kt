package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.DepositCalculator
import com.solnotro.salarycalc.tax.DepositInput
import kotlin.math.pow

/** 定期存款（国内银行 · 本金 + 利息）。 */
val DepositToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val principal = params["principal"] ?: 0.0
    val months = (params["deposit_months"] ?: 12.0).toInt().coerceIn(1, DepositCalculator.MAX_MONTHS)
    val compound = (params["compound"] ?: 0.0).toInt() == 1

    val result = DepositCalculator.calculate(
        DepositInput(
            principal = principal,
            annualRatePercent = params["deposit_rate"] ?: 0.0,
            months = months,
            compound = compound
        )
    )
    val inputAnnualRate = if (compound) {
        (1.0 + result.effectiveRate).pow(12.0 / months) - 1.0
    } else {
        (params["deposit_rate"] ?: 0.0).coerceAtLeast(0.0) / 100.0
    }

    listOf(
        ResultRow(R.string.tool_result_deposit_total, ToolRegistry.yuan(result.totalAmount), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_deposit_interest, ToolRegistry.yuan(result.interest), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_deposit_principal, ToolRegistry.yuan(principal)),
        ResultRow(R.string.tool_result_deposit_months, "$months 个月"),
        ResultRow(R.string.tool_result_deposit_period_yield, ToolRegistry.percent(result.effectiveRate)),
        ResultRow(R.string.tool_result_deposit_annual_yield, ToolRegistry.percent(inputAnnualRate)),
        ToolRegistry.tip("国内银行存款通常按单利到期一次性还本付息；各行挂牌利率随时调整，请以办理时页面显示为准；整存整取最长按 5 年计息，超出部分按上限算"),
        ToolRegistry.disclaimer()
    )
}
