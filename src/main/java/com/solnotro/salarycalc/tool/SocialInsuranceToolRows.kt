/*
 * Builds the social insurance and housing fund result rows. A city index picks a profile, falling
 * back to the first profile if the index is missing or out of range. The personal fund rate, given
 * as a percentage, is turned into a fraction for SocialInsuranceCalculator.calculate.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.SocialInsuranceCalculator
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/** 社保公积金（按城市参考档）。 */
internal val SocialInsuranceToolRows: (Map<String, Double>) -> List<ResultRow> = { p ->
    val profile = SocialInsuranceCalculator.PROFILES.getOrNull(p["city"]?.toInt() ?: 0)
        ?: SocialInsuranceCalculator.PROFILES.first()
    // p["fund_rate"] 为用户填写的公积金个人比例（百分数）；未填默认用该档公积金比例。
    val fundRate = p["fund_rate"] ?: (profile.housingFund.personal * 100)
    val result = SocialInsuranceCalculator.calculate(p["salary"] ?: 0.0, profile, fundRate / 100.0)
    buildList {
        add(ResultRow(R.string.tool_result_social_personal_total, yuan(result.personalTotal), RowStyle.HIGHLIGHT))
        add(ResultRow(R.string.tool_result_social_employer_total, yuan(result.employerTotal)))
        add(ResultRow(R.string.tool_result_social_grand_total, yuan(result.total), RowStyle.POSITIVE))
        add(ResultRow(R.string.tool_result_social_base_used, yuan(result.base)))
        add(ResultRow(R.string.tool_result_social_base_lower, yuan(profile.baseLower)))
        add(ResultRow(R.string.tool_result_social_base_upper, yuan(profile.baseUpper)))
        // Adds one row per contribution item, with personal and employer amounts in one value.
        result.items.forEach {
            add(ResultRow(it.name, "个人 ${yuan(it.personalAmount)} / 单位 ${yuan(it.employerAmount)}"))
        }
        // A base above the entered salary means the base was lifted to the lower bound, so the tip
        // quotes baseLower.
        if (result.base > (p["salary"] ?: 0.0)) {
            add(tip("工资低于当地缴费基数下限，已按下限 ${yuan(profile.baseLower)} 计算"))
        }
        add(tip("各城市比例与上下限每年调整且分区有差异，本页为参考值，请以当地社保部门口径为准"))
        add(disclaimer())
    }
}
