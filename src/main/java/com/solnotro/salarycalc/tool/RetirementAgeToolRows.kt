package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.RetirementAgeCalculator
import com.solnotro.salarycalc.tax.WorkerCategory
import com.solnotro.salarycalc.tool.ToolRegistry.displayName
import com.solnotro.salarycalc.tool.ToolRegistry.tip

/** 延迟退休计算器（渐进式延迟政策，起算 2025-01-01）。 */
internal val RetirementAgeToolRows: (Map<String, Double>) -> List<ResultRow> = { p ->
    val category = WorkerCategory.entries.getOrNull(p["category"]?.toInt() ?: 0)
        ?: WorkerCategory.MALE_SIXTY
    val result = RetirementAgeCalculator.calculate(
        birthYear = p["birth_year"]?.toInt() ?: 1980,
        birthMonth = p["birth_month"]?.toInt() ?: 1,
        category = category
    )
    listOf(
        ResultRow(
            R.string.tool_result_retire_date,
            "${result.newYear} 年 ${result.newMonth} 月",
            RowStyle.HIGHLIGHT
        ),
        ResultRow(
            R.string.tool_result_retire_original,
            "${result.originalYear} 年 ${result.originalMonth} 月"
        ),
        ResultRow(R.string.tool_result_retire_delay, "${result.delayMonths} 个月"),
        ResultRow(R.string.tool_result_retire_category, displayName(result.category)),
        tip(
            "2025 年 1 月起渐进式延迟退休：每 ${result.category.delayStepMonths} 个月延 1 个月，" +
                "最多延 ${result.category.maxDelayMonths} 个月（${result.category.originalAge} 岁 → ${result.category.targetAge} 岁）"
        )
    )
}
