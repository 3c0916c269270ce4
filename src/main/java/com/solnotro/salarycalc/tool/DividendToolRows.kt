package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.FlatRateIncomeCalculator

/** 股息红利 20% 税结果行。 */
val DividendToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val result = FlatRateIncomeCalculator.dividendIncome(annualIncome = params["income"] ?: 0.0)
    listOf(
        ResultRow(R.string.tool_result_flat_tax, ToolRegistry.yuan(result.tax), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_flat_net, ToolRegistry.yuan(result.netIncome), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_applied_rate, ToolRegistry.percent(result.rate)),
        ToolRegistry.tip("上市公司分红另有差别化政策（持股超 1 年免税、1 个月至 1 年 10%），本页按 20% 上限估算"),
        ToolRegistry.disclaimer()
    )
}
