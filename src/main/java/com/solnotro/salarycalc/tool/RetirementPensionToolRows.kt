package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.Money
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan
import kotlin.ranges.coerceAtLeast

/** 养老保险待遇估算（基础养老金）。 */
internal val RetirementPensionToolRows: (Map<String, Double>) -> List<ResultRow> = { p ->
    val retireAge = p["age"] ?: 60.0
    val monthlyBase = p["pension_base"] ?: 0.0
    val years = (p["months_served"] ?: 0.0).coerceAtLeast(0.0) / 12.0
    val accountTotal = monthlyBase * 2.0
    val monthly = accountTotal / 2.0 * years * 0.01
    listOf(
        ResultRow(R.string.tool_result_pension_monthly, yuan(monthly), RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_pension_annual, yuan(monthly * 12), RowStyle.POSITIVE),
        ResultRow(R.string.tool_result_pension_age, "${retireAge} 岁"),
        ResultRow(R.string.tool_result_pension_years, "${Money.round(years)} 年"),
        ResultRow(R.string.tool_result_pension_base, yuan(monthlyBase)),
        tip("本页按「本人平均缴费指数 = 1」估算基础养老金，未叠加社平工资增长、个人账户与过渡性养老金，仅供量级参考"),
        disclaimer()
    )
}
