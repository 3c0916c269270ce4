/*
 * Carries the outcome of a personal pension projection as plain doubles: the yearly deduction and
 * tax saved, totals paid in and saved, the final balance, withdrawal tax and net gains.
 */
package com.solnotro.salarycalc.tax

data class PersonalPensionResult(
    /** 每年可抵扣金额（元） */
    val deductiblePerYear: Double,
    /** 每年节省税款（元） */
    val annualTaxSaved: Double,
    /** 全程节省税款合计（元） */
    val totalTaxSaved: Double,
    /** 累计缴纳养老金本金 */
    val totalContribution: Double,
    /** 期末账户累计存量 */
    val accountBalance: Double,
    /** 期末领取应纳税额 */
    val withdrawalTax: Double,
    /** 税后可领取金额 */
    val netWithdrawal: Double,
    /** 年均净收益 */
    val annualNetGain: Double,
    /** 总净收益 */
    val totalNetGain: Double,
)
