/*
 * Passes the single income input, 0.0 when missing, to the flat-rate incidental calculator. It
 * returns five rows in fixed order: tax, net income, applied rate, a fixed tip and a disclaimer.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.FlatRateIncomeCalculator
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.percent
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/**
 * 中奖/偶然所得（20% 比例税率，不适用累进）。
 */
object IncidentalToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        val r = FlatRateIncomeCalculator.incidentalIncome(p["income"] ?: 0.0)
        // The rate row formats r.rate from the result rather than a literal, even though the tip
        // text states 20%.
        return listOf(
            ResultRow(R.string.tool_result_flat_tax, yuan(r.tax), RowStyle.HIGHLIGHT),
            ResultRow(R.string.tool_result_flat_net, yuan(r.netIncome), RowStyle.POSITIVE),
            ResultRow(R.string.tool_result_applied_rate, percent(r.rate)),
            tip("中奖、中彩这类收入单独按 20% 计税，不会并入综合所得"),
            disclaimer()
        )
    }
}
