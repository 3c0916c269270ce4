package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip

/** 个税与年终奖申报期限日历。 */
internal val TaxCalendarToolRows: (Map<String, Double>) -> List<ResultRow> = {
    listOf(
        ResultRow(R.string.tool_result_calendar_monthly_period, "每月 1 日至 15 日", RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_calendar_salary, "单位按月代扣代缴，次月 15 日前申报缴税"),
        ResultRow(R.string.tool_result_calendar_bonus, "政策延续至 2027-12-31", RowStyle.HIGHLIGHT),
        ResultRow(R.string.tool_result_calendar_settlement_period, "次年 3 月 1 日至 6 月 30 日"),
        ResultRow(R.string.tool_result_calendar_settlement_channel, "个人所得税 APP 或网页端「综合所得年度汇算」"),
        ResultRow(R.string.tool_result_calendar_special_deduction, "每年 12 月确认下一年度扣除信息"),
        ResultRow(R.string.tool_result_calendar_salary_annual, "次年 5 月 31 日前报送上一年度全员全额薪金明细"),
        tip("申报期遇法定节假日顺延，以税务机关公告为准"),
        disclaimer()
    )
}
