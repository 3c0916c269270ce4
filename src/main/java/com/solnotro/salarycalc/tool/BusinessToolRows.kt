package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.BusinessIncomeCalculator

/** 个体工商户 5% ~ 35% 五级超额累进结果行。 */
val BusinessToolRows: (Map<String, Double>) -> List<ResultRow> = { params ->
    val result = BusinessIncomeCalculator.calculate(
        grossIncome = params["income"] ?: 0.0,
        cost = params["cost"] ?: 0.0
    )
    listOf(
        ResultRow(R.string.tool_result_flat_tax, ToolRegistry.yuan(result.tax), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_flat_net, ToolRegistry.yuan(result.netIncome), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_business_gross, ToolRegistry.yuan(result.grossIncome)),
        ResultRow(R.string.tool_result_business_cost, ToolRegistry.yuan(result.cost)),
        ResultRow(R.string.tool_result_business_taxable, ToolRegistry.yuan(result.taxableIncome)),
        ResultRow(R.string.tool_result_applied_rate, ToolRegistry.percent(result.bracket.rate)),
        ResultRow(R.string.tool_result_quick_deduction, ToolRegistry.yuan(result.bracket.quickDeduction)),
        ToolRegistry.tip("经营所得按年算，五级超额累进 5%~35%，不并入综合所得"),
        ToolRegistry.disclaimer()
    )
}
