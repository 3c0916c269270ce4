/*
 * Turns a map of numeric form inputs into display rows for a provident-fund withdrawal estimate.
 * The scenario and city arrive as Double indexes, and are resolved to an enum entry and a profile
 * city name. The balance and monthly income go into ProvidentFundInput. The calculator's result
 * then becomes rows that end with a tip built from its note and a disclaimer.
 */
package com.solnotro.salarycalc.tool

import com.solnotro.salarycalc.R
import com.solnotro.salarycalc.tax.FundWithdrawalScenario
import com.solnotro.salarycalc.tax.ProvidentFundCalculator
import com.solnotro.salarycalc.tax.ProvidentFundInput
import com.solnotro.salarycalc.tax.SocialInsuranceCalculator
import com.solnotro.salarycalc.tool.ToolRegistry.disclaimer
import com.solnotro.salarycalc.tool.ToolRegistry.tip
import com.solnotro.salarycalc.tool.ToolRegistry.yuan

/** 公积金提取工具：按场景与城市测算可提取金额。 */
object FundWithdrawalToolRows : (Map<String, Double>) -> List<ResultRow> {
    override fun invoke(p: Map<String, Double>): List<ResultRow> {
        // The index is truncated by toInt, so 1.9 picks entry 1, and a missing key picks entry 0.
        // A negative or too-large index gives null from getOrNull, which falls back to RENT.
        val scenario = FundWithdrawalScenario.values().getOrNull(p["fund_scenario"]?.toInt() ?: 0)
            ?: FundWithdrawalScenario.RENT
        // An out-of-range city index falls back to the first profile's name, and first() throws if
        // PROFILES is empty.
        val city = SocialInsuranceCalculator.PROFILES
            .getOrNull(p["city"]?.toInt() ?: 0)?.cityName
            ?: SocialInsuranceCalculator.PROFILES.first().cityName
        val fund = ProvidentFundCalculator.calculate(
            ProvidentFundInput(
                accountBalance = p["fund_balance"] ?: 0.0,
                monthlyDeposit = p["fund_monthly"] ?: 0.0,
                scenario = scenario
            ),
            city
        )
        return buildList {
            add(ResultRow(R.string.tool_result_fund_max_withdraw, yuan(fund.withdrawable), RowStyle.HIGHLIGHT))
            // Only one of the two rows appears: a lump sum of 0 or below shows the monthly quota
            // instead.
            if (fund.lumpSum > 0) {
                add(ResultRow(R.string.tool_result_fund_lump_sum, yuan(fund.lumpSum), RowStyle.POSITIVE))
            } else {
                add(
                    ResultRow(
                        R.string.tool_result_fund_monthly_quota,
                        yuan(fund.monthlyQuota),
                        RowStyle.POSITIVE
                    )
                )
            }
            // Shows the raw input balance, not a calculator output.
            add(ResultRow(R.string.tool_result_fund_balance, yuan(p["fund_balance"] ?: 0.0)))
            add(ResultRow(R.string.tool_result_fund_scenario, scenario.displayName))
            add(ResultRow(R.string.tool_result_fund_city, city))
            add(tip(fund.note))
            add(disclaimer())
        }
    }
}
